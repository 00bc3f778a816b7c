/*
 * Shows the open book's table of contents as a list, taking the entries from the current model of
 * the ReaderController held in ScreenManager.instance; the TocAdapter both fills the list and
 * handles taps on entries.
 */
package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mikiapp.R;

import java.util.ArrayList;

import unnamed.ReaderController;
import unnamed.ScreenManager;
import unnamed.TocAdapter;
import unnamed.TocEntry;

public class TOCFragment extends Fragment {

    /**
     * Created lazily by getInstance, which returns the same fragment object on every later call.
     */
    private static TOCFragment instance;
    private TocAdapter tocAdapter;


    public static TOCFragment getInstance() {
        if (instance == null) {
            instance = new TOCFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toc_highlight_listview, null);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        // Entries are read each time the view is created, so they follow whichever model is
        // current then; ScreenManager.instance must be a ReaderController or the cast throws.
        final ArrayList<TocEntry> listEntry = ((ReaderController) ScreenManager.instance).currentModel.toc;
        tocAdapter = new TocAdapter(listEntry, getActivity());
        listView.setAdapter(tocAdapter);
        listView.setOnItemClickListener(tocAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
