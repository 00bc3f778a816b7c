/*
 * Carries out an import for BookInfoActivity as a StateListener handed to AsyncTask. onReset shows
 * a processing dialog, and onUpdate loads the full book and its reader state. onRelease dismisses
 * the dialog and then takes one of two paths. On failure it deletes the book and shows an error
 * whose OK button closes the activity. On success it moves the book to the top of the library,
 * refreshes the library screen and finishes.
 */
package tiki.vn.ebook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import unnamed.Book;
import unnamed.BookException;
import unnamed.BufferedTokenWriter;
import unnamed.DialogFactory;
import unnamed.LocalizedLabel;
import unnamed.ReaderState;
import unnamed.StateListener;

class ImportTask implements StateListener {
	final BookInfoActivity activity;
	/**
	 * Set by onUpdate and read by onRelease.
	 */
	private boolean failed;

	ImportTask(BookInfoActivity activity) {
		this.activity = activity;
		this.failed = false;
	}

	@Override
	public final void onReset() {
		LocalizedLabel dialogLabels = LocalizedLabel.forKey("dialog");
		LocalizedLabel waitMessage = dialogLabels
				.lookup("waitMessage");
		this.activity.progressDialog = DialogFactory
				.createProgressDialog(this.activity,
						waitMessage.lookup("processing").text());
		this.activity.progressDialog.show();
	}

	@Override
	public final void onUpdate() {
		ReaderState readerState = null;
		try {
			// Replaces the activity's book, so the later steps and the activity itself use the
			// fully loaded copy.
			this.activity.book = this.activity.library
					.loadBook(this.activity.book.file, Book.LOAD_FULL);

			if (this.activity.book.file.extension.equalsIgnoreCase("mke")) {

				Book chapter = activity.book;
				// Books with the "mke" extension are validated, but a BookException from
				// validation does not stop the import.
				try {
					chapter.validate();
				} catch (BookException ex) {
				}
			}

			readerState = this.activity.book.loadState(this.activity.library);
		} catch (Exception e) {

		}

		// Any exception above leaves readerState null, which counts as a failure.
		if (readerState == null) {
			this.failed = true;
		} else {
			BufferedTokenWriter result = (BufferedTokenWriter) readerState
					.getValue();
			// a result code of zero means the import failed
			if (result.getCode() != 0) {
				failed = false;
			} else
				failed = true;
		}

	}

	@Override
	public final void onRelease() {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if (this.failed) {
			// The failed book is removed from the library before the error is shown. Because the
			// dialog cannot be cancelled, its OK button is the only way out, and it finishes the
			// activity.
			this.activity.library.deleteBook(this.activity.book);
			LocalizedLabel labels = LocalizedLabel
					.forKey("errorMessage");
			AlertDialog alertDialog = new AlertDialog.Builder(this.activity)
					.create();
			LocalizedLabel confirmMessage = labels
					.lookup("importBookError");
			alertDialog.setMessage(confirmMessage.text());
			alertDialog.setCancelable(false);

			LocalizedLabel okLabels = LocalizedLabel
					.forKey("buttonLabels");
			String yesLabel = okLabels.lookup("ok").text();

			alertDialog.setButton(yesLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});

			alertDialog.show();
			return;
		}
		activity.library.moveBookToTop(this.activity.book);
		String.valueOf(this.activity.book.id);
		LibraryActivity.refreshLibrary();
		activity.finish();
	}
}
