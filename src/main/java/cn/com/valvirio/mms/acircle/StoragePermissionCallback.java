/*
 * Handles the storage permission result for the gallery option of PickSourceListener. If granted,
 * it sets the same config flag as the camera path and opens the image picker for the create-circle
 * activity. If denied, it shows a toast.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

//storage permission callback
class StoragePermissionCallback implements PermissionCallback {

    final PickSourceListener listener;

    StoragePermissionCallback(PickSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        ConfigDao.putBoolean("isComeInAlbum", true);
        MmsUtils.pickImage(listener.activity, 272);
    }

    @Override
    public void onDenied(List<String> deniedList) {
        ToastUtils.show(listener.activity.getString(R.string.permission_write_storage));
    }
}
