/*
 * Feeds a ViewPager with fragments in the order they were added, and addFragment notifies the
 * pager so the new page appears. FragmentPagerAdapter calls getItem only when it holds no fragment
 * for a position yet, so each stored instance is used as that page.
 */
package ltd.onestep.learn.Base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页各标签页的Fragment
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
