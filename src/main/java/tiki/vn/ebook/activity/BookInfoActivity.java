/*
 * Shows one book's detail screen. onCreate rebuilds the Book from a serialized intent extra, fills
 * the title and author text and labels the action button. onStart loads the cover and a blurred
 * copy of its top half, links the book to a stored file record and registers as a library
 * listener. The button opens the reader when the screen came from the library, and otherwise runs
 * an ImportTask. ImportTask works through the package-visible fields book, library and
 * progressDialog, and it finishes this activity when it is done.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Locale;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AnalyticsInitializer;
import unnamed.BookLibrary;
import unnamed.AsyncTask;
import unnamed.AuthorTitleKey;
import unnamed.BlurTask;
import unnamed.BookClassResolver;
import unnamed.Book;
import unnamed.BookEventType;
import unnamed.BookFile;
import unnamed.BookSerializer;
import unnamed.ChangeListener;
import unnamed.ClassDef;
import unnamed.CoverEntry;
import unnamed.FileBookLinker;
import unnamed.FileDao;
import unnamed.ImageCacheSetup;
import unnamed.ImageSizes;
import unnamed.LazyClassDef;
import unnamed.LocalizedLabel;
import unnamed.OrientationUtil;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.PurchaseImageRenderer;
import unnamed.ReaderEvent;

public class BookInfoActivity extends Activity implements
		ChangeListener {
	/**
	 * Session taken from the application in onCreate. It is used for file lookups, the author
	 * fallback and cache clearing, and ImportTask uses it to load, delete or reorder the book.
	 */
	BookLibrary library;
	/**
	 * Null when deserialization yields nothing, in which case onStart only restores orientation
	 * and clears caches. ImportTask replaces it with the fully loaded book.
	 */
	Book book;
	private LocalizedLabel labels;
	private Button importButton;
	/**
	 * Created and shown by ImportTask.onReset. It is dismissed by ImportTask.onRelease, onStop or
	 * onDestroy, and each of these nulls it so that a later dismiss is skipped.
	 */
	ProcessLoadingDialogAlt progressDialog;
	/** True when opened from the library screen; the button then opens the reader */
	boolean fromLibrary;
	ImageView coverView;
	ImageView blurCoverView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		fromLibrary = intent.getBooleanExtra(
				"tiki.vn.ebook.reader.from.library.screen", false);
		Book book = null;
		if (intent != null) {
			String bookString = intent.getStringExtra("tiki.vn.reader.book");
			book = BookSerializer.deserialize(bookString);
	
		}
		this.book = book;

		// Android accepts window features only before the content view is set, so this call must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_info_activity);
		this.library = (BookLibrary) CustomAndroidApplication.getInstance().session;
		this.labels = LocalizedLabel.forKey("buttonLabels");
		this.importButton = (Button) this.findViewById(R.id.btnImport);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Import");
		alert.setIcon(R.drawable.ic_app_launcher);
		alert.setMessage("Import book options ");
		alert.setPositiveButton("Copy",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new AsyncTask(new ImportTask(BookInfoActivity.this))
								.execute();
					}
				});

		alert.setNeutralButton("Move",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new AsyncTask(new ImportTask(BookInfoActivity.this))
								.execute();
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
				});

		if (book != null) {
			// Sets the button text from whether the library holds a file under the book id.
			// onStart repeats this after the id may have been replaced by the stored one.
			updateImportButton(this.library.fileExists(String.valueOf(book.id)));
		}

		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		TextView authorTv = (TextView) findViewById(R.id.authorTv);
		TextView publishTv = (TextView) findViewById(R.id.publishTv);

		LinearLayout navigate = (LinearLayout) findViewById(R.id.navProgress);
		navigate.setVisibility(View.GONE);

		if (book != null) {
			// The Vietnamese locale governs the case mapping of accented letters.
			titleTv.setText(book.getTitle().toUpperCase(new Locale("vi")));
			titleTv.setTypeface(null, Typeface.BOLD);
			String authors = new String();
			List<AuthorTitleKey> authorKeys = book.getAuthors();
			// When the book carries no authors, the library's entries for the book id supply the
			// names instead.
			if(authorKeys.size()==0){
				authorKeys = library.getChapters(book.id);
			}
			for (AuthorTitleKey author : authorKeys) {
				if (authors.length() > 0) {
					authors += ", ";
				}
				// Titles are joined with a comma and a space, so entries A and B give "A, B".
				authors += author.title;
			}
			authorTv.setText(authors.toUpperCase(new Locale("vi")));
		}

		publishTv.setText("PUBLISH : OCT 2013");
		
		AnalyticsInitializer.trackActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		OrientationUtil.restoreOrientation(this, this.getIntent());
		this.library.clearCaches();
		if (book == null)
			return;
		else {
			if (book != null) {
				coverView = (ImageView) findViewById(R.id.coverView);
				blurCoverView = (ImageView) findViewById(R.id.blurCoverView);
				// Clears any cover from an earlier onStart, so a stale image does not show while
				// the new one loads.
				coverView.setImageBitmap(null);
				blurCoverView.setImageBitmap(null);
				coverView.setVisibility(View.GONE);
				// An import state of 0 hides the button and skips all cover loading, but the file
				// linking and listener registration below still run.
				if (book.importState == 0) {
					importButton.setVisibility(View.GONE);
				} else {
					importButton.setVisibility(View.VISIBLE);
					ClassDef bookClassDef = BookClassResolver.resolve(book);
					if (bookClassDef != null) {
						if (bookClassDef instanceof LazyClassDef) {
							LazyClassDef def = (LazyClassDef) bookClassDef;
							// A lazy definition is loaded before the cover lookup, which depends
							// on it.
							if (!def.loaded) {
								def.load();
							}
						}

						ImageCacheSetup.setup();
						CoverEntry cover = ImageCacheSetup
								.lookup(bookClassDef);

						// When no cover entry exists, the placeholder is shown and no blur is
						// made.
						if (cover == null) {
							coverView.setVisibility(View.VISIBLE);
							coverView
									.setImageResource(R.drawable.cover_holder_info);
						} else {

							Bitmap covBitmap = cover.getCover(null,
									ImageSizes.COVER_SIZE);

							// When there is no local bitmap, the cover is fetched from
							// book.coverURL with the placeholder shown while loading, for an empty
							// URI and on failure, and cached in memory and on disk.
							if (covBitmap == null) {
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(
												R.drawable.cover_holder_info)
										.showImageForEmptyUri(
												R.drawable.cover_holder_info)
										.showImageOnFail(
												R.drawable.cover_holder_info)
										.cacheInMemory(true).cacheOnDisk(true)
										.build();

								coverView.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(
										book.coverURL, coverView, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												if (loadedImage == null) {
													coverView
															.setVisibility(View.VISIBLE);
													coverView
															.setImageResource(R.drawable.cover_holder_info);
												} else {
													ImageView imageView = (ImageView) view;
													// Width is 230/640 of the screen width, and height
													// keeps the image's aspect ratio. For example, on a
													// 1080 px screen the width is 1080*230/640 = 388,
													// and a 400x600 image gives 388*600/400 = 582.
													int width = getScreenSize().x * 230 / 640;
													int height = width
															* loadedImage
																	.getHeight()
															/ loadedImage
																	.getWidth();
													try {
														// Only the top half of the image is blurred, with
														// filter value 40, to make the background.
														Bitmap croppedImage = Bitmap
																.createBitmap(
																		loadedImage,
																		0,
																		0,
																		loadedImage
																				.getWidth(),
																		loadedImage
																				.getHeight() / 2);
														BlurTask blurTask = new BlurTask(
																croppedImage);
														blurCoverView
																.setImageBitmap(blurTask
																		.blurWithFilter(40));
													} catch (OutOfMemoryError e) {
														System.gc();
														System.gc();
														e.printStackTrace();
													}

													imageView.getLayoutParams().width = width;
													imageView.getLayoutParams().height = height;
													FadeInBitmapDisplayer
															.animate(
																	imageView,
																	300);
												}
											}
										});
							} else {
								// The display height, not its width, is the base here. Height is
								// 250/535 of it, and width keeps the cover's ratio: a 1920 px
								// display gives 1920*250/535 = 897, and a 300x450 cover then gives
								// 897*300/450 = 598.
								int screenWidth = getScreenSize().y;
								int height = screenWidth * 250 / 535;
								int width = height * covBitmap.getWidth()
										/ covBitmap.getHeight();
								Bitmap result = null;
								try {
									result = PurchaseImageRenderer
											.scaleBitmap(covBitmap, width,
													height);
								} catch (OutOfMemoryError e) {
									System.gc();
									System.gc();
									e.printStackTrace();
								}
								// The result stays null after an OutOfMemoryError, and the
								// placeholder is shown instead.
								if (result == null) {
									coverView.setVisibility(View.VISIBLE);
									coverView
											.setImageResource(R.drawable.cover_holder_info);
								} else {
									// A failed blur is caught here, so the scaled cover is still
									// sized and shown.
									try {
										Bitmap croppedImage = Bitmap
												.createBitmap(
														result,
														0,
														0,
														result.getWidth(),
														result.getHeight() / 2);
										BlurTask blurTask = new BlurTask(
												croppedImage);
										blurCoverView.setImageBitmap(blurTask
												.blurWithFilter(40));
									} catch (OutOfMemoryError e) {
										System.gc();
										System.gc();
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
									coverView.getLayoutParams().width = width;
									coverView.getLayoutParams().height = height;
									coverView.setImageBitmap(result);
									coverView.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}

			importButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When opened from the library, the button opens the reader; otherwise it
					// starts an import.
					if(fromLibrary){
						ReaderActivity.startReader(BookInfoActivity.this, book,null);	
					}
					else{
						new AsyncTask(new ImportTask(BookInfoActivity.this)).execute();							
					}
				}
			});

			// If the library already knows this file, its stored id is copied into the book so the
			// fileExists check below uses it. Otherwise a file record is linked and inserted.
			Book e = library.findBook(book.file);
			if (e != null) {
				book.id = e.id;
			} else {
				BookLibrary session = library;
				BookFile bookFile = book.file;
				FileBookLinker fileBookLinker = new FileBookLinker(
						(FileDao) session.getDao(FileDao.class), bookFile);
				((FileDao) session.getDao(FileDao.class))
						.insertFileWithId(fileBookLinker.link(bookFile));
			}

			updateImportButton(library.fileExists(String
					.valueOf(book.id)));
			// Paired with removeListener in onDestroy.
			this.library.addListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the pause in onPause, so image loading runs only while the screen is in the
		// foreground.
		ImageLoader.getInstance().resume();
	}

	@Override
	protected void onStop() {
		// Dismisses the progress dialog so it does not remain attached after the activity is no
		// longer visible.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the orientation comes from the new intent. The book and fromLibrary keep the values
		// read in onCreate.
		OrientationUtil.restoreOrientation(this, intent);
	}

	@Override
	protected void onDestroy() {
		if (library != null) {
			library.removeListener(this);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		book = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public final void onLibraryEvent(ReaderEvent event) {

	}

	@Override
	public final void onBookUpdated(BookEventType type, Book book) {

	}

	private void updateImportButton(boolean isImported) {
		// The button is disabled only when the book is already imported and the screen was not
		// opened from the library. In that case the label becomes importedBook with the selected
		// background; for example, fromLibrary false and isImported true give a disabled
		// "importedBook" button.
		boolean flag = isImported && !fromLibrary;
		if(fromLibrary){
			importButton.setText(getLabel("readBook"));				
		}
		else{
			importButton.setText(getLabel("importBook"));				
		}
		if (flag) {
			importButton.setText(getLabel("importedBook"));
			importButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.btn_bg_selection_menu_shape_corner_selected));
		}
		importButton.setEnabled(!flag);
	}

	final Point getScreenSize() {
		// Returns the pixel width in x and the pixel height in y for the default display.
		Point point = new Point();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		point.x = displaymetrics.widthPixels;
		point.y = displaymetrics.heightPixels;
		return point;
	}

	private String getLabel(String key) {
		// Keys are looked up in the buttonLabels group loaded in onCreate.
		return labels.lookup(key).text();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		ImageLoader.getInstance().pause();
	}
}
