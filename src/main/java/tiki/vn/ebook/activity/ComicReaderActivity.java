/*
 * Shows a comic chapter stored in a folder as swipeable full-screen pages, with a strip of sampled
 * thumbnails, and remembers the reading position. onCreate takes the book from the intent or loads
 * it from the intent's URI, parses meta.manga in the folder, takes the first chapter's pages,
 * builds the thumbnails and attaches the pager adapter. Each page change updates currentPage, a
 * page-count toast and the thumbnail highlight. onResume restores a page from the menu result,
 * then from the library's stored version, then from shared preferences. onPause saves currentPage
 * to both the preferences and the library.
 */
package tiki.vn.ebook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikiapp.R;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.customview.comicview.TouchImageView;
import tiki.vn.ebook.entity.comic.Chapter;
import tiki.vn.ebook.entity.comic.Metadata;
import tiki.vn.ebook.entity.comic.ObItemListView;
import tiki.vn.ebook.entity.comic.Pages;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BookLibrary;
import unnamed.BaseToken;
import unnamed.Book;
import unnamed.BookFile;
import unnamed.BookSerializer;
import unnamed.ScreenUtils;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader2;
import unnamed.MetadataReader;
import unnamed.PatchVersion;
import unnamed.StringHelper;

public class ComicReaderActivity extends BaseMasterActivity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Only each constant's ordinal reaches ImageLoader2, so reordering the constants changes the
	 * value each loader receives.
	 */
	public enum ImageSize {
		THUMB_SIZE, GRID_VIEW_SIZE, PAGER_SIZE
	}

	private ImageLoader2 imageLoader;
	private LinearLayout backButton;
	private LinearLayout menuButton;
	ArrayList<ObItemListView> items = new ArrayList<ObItemListView>();
	private String comicName;
	private TextView headerTitle;
	private TextView subHeaderTitle;
	ViewPager viewPager;
	private ArrayList<Pages> pages;
	/**
	 * Pager position of the page on screen; the side-view taps and flings move relative to it, and
	 * it is saved on pause.
	 */
	int currentPage = 0;
	/**
	 * A value of -1 means no pending jump; onActivityResult sets it and onResume consumes it,
	 * because the result arrives before the activity resumes.
	 */
	public int pendingPage = -1;
	/**
	 * View id (page index) of the thumbnail currently zoomed in; it starts at 0, so no thumbnail
	 * counts as highlighted at first.
	 */
	int highlightedIndex;
	RelativeLayout header;
	LinearLayout thumbLayout;
	String folderPath, privateKey;
	View moveLeftView, moveRightView;
	/**
	 * Set in onTouch before the gesture detector runs, so the gesture callbacks can tell which
	 * side view was touched.
	 */
	View lastTouchedView;
	private GestureDetector gestureDetector;
	private BookLibrary library;
	Book book = null;

	Toast pageToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comic_reader);

		gestureDetector = new GestureDetector(this, new MyGestureDetector());

		pageToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		library = (BookLibrary) CustomAndroidApplication.getInstance().session;
		Intent intent = ComicReaderActivity.this.getIntent();
		comicName = intent.getStringExtra("comic_name");
		folderPath = intent.getStringExtra("folder_path");
		book = BookSerializer.deserialize(intent
				.getStringExtra("tiki.vn.reader.book"));
		// Defaults to 0 when the extra is missing; it is used only when a serialized book was
		// passed.
		long bookId = intent.getLongExtra("book_id", 0);
		if (book != null) {
			library.moveBookToTop(book);
			library.resetBookStatus(bookId);
			library.getBookVersion(bookId);
		} else {
			// Without a serialized book, the book is loaded from the file or folder the intent's
			// data URI points to.
			Uri uri = intent.getData();
			if (uri != null) {
				book = loadBook(BookFile.fromPath(uri.getPath()));
			}
			if (book != null) {
				library.resetBookStatus(book.id);
				library.getBookVersion(book.id);
			}
		}

		// The DRM key from meta.manga is signed, and the result becomes the cache path of both
		// image loaders and is also passed to the menu.
		String metadata = MetadataReader.readFile(folderPath + "/meta.manga");
		Metadata meta = MetadataReader.parse(metadata);
		privateKey = meta.getDrmPublicKey();
		privateKey = StringHelper.signRequest(privateKey);
		imageLoader = new ImageLoader2(ImageSize.THUMB_SIZE.ordinal());
		imageLoader.cachePath = privateKey;

		header = (RelativeLayout) findViewById(R.id.rlHeader);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		thumbLayout = (LinearLayout) findViewById(R.id.llThumb);
		backButton = (LinearLayout) findViewById(R.id.btnBack);
		menuButton = (LinearLayout) findViewById(R.id.btnMenu);
		headerTitle = (TextView) this
				.findViewById(R.id.headerTitleTv);
		subHeaderTitle = (TextView) this
				.findViewById(R.id.subHeaderTitleTv);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		if (comicName != null) {
			headerTitle.setText(comicName);
		}

		moveLeftView = findViewById(R.id.viewMoveLeft);
		moveRightView = findViewById(R.id.viewMoveRight);
		moveLeftView.setOnTouchListener(this);
		moveRightView.setOnTouchListener(this);

		// Only the first chapter is shown; the pages are copied into an ArrayList because the menu
		// intent needs one as a parcelable list extra.
		pages = new ArrayList<Pages>(((Chapter) meta.getChapters().get(0)).getPages());

		// Must run after pages and imageLoader are set, since both are read while building the
		// strip.
		buildThumbnails();

		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new TouchImageAdapter(this, pages));

		for (int i = 0; i < pages.size(); i++) {
			ObItemListView item = new ObItemListView();
			item.setImgPath("file://" + folderPath + "/"
					+ pages.get(i).getComicImage().getPath());
			items.add(item);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// For example, position 0 in a 40-page comic shows "1/40".
				pageToast.setText((position + 1) + "/" + items.size());
				pageToast.show();
				refreshThumbHighlight();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Clears the library caches, tries the file itself, then, if it is a folder, tries each child
	 * in listing order and returns the first one that loads; returns null if nothing loads.
	 */
	private static Book loadBook(final BookFile file) {
		if (file == null) {
			return null;
		} else {
			BookLibrary library = (BookLibrary) CustomAndroidApplication
					.getInstance().session;
			library.clearCaches();
			Book book = library.loadBook(file, Book.FLAG_LOAD);
			if (book != null) {
				return book;
			} else if (file.isFolder()) {
				for (BookFile f : file.listFiles()) {
					book = library.loadBook(f, Book.FLAG_LOAD);
					if (book != null) {
						return book;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Thumbnails are looked up by a view id equal to the page index; if the current page was
	 * sampled out of the strip, nothing animates and highlightedIndex stays unchanged.
	 */
	final void refreshThumbHighlight() {
		final int index = pages.get(currentPage).getIndex();
		ImageView hPic = (ImageView) thumbLayout.findViewById(index);
		if (hPic != null) {
			hPic.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.zoom_in));

			if (highlightedIndex != index) {
				View unHighlightedPic = thumbLayout
						.findViewById(highlightedIndex);
				if (unHighlightedPic != null) {
					unHighlightedPic.startAnimation(AnimationUtils
							.loadAnimation(this, R.anim.zoom_out));
				}

				highlightedIndex = index;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A page chosen in the menu wins over the library version, which wins over the preference
		// value.
		if (pendingPage >= 0) {
			viewPager.setCurrentItem(pendingPage, false);
			pendingPage = -1;
		} else if (book != null) {
			BaseToken data = (BaseToken) library.getBookVersion(book.id);
			if (data != null) {
				viewPager.setCurrentItem(data.pageIndex, false);
			} else {
				SharedPreferences prefs = getSharedPreferences(
						"comic_preference", MODE_PRIVATE);
				// The key is the folder path plus "page_position", so each comic folder keeps its
				// own position; 0 when none is saved.
				currentPage = prefs.getInt(folderPath + "page_position", 0);
				viewPager.setCurrentItem(currentPage, false);
			}
		} else {
			SharedPreferences prefs = getSharedPreferences(
					"comic_preference", MODE_PRIVATE);
			currentPage = prefs.getInt(folderPath + "page_position", 0);
			viewPager.setCurrentItem(currentPage, false);
		}
	}

	private void buildThumbnails() {
		thumbLayout.removeAllViews();

		int countItem;

		// The thumbnail count depends on device type and orientation, which is why the strip is
		// rebuilt on configuration change.
		if (ScreenUtils.isTablet(this)) {
			if (ScreenUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
				countItem = 20;
			} else {
				countItem = 30;
			}
		} else {
			if (ScreenUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
				countItem = 15;
			} else {
				countItem = 25;
			}

		}

		// Example: 100 pages on a phone in portrait gives countItem 15 and step 6, sampling pages
		// 0, 6, …, 96 (17 pages), of which the counter keeps the first 15.
		int step = pages.size() / countItem;

		// Also covers an empty list, where the division gives 0 and the modulo below would
		// otherwise divide by zero.
		if (pages.size() < countItem) {
			step = 1;
		}

		List<Pages> thePageList = new ArrayList<Pages>();

		for (int startIndex = 0; startIndex < pages.size(); startIndex++) {
			if (startIndex % step == 0) {
				thePageList.add(pages.get(startIndex));
			}
		}

		// Stops the strip at countItem thumbnails even when sampling picked more.
		int counter = 1;
		for (final Pages page : thePageList) {
			if (counter > countItem) {
				break;
			}
			counter++;
			ImageView imageView = new ImageView(getApplicationContext());
			// The page index becomes the view id so refreshThumbHighlight and the click handler
			// can find this thumbnail again.
			imageView.setId(page.getIndex());
			int width = getResources().getDimensionPixelSize(
					R.dimen.width_percent_9);
			int height = getResources().getDimensionPixelSize(
					R.dimen.height_percent_14);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width, height, 1);

			// An 8-pixel left margin separates the thumbnails, which share the width through their
			// layout weight of 1.
			layoutParams.setMargins(8, 0, 0, 0);

			imageView.setLayoutParams(layoutParams);

			int sampleSize = imageLoader.calculateSampleSize(page
					.getComicImage().getWidth(), page.getComicImage()
					.getHeight());
			imageLoader.displayImage(folderPath + "/"
					+ page.getComicImage().getPath(), imageView, sampleSize,
					new ImageLoadListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onError(View view, String failReason) {
						}

						@Override
						public void onComplete() {
						}
					});
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					v.startAnimation(AnimationUtils.loadAnimation(
							ComicReaderActivity.this, R.anim.zoom_in));

					if (highlightedIndex != page.getIndex()) {
						View unHighlightedPic = thumbLayout
								.findViewById(highlightedIndex);
						if (unHighlightedPic != null) {
							unHighlightedPic.startAnimation(AnimationUtils
									.loadAnimation(ComicReaderActivity.this,
											R.anim.zoom_out));
						}

						highlightedIndex = page.getIndex();
					}

					// The pager position is taken as the page's index minus one.
					viewPager.setCurrentItem(highlightedIndex - 1, false);
				}
			});
			thumbLayout.addView(imageView);
		}
	}

	@Override
	public final void onTitleChanged(String text) {
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		switch (vid) {
		case R.id.btnBack:
			// The position is saved before finishing; onPause saves it again as the activity
			// closes.
			savePagePosition();
			this.finish();
			break;
		case R.id.btnMenu:
			// The menu gets the pages, folder, key, current page and name; request code 1 is
			// matched in onActivityResult.
			Intent menuIntent = new Intent(ComicReaderActivity.this,
					MenuActivity.class);
			menuIntent.putParcelableArrayListExtra("pages", pages);
			menuIntent.putExtra("folder_path", folderPath);
			menuIntent.putExtra("private_key", privateKey);
			menuIntent.putExtra("current_page_position", currentPage);
			menuIntent.putExtra("comic_name", comicName);

			startActivityForResult(menuIntent, 1);
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				// A result without a "page" extra jumps to page 0.
				int currentPageFromChapter = data.getIntExtra("page", 0);
				pendingPage = currentPageFromChapter;
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		lastTouchedView = v;
		gestureDetector.onTouchEvent(event);
		// Consuming every event lets the detector see the whole gesture on the side views.
		return true;
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap on the left view goes back one page and a tap on the right view goes forward
			// one.
			if (lastTouchedView == moveLeftView) {
				viewPager.setCurrentItem(currentPage - 1, true);
			} else if (lastTouchedView == moveRightView) {
				viewPager.setCurrentItem(currentPage + 1, true);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Flings with more than 250 px of vertical travel are ignored; a horizontal move
				// needs over 50 px and over 200 px/s.
				if (Math.abs(e1.getY() - e2.getY()) > 250)
					return false;
				// Example: starting at x=400 and ending at x=300 is a 100 px leftward swipe, which
				// advances one page.
				if (e1.getX() - e2.getX() > 50
						&& Math.abs(velocityX) > 200) {
					if (lastTouchedView == moveLeftView
							|| lastTouchedView == moveRightView) {
						viewPager.setCurrentItem(currentPage + 1, true);
					}
				} else if (e2.getX() - e1.getX() > 50
						&& Math.abs(velocityX) > 200) {
					if (lastTouchedView == moveLeftView
							|| lastTouchedView == moveRightView) {
						viewPager.setCurrentItem(currentPage - 1, true);
					}
				}
			} catch (Exception e) {
				return false;
			}

			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}
	}

	/**
	 * Inflates one zoomable image view per page, loads it with its own pager-size loader, shows a
	 * spinner while loading, and toggles the header and thumbnail strip when the image is tapped.
	 */
	private class TouchImageAdapter extends PagerAdapter {

		private List<Pages> pages;
		private LayoutInflater inflater;
		private Context context;
		private ImageLoader2 imageLoader;

		TouchImageAdapter(Context context, List<Pages> pages) {
			this.context = context;
			this.pages = pages;
			imageLoader = new ImageLoader2(ImageSize.PAGER_SIZE.ordinal());
			imageLoader.cachePath = privateKey;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			String imageUrl = folderPath + "/"
					+ pages.get(position).getComicImage().getPath();

			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			assert imageLayout != null;
			TouchImageView imageView = (TouchImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// The sample size is computed from the image size stored in the metadata, before any
			// decoding.
			int sampleSize = imageLoader.calculateSampleSize(pages.get(position).getComicImage().getWidth(), pages.get(position).getComicImage().getHeight());
			imageLoader.displayImage(imageUrl, imageView, sampleSize,
					new ImageLoadListener() {
						@Override
						public void onStart() {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onError(View view, String failReason) {
							String message = null;
							// The failure reason is shown directly as the toast text.
							message = failReason;
							Toast.makeText(view.getContext(), message,
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onComplete() {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Animation animFadeIn = AnimationUtils.loadAnimation(
							ComicReaderActivity.this, R.anim.fade_in);

					// set Animation listener
					animFadeIn
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// on animation end show book name in
									// header
									// view
									header.setVisibility(View.VISIBLE);
									thumbLayout.setVisibility(View.VISIBLE);
								}
							});

					Animation animFadeOut = AnimationUtils.loadAnimation(
							ComicReaderActivity.this, R.anim.fade_out);

					// set Animation listener
					animFadeOut
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// on animation end hide book name in
									// header view
									header.setVisibility(View.INVISIBLE);
									thumbLayout.setVisibility(View.INVISIBLE);
								}
							});
					// The header's visibility decides the direction; the thumbnail strip shares
					// the same animation and follows it.
					if (header.getVisibility() == View.VISIBLE) {
						header.startAnimation(animFadeOut);
						thumbLayout.startAnimation(animFadeOut);
					} else {
						header.startAnimation(animFadeIn);
						thumbLayout.startAnimation(animFadeIn);
					}
				}
			});

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves both to the preferences and to the library, so either restore path in onResume
		// finds the page.
		savePagePosition();
		if (book != null) {
			library.saveBookData(book.id, new PatchVersion(currentPage));
		}
	}

	@Override
	public void onBackPressed() {
		if (book != null) {
			// Only the library is written here; the preferences are saved by onPause, which
			// follows as the activity closes.
			library.saveBookData(book.id, new PatchVersion(currentPage));
		}
		super.onBackPressed();
	}

	private void savePagePosition() {
		SharedPreferences prefs = getSharedPreferences(
				"comic_preference", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(folderPath + "page_position", currentPage);
		// commit writes synchronously, so the position is on disk before the method returns.
		editor.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int currentOrientation = newConfig.orientation;
		// The strip is rebuilt for the new orientation's count, then the current page's thumbnail
		// is highlighted again.
		buildThumbnails();
		refreshThumbHighlight();
	}
}
