/*
 * Handles the quit reply for the circle detail screen. On the UI thread, success sets the circle's
 * local view type to 7 and finishes the host activity with RESULT_OK, and failure shows a toast.
 * Unlike dissolve, the circle row and its messages stay in the database.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.app.Activity;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class LoginOutCircleCallback extends Action {
    final CircleMoreDetailFragment fragment;

    LoginOutCircleCallback(CircleMoreDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {

                //退出圈子 圈子状态改为7
                CircleListDao.updateViewType(fragment.groupId, 7);
                Activity activity = fragment.getActivity();
                // Without an attached activity, the view type is still updated but nothing is
                // finished.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

            } else {
                ToastUtils.show(x.app().getString(R.string.loginout_circle_failed));
            }
        });
    }
}
