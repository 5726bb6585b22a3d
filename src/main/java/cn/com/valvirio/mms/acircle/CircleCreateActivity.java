/*
 * Screen for creating a circle. The user picks a head image from the camera or the album, crops it
 * and uploads it, then enters a name and confirms. Each picker result goes through cropping via
 * onActivityResult, and the crop result triggers the upload. Confirming validates the input and
 * starts a chain of server requests. Methods such as onCreateCircleSuccess and uploadCircleHead
 * take a server response and start the next request, each handing this activity to a new callback
 * object. The "isComeInAlbum" config flag links onActivityResult to the following onResume.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.utils.EmojiFilter;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ItemSwitchView;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_circle)
public class CircleCreateActivity extends BaseActivity{
    /**
     * The three request codes let onActivityResult tell an album pick, a camera shot and a
     * finished crop apart; album and camera results are both sent on to cropping under
     * REQUEST_CROP.
     */
    private final static int REQUEST_SELECT_ALBUM = 0x110;
    private final static int REQUEST_CROP = 0x111;
    private final static int REQUEST_TAKE_PHOTO = 0x112;
    @ViewInject(R.id.image_create_circle_head_img)
    ImageView headImage;
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;
    @ViewInject(R.id.edt_create_circle_circle_name)
    EditText circleNameEdit;
    @ViewInject(R.id.switch_circle_open)
    private ItemSwitchView openSwitch;
    /**
     * Used as the crop source after a camera result; nothing in this class assigns it.
     */
    Uri photoUri;
    /**
     * Target the cropper writes to; its encoded path is what gets uploaded after REQUEST_CROP.
     */
    private Uri cropUri;
    /**
     * A fresh jpg file name is generated for each album or camera result, so every crop gets its
     * own file.
     */
    String headImagePath;
    /** 的圈圈对外开放1，私密圈子0 */
    int openType = 1;
    /**
     * Never changed in this class; sent as the string "1".
     */
    int joinType = 1;
    /**
     * Creation is refused while this is empty; it starts empty and this class never assigns it.
     */
    String headUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 24) {
            // A VmPolicy built with no detect calls replaces any earlier VM policy with one that
            // checks nothing.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        registerHandler();
        circleNameEdit.addTextChangedListener(new CircleCreateTextWatcher(this));
        // The confirm button starts disabled.
        titleBar.setRightEnable(false);
        // 创建的圈子
        titleBar.setTitleText(getResources().getString(R.string.circle_create));
        // Maps the switch state to the openType code: on gives 1, off gives 0.
        openSwitch.setListener(isOpen -> openType = isOpen ? 1 : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAlbumReturn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is set before the result code is checked, so cancelled returns also mark it;
        // Android calls onActivityResult before onResume, so checkAlbumReturn sees it on the same
        // return.
        ConfigDao.putBoolean("isComeInAlbum", true);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here without a message.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_SELECT_ALBUM:
                if (data == null) {
                    ToastUtils.show(getString(R.string.cancer_select_head));
                    return;
                }

                Uri originUri = data.getData();
                headImagePath = MmsUtils.generateJpgFileName();
                cropUri = MmsUtils.getCircleHeadUri(headImagePath);
                MmsUtils.cropImage(CircleCreateActivity.this, REQUEST_CROP, originUri, cropUri);
                break;

            case REQUEST_CROP:
                if (data == null) {
                    ToastUtils.show(getString(R.string.cancer_submit));
                    return;
                }
                // Uploads the file at the path the cropper was told to write to.
                uploadHead(cropUri.getEncodedPath());
                break;

            // A camera result carries no data to check; the crop reads from photoUri instead.
            case REQUEST_TAKE_PHOTO:
                headImagePath = MmsUtils.generateJpgFileName();
                cropUri = MmsUtils.getCircleHeadUri(headImagePath);
                MmsUtils.cropImage(CircleCreateActivity.this, REQUEST_CROP, photoUri, cropUri);
                break;
        }
    }

    @Event(R.id.btn_left)
    private void onBackClick(View view) {
        finish();
    }

    @Event(R.id.btn_right)
    private void onSureClick(View view) {
        // Checks run in order: head image set, trimmed name non-empty, length 1 to 15, then no
        // emoji. For example, "  ab  " trims to "ab" (length 2) and passes, while a 16-character
        // name gets name_is_too_long.
        if (!TextUtils.isEmpty(headUrl)) {
            String name = circleNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(getString(R.string.circle_name_null));
            } else if (name.length() >= 1 && name.length() <= 15) {

                if(EmojiFilter.containsEmoji(name)){
                    ToastUtils.show(getString(R.string.circle_name_set));
                    return;
                }

                // The codes are sent as strings, for example "1" and "1" for an open circle.
                createCircle(name, openType + "", joinType + "");
            } else {
                ToastUtils.show(getString(R.string.name_is_too_long));
            }
        } else {
            ToastUtils.show(getString(R.string.circle_photo_p));
        }
    }

    private void createCircle(String name, String openType, String joinType) {
        CircleApi.updateGroupSettings(name, openType, joinType, new CircleCreateResultCallback(this));
    }

    void onCreateCircleSuccess(JsonResponse response) {
        // The new circle's id from the creation response is used to fetch that circle's info; the
        // id also travels to the next callback.
        String circleId = response.getString("groupId");
        CircleApi.fetchGroupInfoWithCallback(circleId, new CircleCreateSaveCallback(CircleCreateActivity.this,
                circleId));
    }

    void uploadCircleHead(JsonResponse response, String groupId) {
        // The parentId from the fetched info goes with headUrl to fetchDirectoryContent for the
        // new group.
        String parentId = response.getString("parentId");
        CircleApi.fetchDirectoryContent(groupId, headUrl, parentId, new CreateCircleCallback(this, groupId));
    }

    void onCreateCircleFailed(JsonResponse response) {
        // Shows the message mapped from the response code and clears the loading state.
        ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        hideLoading();
    }

    @Event(R.id.llt_take_photo)
    private void takePhotoClick(View view) {
        ListDialog dialog = buildDialog(ListDialog.class, new Object[0]);
        // Items are added in the order take photo, album, cancel; PickSourceListener receives the
        // click on them.
        ListItem photoItem = new ListItem(getString(R.string.take_a_photo));
        ListItem albumItem = new ListItem(getString(R.string.select_from_album));
        ListItem cancelItem = new ListItem(getString(R.string.cancel));
        dialog.addItem(photoItem);
        dialog.addItem(albumItem);
        dialog.addItem(cancelItem);
        dialog.setItemClickListener(new PickSourceListener(this));
        dialog.showDialog();
    }

    private void checkAlbumReturn() {
        if (ConfigDao.getBoolean("isComeInAlbum", false)) {
            // The lock overlay is removed only when the screen is locked, the stored openType is
            // not "0" and an overlay exists; the lock is then reset with setLocked(null, "0").
            if (isLocked() && !"0".equals(ConfigDao.getValue("openType", "0")) && lockedView != null) {
                FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
                contentView.removeView(lockedView);
                setLocked((View) null, "0");
            }
            // Clearing the flag makes this check run once per return from the album or cropper.
            ConfigDao.putBoolean("isComeInAlbum", false);
        }
    }

    private void uploadHead(String path) {
        // Sends both the generated file name and the local cropped path; the path is also handed
        // to UploadHeadCallback.
        CircleApi.uploadCircleImage(headImagePath, path, new UploadHeadCallback(this, path));
    }

}
