/*
 * Pager adapter over prebuilt page views with matching titles. Pages are appended by addPage, and
 * a position indexes both lists. instantiateItem adds the stored view to the ViewPager and returns
 * the view itself as the key, which isViewFromObject compares by identity. destroyItem only
 * removes it, so each view is reused rather than recreated.
 */
package com.draroren.carassist.bt.contacts;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ContactsPagerAdapter extends PagerAdapter {

    /**
     * Parallel lists kept in step by addPage; index i holds the view and title of page i.
     */
    private List<View> views = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public void addPage(String title, View page) {
        titles.add(title);
        views.add(page);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        final ViewPager viewPager = (ViewPager) container;
        viewPager.removeView(views.get(position));
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        final ViewPager viewPager = (ViewPager) container;
        viewPager.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
