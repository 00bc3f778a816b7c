/*
 * Collects file helpers: existence checks, recursive deletion, copying into the book directory,
 * archive extraction, and reading or writing files through the com.facebook.crypto Crypto class
 * keyed by a SharedPrefsBackedKeyChain. It also decrypts Base64 AES image files into bitmaps and
 * renders share screenshots into a scratch folder on external storage. It prunes cache folders by
 * file age and queues background downloads. The executor is the only instance state: downloadAsync
 * hands each DownloadRunnable to it, and those runnables poll its shutdown state to stop.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class StorageUtils {
    /**
     * One thread per available processor; shutting this pool down is what makes running
     * DownloadRunnables stop their copy loop.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    public static boolean fileExists(String str) {
        // A null or empty path counts as missing without touching the file system.
        return (str == null || str.equals("")) ? false : new File(str).exists();
    }

    /**
     * Base64-decodes the whole file, then decrypts it with AES/CBC/NoPadding, using the first 16
     * characters of str as the key and a fixed IV. The int i becomes inSampleSize, so 2 decodes at
     * half the width and height. Any failure returns null, including a key shorter than 16
     * characters, which makes substring throw.
     */
    public static Bitmap decodeEncryptedBitmap(File file, String str, int i) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            SecretKeySpec secretKeySpec = new SecretKeySpec(str.substring(0, 16).getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("3y7.cr`f'v3YWp+Y".getBytes());
            Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE. With NoPadding the decoded data must be a multiple of
            // 16 bytes, or doFinal throws and null is returned.
            instance.init(2, secretKeySpec, ivParameterSpec);
            byte[] doFinal = instance.doFinal(Base64.decode(readFileBytes(file), 0));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = i;
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(doFinal, 0, doFinal.length, options);
            long currentTimeMillis2 = System.currentTimeMillis();
            String str2 = "";
            str2 = str2 + String.valueOf(currentTimeMillis2 - currentTimeMillis);
            str2 = (str2 + "thread ") + String.valueOf(Process.myTid());
            return decodeByteArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works depth-first, deleting children before the directory itself. The result comes only from
     * the final delete, so a child that could not be removed leaves the directory non-empty and
     * the result false.
     */
    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return true;
            }
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    deleteRecursively(listFiles[i]);
                } else {
                    listFiles[i].delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies the file into the book directory under its own name, overwriting any file already
     * there, using FileChannel.transferFrom. Returns false if opening, copying or closing fails
     * with an IOException.
     */
    public static boolean copyToCache(File file) {
        new File(BookFileNames.getBookDir()).mkdirs();
        File file2 = new File(BookFileNames.getBookDir(), file.getName());
        FileChannel fileChannel = null;
        FileChannel fileChannel2 = null;
        try {
            fileChannel = new FileInputStream(file).getChannel();
            fileChannel2 = new FileOutputStream(file2).getChannel();
            fileChannel2.transferFrom(fileChannel, 0, fileChannel.size());
        } catch (Throwable e) {
            try {
                if (fileChannel != null) {
                    fileChannel.close();
                }
                if (fileChannel2 != null) {
                    fileChannel2.close();
                }
                // An IOException from the copy is caught just below and yields false. A runtime
                // exception or error propagates to the caller after the channels are closed.
                throw e;
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        try {
            fileChannel.close();
            fileChannel2.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Extracts the archive at str2 into the directory str, setting str3 as the password only when
     * the archive reports encryption. An ArchiveException is printed and swallowed, so the caller
     * gets no failure result.
     */
    public static void writeArchive(String str, String str2, String str3) {
        try {
            ZipArchive zipArchive = new ZipArchive(str2);
            if (zipArchive.isEncrypted()) {
                zipArchive.setPassword(str3);
            }
            zipArchive.extractAll(str);
        } catch (ArchiveException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into one array. It throws IOException for files over Integer.MAX_VALUE
     * bytes or when the stream ends before file.length() bytes arrive.
     */
    private static byte[] readFileBytes(File file) throws IOException {
        InputStream fileInputStream = new FileInputStream(file);
        long length = file.length();
        if (length > 2147483647L) {
            throw new IOException("Could not completely read file " + file.getName() + " as it is too long (" + length + " bytes, max supported 2147483647)");
        }
        byte[] bytes = new byte[((int) length)];
        int i = 0;
        // read may return fewer bytes than requested, so i advances until the array is full or the
        // stream ends.
        while (i < bytes.length) {
            int read = fileInputStream.read(bytes, i, bytes.length - i);
            if (read < 0) {
                break;
            }
            i = read + i;
        }
        if (i < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        fileInputStream.close();
        return bytes;
    }

    /**
     * Decrypts using the keychain's key and the CryptoEntities.entityName entity, the same pair
     * writeEncryptedFile uses, so it reads back what that method wrote. Returns null when native
     * crypto is unavailable.
     */
    public static byte[] readEncryptedFile(File file) throws CryptoInitializationException, KeyChainException, IOException {
        Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(CustomAndroidApplication.getAppContext()), new SystemNativeCryptoLibrary());
        if (crypto.isAvailable()) {
            InputStream cipherInputStream = crypto.getCipherInputStream(new FileInputStream(file), new Entity(CryptoEntities.entityName));
            long length = file.length();
            if (length > 2147483647L) {
                throw new IOException("Could not completely read file " + file.getName() + " as it is too long (" + length + " bytes, max supported 2147483647)");
            }
            byte[] bytes = new byte[((int) length)];
            int i = 0;
            while (i < bytes.length) {
                int read = cipherInputStream.read(bytes, i, bytes.length - i);
                if (read < 0) {
                    break;
                }
                i += read;
            }
            cipherInputStream.close();
            return bytes;
        }
        return null;
    }

    /**
     * Encrypts bArr into file, overwriting it. Nothing is written when native crypto is
     * unavailable, and exceptions are printed rather than thrown. On every path where the stream
     * was opened, it is also closed.
     */
    public static void writeEncryptedFile(File file, byte[] bArr) {
        OutputStream outputStream = null;
        try {
            Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(CustomAndroidApplication.getAppContext()), new SystemNativeCryptoLibrary());
            if (crypto.isAvailable()) {
                outputStream = crypto.getCipherOutputStream(new BufferedOutputStream(new FileOutputStream(file)), new Entity(CryptoEntities.entityName));
                outputStream.write(bArr);
                // Closing the cipher stream writes its final block, so the write is not complete
                // until close succeeds.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e3) {
                }
            }
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e4) {
                }
            }
            // Exceptions were handled above, so only Errors and other non-Exception throwables
            // reach this point; they are rethrown after the stream is closed.
            throw th;
        }
    }

    /**
     * Normalizes str and clears the scratch folder. If str is empty, it watermarks the bitmap;
     * otherwise it blurs and darkens the bitmap and draws the quoted text with str2 and str3
     * through PurchaseImageRenderer. It then writes a JPEG at quality 90 and returns the file, or
     * null on any failure. The finally block recycles whatever bitmap is held at that point: the
     * input if rendering failed early, otherwise the image that was written.
     */
    public static File saveTitledScreenshot(Bitmap bitmap, String str, String str2, String str3) {
        File file;
        // Collapses runs of newlines and indents each following line by one space: "a\n\n\nb"
        // becomes "a\nb", then "a\n b".
        str = str.trim().replace("\n\n\n", "\n").replace("\n\n", "\n").replace("\n", "\n ");
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.temp_screen_shot/");
            dir.mkdirs();
            // The folder is emptied first, so it holds only the new screenshot, which is named
            // after currentTimeMillis.
            clearDirectory(dir);
            file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
            // Canvas drawing needs a mutable bitmap, so an immutable input is copied as ARGB_8888.
            Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (TextUtils.isEmpty(str)) {
                PurchaseImageRenderer.drawWatermark(mutableBitmap);
                bitmap = mutableBitmap;
            } else {
                // Blurs with radius 40; the canvas then draws onto the blurred copy, which becomes
                // the image that is written.
                Bitmap blurred = new BlurTask(mutableBitmap).blurNative(40);
                Canvas canvas = new Canvas(blurred);
                canvas.drawColor(-1946157056, PorterDuff.Mode.DARKEN);
                Paint paint = new Paint();
                int textSize = AppComponents.getInstance().settings.shareTextSize.get();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize((float) textSize);
                paint.setColor(-1);
                paint.setTypeface(Typeface.create(Typeface.createFromAsset(CustomAndroidApplication.getAppContext().getAssets(), "fontfamily/RobotoSlab-Regular.ttf"), 0));
                paint.setAntiAlias(true);
                // Always true in this branch, because empty text took the watermark path; it wraps
                // the text in double quotes.
                if (!TextUtils.isEmpty(str)) {
                    str = "\"" + str + "\"";
                }
                // The text is anchored at half the blurred width, which together with
                // Paint.Align.CENTER centers it horizontally.
                PurchaseImageRenderer.drawPurchaseAd(str, str2, str3, (int) (((float) blurred.getWidth()) * 0.5f), paint, canvas, textSize, blurred.getWidth(), blurred.getHeight());
                bitmap = blurred;
            }
            OutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            bitmap.recycle();
            System.gc();
        }
        return file;
    }

    /**
     * Follows the same pipeline as saveTitledScreenshot, but str is not normalized and the book is
     * passed to drawPurchaseAdWithAuthors in place of the two extra strings.
     */
    public static File saveCaptionedScreenshot(Bitmap bitmap, String str, Book book) {
        File file;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.temp_screen_shot/");
            dir.mkdirs();
            clearDirectory(dir);
            file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
            Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (TextUtils.isEmpty(str)) {
                PurchaseImageRenderer.drawWatermark(mutableBitmap);
                bitmap = mutableBitmap;
            } else {
                Bitmap blurred = new BlurTask(mutableBitmap).blurNative(40);
                Canvas canvas = new Canvas(blurred);
                canvas.drawColor(-1946157056, PorterDuff.Mode.DARKEN);
                Paint paint = new Paint();
                int textSize = AppComponents.getInstance().settings.shareTextSize.get();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize((float) textSize);
                paint.setColor(-1);
                paint.setTypeface(Typeface.create(Typeface.createFromAsset(CustomAndroidApplication.getAppContext().getAssets(), "fontfamily/RobotoSlab-Regular.ttf"), 0));
                paint.setAntiAlias(true);
                PurchaseImageRenderer.drawPurchaseAdWithAuthors(!TextUtils.isEmpty(str) ? "\"" + str + "\"" : str, book, (int) (((float) blurred.getWidth()) * 0.5f), paint, canvas, textSize, blurred.getWidth(), blurred.getHeight());
                bitmap = blurred;
            }
            OutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            bitmap.recycle();
            System.gc();
        }
        return file;
    }

    /**
     * Deletes everything inside file, recursing into subdirectories before deleting them, but
     * keeps file itself. A non-directory is left untouched. Exceptions, such as a null listing,
     * are printed and end the sweep.
     */
    public static void clearDirectory(File file) {
        try {
            if (file.isDirectory()) {
                for (String name : file.list()) {
                    File child = new File(file, name);
                    if (child.isDirectory()) {
                        clearDirectory(child);
                        child.delete();
                    } else {
                        child.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the download and book directories, then recreates the book directory if it is
     * missing so that later writes find it.
     */
    public static void resetCacheDirs() {
        clearDirectory(new File(BookFileNames.getDownloadDir()));
        clearDirectory(new File(BookFileNames.getBookDir()));
        String bookDir = BookFileNames.getBookDir();
        File file = new File(bookDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void clearDownloadDir() {
        clearDirectory(new File(BookFileNames.getDownloadDir()));
    }

    /** On logout: empties the app's whole folder (books, downloads, caches). */
    public static void clearStorage() {
        clearDirectory(new File(BookFileNames.getRootDir()));
    }

    /**
     * Creates an empty .nomedia marker in file unless one exists; Android's media scanner skips
     * folders that contain it. Failures are ignored, and context is only checked for null.
     */
    private static void createNoMediaFile(Context context, File file) {
        if (context != null) {
            File file2 = new File(file, ".nomedia");
            if (!file2.exists()) {
                try {
                    file2.createNewFile();
                } catch (IOException e) {
                }
            }
        }
    }

    // Deletes cached files older than four days from the internal and external cache folders.
    public static void cleanOldCache(Context context) {
        // The internal folder is a cache subfolder of getCacheDir(); the external one is
        // Android/data/<package>/cache, which gets a .nomedia marker and is created only when
        // storage is writable. A file is old when last modified at least 345600000 ms ago, and
        // .nomedia is never pruned. Only top-level entries are checked, so a non-empty stale
        // subdirectory fails to delete and stays.
        if (context != null) {
            File externalCache = null;
            File internalCache;
            if (context != null) {
                internalCache = new File(context.getCacheDir(), "cache");
                if (!internalCache.exists()) {
                    internalCache.mkdirs();
                }
            } else {
                internalCache = null;
            }
            if (internalCache != null) {
                File[] listFiles = internalCache.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File cached : listFiles) {
                        if (System.currentTimeMillis() - cached.lastModified() >= 345600000L) {
                            cached.delete();
                        }
                    }
                }
            }
            if (Environment.getExternalStorageState().equals("mounted")) {
                if (context != null) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/cache");
                    if (dir.exists()) {
                        createNoMediaFile(context, dir);
                        externalCache = dir;
                    } else if (Environment.getExternalStorageState().equals("mounted")) {
                        if (Environment.getExternalStorageDirectory().canWrite()) {
                            dir.mkdirs();
                            createNoMediaFile(context, dir);
                            externalCache = dir;
                        }
                    } else {
                        externalCache = dir;
                    }
                }
                if (externalCache != null) {
                    File[] listFiles = externalCache.listFiles();
                    if (listFiles != null && listFiles.length > 0) {
                        for (File cached : listFiles) {
                            if (System.currentTimeMillis() - cached.lastModified() >= 345600000L && !".nomedia".equals(cached.getName())) {
                                cached.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    public static Object readEncryptedObject(String str) throws IOException {
        File file = new File(str);
        byte[] bytes;
        if (file.exists()) {
            try {
                bytes = readEncryptedFile(file);
            } catch (CryptoInitializationException e) {
                e.printStackTrace();
                bytes = null;
            } catch (KeyChainException e2) {
                e2.printStackTrace();
                bytes = null;
            }
        } else {
            bytes = null;
        }
        // A missing file or a crypto setup failure hands null to AppUtils.deserialize; an
        // IOException from reading propagates to the caller.
        return AppUtils.deserialize(bytes);
    }

    /**
     * Returns at once, and no Future is kept to cancel the download. The download runs on the pool
     * and reports only through downloadCallback.
     */
    public final void downloadAsync(String str, String str2, DownloadCallback downloadCallback) {
        this.executor.submit(new DownloadRunnable(this, str, str2, downloadCallback));
    }
}
