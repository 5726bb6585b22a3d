/*
 * Handles the server reply to dissolving a circle from a circle list row. The block runs through
 * autoPost on the UI thread, which the toasts and fragment calls need. On success it shows a
 * toast, deletes the circle and its messages from the local database, then asks the parent
 * CircleFragment to refresh its children. On failure it only shows a toast.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.support.v4.app.Fragment;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class ChildDissolveCallback extends Action {
    final CircleChildFragment fragment;
    final String groupId;

    ChildDissolveCallback(CircleChildFragment fragment, String groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
    }

    @Override
    public void onResult(final JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {

                ToastUtils.show(x.app().getString(R.string.dissolve_circle_success));
                CircleListDao.delCircle(groupId);
                //删除圈子消息
                CircleMessageDao.deleteMessage(groupId);

                Fragment pf = fragment.getParentFragment();
                // The parent is refreshed only when it is a CircleFragment. Otherwise, including
                // when there is no parent, the local rows are still deleted but no refresh
                // happens.
                if (pf instanceof CircleFragment) {
                    ((CircleFragment) pf).refreshChild();
                }

            } else {
                ToastUtils.show(x.app().getString(R.string.dissolve_circle_failed));
            }
        });
    }


}
