/*
 * Wraps one source bitmap and blurs it either through a SoftwareBlurFilter or through
 * NativeBlurProcess, keeping the last output in result. A shared fixed thread pool is exposed for
 * running such work.
 */
package unnamed;

import android.graphics.Bitmap;

import com.enrique.stackblur.NativeBlurProcess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BlurTask {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * One thread per available processor; 4 cores give a pool of 4.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(CPU_COUNT);

    private static volatile boolean nativeBlurEnabled = true;

    private final Bitmap source;

    private final BlurFilter filter;

    private Bitmap result;

    public BlurTask(Bitmap source) {
        this.source = source;
        this.filter = new SoftwareBlurFilter();
    }

    public final Bitmap blurWithFilter(int radius) {
        this.result = filter.apply(source, radius);
        return result;
    }

    public final Bitmap blurNative(int radius) {
        this.result = new NativeBlurProcess().a(source, radius);
        return result;
    }
}
