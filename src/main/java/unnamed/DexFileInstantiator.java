package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** Makes one element of the secondary-code path from a file and its DexFile; two names, one call. */
interface DexFileInstantiator {
    default Object create(File file, DexFile dexFile) throws IOException, IllegalAccessException,
            InstantiationException, InvocationTargetException {
        return newInstance(file, dexFile);
    }

    default Object newInstance(File file, DexFile dexFile) throws IOException, IllegalAccessException,
            InstantiationException, InvocationTargetException {
        return create(file, dexFile);
    }
}
