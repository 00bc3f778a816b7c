/*
 * LiveData subclass adding nothing, so setValue and postValue stay protected.
 */
package unnamed;

import android.arch.lifecycle.LiveData;

public class LiveValue<T> extends LiveData<T> {
}
