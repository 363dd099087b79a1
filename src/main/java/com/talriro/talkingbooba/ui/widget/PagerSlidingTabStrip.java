/*
 * Builds a horizontal strip of equal-width text tabs from a ViewPager's adapter and keeps the
 * highlight in step with the pager. setViewPager needs a pager that already has its adapter. It
 * rebuilds every tab and marks the current page, after which onPageSelected re-marks the tabs on
 * each page change. Tabs are made only in setViewPager, so a change in the adapter's page count
 * shows only after calling it again.
 */
package com.talriro.talkingbooba.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: one tab per page, titled by the adapter's getPageTitle. Tapping a tab
 * shows its page, and the tab of the current page is marked.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int COLOR_TAB = 0xFF424242;
    private static final int COLOR_TAB_SELECTED = 0xFFC62828;
    private static final int COLOR_TEXT = 0xFFBDBDBD;

    private ViewPager mPager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from any earlier pager, so that pager's page changes stop repainting this
        // strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        pager.addOnPageChangeListener(this);

        // Old tabs are removed, so a second call rebuilds the strip instead of appending to it.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This goes through the field, so a tap moves whichever pager the strip is
                    // bound to when the tap happens.
                    mPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 shares the row equally: with three pages, each tab takes a
            // third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The first mark is needed because onPageSelected fires only when the page changes.
        markTab(pager.getCurrentItem());
    }

    private void markTab(int position) {
        // Repaints every tab; a position outside the tab range leaves all of them unselected.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? COLOR_TAB_SELECTED : COLOR_TAB);
            tab.setTextColor(selected ? Color.WHITE : COLOR_TEXT);
        }
    }

    @Override
    public void onPageSelected(int position) {
        markTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
