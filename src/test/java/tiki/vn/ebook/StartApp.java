package tiki.vn.ebook;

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
 * tap ID, type ID TEXT, back, show, quit (a view without an id name, such as a tab, is tapped by
 * the text it shows). Each show also writes the window to screen.png.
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
                    case "back": host.back(); break;
                    case "show": host.settle(); break;
                    case "quit": return;
                    case "": continue;
                    default: System.out.println("commands: tap ID, type ID TEXT, back, show, quit"); continue;
                }
                host.show("screen.png");
            } catch (RuntimeException e) {
                System.out.println("(" + e + ")");
            }
        }
    }
}
