/*
 * Lists stored highlights from BookmarkDao, or a placeholder message when there are none.
 * onCreateView only finds the views, and onResume does the loading each time the fragment comes
 * back, so entries added elsewhere appear on return. loadBookmarks drops entries whose text is
 * "na" or empty and reverses the rest.
 */
package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.Collections;

import tiki.vn.ebook.entity.BookmarkDTO;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Analytics;
import unnamed.BookLibrary;
import unnamed.BookmarkDao;
import unnamed.BookmarkListAdapter;
import unnamed.DefaultTracker;
import unnamed.LocalizedLabel;

public class NotesLibViewFragment extends Fragment {


    ListView notesList;
    BookLibrary bookmarkStore;
    LinearLayout placeHolder;
    TextView placeholderText;
    BookmarkListAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application's session is cast to BookLibrary; a session of another type throws
        // ClassCastException here.
        bookmarkStore = (BookLibrary) CustomAndroidApplication.getInstance().session;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.notes_lib_view_fragment, container, false);
        notesList = (ListView) layout.findViewById(R.id.notes_list);
        placeholderText = (TextView) layout.findViewById(R.id.defaultText);
        placeHolder = (LinearLayout) layout.findViewById(R.id.place_holder);
        Analytics.init(getActivity().getApplication());
        return layout;
    }

    public void onResume(){
        ArrayList<BookmarkDTO> bookmarks = loadBookmarks();
        // A null or empty result hides the list and shows the placeholder instead.
        if(bookmarks!=null&&bookmarks.size()!=0) {
            adapter = new  BookmarkListAdapter(getActivity(),loadBookmarks());
            notesList.setVisibility(ViewGroup.VISIBLE);
            placeHolder.setVisibility(ViewGroup.GONE);
            notesList.setAdapter(adapter);
        }else{
            notesList.setVisibility(ViewGroup.GONE);
            placeHolder.setVisibility(ViewGroup.VISIBLE);
        }
        DefaultTracker.getInstance().trackEvent("", "Bookself: Bookmarks");

        // The placeholder language depends on the label's text. If the "noteDefaulText" lookup
        // returns "noteTextPlaceHolderEN", the EN resource is used; otherwise the VN one is.
        if(LocalizedLabel.forKey("library").lookup("noteDefaulText").text().equals("noteTextPlaceHolderEN")){
            // Html.fromHtml lets the string resource carry markup.
            placeholderText.setText(Html.fromHtml(getString(R.string.noteTextPlaceHolderEN)));
        }else {
            placeholderText.setText(Html.fromHtml(getString(R.string.noteTextPlaceHolderVN)));
        }
        super.onResume();
    }


    /**
     * Returns null when the DAO does, so callers must check for it.
     */
    private static ArrayList<BookmarkDTO> loadBookmarks() {
        ArrayList<BookmarkDTO> bookmarks = new BookmarkDao().getHighlights();

        if(bookmarks==null) {
            return null;
        }else {
            for (int i = 0; i < bookmarks.size(); i++) {
                // After a removal, i steps back so the element that shifted into slot i is checked
                // too. For [A, "na", "", B], index 1 is removed twice and the list becomes [A, B].
                if (bookmarks.get(i).getBookmarkText().equals("na") || bookmarks.get(i).getBookmarkText().equals("")) {
                    bookmarks.remove(i);
                    i--;
                }
            }
            // Reversal then turns that example into [B, A].
            Collections.reverse(bookmarks);
            return bookmarks;
        }
    }
}
