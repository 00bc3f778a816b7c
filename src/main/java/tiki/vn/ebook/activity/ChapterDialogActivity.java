/*
 * Opens a chapter picker as a full-width, content-height dialog without a title bar, hosting
 * ChapterDialogFragment. It reads the book id, book name and parent id from the launching intent
 * into public fields rather than into the fragment request.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.ChapterDialogFragment;

public class ChapterDialogActivity extends BaseMasterActivity {
    public String bookId;
    public String bookName;
    public String parentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws if it is
        // called after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chapter_dialog);

        // The transparent background and the width/height layout give the activity its dialog-like
        // look over the previous screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bookId = getIntent().getStringExtra("book_id");
        bookName = getIntent().getStringExtra("book_name");
        parentId = getIntent().getStringExtra("parent_id");
        // The request carries no extras, so the fragment gets the book and parent ids only from
        // this activity's public fields.
        Request request = new Request(ChapterDialogFragment.class);
        fragmentMaster.install(R.id.container, request);
    }

    @Override
    public final void onTitleChanged(String s) {

    }
}
