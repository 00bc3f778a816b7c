package unnamed;

import java.io.IOException;
import java.io.InputStream;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * A file bundled in the app's assets, named by its path there (e.g. "resources/bank_list.json").
 */
public final class AssetFile implements StreamSource {

    private final String path;

    private AssetFile(String path) {
        this.path = path;
    }

    public static AssetFile fromPath(String path) {
        return new AssetFile(path);
    }

    @Override
    public InputStream openStream() throws IOException {
        return CustomAndroidApplication.getAppContext().getAssets().open(path);
    }
}
