/*
 * An overlay for text-search results. It builds a control panel with previous and next buttons and
 * a match count, and turns button clicks into findPrevious and findNext events on the controller.
 * matchCount is a public field set from outside, and refresh redraws the label from it. Hiding
 * clears the search marks in the book view.
 */
package unnamed;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.activity.ReaderActivity;

public final class SearchPopup extends ReaderOverlay implements View.OnClickListener {
  private Button nextButton, prevButton;
  private TextView countView;
  public int matchCount;

  public SearchPopup(ReaderController app) {
    super(app);
  }

  @Override
  public final void onHide() {
    ((EpubBook) getRoot().pageView).clearSearchResults();
    super.onHide();
  }

  @Override
  public final String getPopupName() {
    return "TextSearchPopup";
  }

  @Override
  public final void show(ReaderActivity reader, RelativeLayout container) {
    // If a panel already exists for this activity, nothing is rebuilt, so repeated calls do not
    // stack panels.
    if (panel != null && reader == panel.getActivity())
      return;

    panel = new ControlPanel(reader, container, PanelMode.SEARCH);

    // The layout is inflated with attachToRoot false and added to the panel by addView at the end.
    View popupLayout = reader.getLayoutInflater().inflate(R.layout.search_result_navigate, panel,
        false);
    prevButton = (Button) popupLayout.findViewById(R.id.btn_go_previous);
    nextButton = (Button) popupLayout.findViewById(R.id.btn_go_forward);
    prevButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
        countView = (TextView) popupLayout.findViewById(R.id.resultCountTextView);
        showCount();

        panel.addView(popupLayout);
  }

  /** The number of matches and its label, in the screen's language. */
  private void showCount() {
        // The plural key is used only above one match, so 0 and 1 both use the singular label
        // while 3 uses the plural.
        String resourceKey = "resultCountSingular";
        if (matchCount > 1) {
            resourceKey = "resultCountPlural";
        }

        LocalizedLabel l = LocalizedLabel.forKey("bookReaderScreen");
        String searchText = l.lookup(resourceKey).text();
        // The count is wrapped in <b> and parsed as HTML so the number shows in bold before the
        // label.
        countView.setText(Html.fromHtml("<b>" + matchCount + "</b> " + searchText));
  }

  @Override
  public final void refresh() {
    if (panel != null) {
      // countView exists only after show, so the panel check guards it. The label is the one show writes.
      showCount();
    }
    super.refresh();
  }

  @Override
  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_go_previous:
        // The buttons only raise events; moving between matches and updating matchCount happen
        // elsewhere.
        application.fireEvent("findPrevious");
        break;
      case R.id.btn_go_forward:
        application.fireEvent("findNext");
        break;
    }
  }

  /**
   * Nothing is released here.
   */
  @Override
  public final void release() {}
}
