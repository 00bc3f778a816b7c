package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing library's billing processor (obfuscated name). No store is
 * reached: it reports ready, lists every product with no price, and answers every purchase as
 * unpaid (billing error). Only a test's own call to recordPurchase makes a product bought; the
 * next purchase of it then reports its receipt. IabVerifier reads the same record.
 */
public class wb {
    private static final Map<String, wg> RECORDED = new HashMap<String, wg>();

    private final wc handler;
    private final Handler main = new Handler(Looper.getMainLooper());

    public wb(Context context, String licenseKey, wc handler) {
        this.handler = handler;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (wb.this.handler != null) {
                    wb.this.handler.b();
                }
            }
        });
    }

    /** For tests only: makes the store treat the product (or purchase token) as paid. */
    public static synchronized void recordPurchase(String productId, String data, String signature) {
        RECORDED.put(productId, new wg(data, signature));
    }

    static synchronized wg recorded(String productId) {
        return RECORDED.get(productId);
    }

    /** Purchase: reports the recorded receipt, else a billing error. */
    public boolean a(Activity activity, final String productId) {
        final wg details = recorded(productId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (details != null) {
                    handler.a(details);
                } else {
                    handler.a();
                }
            }
        });
        return details != null;
    }

    /** Consume: the stand-in store keeps no owned products, so there is nothing to consume. */
    public boolean a(String productId) {
        return false;
    }

    /** Listing of a product: the stand-in store knows no prices. */
    public wf c(String productId, String type) {
        return new wf("", 0d, "");
    }

    /** No purchase screen is ever started, so no result is handled here. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void d() {
    }
}
