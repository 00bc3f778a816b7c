/*
 * Shows a list of bookmarks, one row per BookmarkDTO. getView reuses a row's views through the
 * BookmarkViewHolder kept in its tag. It fills each row with the book's title from the library
 * session, a number counting down from the list size, the modify time as a relative or dated
 * label, and the bookmark text in quotes. It also sets click listeners on the number and the
 * title.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.Calendar;

import tiki.vn.ebook.entity.BookmarkDTO;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class BookmarkListAdapter extends BaseAdapter {
    Context context;
    ArrayList<BookmarkDTO> bookmarks;
    BookLibrary database;
    BookDao helper;
    
    public BookmarkListAdapter(Context context, ArrayList<BookmarkDTO> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
        // The application's session must be a BookLibrary, or this cast throws.
        this.database = (BookLibrary) CustomAndroidApplication.getInstance().session;

        // The context must be an Activity; the cast throws for any other Context.
        Activity activity = (Activity) context;
        Analytics.init(activity.getApplication());
        helper = new BookDao();
    }

    @Override
    public final int getCount() {
        return this.bookmarks.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.bookmarks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids change whenever the list changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	BookmarkViewHolder holder;
        BookmarkDTO bookmark = this.bookmarks.get(position);

        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notes_lib_item, parent, false);
            holder = new BookmarkViewHolder();
            holder.bookTitleView = (TextView) convertView.findViewById(R.id.book_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.notes_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.notes_time);
            holder.numberView = (TextView) convertView.findViewById(R.id.notes_num);
            convertView.setTag(holder);
        } else {
            holder = (BookmarkViewHolder) convertView.getTag();
        }

        // bookId is a decimal string; a non-numeric id makes parseLong throw.
        Book book = this.database.getBook(Long.parseLong(bookmark.bookId));

        holder.bookTitleView.setText(book.getTitle());
        // Numbers count down: with 5 bookmarks, position 0 shows "#5" and the last shows "#1".
        holder.numberView.setText("#" + String.valueOf(this.bookmarks.size() - position));
        String time = bookmark.modifyTime;
        // modifyTime holds epoch milliseconds as a string, and dt is the age in seconds.
        long dt = (System.currentTimeMillis() - Long.valueOf(time)) / 1000;
        // Past a day, the label is dd/MM/yyyy, the "at" label, then HH:mm in the device time zone.
        // The month gets +1 because Calendar counts months from 0.
        if (dt > (24 * 3600)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(time));
            time = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "/" 
                    + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "/" 
                    + calendar.get(Calendar.YEAR) + " " 
                    + LocalizedLabel.forKey("library").lookup("at").text() + " " 
                    + String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" 
                    + String.format("%02d", calendar.get(Calendar.MINUTE));
        } else if (dt > 3600 && dt <= (24 * 3600)) {
            // dt / 3600 rounds down: 5400 s gives "1" with hourAgo, and 9000 s gives "2" with
            // hoursAgo.
            if (dt > (2 * 3600)) {
                time = String.valueOf(dt / 3600) + " " + LocalizedLabel.forKey("library").lookup("hoursAgo").text();
            } else {
                time = String.valueOf(dt / 3600) + " " + LocalizedLabel.forKey("library").lookup("hourAgo").text();
            }
        } else if (dt <= 120 || dt > 3600) {
            time = LocalizedLabel.forKey("library").lookup("justNow").text();
        } else {
            // From 121 to 3600 s the label is whole minutes, e.g. 600 s gives "10" with minAgo.
            time = String.valueOf(dt / 60) + " " + LocalizedLabel.forKey("library").lookup("minAgo").text();
        }

        holder.timeView.setText(time);
        holder.contentView.setText("\"" + bookmark.getBookmarkText() + "\"");

        // Listeners are set on every bind, so a reused row acts on its current bookmark and book.
        holder.numberView.setOnClickListener(new BookmarkClickListener(this, bookmark, book));
        holder.bookTitleView.setOnClickListener(new BookTitleClickListener(this, book));
        return convertView;
    }
}
