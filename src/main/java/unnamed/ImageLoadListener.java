/*
 * Callbacks the image loader fires as a load starts, fails or completes.
 */
package unnamed;

import android.view.View;

public interface ImageLoadListener {  
    void onStart();       
    void onError(View view, String message);    
    void onComplete();
}
