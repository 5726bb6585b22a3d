/*
 * Compresses every path in the activity's selectedPaths into a new file through MediaFileUtils,
 * keeping their order. The activity shows a loading indicator from onStarted until onFinished
 * hides it. On success the list of new paths is sent as event 700001 and the album screen closes;
 * on error a save-failed toast appears and the screen stays open.
 */
package cn.com.valvirio.mms.acommon;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

/**
 * 保存选中的相册图片
 */
class SaveAlbumTask extends AbsTask<ArrayList<String>> {

    final AlbumWallActivity activity;

    SaveAlbumTask(AlbumWallActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        activity.showLoading();
    }

    @Override
    protected ArrayList<String> doBackground() throws Throwable {
        ArrayList<String> paths = new ArrayList<>();
        //保存好的图片路径
        String dstPath;
        for (String srcPath : activity.selectedPaths) {
            String srcFileName = "";
            // The name is the text after the last slash, for example b.jpg from /sdcard/a/b.jpg,
            // or the whole string when there is no slash; a path ending in a slash gets a
            // timestamp name with .png.
            srcFileName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(srcFileName)) {
                srcFileName = System.currentTimeMillis() + ".png";
            }
            dstPath = MediaFileUtils.compressImageFile(srcPath, srcFileName, activity.getBaseContext());
            paths.add(dstPath);
        }
        LogUtil.i("=================" + paths.toString());
        return paths;
    }

    @Override
    protected void onSuccess(ArrayList<String> paths) {
        // 通知图片保存完成
        EventSender.send(700001, paths, false);
        activity.finish();
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        activity.hideLoading();
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
        LogUtil.e("保存相册图片失败", ex);
        ToastUtils.show(R.string.save_fail);
    }
}
