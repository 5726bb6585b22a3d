/*
 * Runnable holding a filter's result list; when run, it shows the search screen's no-result view
 * for an empty list and hides it otherwise.
 */
package cn.com.valvirio.mms.acircle;

import android.view.View;

import java.util.List;

class VisibilityUpdater implements Runnable {

    final CircleFriendSearchActivity.ContactFilter outer;
    final List list;

    VisibilityUpdater(CircleFriendSearchActivity.ContactFilter outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void run() {
        // update no result view
        int vis = (list.size() > 0 ? View.GONE : View.VISIBLE); //  处理列表与“没有结果”的显示与隐藏关系
        outer.activity.noResultView.setVisibility(vis);
    }
}
