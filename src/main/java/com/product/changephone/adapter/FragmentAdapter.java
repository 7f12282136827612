/*
 * Backs a pager with a fixed list of fragments. The page count comes from the fragment list alone,
 * and titles are matched to pages by index.
 */
package com.product.changephone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.product.changephone.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of fragments, titled from the parallel list; a page without a title has none.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * May be shorter than fragments; extra pages then get a null title, e.g. three fragments with
     * two titles leave page 2 untitled.
     */
    private final ArrayList<String> titles;
    private final ArrayList<BaseFragment> fragments;

    public FragmentAdapter(FragmentManager manager, ArrayList<String> titles, ArrayList<BaseFragment> fragments) {
        super(manager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter calls this only for pages it has not
        // already added.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
