/*
 * Supplies a ViewPager with views kept in an ordered list: addPage appends a view and returns the
 * new count, instantiateItem and destroyItem attach and detach the view at a position, and index
 * is a current page that moveNext steps forward.
 */
package com.ralnenor.models;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class ViewPagerAdapter extends PagerAdapter {

    private ArrayList views = new ArrayList();
    public int index = 0;

    public ViewPagerAdapter(BluetoothReader reader) {}

    public final Object instantiateItem(ViewGroup parent, int position) {
        parent.addView((View) views.get(position));
        return views.get(position);
    }

    public final void destroyItem(ViewGroup parent, int position, Object obj) {
        parent.removeView((View) views.get(position));
    }

    public final int getCount() {
        return views.size();
    }

    public final boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, since instantiateItem returns that view as the page
        // object.
        return view == object;
    }

    public final int addPage(View v) {
        views.add(v);
        // The count after adding, so adding a third page returns 3.
        return views.size();
    }

    // Advances to the next page; returns whether that page exists
    public final boolean moveNext() {
        index++;
        return index < getCount();
    }
}
