/*
 * Overlay shown over a text selection in the reader. It offers copy, share, highlighting in one of
 * several colors, and highlight removal. The panel is built once per activity and loads the
 * highlighting styles from the book store at that point. updatePosition moves it above the
 * selection, below it, or to the middle of the container, depending on the room around the
 * selection. Highlight actions work on the activity's pendingBookmark and then clear the current
 * screen. Hiding the panel also clears the selection in the page view.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mikiapp.R;

import java.util.List;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.entity.HighlightingStyle;

public final class SelectionPanel extends ReaderOverlay implements View.OnClickListener
{
	private View        highlightButton;
	private View        removeHighlightButton;
	
	private ViewFlipper		flipper;
	private List<HighlightingStyle> styles;
	
	public SelectionPanel(ReaderController root)
	{
		super(root);
	}
	
    public final void updatePosition(int selectionStartY, int selectionEndY)
    {
        // Does nothing until the panel exists, that is before show() on an attached overlay.
        if (panel == null)
        	return;
        
        int mH = (int)readerActivity.getResources().getDimension(R.dimen.quick_popup_height);
        int containerHeight = ((View)panel.getParent()).getHeight();
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, mH);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int space = containerHeight - selectionEndY;
        
        // Example with mH 100 and a top margin value of 50. A selection starting at y 400, which
        // is above 150, puts the panel just above it at topMargin 300. Otherwise, take container
        // height 1000: a selection ending at 800 leaves space 200, under 230, so the panel is
        // centred at topMargin 400. A selection ending at 500 leaves space 500, so the panel sits
        // below at topMargin 600.
        if (selectionStartY > getRoot().topMargin.get() + mH)
        {
        	selectionY = selectionStartY;
        	params.topMargin = selectionY - mH;
        }
        else if (space < getRoot().topMargin.get() + mH + 80)
        {
        	selectionY = containerHeight / 2;
        	params.topMargin = selectionY - mH;
        }
        else
        {
        	selectionY = selectionEndY;
        	params.topMargin = selectionY + mH;
        }

        panel.setLayoutParams(params);
    }
    
	private int selectionY;
	
	@Override
	public final void createControlPanel(ReaderActivity activity, RelativeLayout container)
	{
        if (panel != null && activity == panel.getActivity())
            return;

		// Read once per panel build; the color buttons index this list, so it must hold at least
		// three styles.
		styles = getRoot().bookStore.getAllHighlightingStyles();
		
        panel = new ControlPanel(activity, container, PanelMode.FLOATING);
        View popupView = activity.getLayoutInflater().inflate(R.layout.selection_bookmark_menu, panel,false);
        
        this.highlightButton = (View) popupView.findViewById(R.id.btn_hightlight);
        View copyButton = (View) popupView.findViewById(R.id.btn_copy);
        flipper = (ViewFlipper)popupView.findViewById(R.id.layoutswitcher);
        removeHighlightButton = (View) popupView.findViewById(R.id.btn_remove_hightlight);
        View share = (View) popupView.findViewById(R.id.btn_share);
        
        setClickListeners(this,  
        		(LinearLayout) popupView.findViewById(R.id.btn_highlight_white),
                (LinearLayout) popupView.findViewById(R.id.btn_highlight_red),
                (LinearLayout) popupView.findViewById(R.id.btn_highlight_green),
                (LinearLayout) popupView.findViewById(R.id.btn_highlight_yellow),
                this.highlightButton,
                removeHighlightButton,
                copyButton,
                share
               );
        
        panel.addView(popupView);

        // Uses the same quick_popup_height as updatePosition and stays horizontally centred until
        // updatePosition gives it a margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, (int)readerActivity.getResources().getDimension(R.dimen.quick_popup_height));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        panel.setLayoutParams(params);
    }

	@Override
    public final void hide()
    {
		// Every hide also clears the selection in the page view.
		super.hide();
		((EpubBook)getRoot().pageView).clearSelection();
    }

	@Override
    public final void show()
    {
        super.show();
        // Resets to the first child with no slide effect, so the panel reopens on its first page
        // rather than the one shown last time.
        if (flipper != null)
        {
	        flipper.setInAnimation(null);
	        flipper.setOutAnimation(null);
	        flipper.setDisplayedChild(0);
        }
    }
	
	@Override
    public final void onClick(View view)
    {
        // Copy and share read text from pendingBookmark directly; only applyHighlight creates a
        // selection bookmark when it is missing.
        Bookmark m = readerActivity.pendingBookmark;

        switch (view.getId())
        {

        case R.id.btn_remove_hightlight:     
        	readerActivity.applyHighlight(m,null);
        	getRoot().clearCurrentScreen();
            break;

        case R.id.btn_share:
        	String highlight = m.getText();
        	application.fireEvent("selectionShare", new Object[]{highlight});
        	break;
            
        case R.id.btn_copy:
        	String text=m.getText();
        	ClipboardManager clip = (ClipboardManager) readerActivity.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        	clip.setText(text);
        	LocalizedLabel labels = LocalizedLabel.forKey("actionLabels");
        	labels.lookup("actionCopy").text();
        	Toast.makeText(readerActivity, labels.lookup("actionCopy").text(), Toast.LENGTH_SHORT).show();
        	break;
            
        // White removes the highlight (-1). The other colors index into styles: green 0, red 1,
        // yellow 2.
        case R.id.btn_highlight_white:
            applyHighlight(-1);
            break;
            
        case R.id.btn_highlight_yellow:
            applyHighlight(2);
            break;
            
        case R.id.btn_highlight_red:
            applyHighlight(1);
            break;
            
        case R.id.btn_highlight_green:
        	applyHighlight(0);
            break;
            
        case R.id.btn_hightlight:
            // Slides to the flipper's second child with left-in, right-out animations; show()
            // resets it to the first.
            flipper.setInAnimation(ImageAnimations.createSlideInFromLeft());
            flipper.setOutAnimation(ImageAnimations.createSlideOutToRight());
            flipper.setDisplayedChild(1);
            break;
        }
    }
	
	private void applyHighlight(int i)
    {
		Bookmark m = readerActivity.pendingBookmark;
        if (i == -1)
        {
        	readerActivity.applyHighlight(m,null);
        	getRoot().clearCurrentScreen();
        }
        else
        {
            HighlightingStyle s = styles.get(i);
            // A missing pending bookmark is created from the current selection; the -1 branch
            // passes it on even when null.
            if (m == null)
            	m = getRoot().pageView.createSelectionBookmark();
            readerActivity.applyHighlight(m,s);
	    	getRoot().clearCurrentScreen();
        }
    }
	
	@Override
	public final String getId()
	{
		return "SelectionBookMarkPopup";
	}

	@Override
	public final void update()
	{
		
	}
}
