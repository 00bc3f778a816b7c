/*
 * Writes two EPUB books with different authors into the books directory and confirms the manifest
 * exports the library service. It then binds the service and talks to its binder only through raw
 * transact calls, as a client in another process would. The call helper builds each request parcel
 * from the interface token and integer arguments, and returns the reply positioned after its
 * exception slot. Authors and each book's JSON are checked twice: on the first binding, and again
 * on a service created anew over the same stored books.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiki.vn.ebook.libraryservice.LibraryService;

/** Another program binds the exported library service and reads the library through transact. */
@RunWith(RobolectricTestRunner.class)
public class LibraryServiceTest {
    @Test
    public void boundClientGetsTheBooksOnStorageThroughTransactions() throws Exception {
        // Clearing the database helper singleton and the cached DAOs keeps this test from seeing
        // rows left by an earlier test.
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
        File file = ReaderBooks.writeBy("Tô Hoài", new File(BookFileNames.getBooksDir(), "shared.epub"), "One|Shared text");
        File second = ReaderBooks.writeBy("Nam Cao", new File(BookFileNames.getBooksDir(), "second.epub"), "One|Second text");
        Intent intent = new Intent().setClassName("com.mikiapp", LibraryService.class.getName());
        // resolveService finds the service only when the manifest declares it, and exported must
        // be true for another app to bind it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.exported);
        IBinder binder = Robolectric.buildService(LibraryService.class, intent).create().get().onBind(intent);

        assertEquals("Succeeded", call(binder, LibraryApi.Stub.TRANSACTION_getLibraryJson).readString());
        assertEquals(2, call(binder, LibraryApi.Stub.TRANSACTION_getBookCount).readInt());
        assertEquals(2, call(binder, LibraryApi.Stub.TRANSACTION_getBookJsonList).createStringArrayList().size());
        // the books' authors, and each book's JSON with its own; so again when the service starts anew on the stored books
        for (int start = 0; start < 2; start++, binder = Robolectric.buildService(LibraryService.class, intent).create().get().onBind(intent)) {
            List<String> authors = call(binder, LibraryApi.Stub.TRANSACTION_getAuthors).createStringArrayList();
            // Sorting makes the check independent of the order in which the service returns
            // authors.
            Collections.sort(authors);
            assertEquals("[Nam Cao, Tô Hoài]", authors.toString());
            List<String> books = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                // Indexes 0 and 1 cover both books, since getBookCount reported 2.
                Book book = BookSerializer.parseBook(call(binder, LibraryApi.Stub.TRANSACTION_getBookJsonAt, i).readString());
                books.add(book.bookFile.getPath() + " by " + book.getAuthor());
            }
            Collections.sort(books);
            assertEquals("[" + second.getPath() + " by Nam Cao, " + file.getPath() + " by Tô Hoài]", books.toString());
        }
    }

    /** What another program's proxy sends: the interface token and the arguments in, the reply read after its exception slot. */
    private static Parcel call(IBinder binder, int code, int... args) throws RemoteException {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        // The token must match the descriptor the stub checks before it reads any arguments.
        data.writeInterfaceToken("unnamed.LibraryApi");
        for (int arg : args) data.writeInt(arg);
        // transact returns false for a code the stub does not handle, so this assert catches an
        // unmapped transaction code.
        assertTrue(binder.transact(code, data, reply, 0));
        // readException throws if the service reported an exception; otherwise it steps past the
        // status slot so the caller reads the result.
        reply.readException();
        return reply;
    }
}
