/*
 * Carries a target URL, title, text and drawable resource id together as one value. The
 * no-argument constructor leaves the strings null and the id 0, while the four-argument one fills
 * all four at once.
 */
package cn.com.valvirio.mms.entity;

public class ShareBean {

    private String mTargetUrl;
    private String mTitle;
    private String mText;
    private int mDrawableResId;



    public ShareBean() {

    }

    /**
     * Argument order is URL, title, text, then resource id. The three strings share one type, so
     * swapping two of them still compiles.
     */
    public ShareBean(String mTargetUrl, String mTitle, String mText,int drawableId) {
        this.mTargetUrl = mTargetUrl;
        this.mTitle = mTitle;
        this.mText = mText;
        this.mDrawableResId = drawableId;
    }

    public String getmTargetUrl() {
        return mTargetUrl;
    }

    public void setmTargetUrl(String mTargetUrl) {
        this.mTargetUrl = mTargetUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getmDrawableResId() {
        return mDrawableResId;
    }

    public void setmDrawableResId(int mDrawableResId) {
        this.mDrawableResId = mDrawableResId;
    }
}
