/*
 * Delayed task whose only job is to end the refresh animation of the fragment held by the given
 * refresh listener.
 */
package cn.com.valvirio.mms.acircle.fragment;

class CircleMoreDetailReloadTask implements Runnable {

    private final CircleMoreDetailRefreshListener listener;

    CircleMoreDetailReloadTask(CircleMoreDetailRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.finishRefresh();
    }
}
