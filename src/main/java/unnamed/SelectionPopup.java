/*
 * An overlay shown for a text selection. Its flipper's first child holds highlight, copy and share
 * buttons, and the second holds color swatches. show builds the panel once per activity and loads
 * the highlight styles from the book store the first time only. updatePosition places the panel
 * above the selection, in the middle of the container, or below it. Clicks either fire controller
 * events or apply a highlight through readerActivity. refresh puts the flipper back on its first
 * child without animation.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.mikiapp.R;

import java.util.List;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.entity.HighlightingStyle;

public final class SelectionPopup extends ReaderOverlay implements View.OnClickListener {
  private ViewFlipper flipper;
  private int anchorY;
  private List<HighlightingStyle> highlightStyles;

  public SelectionPopup(ReaderController app) {
    super(app);
  }

  @Override
  public final void show(ReaderActivity reader, RelativeLayout container) {
    // If a panel already exists for this activity, it is kept as it is and no new panel is built.
    if (panel != null && reader == panel.getActivity())
      return;

    AnalyticsInitializer.init(reader.getApplication());

    // The styles are fetched once and then reused for the life of this popup.
    if (highlightStyles == null)
      highlightStyles = getRoot().bookStore.getAllHighlightingStyles();

    panel = new ControlPanel(reader, container, PanelMode.SELECTION);

    View popupLayout = reader.getLayoutInflater().inflate(R.layout.selection_menu, panel, false);

    View btnHighlight = popupLayout.findViewById(R.id.btn_hightlight);
    View btnCopy = popupLayout.findViewById(R.id.btn_copy);
    View btnShare = popupLayout.findViewById(R.id.btn_share);
    flipper = (ViewFlipper) popupLayout.findViewById(R.id.layoutswitcher);
        // Passes this popup and all seven buttons to setClickListeners, so their ids reach onClick
        // below.
        setClickListeners(this,
    (LinearLayout) popupLayout.findViewById(R.id.btn_highlight_white),
    (LinearLayout) popupLayout.findViewById(R.id.btn_highlight_red),
    (LinearLayout) popupLayout.findViewById(R.id.btn_highlight_green),
    (LinearLayout) popupLayout.findViewById(R.id.btn_highlight_yellow),
    btnHighlight, btnCopy, btnShare);
    panel.addView(popupLayout);

    // The starting layout is centered horizontally and has a fixed height. Vertical placement is
    // left to updatePosition.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        (int) readerActivity.getResources().getDimension(R.dimen.quick_popup_height));
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    panel.setLayoutParams(params);
  }

  @Override
  public final void release() {}

  /**
   * With h the popup height and m the root top margin, the popup goes above when top > h + m. It
   * goes to the middle when the space below is less than h + 2m. Otherwise it goes below. For
   * example, with h 100, m 50 and container 1000: top 300 gives margin 200; top 100 with bottom
   * 900 gives margin 400; top 100 with bottom 400 gives margin 500.
   */
  public final void updatePosition(int top, int bottom) {
    // Does nothing before show has built the panel.
    if (panel == null)
      return;
    int popupHeight = (int) readerActivity.getResources().getDimension(R.dimen.quick_popup_height);

    // The panel must already be attached, because its parent is cast to View here.
    int containerHeight = ((View) panel.getParent()).getHeight();

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, popupHeight);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);

    int spaceBelow = containerHeight - bottom;
    int heightNeeded = popupHeight + getRoot().topMargin.get();

    if (top > heightNeeded) {
      anchorY = top;
      params.topMargin = anchorY - popupHeight;
    } else if (spaceBelow < heightNeeded + getRoot().topMargin.get()) {
      anchorY = containerHeight / 2;
      params.topMargin = anchorY - popupHeight;
    } else {
      anchorY = bottom;
      params.topMargin = anchorY + popupHeight;
    }

    panel.setLayoutParams(params);
  }

  @Override
  public final void onHide() {
    super.onHide();
  }

  @Override
  public final void refresh() {
    super.refresh();
    // Before show there is no flipper to reset.
    if (flipper != null) {
      // The animations are cleared first so the switch back to the first child is instant.
      flipper.setInAnimation(null);
      flipper.setOutAnimation(null);
      flipper.setDisplayedChild(0);
    }
  }

  @Override
  public final String getPopupName() {
    return "SelectionPopup";
  }

  @Override
  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_copy:
        AnalyticsTracker.getInstance().trackCustomEvent("Reading", "Copy text", "", 1);
        application.fireEvent("selectionCopyToClipboard");
        break;
      case R.id.btn_share:
        // The shared text is read from the page view, cast to EpubBook.
        String text = ((EpubBook) getRoot().pageView).getSelectedText();
        AnalyticsTracker.getInstance().trackCustomEvent("Social", "Share quote in book", "", 1);
        application.fireEvent("selectionShare", text);
        break;
      // Opens the color swatches with a slide animation. refresh later switches back without one.
      case R.id.btn_hightlight:
        flipper.setInAnimation(ImageAnimations.createSlideInFromLeft());
        flipper.setOutAnimation(ImageAnimations.createSlideOutToRight());
        flipper.setDisplayedChild(1);
        break;
      // White passes -1, which applies a null style to the pending bookmark. It sends no analytics
      // event.
      case R.id.btn_highlight_white:
        applyHighlight(-1);
        break;
      case R.id.btn_highlight_green:
        AnalyticsTracker.getInstance().trackCustomEvent("Reading", "Highlight text", "", 1);
        applyHighlight(0);
        break;
      // the library's styles in id order: green, red, yellow
      case R.id.btn_highlight_yellow:
        AnalyticsTracker.getInstance().trackCustomEvent("Reading", "Highlight text", "", 1);
        applyHighlight(2);
        break;
      case R.id.btn_highlight_red:
        AnalyticsTracker.getInstance().trackCustomEvent("Reading", "Highlight text", "", 1);
        applyHighlight(1);
        break;
    }
  }

  /**
   * For -1, a null style is applied to the pending bookmark. For 0 to 2, a new bookmark is made
   * from the current selection, given the style at that index, and the page is refreshed. Both
   * paths clear the selection. Indices 1 and 2 need at least three stored styles, or get throws.
   */
  private void applyHighlight(int i) {
    Bookmark m = readerActivity.pendingBookmark;
    HighlightingStyle style = i == -1 ? null : highlightStyles.get(i);
    if (i == -1) {
      readerActivity.applyHighlight(m, null);
      getRoot().pageView.clearSelection();
    } else {
      m = getRoot().pageView.createSelectionBookmark();
      readerActivity.applyHighlight(m, style);
      getRoot().pageView.clearSelection();
      getRoot().pageView.refresh();
    }
  }
}
