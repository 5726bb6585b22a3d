/*
 * Finishes circle creation once the server replies, hiding the loading indicator first. On success
 * it builds a CircleListDto from the activity's current form values and the session's mobile, and
 * saves it locally. The form values are the name text, the uploaded head URL, and the join and
 * open types. The activity then returns RESULT_OK and goes back. On failure the response is passed
 * to onCreateCircleFailed.
 */
package cn.com.valvirio.mms.acircle;

import android.app.Activity;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;

import org.xutils.x;

/**
 * create circle callback
 */
class CreateCircleCallback extends Action {

    final CircleCreateActivity activity;
    final String groupId;

    CreateCircleCallback(CircleCreateActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                CircleListDto circleListDto = new CircleListDto();
                circleListDto.setGroupId(groupId);
                circleListDto.setName(activity.circleNameEdit.getText().toString());
                // Date and update time both take the current time in the same yyyy-MM-dd HH:mm:ss
                // pattern, each from its own formatNow call.
                circleListDto.setDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
                circleListDto.setUpdateTime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
                circleListDto.setMobile(String.valueOf(UserSession.getMobile()));
                circleListDto.setPic(activity.headUrl);
                // joinType and openType are stored as strings through String.valueOf, so a value
                // of 1 is saved as "1".
                circleListDto.setIsPush(String.valueOf(activity.joinType));
                circleListDto.setIsOpen(String.valueOf(activity.openType));
                circleListDto.setViewType(1);
                circleListDto.setLocalMobile(UserSession.getMobileString());
                CircleListDao.save(circleListDto);
                // The result is set before goBack(null), so it is already in place when this
                // screen returns to its caller.
                activity.setResult(Activity.RESULT_OK);
                activity.goBack(null);
            } else {
                activity.onCreateCircleFailed(response);
            }
        });
    }
}
