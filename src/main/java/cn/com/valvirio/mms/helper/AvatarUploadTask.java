/*
 * Uploads an avatar file off the calling thread and, when the upload yields a file id, registers
 * that id with the server through an UPDATE_AVATAR request. doBackground turns every Exception or
 * empty id into error code -1. onSuccess then either reports that failure straight to callback, or
 * sends the request, whose reply AvatarUploadCallback forwards to the same callback.
 */
package cn.com.valvirio.mms.helper;

import android.text.TextUtils;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.ArgArray;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.service2.RequestClient;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

final class AvatarUploadTask extends AbsTask<ArgArray> {
    final String path, fileName;
    final Action callback;
    final String appToken, mobile;

    AvatarUploadTask(String baseUrl, String fileName, Action user, String token, String mobile) {
        this.path = baseUrl;
        this.fileName = fileName;
        this.callback = user;
        this.appToken = token;
        this.mobile = mobile;
    }

    // slot 0: error code (0 on success), slot 1: id of the uploaded file
    @Override
    protected ArgArray doBackground() throws Throwable {
        ArgArray result = new ArgArray(2);
        try {
            // The third argument is passed as null; an empty or null id counts as a failure, just
            // as an exception does.
            String directId = RequestClient.uploadFile(path, fileName, null);
            if (!TextUtils.isEmpty(directId)) {
                result.setAt(0, 0L);
                result.setAt(1, directId);
            } else {
                result.setAt(0, -1L);
                result.setAt(1, "");
            }
        } catch (Exception e){
            result.setAt(0, -1L);
            result.setAt(1, "");
        }
        return result;
    }

    @Override
    protected void onSuccess(ArgArray result) {
        long errCode = (Long) result.getAt(0);
        if (errCode != 0) {
            // A JsonResponse built from null is passed rather than null itself, so the callback
            // always receives an object.
            callback.onResult(new JsonResponse(null));
            LogUtil.e("upload avatar is error. errCode = " + errCode);
            return;
        }
        final String directId = (String) result.getAt(1);
        KeyValuePair[] args = {
                new KeyValuePair("appToken", appToken),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("directId", directId)
        };
        RequestHelper.requestCallback(MmsAction.UPDATE_AVATAR, new AvatarUploadCallback(this), args);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
