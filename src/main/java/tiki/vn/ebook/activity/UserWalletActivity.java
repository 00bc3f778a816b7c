package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.UserWalletFragment;

/**
 * The wallet screen opened from the profile's wallet row: hosts UserWalletFragment (balance,
 * promotion balance and transaction history), which has a header of its own.
 */
public class UserWalletActivity extends BaseMasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);

        fragmentMaster.install(R.id.container, new Request(UserWalletFragment.class));
    }
}
