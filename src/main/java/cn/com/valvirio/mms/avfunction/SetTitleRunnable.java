/*
 * Runnable that, when run, sets the activity's title bar text to the stored title.
 */
package cn.com.valvirio.mms.avfunction;

/**
 * 设定标题的下级任务
 */
class SetTitleRunnable implements Runnable{

    final VFunctionActivity activity;
    final String title;

    SetTitleRunnable(VFunctionActivity activity, String title){
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        activity.titleBar.setTitleText(title);
    }
}
