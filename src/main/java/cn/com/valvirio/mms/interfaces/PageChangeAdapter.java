/*
 * Implements ViewPager.OnPageChangeListener with empty methods, so a subclass needs to override
 * only the page callbacks it uses.
 */
package cn.com.valvirio.mms.interfaces;

import android.support.v4.view.ViewPager;

public class PageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
