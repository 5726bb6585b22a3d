/*
 * Lists several phone numbers for one contact and lets the user act on any of them. onCreate takes
 * the number list passed under PHONE_NUM and shows it in a RecyclerView. The adapter has
 * SmsUserMultiSaveHolder as its only row type. The private methods tagged with @SwitchCase codes
 * 600013 to 600017 each take a number or a ContactsDto. They open the contact detail screen, place
 * a call once permission is granted, open an SMS thread or compose screen, start the V call app or
 * offer its download, or open a talkie room with that contact.
 */
package cn.com.valvirio.mms.amessage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.atalkie.TalkieRoomActivity;
import cn.com.valvirio.mms.adapter.SmsUserMultiSaveHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc: 多号码显示界面
 */
@ContentView(R.layout.layout_sms_user_multi_info)
public class ContactMultiDetailActivity extends BaseActivity {

    /**
     * Key for the number list read in onCreate; onClickToDetail passes the same string literally
     * as the key of its own argument.
     */
    public static final String PHONE_NUM = "phoneNum";

    @ViewInject(R.id.recycle_user)
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        // The list is read untyped, and SmsUserMultiSaveHolder is the only holder registered, so
        // every element must suit that holder.
        List phoneNums = (List) (getParam(PHONE_NUM));
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, phoneNums);
        adapter.registerHolder(SmsUserMultiSaveHolder.class);
        // Tells RecyclerView that adapter content changes do not change its own size, so it skips
        // re-measuring itself on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // After the adapter is attached, change animations are switched off, so a rebound row is
        // redrawn in place without the default cross-fade.
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Forwards the displayed mobile and the contact id as the arguments of the single-contact
     * detail screen.
     */
    @SwitchCase(value = 600013, info = "进入联系人详情")
    private void onClickToDetail(ContactsDto contactsDto) {
        Bundle args = new Bundle();
        args.putString("phoneNum", contactsDto.getDisplayMobile());
        args.putInt("contactId", contactsDto.getContactId());
        toActivity(ContactDetailActivity.class, args);
    }

    @SwitchCase(value = 600014, info = "拨打电话")
    private void onClickCall(String phoneNum) {
        // The call is placed only through the permission listener, which receives the number, so
        // nothing is dialled before CALL_PHONE is granted.
        requestPermission(new ContactMultiCallPermissionListener(this, phoneNum), Manifest.permission.CALL_PHONE);
    }

    @Event(R.id.img_back)
    private void onClickBack(View view) {
        finish();
    }

    @SwitchCase(value = 600015, info = "发短信")
    private void onClickSms(String phoneNum) {
        // A positive thread id means a conversation with this address already exists and is opened
        // in the app's own send screen. Zero or a negative value falls back to the system compose
        // screen through an smsto: URI.
        long threadId = SmsDbHelper.queryThreadIdByAddress(phoneNum);
        LogUtil.w("哈哈==========threadId : " + threadId + "，phoneNum = " + phoneNum);
        Intent intent;
        if (threadId > 0L) {
            intent = new Intent(this, MmsSmsSendActivity.class);
            intent.setAction("ACTION_NORMAL");
            intent.putExtra("phoneNumber", phoneNum);
            intent.putExtra("threadId", threadId);
        } else {
            Uri uri = Uri.parse("smsto:" + phoneNum);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
        }
        // CLEAR_TOP brings back an existing instance of the target and drops what is above it.
        // This list screen is then finished, so back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @SwitchCase(value = 600016, info = "拨打V电话")
    private void onClickVCall(String phoneNum) {
        // The dialer is launched only when its package is installed; otherwise a confirm dialog
        // offers the download, and its listener holds this activity.
        if (MmsUtils.isPackageInstalled("cn.com.valvirio.dialer")) {
            MmsUtils.startSafeCall(this, phoneNum);
        } else {
            ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
            confirmDialog.setMessage(getString(R.string.download_valvirio_c));
            confirmDialog.setListener(new ContactMultiShareConfirmListener(this));
            confirmDialog.showDialog();
        }
    }

    @SwitchCase(value = 600017, info = "发起对讲")
    private void onClickTalk(ContactsDto contactInfo) {
        // A user who is not logged in is sent to the default login screen and no room is created.
        if (!UserSession.isLoggedIn()) {
            MmsUtils.startLoginDefault(this);
        } else {
            long curMobile = UserSession.getMobile();
            // The check compares the exact text of the displayed mobile with the session mobile
            // turned into a string. A session mobile of 13800000000 matches only the text
            // "13800000000".
            if (contactInfo.getDisplayMobile().equals(String.valueOf(curMobile))) {
                ToastUtils.show(getString(R.string.cant_talk_self));
            } else {
                if (NetworkUtil.isNetworkAvailable()) {
                    // A null room is only logged and the screen stays open, so the user gets no
                    // visible message.
                    TalkieRoomDto roomInfo = TalkieRoomHelper.createLocalRoom();
                    if (roomInfo == null) {
                        LogUtil.w("Create talkie room fail. Not found user info.");
                        return;
                    }

                    // The room is started with a single invitee. The ArrayList is cast to
                    // Serializable so the Bundle can carry it.
                    List<ContactsDto> memberList = new ArrayList<>();
                    memberList.add(contactInfo);
                    LogUtil.i("memberList : " + memberList.toString());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("roomInfo", roomInfo);
                    bundle.putSerializable("invite_members", (Serializable) memberList);
                    toActivity(TalkieRoomActivity.class, bundle);
                } else {
                    ToastUtils.show(getString(R.string.net_exception));
                }
            }
        }
    }


}
