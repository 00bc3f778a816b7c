/*
 * Inflates its layout, keeps the introTitle view, and on every resume fills it with the
 * introQuote_2 text from the introScreen labels.
 */
package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikiapp.R;

import unnamed.LocalizedLabel;

/**
 * Intro fragment showing a quote.
 * Uses the following layout: <i>intro_fragment_second.xml</i>
 */

public class IntroFragmentSecond extends Fragment {

	private TextView quoteView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.intro_fragment_second, container, false);

		quoteView = (TextView) root.findViewById(R.id.introTitle);

		return root;
	}

	@Override
	public void onResume() {
		// The text is set here rather than in onCreateView, so the current label value is read
		// again each time the page resumes.
		super.onResume();
		final LocalizedLabel strings = LocalizedLabel.forKey("introScreen");
		quoteView.setText(strings.lookup("introQuote_2").text());
	}


	@Override
	public void onPause() {
		super.onPause();
	}
}
