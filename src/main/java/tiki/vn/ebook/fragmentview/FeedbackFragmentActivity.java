/*
 * Hosts the Appboy feedback layout inside the app's own header. The left button is made visible
 * and closes the activity, it gets the back-arrow icon, and the title is read from the homeScreen
 * feedbackTitle label.
 */
package tiki.vn.ebook.fragmentview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appboy.ui.activities.AppboyFragmentActivity;
import com.mikiapp.R;

import unnamed.LocalizedLabel;

public class FeedbackFragmentActivity extends AppboyFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appboy_feedback_activity);
        findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishing returns to the screen that started this one, such as the list after
                // FeedbackElement's click.
                FeedbackFragmentActivity.this.finish();
            }
        });
        ((ImageView) findViewById(R.id.leftBtnImg)).setBackgroundResource(R.drawable.ic_btn_back);
        ((TextView) findViewById(R.id.headerTitleTv)).setText(LocalizedLabel.forKey("homeScreen").lookup("feedbackTitle").text());
    }
}
