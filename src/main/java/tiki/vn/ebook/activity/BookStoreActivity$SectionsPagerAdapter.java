/*
 * Supplies the three fixed book-store pages and their upper-cased tab titles to a ViewPager, kept
 * in two parallel public lists. The host activity can append a page and a title to those lists and
 * then call notifyDataSetChanged to grow the pager.
 */
package tiki.vn.ebook.activity;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.BestSellerFragment;
import unnamed.BookStoreHomeFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import unnamed.LocalizedLabel;
import unnamed.ReadingRoomFragment;

public class BookStoreActivity$SectionsPagerAdapter extends FragmentPagerAdapter
{

    final BookStoreActivity activity;
    /**
     * Index i here must match index i in titles, so callers that add a page must also add its
     * title.
     */
    public ArrayList<Fragment> fragments;
    public ArrayList<String> titles;

    public BookStoreActivity$SectionsPagerAdapter(BookStoreActivity bookstoreactivity, FragmentManager fragmentmanagercompat)
    {
        super(fragmentmanagercompat);
        activity = bookstoreactivity;
        // The default locale is read once so that all three titles are upper-cased under the same
        // rules.
        Locale locale = Locale.getDefault();
        fragments = new ArrayList<>();
        fragments.add(new ReadingRoomFragment());
        fragments.add(new BookStoreHomeFragment());
        fragments.add(new BestSellerFragment());
        titles = new ArrayList<>();
        titles.add(LocalizedLabel.forKey("homeScreen").lookup("readingRoom").text().toUpperCase(locale));
        titles.add(LocalizedLabel.forKey("homeScreen").lookup("freeBook").text().toUpperCase(locale));
        titles.add(LocalizedLabel.forKey("homeScreen").lookup("bestSeller").text().toUpperCase(locale));
    }

    @Override
    public final Fragment getItem(int i)
    {
        return fragments.get(i);
    }

    @Override
    public final int getCount()
    {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int i)
    {
        return titles.get(i);
    }

    @Override
    public final int getItemPosition(Object obj)
    {
        // -2 is PagerAdapter.POSITION_NONE, so on every notifyDataSetChanged the pager treats each
        // page as moved and rebuilds them all rather than keeping stale positions.
        return -2;
    }
}
