/*
 * Shows one circle member, named by the "mobile" and "groupId" extras, and lets the user remove
 * that member from the group. The number is shown at once, while the name and avatar come from
 * ContactsDao. Removal goes through CircleApi, and only the success event 400109 deletes the local
 * record and closes the screen with RESULT_OK.
 */
package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleFriendDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.CircleApi;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_detail)
public class CircleFriendsDetailActivity extends BaseActivity {

    @ViewInject(R.id.img_user)
    private ImageView userImage;
    @ViewInject(R.id.txt_name)
    private TextView nameText;
    @ViewInject(R.id.txt_phone)
    private TextView phoneText;

    private String groupId;
    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        bindContact();
    }

    private void bindContact(){
        groupId = getIntent().getStringExtra("groupId");
        mobile = getIntent().getStringExtra("mobile");
        phoneText.setText(mobile);
        // When no contact has this number the method stops here, so only the phone number is
        // filled in.
        ContactsDto dto = ContactsDao.getByNumber(mobile);
        if(dto == null){
            return;
        }
        String name = dto.getContactName();
        nameText.setText(name);
        String headUri = dto.getHead();
        if (TextUtils.isEmpty(headUri) || headUri.startsWith("content://")) {
            ImageLoader.loadImageWithPlaceholderFade(headUri, ImageLoader.SIZE_35, userImage, mobile);
        } else {
            ImageLoader.loadImage(headUri, ImageLoader.SIZE_35, userImage, mobile);
        }
    }

    @Event(R.id.back_img)
    private void onBackClick(View v){
        goBack(v);
    }

    @Event(R.id.remove_img)
    private void onItemClick(View v){
        // Only sends the request; nothing local changes until the success event arrives.
        CircleApi.removeGroupMember(groupId, mobile);
    }

    @SwitchCase(info = "移除圈友 成功", value = 400109)
    private void onRemoveSuccess(){
        // The local record is deleted only after removal is confirmed, and the screen then closes
        // with RESULT_OK.
        CircleFriendDao.deleteCircleFriend(groupId, mobile);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @SwitchCase(info = "移除圈友 失败", value = 400110)
    private void onRemoveFailed(){

    }
}
