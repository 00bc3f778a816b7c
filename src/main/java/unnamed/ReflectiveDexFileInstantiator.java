/*
 * Creates objects of the class given at construction through its public constructor taking a File,
 * a boolean, a File and a DexFile, which is looked up once with reflection and reused for every
 * call.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class ReflectiveDexFileInstantiator implements DexFileInstantiator {

    private final Constructor<?> dexFileConstructor;

    ReflectiveDexFileInstantiator(Class<?> dexClass)
            throws NoSuchMethodException {
        this.dexFileConstructor = dexClass.getConstructor(new Class[]{
                File.class, boolean.class, File.class, DexFile.class
        });
        this.dexFileConstructor.setAccessible(true);
    }

    @Override
    public final Object create(File inputFile, DexFile dexFile)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // The input file fills both File parameters and false fills the boolean; reflection
        // failures surface as the declared checked exceptions.
        return this.dexFileConstructor.newInstance(inputFile, false, inputFile, dexFile);
    }
}
