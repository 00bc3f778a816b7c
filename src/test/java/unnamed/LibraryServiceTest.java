package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiki.vn.ebook.libraryservice.LibraryService;

/** J71: another program binds the exported library service and reads the library through transact. */
@RunWith(RobolectricTestRunner.class)
public class LibraryServiceTest {
    @Test
    public void boundClientGetsTheBooksOnStorageThroughTransactions() throws Exception {
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
        File file = ReaderBooks.write(new File(BookFileNames.getBooksDir(), "shared.epub"), "One|Shared text");
        Intent intent = new Intent().setClassName("com.mikiapp", LibraryService.class.getName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.exported);
        IBinder binder = Robolectric.buildService(LibraryService.class, intent).create().get().onBind(intent);

        assertEquals("Succeeded", call(binder, LibraryApi.Stub.TRANSACTION_getLibraryJson).readString());
        assertEquals(1, call(binder, LibraryApi.Stub.TRANSACTION_getBookCount).readInt());
        List<String> books = call(binder, LibraryApi.Stub.TRANSACTION_getBookJsonList).createStringArrayList();
        assertEquals(1, books.size());
        assertEquals(file.getPath(), BookSerializer.parseBook(books.get(0)).bookFile.getPath());
    }

    /** What another program's proxy sends: the interface token in, the reply read after its exception slot. */
    private static Parcel call(IBinder binder, int code) throws RemoteException {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken("unnamed.LibraryApi");
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
        return reply;
    }
}
