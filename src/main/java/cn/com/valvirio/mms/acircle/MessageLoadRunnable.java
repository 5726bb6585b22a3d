/*
 * Runnable that applies tab margins of 20 and 20 to CircleMessageActivity's tabLayout when
 * executed.
 */
package cn.com.valvirio.mms.acircle;

class MessageLoadRunnable implements Runnable {

    final CircleMessageActivity activity;

    MessageLoadRunnable(CircleMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setTabMargins(activity.tabLayout, 20, 20);
    }

}
