/*
 * Shows a detail page for one phone number, whether or not that number is saved in the phone's
 * contacts. The number from the intent is formatted once. refreshContact runs on every onStart and
 * after the contact-sync event, looking the number up in ContactsDao. A contact with a non-empty
 * number list is shown in a RecyclerView; otherwise an inflated stub offers call, SMS, V-call,
 * talkie and add-contact buttons. isValvirioUser, set during the lookup, and fromTalkie decide
 * which of those buttons appear, and each tap goes through onClick to an action method.
 */
package cn.com.valvirio.mms.amessage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.SmsUserSaveHolder;
import cn.com.valvirio.mms.atalkie.TalkieRoomActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.android.ex.photo.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 保存过的云信使的详情信息，展示多号码, 通过联系人id
 * 未保存过的云信使的详情信息，展示号码, 无联系人id
 * 
 *
 */
@ContentView(R.layout.layout_sms_user_info)
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String PHONE_NUM_KEY = "phoneNum";
	public static final String CONTACT_ID_KEY = "contactId";
	public static final String NET_HEAD_ID_KEY = "netHeadId";

	@ViewInject(R.id.user_avatar)
	private ImageView avatarView;
	@ViewInject(R.id.text_name)
	private TextView nameView;

	// 保存过联系人
	@ViewInject(R.id.recycle_user)
	private RecyclerView recycleView;
	private MultiTypeAdapter<ContactsDto> contactAdapter;

	private String phoneNum; // 最初传入的号码
	private String netHeadId; // 最初传入的头像文件id
	private int contactId; // 最初传入或保存后的联系人id

	private ContactsDto contactDto;
	private List<ContactsDto> contactList;
	private boolean isValvirioUser; // 对方是否可使用云信使

	// 未保存联系人
	private View unsavedView;

	/**
	 * Extra key for the flag that hides the talkie button and is passed to the list adapter.
	 */
	public final static String FROM_TALKIE_KEY = "from_talkie";
	private boolean fromTalkie;// 标记来自对讲:对讲发起至暂存云信使

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerHandler();

		// 传入新联系人
		phoneNum = getParam(PHONE_NUM_KEY);
		netHeadId = getParam(NET_HEAD_ID_KEY);
		contactId = getParam(CONTACT_ID_KEY,0);
		fromTalkie = getParam(FROM_TALKIE_KEY,false);
		// Formatting happens once, so every later DAO lookup, display and getDisplayMobile
		// comparison uses the formatted number.
		phoneNum = ContactSync.formatMobile(phoneNum);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshing on every start re-queries the number. A contact saved from the add or new
		// buttons shows as saved after returning to this page.
		refreshContact();
	}

	@SwitchCase(value = 100004, info = "联系人同步结束")
	private void onContactsSyncFinish() {
		refreshContact();
		LogUtil.i("=======联系人同步结束");
	}

	private void refreshContact() {
		LogUtil.i("===phoneNum==" + phoneNum + "==contactId : " + contactId);
		// A missing number closes the page, because every lookup and action below needs it.
		if (TextUtils.isEmpty(phoneNum)) {
			LogUtil.e("ContactDetail phoneNum is null.");
			finish();
			return;
		}
		nameView.setText(phoneNum);
		contactDto = ContactsDao.getDtoByNumber(phoneNum);
		// The number is unknown to ContactsDao, so the avatar comes from the network head id
		// passed in the intent.
		if (contactDto == null) {
			showUnsavedContact();
			ImageLoader.loadImage(netHeadId, ImageLoader.SIZE_35, avatarView, phoneNum);
		} else {
			int currentContactId = contactDto.getContactId();
			// A positive contact id loads every number of that contact. Only the row equal to
			// phoneNum is marked current and supplies isValvirioUser. If no row matches, the earlier
			// value is kept.
			if (currentContactId > 0) {
				contactList = ContactsDao.findByContactId(currentContactId);
				int size = contactList == null ? 0 : contactList.size();

				// 标识当前发起链路
				for (int index = 0; index < size; index++) {
					ContactsDto dto = contactList.get(index);
					if (dto.getDisplayMobile().equals(phoneNum)) {
						// isValvirioUser is taken from the contact row equal to phoneNum.
						isValvirioUser = dto.isValvirioUser();
						dto.setCur(true);
					} else {
						dto.setCur(false);
					}
				}
			} else {
				// 未保存联系人
				isValvirioUser = contactDto.isValvirioUser();
			}

			// Without a number list, the stub layout is used. A local head URI is preferred and
			// loaded with a fade; otherwise the stored head URI is loaded.
			if (contactList == null || contactList.isEmpty()) {
				showUnsavedContact();
				if (TextUtils.isEmpty(contactDto.getLocalHeadUri()))
					ImageLoader.loadImage(contactDto.getHeadUri(), ImageLoader.SIZE_35, avatarView, phoneNum);
				else
					ImageLoader.loadImageWithPlaceholderFade(contactDto.getLocalHeadUri(), ImageLoader.SIZE_35, avatarView, phoneNum);
			} else {
				showSavedContact();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// These ids belong to views inside the unsaved stub, which registers this activity as
		// their listener.
		switch (v.getId()) {
		case R.id.img_call: // 拨打通话
			onClickCall(phoneNum);
			break;
		case R.id.img_sms://发短信
			onClickSms(phoneNum);
			break;
		case R.id.img_v_call://拨打V电话
			onClickVCall(phoneNum);
			break;
		case R.id.img_talk://发起对讲
			// The talkie action takes a ContactsDto, so a bare one holding only the number is
			// built.
			ContactsDto dto = new ContactsDto();
			dto.setDisplayMobile(phoneNum);
			onClickTalk(dto);
			break;
		case R.id.text_btn_add:
			// Each setType call replaces the previous type, so the intent is sent with the
			// RawContacts item type.
			Intent addIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			addIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			addIntent.setType("vnd.android.cursor.item/person");
			addIntent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
			addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
			addIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
			startActivity(addIntent);
			break;
			case  R.id.text_btn_new:
				//系统新联系人|创建
				Intent newIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
				startActivity(newIntent);
				break;
		}
	}

	@Event(R.id.back)
	private void onClickBack(View v) {
		finish();
	}


	private void showSavedContact() {
		// The first list entry supplies the displayed name, kept as the number when empty, and the
		// fallback text for the avatar.
		final ContactsDto savedDto = contactList.get(0);
		String name = savedDto.getContactName();
		if(!TextUtils.isEmpty(name))
		  nameView.setText(name);
		Log.d("ContactDetailActivity", "contactIsSave: " + netHeadId);
		if (!TextUtils.isEmpty(netHeadId) && netHeadId.contains("content://")) {
			//本地头像文件
			ImageLoader.loadImageWithPlaceholderFade(netHeadId, ImageLoader.SIZE_35, avatarView, savedDto.getDisplayMobile());
		}else{
			ImageLoader.loadImage(netHeadId, ImageLoader.SIZE_35, avatarView, savedDto.getDisplayMobile());
		}

		contactAdapter = new MultiTypeAdapter<ContactsDto>(this, contactList);
		contactAdapter.registerHolder(SmsUserSaveHolder.class);
		// fromTalkie is handed to the row holders through the adapter extra.
		contactAdapter.setExtra(fromTalkie);

		recycleView.setHasFixedSize(true);
		recycleView.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recycleView.setAdapter(contactAdapter);
		SimpleItemAnimator animator = (SimpleItemAnimator) recycleView.getItemAnimator();
		// Change animations are turned off for the list.
		animator.setSupportsChangeAnimations(false);

		// If the number was first shown as unsaved and has since been saved, the stub is hidden.
		if (unsavedView != null && unsavedView.getVisibility() == View.VISIBLE) {
			unsavedView.setVisibility(View.GONE);
		}
	}

	private void showUnsavedContact() {
		// A ViewStub can only be inflated once, so the inflated view is kept and reused on later
		// refreshes.
		if (unsavedView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_un_save);
			unsavedView = stub.inflate();
		}

		TextView phoneView = (TextView) unsavedView.findViewById(R.id.text_phone);
		phoneView.setText(phoneNum);
		ImageView callImg = (ImageView) unsavedView.findViewById(R.id.img_call);
		ImageView smsImg = (ImageView) unsavedView.findViewById(R.id.img_sms);
		ImageView vCallImg = (ImageView) unsavedView.findViewById(R.id.img_v_call);
		ImageView talkImg = (ImageView) unsavedView.findViewById(R.id.img_talk);
		TextView addBtn = (TextView) unsavedView.findViewById(R.id.text_btn_add);
		TextView newBtn = (TextView) unsavedView.findViewById(R.id.text_btn_new);
		//通话功能
		callImg.setOnClickListener(this);
		smsImg.setOnClickListener(this);
		//对讲功能
		vCallImg.setOnClickListener(this);
		talkImg.setOnClickListener(this);
		//添加联系人
		addBtn.setOnClickListener(this);
		newBtn.setOnClickListener(this);

		//对讲控制
		vCallImg.setVisibility(isValvirioUser ? View.VISIBLE : View.GONE);
		talkImg.setVisibility(fromTalkie ? View.GONE : (isValvirioUser ? View.VISIBLE : View.GONE));
	}

	@SwitchCase(value = 600014, info = "拨打电话")
	private void onClickCall(String phoneNum) {
		// The call is placed through the permission listener, which keeps the number until
		// CALL_PHONE is granted.
		ContactCallPermissionListener listener = new ContactCallPermissionListener(this, phoneNum);
		requestPermission(listener, Manifest.permission.CALL_PHONE);
	}

	@SwitchCase(value = 600015, info = "发短信")
	private void onClickSms(String phoneNum) {
		long threadId = SmsDbHelper.queryThreadIdByAddress(phoneNum);
		LogUtil.i("==========threadId : " + threadId);
		Intent smsIntent;
		// An existing thread opens the in-app send screen on that thread. Otherwise a system
		// smsto: intent is used. CLEAR_TOP is set and this page closes in both cases.
		if (threadId > 0) {
			smsIntent = new Intent(this, MmsSmsSendActivity.class);
			smsIntent.setAction("ACTION_NORMAL");
			smsIntent.putExtra("phoneNumber", phoneNum);
			smsIntent.putExtra("threadId", threadId);
		} else {
			Uri smsToUri = Uri.parse("smsto:" + phoneNum);
			smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		}
		smsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(smsIntent);
		finish();
	}

	@SwitchCase(value = 600016, info = "拨打V电话")
	private void onClickVCall(String phoneNum) {
		// If that package is installed the call starts directly. Otherwise a confirm dialog shows
		// the download_valvirio_c message.
		if (MmsUtils.isPackageInstalled("cn.com.valvirio.dialer")) {
			LogUtil.i("=================phoneNum");
			MmsUtils.startSafeCall(this, phoneNum);
		} else {
			ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
			confirmDialog.setMessage(getString(R.string.download_valvirio_c));
			confirmDialog.setListener(new ContactShareConfirmListener(this));
			confirmDialog.showDialog();
		}
	}

	@SwitchCase(value = 600017, info = "发起对讲")
	private void onClickTalk(ContactsDto dto) {
		// Four checks run in order before a room is made: logged in, not the user's own number,
		// network available, and local room creation succeeding.
		if (!UserSession.isLoggedIn()) {
			MmsUtils.startLoginDefault(this);
			return;
		}
		long mineNum = UserSession.getMobile();
		//当前电话号码为本人
		if (dto.getDisplayMobile().equals(String.valueOf(mineNum))) {
			ToastUtils.show(getString(R.string.cant_talk_self));
			return;
		}
		//断网情况
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtils.show(getString(R.string.net_exception));
			return;
		}
		//创建对讲房间
		TalkieRoomDto roomDto = TalkieRoomHelper.createLocalRoom();
		if (roomDto == null) {
			LogUtil.w("Create talkie room fail. Not found user info.");
			return;
		}
		//添加对讲的联系人
		List<ContactsDto> memberList = new ArrayList<ContactsDto>();
		memberList.add(dto);
		LogUtil.i("memberList : " + memberList.toString());
		Bundle bundle =  new Bundle();
		bundle.putSerializable("roomInfo", roomDto);
		bundle.putSerializable("invite_members", (Serializable) memberList);
		//直接进入对讲界面
		toActivity(TalkieRoomActivity.class, bundle);

	}

}
