/*
 * Creates instances of a given class through its public constructor taking a File, a ZipFile and a
 * DexFile. Each newInstance call opens a fresh ZipFile on the source file and passes it to the new
 * object.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.ZipFile;

final class ZipDexExtractor implements DexFileInstantiator {

	private final Constructor<?> extractorConstructor;

	ZipDexExtractor(Class<?> extractorClass)
			throws NoSuchMethodException {
		// getConstructor finds only public constructors, so a missing one fails here with
		// NoSuchMethodException.
		extractorConstructor = extractorClass.getConstructor(File.class,
				ZipFile.class, DexFile.class);
		extractorConstructor.setAccessible(true);
	}

	@Override
	public final Object newInstance(final File sourceFile,
			final DexFile dexFile) throws IOException, IllegalAccessException,
			InstantiationException, InvocationTargetException {
		return extractorConstructor.newInstance(sourceFile,
				new ZipFile(sourceFile), dexFile);
	}

}
