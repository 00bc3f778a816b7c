/*
 * Base for reader overlays whose ControlPanel is built lazily on the activity and container passed
 * to attach. show() has the subclass's createControlPanel build or reuse the panel, then shows it.
 * hidePanel detaches and drops the panel, so the next show() builds a new one.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tiki.vn.ebook.activity.ReaderActivity;

public abstract class ReaderOverlay extends PopupBase
{
	ReaderOverlay(ReaderController root)
	{
		super(root);
	}

	public MenuHelper     helper;
	private volatile RelativeLayout container;

	protected final ReaderController getRoot()
	{
		return (ReaderController) super.application;
	}

	public final void initHelper()
	{
		// Built once from the book's menu data; later calls keep the first helper.
		if (helper == null)
			helper = new MenuHelper(((EpubBook) ((ReaderController) application).pageView).getMenuData());
	}

	protected volatile ControlPanel   panel;
	protected volatile ReaderActivity  readerActivity;

	public final void attach(ReaderActivity readerActivity, RelativeLayout container)
	{
		this.readerActivity = readerActivity;
		this.container = container;
	}

	@Override
	public void show()
	{
		if (readerActivity != null)
			createControlPanel(readerActivity, container);
		if (panel != null)
			panel.show();
	}
	
	@Override
	public void hide()
	{
		if (panel != null)
			panel.hide();
	}
	
	public final void hidePanel(Activity activity)
	{
		// Only a call with the activity that owns the panel removes it; any other activity leaves
		// it in place.
		if (panel != null && activity == panel.getActivity())
		{
			ViewGroup vg = (ViewGroup) panel.getParent();
			panel.hide();
			vg.removeView(panel);
			panel = null;
		}
	}

	public static void setClickListeners(View.OnClickListener listener, View... views)
	{
		for (View view : views)
			view.setOnClickListener(listener);
	}
}
