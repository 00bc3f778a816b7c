package tiki.vn.ebook;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host part: Robolectric's WebView loads nothing. This one follows the redirects of pages on this
 * machine (the server replacement) as the browser engine does, asking the app's WebViewClient
 * first, so a payment page that sends the user back to the app's return URL does so here.
 */
@Implements(WebView.class)
public class ShadowWebViewHost extends ShadowWebView {
    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        super.loadUrl(url);
        new Handler(Looper.getMainLooper()).post(() -> {
            String next = redirectOf(url);
            if (next != null && (getWebViewClient() == null || !getWebViewClient().shouldOverrideUrlLoading(view, next))) {
                view.loadUrl(next);
            }
        });
    }

    private static String redirectOf(String url) {
        try {
            URL u = new URL(url);
            if (!"127.0.0.1".equals(u.getHost()) && !"localhost".equals(u.getHost())) return null;
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            int status = c.getResponseCode();
            String location = c.getHeaderField("Location");
            c.disconnect();
            return status / 100 == 3 ? location : null;
        } catch (Exception e) {
            return null;
        }
    }
}
