/*
 * Handles the server reply to an avatar upload for the user info screen. On success it stores the
 * returned "directId" on the current user record and persists it. It then shows the local image in
 * the avatar view, posts event 500030 and marks the screen as changed. On failure it shows a toast
 * and clears that mark.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.UserDao;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class AvatarUploadCallback extends Action {

    final UserInfoActivity activity;
    final String imagePath;

    AvatarUploadCallback(UserInfoActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    /**
     * Nothing is shown while the upload runs.
     */
    @Override
    public void onStart() {}

    @Override
    public void onResult(JsonResponse result) {
        // xUtils autoPost runs the block on the UI thread, directly if already there, because it
        // updates views and activity state.
        x.task().autoPost(() -> {
            if (result.isSuccess()) {
                ToastUtils.show(activity.getString(R.string.set_success));
                String directId = result.getString("directId");
                UserDto dto = UserSession.getCurrentUser();
                dto.setAvatarId(directId);
                UserDao.saveOrUpdate(dto);
                // The picture shown is the local file given at construction, not a download from
                // the server. The phone number's default avatar resource is passed alongside it.
                com.android.ex.photo.util.ImageLoader.loadImageResource(imagePath, com.android.ex.photo.util.ImageLoader.SIZE_35,
                        activity.avatarImage, MmsUtils.getDefaultAvatarRes(activity.phoneNumber), false);
                EventSender.send(500030, true);
                activity.hasPendingChange = true;
            } else {
                ToastUtils.show(activity.getString(R.string.fail_to_set_avatar));
                activity.hasPendingChange = false;
            }
        });
    }
}
