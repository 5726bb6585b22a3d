/*
 * On each image page swipe, records the new position on the image comment activity, clears
 * targetMobile and redraws that page's details.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.interfaces.PageChangeAdapter;

/**
 * viewPager change listener
 */
class ImagePageChangeListener extends PageChangeAdapter {

    final CircleImageCommentActivity activity;

    ImagePageChangeListener(CircleImageCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.position = position;
        // Resetting targetMobile means a target chosen on the previous page does not carry over to
        // the new one.
        activity.targetMobile = null;
        activity.updatePageInfo(activity.position);
    }
}
