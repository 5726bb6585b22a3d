/*
 * When run, this calls the activity's play-click handling, so that action can be scheduled as a
 * task.
 */
package cn.com.valvirio.mms.amessage;

class MmsPlayVideoRunnable implements Runnable {

    final MmsPlayVideoActivity activity;

    MmsPlayVideoRunnable(MmsPlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handlePlayClick();
    }
}
