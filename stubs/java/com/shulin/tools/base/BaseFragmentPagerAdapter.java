// Stands in for the base library's pager adapter (com.shulin.tools.base.BaseFragmentPagerAdapter): titled fragment pages that can be replaced.
package com.shulin.tools.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

@SuppressWarnings("deprecation")
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    public boolean forceUpdate;
    private String[] titles;
    private List<? extends Fragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public void setData(String[] titles, List<? extends Fragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.length ? titles[position] : null;
    }

    @Override
    public int getItemPosition(Object object) {
        return forceUpdate ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
