/*
 * Shows a grid of a comic's page thumbnails built from intent extras. Tapping a page returns its
 * index in the "page" extra with result code 1 and closes the screen. The Done button and Back
 * instead save the current position to the "comic_preference" SharedPreferences file under a key
 * derived from the folder path. The column count follows the screen size and is recomputed on
 * configuration changes.
 */
package tiki.vn.ebook.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikiapp.R;

import java.util.ArrayList;

import tiki.vn.ebook.entity.comic.Pages;

import unnamed.ComicPageAdapter;
import unnamed.ScreenUtils;

public class MenuActivity extends BaseMasterActivity
{
	private ArrayList<Pages>	pages;
	private ComicPageAdapter	adapter;
	private GridView			gridView;
	private String				folderPath;
	private String				privateKey;
	private LinearLayout		doneButton;
	private TextView			headerTitle;
	private TextView			subHeaderTitle;
	private String				comicName;
	/**
	 * -1 until onCreate reads the "current_page_position" extra (default 0); a tapped page then
	 * overwrites it.
	 */
	int							currentPagePosition	= -1;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_menu);
		gridView = (GridView) findViewById(R.id.gridDetail);
		doneButton = (LinearLayout) findViewById(R.id.btnDone);
		
		Intent i = getIntent();
		// Without an intent, the adapter, title and Done listener are never set up.
		if (i == null)
		{
			return;
		}
		
		folderPath = i.getStringExtra("folder_path");
		pages = i.getParcelableArrayListExtra("pages");
		privateKey = i.getStringExtra("private_key");
		comicName = i.getStringExtra("comic_name");
		headerTitle = (TextView) findViewById(R.id.headerTitleTv);
		subHeaderTitle = (TextView) findViewById(R.id.subHeaderTitleTv);
		
		if (comicName != null)
			headerTitle.setText(comicName);
		
		adapter = new ComicPageAdapter(this, pages, folderPath, privateKey);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				currentPagePosition = position;
				
				Intent resultIntent = new Intent();
				resultIntent.putExtra("page", currentPagePosition);
				// Tapping a page returns its position but does not write it to preferences.
				setResult(1, resultIntent);
				finish();
				
			}
		});
		
		updateColumnCount();
		
		// Read after the column count is set, so setSelection scrolls to the right cell in the
		// final layout.
		currentPagePosition = i.getIntExtra("current_page_position", 0);
		
		gridView.setSelection(currentPagePosition);
		
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				savePagePosition();
				finish();
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed()
	{
		// Saving runs after super.onBackPressed has already requested finish; commit is
		// synchronous, so the value is stored before this returns.
		super.onBackPressed();
		
		savePagePosition();
	}
	
	final void savePagePosition()
	{
		SharedPreferences preferences = getSharedPreferences("comic_preference", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The key is folderPath with "page_position" appended directly, e.g. "/books/x/" becomes
		// "/books/x/page_position".
		editor.putInt(folderPath + "page_position", currentPagePosition);
		editor.commit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		updateColumnCount();
	}
	
	private void updateColumnCount()
	{
		// Small screens are checked first and get 3 columns; tablets get 5; everything else gets
		// 4.
		if (ScreenUtils.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			// Phone
			gridView.setNumColumns(3);
		}
		else if (ScreenUtils.isTablet(this))
		{
			// Tablet
			gridView.setNumColumns(5);
		}
		else
		{
			gridView.setNumColumns(4);
		}
	}

	/**
	 * Title changes are ignored, leaving the header text set from comic_name.
	 */
	@Override
	public final void onTitleChanged(String title) {
		// do nothing		
	}
}
