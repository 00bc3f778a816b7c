/*
 * Hosts FreeBookChooserFragment in the container through fragmentMaster and ignores title changes.
 * On resume, a set SessionState.isLoading flag closes the activity and is cleared, so it acts
 * once.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.FreeBookChooserFragment;

import unnamed.SessionState;

public class FreeBookChooserActivity extends BaseMasterActivity
{
	  @Override
	  public final void onTitleChanged(String title)
	  {
	  }
 
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_free_book_chooser);
	        fragmentMaster.install(R.id.container,  new Request(FreeBookChooserFragment.class));
	    }
	    
	    @Override
	    public void onResume(){
	    	if (SessionState.isLoading == true ){
		    	finish();
		    	SessionState.isLoading = false;
	    	}
	    	super.onResume();
	    }
}
