/*
 * Keeps the activity's current page index in step with the pager and shows it one-based over the
 * image count, so page 0 of 3 images reads "1/3".
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.interfaces.PageChangeAdapter;

class BigImagePageListener extends PageChangeAdapter {
    final CircleBigImageActivity activity;

    BigImagePageListener(CircleBigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.position = position;
        activity.titleBar.setTitleText(activity.position + 1 + "/" + activity.imgList.size());
    }
}
