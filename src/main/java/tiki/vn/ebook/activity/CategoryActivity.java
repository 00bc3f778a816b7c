/*
 * Shows the books of one category by installing CategoryBooksFragment in the container. It copies
 * the category id and title from the launching intent into the fragment request.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import unnamed.CategoryBooksFragment;

public class CategoryActivity extends BaseMasterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        Request request = new Request(CategoryBooksFragment.class);
        // The same extra keys are used on both sides, so a missing intent extra is passed on as
        // null.
        request.putExtra("book_store_category_id", getIntent().getStringExtra("book_store_category_id"));
        request.putExtra("book_store_title", getIntent().getStringExtra("book_store_title"));
        fragmentMaster.install(R.id.container, request);
    }

    @Override
    public final void onTitleChanged(String s) {

    }
}
