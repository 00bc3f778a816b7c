/*
 * Hosts the ATM top-up flow. It installs BankGridviewFragment into the container through the
 * inherited fragmentMaster and sets a localized header title. The header's back button walks the
 * fragment back stack before it closes the activity.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.BankGridviewFragment;

import unnamed.LocalizedLabel;

public class TopUpFromAtmActivity extends BaseMasterActivity {


    /**
     * Empty override; the header text is set once in onCreate from LocalizedLabel.
     */
    @Override
    public final void onTitleChanged(String message) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_from_atm);

        fragmentMaster.install(R.id.container, new Request(BankGridviewFragment.class));


        View titleBar = findViewById(R.id.leftBtn);
        titleBar.setVisibility(View.VISIBLE);

        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap pops one fragment while entries remain; with an empty back stack, as on
                // the first bank grid, the activity finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });


        ImageView leftBtnImg = (ImageView) findViewById(R.id.leftBtnImg);
        leftBtnImg.setBackgroundResource(R.drawable.ic_btn_back);
        TextView tx = (TextView) findViewById(R.id.headerTitleTv);
        tx.setText(LocalizedLabel.forKey("homeScreen").lookup("topupFromATMTitle").text());
    }
}
