/*
 * Checks how server errors reach the EventBus and the caller. The Events subscriber records each
 * WebserviceEvent case in arrival order. It is registered only in the tests that check events and
 * unregistered after every test, where any StubServer started is also stopped. Two tests make real
 * WebserviceUtil calls against the stub and poll until the callback fills a one-slot array. The
 * third hands RetrofitErrorHandler built error responses directly and drains the main looper
 * before reading the recorded events.
 */
package tiki.vn.ebook.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import tiki.vn.ebook.AppHost;
import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.ebook.webservice.response.NetworkError;
import tiki.vn.ebook.webservice.response.UserWalletHistoryGroupResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import unnamed.UserPreferences;

/**
 * Server error codes become bus events; an expired token, and a reply that does not parse, reach the
 * caller as errors too.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitErrorHandlerTest {
    /**
     * greenrobot EventBus finds the handler by the method name onEvent, so it must stay public and
     * keep that name.
     */
    public static class Events {
        final List<WebserviceEventCase> seen = new ArrayList<>();

        public void onEvent(WebserviceEvent e) {
            seen.add(e.getEvent());
        }
    }

    private final Events events = new Events();
    private StubServer server;

    /**
     * Runs after every test; server stays null in the test that starts none, hence the null check.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        if (server != null) server.stop();
    }

    /**
     * Wraps a code in an error response whose message is m followed by the code, so 701 gives
     * m701.
     */
    private static WebserviceResponse error(int code) {
        return WebserviceResponse.newErrorResponseWithDescription(new NetworkError(code, "m" + code));
    }

    @Test
    public void expiredTokenPostsAccessTokenExpiredAndTheCallerGetsTheMessage() throws Exception {
        server = StubServer.start();
        System.setProperty("mikiapp.apiUrl", server.baseUrl());
        EventBus.getDefault().register(events);
        // The stub does not accept this token, so the wallet history call comes back with code
        // 701, which must also raise ACCESS_TOKEN_EXPIRED on the bus.
        UserPreferences.saveAccessToken("stale-token");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback runs later, so its result goes into a one-element array the lambda can
        // write to, and runFor polls until it is set.
        final WebserviceResponse[] got = new WebserviceResponse[1];
        new WebserviceUtil(activity).getUserWalletHistory(1, 10, UserWalletHistoryGroupResponse.class,
                data -> got[0] = data);
        AppHost.runFor(5000, () -> got[0] != null);
        assertFalse(got[0].isSuccess());
        assertEquals(701, got[0].error.code);
        assertTrue(events.seen.contains(WebserviceEventCase.ACCESS_TOKEN_EXPIRED));
    }

    @Test
    public void aReplyThatDoesNotParseAsTheAskedClassReachesTheCallerAsAnError() throws Exception {
        server = StubServer.start();
        System.setProperty("mikiapp.apiUrl", server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WebserviceResponse[] got = new WebserviceResponse[1];
        // the top keywords come as an object, not as a list
        new WebserviceUtil(activity).getSearchTopKeyword(ArrayList.class, data -> got[0] = data);
        AppHost.runFor(5000, () -> got[0] != null);
        assertFalse(got[0].isSuccess());
        // The server answered, but the body failed to parse as ArrayList, so no response object is
        // set.
        assertEquals(null, got[0].responseObject);
    }

    @Test
    public void codesMapToInactiveUserMessageOrJobError() {
        EventBus.getDefault().register(events);
        RetrofitErrorHandler handler = new RetrofitErrorHandler();
        // Seven codes go in and seven events come out in the same order: 403 gives
        // ACCESS_TOKEN_EXPIRED, 703 and 704 NON_ACTIVE_USER, 702 and 799 SHOW_MESSAGE_ONLY, and
        // 800 and 400 JOB_ERROR.
        for (int code : new int[] {403, 703, 704, 702, 799, 800, 400}) handler.checkResponseError(error(code));
        // Draining the main looper delivers any events posted to the main thread before the list
        // is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(WebserviceEventCase.ACCESS_TOKEN_EXPIRED, WebserviceEventCase.NON_ACTIVE_USER,
                WebserviceEventCase.NON_ACTIVE_USER, WebserviceEventCase.SHOW_MESSAGE_ONLY,
                WebserviceEventCase.SHOW_MESSAGE_ONLY, WebserviceEventCase.JOB_ERROR, WebserviceEventCase.JOB_ERROR),
                events.seen);
    }
}
