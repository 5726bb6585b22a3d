/*
 * Handles the dissolve reply for the circle detail screen. On the UI thread, success shows a
 * toast, deletes the circle and its messages locally by the fragment's groupId, then ends the host
 * activity with RESULT_OK. Failure only shows a toast.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.app.Activity;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class DissolveCircleCallback extends Action {
    final CircleMoreDetailFragment fragment;

    DissolveCircleCallback(CircleMoreDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                ToastUtils.show(x.app().getString(R.string.dissolve_circle_success));
                CircleListDao.delCircle(fragment.groupId);
                //删除圈子消息
                CircleMessageDao.deleteMessage(fragment.groupId);

                Activity activity = fragment.getActivity();
                // A detached fragment has no activity, so the local data is still removed but
                // nothing is finished.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            } else {
                ToastUtils.show(x.app().getString(R.string.dissolve_circle_failed));
            }

        });
    }


}
