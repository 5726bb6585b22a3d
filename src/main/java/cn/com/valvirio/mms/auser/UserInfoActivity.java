/*
 * Shows and edits the user's profile: phone, nickname and avatar. Avatar changes run as a chain of
 * activity results. A camera capture or album pick leads to a crop into a freshly generated JPEG
 * path, and a successful crop uploads that file. sourceUri, capturePath and cropOutputUri carry
 * state between those steps. onActivityResult also sets the isComeInAlbum flag, which onResume
 * consumes to conditionally remove the lock overlay.
 */
package cn.com.valvirio.mms.auser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ItemMoreDescView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_user_info)
// 用户信息
public class UserInfoActivity extends BaseActivity {

    /**
     * Request codes route each result in onActivityResult, so they must stay distinct.
     */
    private static final int REQUEST_PICK_ALBUM = 0;
    private static final int REQUEST_EDIT_NAME = 5000;
    private static final int REQUEST_CAPTURE = 0x110;
    private static final int REQUEST_CROP = 0x111;

    /**
     * Empty when UserSession's mobile is 0; also passed as the avatar loader's last argument.
     */
    String phoneNumber;
    /**
     * This class only reads it, as the crop source for the REQUEST_CAPTURE result, so it must hold
     * the capture target before that result arrives.
     */
    Uri sourceUri;
    private Uri cropOutputUri; // 裁剪后输出的图片
    /**
     * New file name generated before each crop; uploadAvatar sends it as the upload file name.
     */
    String capturePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        loadUserInfo();
        UserDto userDto = UserSession.getCurrentUser();
        // A missing current user falls back to an empty avatar id.
        com.android.ex.photo.util.ImageLoader.loadImage(userDto == null ? "" : userDto.getAvatarId(),
                com.android.ex.photo.util.ImageLoader.SIZE_35, avatarImage, phoneNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activity lifecycle runs onActivityResult before onResume, so the flag set there on
        // return from picker, camera or cropper is seen here.
        resetAlbumState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before any result check, so even a cancelled pick or crop marks the return for
        // resetAlbumState.
        ConfigDao.putBoolean("isComeInAlbum", true);
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("resultCode = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_ALBUM:
                    // A null result with RESULT_OK is treated as a cancelled selection.
                    if (data == null) {
                        ToastUtils.show(getString(R.string.cancer_select_head));
                    } else {
                        Uri alumbUri = data.getData();
                        // Each crop gets a new file name; cropOutputUri is kept in a field because
                        // the REQUEST_CROP branch reads it back instead of using the returned
                        // intent.
                        capturePath = MmsUtils.generateJpgFileName();
                        cropOutputUri = MmsUtils.getCircleHeadUri(capturePath);
                        MmsUtils.cropImage(this, REQUEST_CROP, alumbUri, cropOutputUri);
                    }
                    break;
                case REQUEST_EDIT_NAME: // 获取昵称
                    if (data != null) {
                        String name = data.getStringExtra("editName");
                        nicknameItem.setContent(name);
                    }
                    break;
                // The capture result's intent is ignored; the photo is taken from sourceUri.
                case REQUEST_CAPTURE:
                    capturePath = MmsUtils.generateJpgFileName();
                    cropOutputUri = MmsUtils.getCircleHeadUri(capturePath);
                    MmsUtils.cropImage(this, REQUEST_CROP, sourceUri, cropOutputUri);
                    break;
                case REQUEST_CROP:
                    if (data == null) {
                        ToastUtils.show(getString(R.string.cancer_submit));
                    } else {
                        // Data is only checked for null; the upload uses the stored cropOutputUri.
                        uploadAvatar(cropOutputUri);
                    }
                    break;
            }
        }
    }

    @Event(R.id.img_back)
    private void back(View view) {
        finish();
    }

    @Event(R.id.item_desc_phone)
    private void phoneNum(View view) {
        boolean loginAvailable = MmsUtils.isLoginIntentAvailable(this);
        if (!loginAvailable) {
            // Matches loadUserInfo, which enables phoneItem only when no login intent is
            // available.
            toActivity(UpdMobileTipActivity.class);
        }
    }

    @Event(R.id.item_desc_nickname)
    private void modifyName(View view) {
        toActivityForResult(EditNameActivity.class, null, REQUEST_EDIT_NAME);
    }

    @Event(R.id.layout_qr_code)
    private void QRCode(View view) {
        toActivity(QRCodeActivity.class);
    }

    @Event(R.id.layout_avatar)
    private void modifyAvatar(View v) {
        ListDialog dialog = buildDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.take_a_photo)));
        dialog.addItem(new ListItem(getString(R.string.select_from_album)));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        dialog.setItemClickListener(new AvatarSourceListener(this));
        dialog.showDialog();
    }

    // 上传图片文件
    private void uploadAvatar(Uri cropOutputUri) {
        String filePath = cropOutputUri.getPath();
        String filename = this.capturePath;
        // AvatarUploadCallback receives this activity and the local file path for the reply.
        UserSession.uploadAvatar(filename, filePath, "4002",
                new AvatarUploadCallback(this, filePath));
    }

    @SwitchCase(info = "退出登录时,结束该页面", value = 500006)
    private void logout() {
        finish();
    }

    @ViewInject(R.id.user_avatar)
    ImageView avatarImage;

    @ViewInject(R.id.item_desc_nickname)
    private ItemMoreDescView nicknameItem;

    @ViewInject(R.id.item_desc_phone)
    private ItemMoreDescView phoneItem;

    boolean hasPendingChange = false;

    private void resetAlbumState() {
        boolean isComeInAlbum = ConfigDao.getBoolean("isComeInAlbum", false);
        if (isComeInAlbum) {
            // The overlay is removed only when the screen is locked, openType is not "0" and
            // lockedView exists; setLocked(null, "0") then resets the lock state.
            if (isLocked()) {
                boolean isOpen = !"0".equals(ConfigDao.getValue("openType", "0"));
                if (isOpen && lockedView != null) {
                    FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
                    content.removeView(lockedView);
                    setLocked(null, "0");
                }
            }
            // Cleared whether or not the overlay was removed, so the check runs once per return.
            ConfigDao.putBoolean("isComeInAlbum", false);
        }
    }

    // 加载用户信息, 绑定视图和数据
    private void loadUserInfo() {
        boolean loginAvailable = MmsUtils.isLoginIntentAvailable(this);
        phoneItem.setEnabled(!loginAvailable);
        String mobile = String.valueOf(UserSession.getMobile());
        // A mobile of 0 means none and is shown as an empty string.
        this.phoneNumber = mobile.equals("0") ? "" : mobile;
        phoneItem.setContent(phoneNumber);
        nicknameItem.setContent(UserSession.getNicknameWithDefault());
    }
}
