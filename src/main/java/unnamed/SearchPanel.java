/*
 * Search overlay for the reader: a floating panel with a text field and a search button. Pressing
 * the button or releasing Enter logs a search event. When the trimmed text is not empty, it also
 * opens the search screen and passes that text as an intent extra. show() and hide() add focusing
 * the field and showing or hiding the soft keyboard to the base behaviour.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mikiapp.R;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.activity.SearchActivity;

public final class SearchPanel extends ReaderOverlay implements View.OnClickListener, View.OnKeyListener
{
	private EditText searchInput;

	public SearchPanel(ReaderController root)
	{
		super(root);
	}

    @Override
    public final void createControlPanel(ReaderActivity activity, RelativeLayout container)
    {
        // Reuses the panel while it belongs to the same activity; a different activity gets a
        // freshly built panel and field.
        if (panel != null && activity == panel.getActivity())
            return;

        Analytics.init(activity.getApplication());
        panel = new ControlPanel(activity, container, PanelMode.FLOATING);
        View popupView = activity.getLayoutInflater().inflate(R.layout.activity_search, panel,false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_TOP);
        searchInput = (EditText)popupView.findViewById(R.id.searchTextTv);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setOnKeyListener(this);
		
        ((ImageButton) popupView.findViewById(R.id.btn_search_text)).setOnClickListener(this);

        panel.addView(popupView);
        panel.setLayoutParams(params);
    }

	@Override
	public final void hide()
	{
		// Needs searchInput, which exists only after createControlPanel has run through show() on
		// an attached overlay.
		InputMethodManager imm = (InputMethodManager) readerActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		super.hide();
	}
	
	@Override
	public final void show()
	{
		// super.show() builds the panel first, so searchInput is set before focus is requested.
		super.show();
		searchInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) readerActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);	
	}

	@Override
	public final String getId()
	{
		return "SearchDialogPopup";
	}

	@Override
	public final void update()
	{
		
	}
	
	@Override
	public final void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.btn_search_text:{
				int search_pattern = 1;
				String keysearch = searchInput.getText().toString().trim(); 
				// The event carries the untrimmed text and is sent even when the field is empty or
				// blank.
				DefaultTracker.getInstance().trackCustomEvent("Reading","Search",searchInput.getText().toString(),Integer.valueOf(search_pattern));     
				if (keysearch != null && keysearch.length() > 0) {
                  // Writes the trimmed text back so the field shows exactly what was searched.
                  searchInput.setText(keysearch);
                  startSearch(keysearch);

             }
			}
		}
    }
	private void startSearch(String pattern)
    { 
        pattern = pattern.trim();

        Intent i = new Intent(readerActivity, SearchActivity.class);
        i.putExtra("tiki.vn.reader.search.pattern", pattern);
        // The no-animation flag and overridePendingTransition(0, 0) together make the switch to
        // the search screen instant.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // the search screen keeps the reader's orientation lock (SearchActivity restores it)
        OrientationUtil.startWithOrientation(readerActivity, i);
        readerActivity.overridePendingTransition(0, 0);
    }
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// Only the key release starts a search, so one press of Enter searches once rather
			// than twice.
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				int search_pattern = 1;
				String keysearch = searchInput.getText().toString().trim(); 
				DefaultTracker.getInstance().trackCustomEvent("Reading","Search",searchInput.getText().toString(),Integer.valueOf(search_pattern));
                if (keysearch != null && keysearch.length() > 0)
                {
					searchInput.setText(keysearch);
					startSearch(keysearch);
				}
			}
			// Returning false lets the field's default key handling still run.
			return false;
		}
		return false;
	}

}
