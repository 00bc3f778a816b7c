package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tiki.vn.ebook.activity.ReaderActivity;

/**
 * The reader's bottom bar, shown by a tap in the middle of the page: the chapter and progress, a
 * seek bar over the paragraphs, and buttons for the contents, a bookmark, the font size, the font
 * face, the background, the search in the book and the reader's options menu.
 */
public final class NavigationPopup extends ReaderOverlay implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /** Tooltip anchors: the seek bar and a button of the bar. */
    public View tooltipTarget;
    public View nestedTooltipTarget;
    private TextView label;
    private SeekBar seekBar;
    private LinearLayout bar;

    public NavigationPopup(ReaderController controller) {
        super(controller);
    }

    @Override
    public String getId() {
        return "NavigationPopup";
    }

    @Override
    public void createControlPanel(ReaderActivity activity, RelativeLayout container) {
        if (panel != null && activity == panel.getActivity()) return;
        panel = new ControlPanel(activity, container, PanelMode.BOTTOM_SECONDARY);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        label = new TextView(activity);
        seekBar = new SeekBar(activity);
        seekBar.setOnSeekBarChangeListener(this);
        LinearLayout seekRow = new LinearLayout(activity);
        seekRow.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1));
        bar = new LinearLayout(activity);
        String[][] buttons = {{"toc", "Mục lục"}, {"navigate", "Đánh dấu"}, {"ChangeFontSizePopup", "Cỡ chữ"},
                {"ChangeFontFacePopup", "Phông"}, {"BackgroundModePopup", "Nền"}, {"search", "Tìm"}, {"menu", "Menu"}};
        for (String[] b : buttons) {
            Button button = new Button(activity);
            button.setText(b[1]);
            // seven words side by side on a phone's width
            button.setAllCaps(false);
            button.setPadding(0, 0, 0, 0);
            button.setTag(b[0]);
            button.setOnClickListener(this);
            bar.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        }
        content.addView(label);
        content.addView(seekRow);
        content.addView(bar);
        tooltipTarget = seekBar;
        nestedTooltipTarget = bar.getChildAt(0);
        panel.addView(content);
    }

    /** Brings the bar up as the reader's current screen (the reader's tour does, between its tips), or updates it when it is up. */
    @Override
    public void refresh() {
        if (getRoot().currentScreen != this) getRoot().switchScreen(getId());
        else update();
    }

    @Override
    public void update() {
        ReaderController controller = getRoot();
        if (label == null || controller.currentModel == null) return;
        TocEntry entry = controller.getCurrentTocEntry();
        int progress = Math.round(controller.pageView.getScrollState().getProgress());
        label.setText((entry != null ? entry.title + "  " : "") + progress + "%");
        int count = controller.pageView.tokenIndex.getCount();
        seekBar.setMax(Math.max(0, count - 1));
        seekBar.setProgress(controller.pageView.getCurrentPosition().getOffset());
    }

    @Override
    public void onClick(View v) {
        String id = (String) v.getTag();
        if (id.equals("search")) {
            readerActivity.onSearchRequested();
        } else if (id.endsWith("Popup")) {
            readerActivity.togglePopup(panel, v, id);
        } else {
            getRoot().clearCurrentScreen();
            getRoot().fireEvent(id);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Dropping the seek bar shows the page of that paragraph. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        getRoot().pageView.jumpTo(seekBar.getProgress(), 0, 0);
        getRoot().pageView.refresh();
        update();
    }
}
