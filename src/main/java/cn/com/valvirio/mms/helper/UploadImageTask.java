/*
 * Uploads one file on a background thread and reports the outcome to an Action as if it were a
 * server response. doBackground packs a code and a file id into a two-slot array. onSuccess turns
 * that array into a small JSON object for the callback.
 */
package cn.com.valvirio.mms.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.ArgArray;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.service2.RequestClient;

final class UploadImageTask extends AbsTask<ArgArray> {

    final String filePath;
    final String fileName;
    final Action callback;

    UploadImageTask(String filePath, String fileName, Action callback) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    protected ArgArray doBackground() throws Throwable {
        // Slot 0 holds the outcome as a Long, 0 for success and -1 for failure. Slot 1 holds the
        // file id, or an empty string when there is none.
        ArgArray result = new ArgArray(2);
        try {
            String fileId = RequestClient.uploadFile(filePath, fileName, null);
            if (!TextUtils.isEmpty(fileId)) {
                result.setAt(0, 0L);
                result.setAt(1, fileId);

            } else {
                result.setAt(0, -1L);
                result.setAt(1, "");
            }
        } catch (Exception e) {
            result.setAt(0, -1L);
            result.setAt(1, "");
        }
        return result;
    }

    @Override
    protected void onSuccess(ArgArray result) {
        // This cast needs a Long. The 0L and -1L literals set earlier always box to Long, so it
        // holds.
        long code = (Long) result.getAt(0);

        JSONObject base = new JSONObject();

        // For example, an empty file id gives code -1, so the callback receives {"code":-1} with
        // no fileId key.
        if (code != 0L) {
            LogUtil.e("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25 is error. errCode = " + code);
            base.put("code", -1);
        } else {
            String fileId = (String) result.getAt(1);
            base.put("code", 0);
            base.put("fileId", fileId);
        }
        callback.onResult(new JsonResponse(base.toJSONString()));
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
