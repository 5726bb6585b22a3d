/*
 * Handles the server reply to quitting a circle from a circle list row. On the UI thread, success
 * sets the circle's local view type to 7 and has the parent CircleFragment refresh its children,
 * and failure shows a toast. Unlike dissolve, success shows no toast and keeps the circle's row
 * and messages.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.support.v4.app.Fragment;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class ChildLoginOutCallback extends Action {
    final CircleChildFragment fragment;
    final String groupId;

    ChildLoginOutCallback(CircleChildFragment fragment, String groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
    }

    @Override
    public void onResult(final JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {

                //退出圈子 圈子状态改为7
                CircleListDao.updateViewType(groupId, 7);

                Fragment pf = fragment.getParentFragment();
                if (pf instanceof CircleFragment) {
                    ((CircleFragment) pf).refreshChild();
                }

            } else {
                ToastUtils.show(x.app().getString(R.string.loginout_circle_failed));
            }
        });
    }


}
