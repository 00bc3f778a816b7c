package tiki.vn.ebook;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command: starts the server replacement on a loopback port, points the app's server
 * setting (mikiapp.apiUrl, see MikiConfig) at it, starts the app under Robolectric from its
 * launcher and shows the screen. Then one command a line from stdin:
 * tap ID, type ID TEXT, swipe ID [up], back, show, quit (a view without an id name, such as a tab, is tapped by
 * the text it shows); touch ID X Y taps the view at (x, y), press ID X Y long-presses it there.
 * Each show also writes the window to screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class StartApp {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("mikiapp.apiUrl", server.baseUrl());
        System.setProperty("mikiapp.paymentUrl", server.baseUrl()); // the card payment gateway's stand-in (stubserver.Gateway)
        Result result = new JUnitCore().run(Request.method(StartApp.class, "run"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A finger drawn along the view's left edge, down from its middle (pulls a list at its top to refresh) or up. */
    private static void swipe(View view, boolean up) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() * (up ? 0.9f : 0.5f), dy = view.getHeight() * (up ? -0.5f : 0.4f);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 1, y + dy * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, y + dy, 0));
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.show("screen.png");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+", line.trim().startsWith("tap") ? 2 : 3);
            try {
                switch (word[0]) {
                    case "tap": host.tap(word[1]); break;
                    case "type": host.type(word[1], word.length > 2 ? word[2] : ""); break;
                    case "touch": case "press": host.touch(word[1], Integer.parseInt(word[2].split(" ")[0]),
                            Integer.parseInt(word[2].split(" ")[1]), word[0].equals("press") ? 1000 : 0); break;
                    case "back": host.back(); break;
                    case "swipe": // under an open window it lands outside that window, as a tap does
                        View view = host.find(word[1]);
                        if (host.under(view)) break;
                        swipe(view, word.length > 2 && word[2].equals("up"));
                        host.settle();
                        break;
                    case "show": host.settle(); break;
                    case "quit": return;
                    case "": continue;
                    default: System.out.println("commands: tap ID, type ID TEXT, touch ID X Y, press ID X Y, swipe ID [up], back, show, quit"); continue;
                }
                host.show("screen.png");
            } catch (RuntimeException e) {
                System.out.println("(" + e + ")");
            }
        }
    }
}
