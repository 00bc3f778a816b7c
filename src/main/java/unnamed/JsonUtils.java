/*
 * Parses JSON with a new Gson on each call. It also builds, once and lazily, a map of the in-app
 * products from a bundled asset, keyed by their price text.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tiki.vn.ebook.webservice.response.IABResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * Gson helpers: plain parsing, and the Google Play products by price text, read once from the asset
 * resources/iab_products.json (a list of {"productId", "price"}).
 */
public final class JsonUtils {
    private static Map<String, IABResponse> iabInfos;

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Synchronized so that concurrent first calls build the map only once. The map is assigned
     * before it is read into, so a failed read leaves it empty or partly filled, and that map is
     * returned from then on with no retry.
     */
    public static synchronized Map<String, IABResponse> getIabInfos() {
        if (iabInfos == null) {
            iabInfos = new HashMap<String, IABResponse>();
            try {
                InputStreamReader reader = new InputStreamReader(CustomAndroidApplication.getAppContext()
                        .getAssets().open("resources/iab_products.json"), "UTF-8");
                List<IABResponse> products = new Gson().fromJson(reader,
                        new TypeToken<List<IABResponse>>() { }.getType());
                reader.close();
                // Products that share the same price text overwrite one another, so the last one
                // in the list wins.
                for (IABResponse product : products)
                    iabInfos.put(product.price, product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iabInfos;
    }
}
