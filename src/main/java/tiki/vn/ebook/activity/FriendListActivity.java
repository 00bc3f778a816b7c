/*
 * Hosts FriendListFragment in the layout's container through fragmentMaster and copies each title
 * change reported to onTitleChanged onto the activity title.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.FriendListFragment;

public class FriendListActivity extends BaseMasterActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_list);

        fragmentMaster.install(R.id.container,  new Request(FriendListFragment.class));
    }

    @Override
    public final void onTitleChanged(String newTitle) {
        setTitle(newTitle);
    }
}
