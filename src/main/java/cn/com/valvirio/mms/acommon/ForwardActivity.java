/*
 * Picks targets for forwarding messages and sends them there. A background task fills entities
 * with recent contacts and then recent chat rooms. In normal mode, tapping one opens a confirm
 * dialog built for that target. In select mode the user collects up to MAX_SELECT targets from the
 * list, the contact and group pickers and the search screen, tracked in selectedEntities and
 * checkedPositions. Messages come from SMS ids when sms_id was passed, and otherwise from the chat
 * messages passed as forMsg; for several targets, rooms are sent at once while contacts gather in
 * pendingContacts and go out together at the last target.
 */
package cn.com.valvirio.mms.acommon;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.ForwardObjectViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.entity.ForwardEntity;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.ChatMessageHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.SimUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息转发
 */
@ContentView(R.layout.layout_forward)
public class ForwardActivity extends BaseActivity {
    /**
     * 需要转发消息的ID集合
     */
    public static final String EXTRA_SMS_ID = "sms_id";

    @ViewInject(R.id.title_bar) SingleActionBar titleBar;

    @ViewInject(R.id.recycle_recently) private RecyclerView recentList;
    @ViewInject(R.id.frame_text_search) private FrameLayout searchFrame;

    private boolean selectMode;
    private List<ForwardEntity> entities;
    private MultiTypeAdapter<ForwardEntity> adapter;
    /**
     * Targets chosen in select mode; can include contacts or rooms returned by the pickers that
     * are not rows of entities.
     */
    List<ForwardEntity> selectedEntities;

    /**
     * Chat messages to forward, used when smsIds is null.
     */
    ArrayList<ChatMsgDto> messages;

    private long senderId;

    /**
     * Ids of SMS messages to forward; when non-null they replace messages as the content source.
     */
    private ArrayList<Integer> smsIds;
    private String moduleType;

    private final int REQ_FORWARD_CONTACTS_SINGLE = 1001;
    private final int REQ_FORWARD_CONTACTS_MULTIPLE = 1002;
    private final int REQ_FORWARD_GROUP_SINGLE = 1003;
    private final int REQ_FORWARD_GROUP_MULTIPLE = 1004;
    private final int REQ_FORWARD_SEARCH = 1005;

    /**
     * Keys are checked row positions in entities; toggleSelectMode uses them to uncheck those
     * rows.
     */
    private SparseIntArray checkedPositions = new SparseIntArray();

    /**
     * Set once a contact is queued during a multi-target send, so room sends do not finish the
     * screen while contacts still wait.
     */
    boolean isForwarding = false;

    /**
     * Contacts gathered during a multi-target send and sent as one batch after the last target.
     */
    private ArrayList<ContactsDto> pendingContacts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        loadExtras();
        setupList();
    }

    private void loadExtras() {
        senderId = UserSession.getMobile();
        // Whether smsIds is null later decides in forwardEntity which message source is used.
        moduleType = (String) getParam("module_type");
        messages = (ArrayList) getParam("forMsg");
        smsIds = (ArrayList) getParam(EXTRA_SMS_ID);
    }

    private void setupList() {
        entities = new ArrayList<>();
        selectedEntities = new ArrayList<>();
        adapter = new MultiTypeAdapter<>(this, entities);
        adapter.registerHolder(ForwardObjectViewHolder.class);
        recentList.setLayoutManager(new NotifyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recentList.setAdapter(adapter);
        ((SimpleItemAnimator) recentList.getItemAnimator()).setSupportsChangeAnimations(false);

        // The list starts empty; LoadRecentTask fills it asynchronously.
        x.task().start(new LoadRecentTask());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_FORWARD_CONTACTS_SINGLE:
                ContactsDto contactsDto = (ContactsDto) data.getSerializableExtra("key_contacts_result");
                // A contact without a display mobile cannot be forwarded to, so that result is
                // ignored.
                if (contactsDto == null || TextUtils.isEmpty(contactsDto.getDisplayMobile())) {
                    break;
                }
                confirmForwardSingle(new ForwardEntity(contactsDto));
                break;
            case REQ_FORWARD_CONTACTS_MULTIPLE:
                handleContactResult(data);
                break;
            case REQ_FORWARD_GROUP_SINGLE:
                ArrayList groups = (ArrayList) data.getSerializableExtra("select_group_list");
                if (groups != null) {
                    // Only the first group of the returned list is used for a single forward.
                    ChatRoomDto roomDto = (ChatRoomDto) groups.get(0);
                    confirmForwardSingle(new ForwardEntity(roomDto));
                }
                break;
            case REQ_FORWARD_GROUP_MULTIPLE:
                handleGroupResult(data);
                break;
            case REQ_FORWARD_SEARCH:
                handleSearchResult(data);
                break;
        }
    }

    @Event(R.id.btn_right)
    private void onAddClick(View view) {
        if (selectMode) {
            // In select mode the right button confirms the selection.
            confirmForwardSelected();
        } else {
            titleBar.setLeftText(R.string.cancel);
            titleBar.setRightText(R.string.sure);
            // Toggling clears any selection, so updateSureButton then shows the plain sure label,
            // disabled.
            toggleSelectMode();
            updateSureButton();
        }
    }

    @Event(R.id.btn_left)
    private void onEditClick(View view) {
        if (!selectMode) {
            finish();
        } else {
            titleBar.setLeftText(R.string.close);
            titleBar.setRightText(R.string.select_more);
            // Re-enables the select-more button, which updateSureButton may have disabled while
            // selecting.
            titleBar.setRightEnable(true);
            toggleSelectMode();
        }
    }

    @Event(R.id.menu_select_contact)
    private void selectContact(View view) {
        if (!selectMode) {
            ContactsActivity.startForResult(this, REQ_FORWARD_CONTACTS_SINGLE, MembersSourceConfig.createMultiContacts());
            return;
        }
        int selectNum = selectedEntities.size();
        // The picker is not opened once MAX_SELECT targets are chosen; a dialog states the limit
        // instead.
        if (selectNum >= MAX_SELECT) {
            MessageDialog messageDialog = buildDialog(MessageDialog.class);
            String hint = getString(R.string.not_more_than_num, MAX_SELECT);
            messageDialog.setMessage(hint,
                    getString(R.string.sure));
            messageDialog.showDialog();
            return;
        }
        MembersSourceConfig config = MembersSourceConfig.createContacts();
        // Passes the display mobiles of already selected contacts to the picker config; room
        // targets and contacts without a mobile are skipped.
        for (int i = 0; i < selectNum; i++) {
            ForwardEntity entity = selectedEntities.get(i);
            ContactsDto contactsDto = entity.getContact();
            if (contactsDto == null) {
                continue;
            }
            String mobile = contactsDto.getDisplayMobile();
            if (TextUtils.isEmpty(mobile)) {
                continue;
            }
            config.addSelected(mobile);
        }
        config.setPageSize(MAX_SELECT);
        ContactsActivity.startForResult(this, REQ_FORWARD_CONTACTS_MULTIPLE, config);

    }

    @Event(R.id.menu_select_group)
    private void selectGroup(View view) {
        if (!selectMode) {
            Bundle bundle = new Bundle();
            bundle.putString("select_group_type",
                    "select_group_single");
            toActivityForResult(SelectGroupActivity.class, bundle, REQ_FORWARD_GROUP_SINGLE);
            return;
        }
        Bundle bundle = new Bundle();
        int size = selectedEntities.size();
        ArrayList<ChatRoomDto> list = new ArrayList<>();
        // Only already selected rooms with a positive id are handed to the group picker as its
        // current choice.
        for (int i = 0; i < size; i++) {
            ForwardEntity entity = selectedEntities.get(i);
            ChatRoomDto roomDto = entity.getChatRoom();
            if (roomDto == null || roomDto.getId() <= 0) {
                continue;
            }
            list.add(roomDto);
        }
        bundle.putSerializable("selectChatRoom", list);
        bundle.putString("select_group_type",
                "select_group_multi");
        toActivityForResult(SelectGroupActivity.class, bundle, REQ_FORWARD_GROUP_MULTIPLE);

    }

    @Event(R.id.frame_text_search)
    @SuppressLint("RestrictedApi")
    private void onChatSearch(View view) {
        Intent intent = new Intent(this, ForwardSearchActivity.class);
        // The search screen gets the whole list and answers with a POSITION index into it, which
        // handleSearchResult reads back.
        intent.putExtra("FORWARD_LIST", (Serializable) entities);
        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this,
                searchFrame, "Search");
        startActivityForResult(intent, REQ_FORWARD_SEARCH, activityOptions.toBundle());
    }

    @SwitchCase(info = "点击要转发的人或者群聊", value = 800006)
    private void onClickItem(int pos) {
        ForwardEntity entity = entities.get(pos);
        if (selectMode) {
            // A checked row is unchecked; an unchecked one is checked unless MAX_SELECT targets
            // are already chosen.
            if (entity.isChecked()) {
                selectedEntities.remove(entity);
                entity.setChecked(false);
                checkedPositions.delete(pos);
            } else {
                if (selectedEntities.size() >= MAX_SELECT) {
                    MessageDialog messageDialog = buildDialog(MessageDialog.class);
                    String hint = getString(R.string.not_more_than_num, MAX_SELECT);
                    messageDialog.setMessage(hint,
                            getString(R.string.sure));
                    messageDialog.showDialog();
                    return;
                }
                entity.setChecked(true);
                selectedEntities.add(entity);
                checkedPositions.put(pos, pos);
            }
            updateSureButton();
            // Only this row is redrawn; change animations were turned off in setupList.
            adapter.notifyItemChanged(pos);
        } else {
            // Outside select mode a tap goes straight to the confirm prompt for this target alone.
            confirmForwardSingle(entity);
        }
    }

    /**
     * Upper bound on selected targets, shown in the limit dialog and used as the contact picker
     * page size.
     */
    private final int MAX_SELECT = 500;

    private void handleContactResult(Intent data) {
        // Each returned contact is matched against the loaded rows by display mobile. A match
        // checks that row in place and adds it to the selection, while a contact without a row is
        // added to selectedEntities only. For example, two returned contacts, one equal to row 3,
        // check row 3 and raise the sure count by 2.
        List contacts = (List) data.getSerializableExtra("key_contacts_result");
        int addNum = contacts == null ? 0 : contacts.size();
        int listSize = entities == null ? 0 : entities.size();
        for (int i = 0; i < addNum; i++) {
            ContactsDto contact = (ContactsDto) contacts.get(i);
            boolean isExist = false;
            for (int j = 0; j < listSize; j++) {
                ForwardEntity entity = entities.get(j);
                ContactsDto old = entity.getContact();
                if (old == null) {
                    continue;
                }
                String mobile1 = contact.getDisplayMobile();
                String mobile2 = old.getDisplayMobile();
                if (mobile1.equals(mobile2)) {
                    isExist = true;
                    entity.setChecked(true);
                    selectedEntities.add(entity);
                    checkedPositions.put(j, j);
                    adapter.notifyItemChanged(j);
                    break;
                }
            }
            if (!isExist) {
                selectedEntities.add(new ForwardEntity(contact));
            }
        }
        updateSureButton();
    }

    private void handleSearchResult(Intent data) {
        // -1 means the search screen returned no row.
        int position = data.getIntExtra("POSITION", -1);
        if (position < 0) {
            return;
        }
        ForwardEntity entity = entities.get(position);
        if (selectMode) {
            // In select mode the found row is checked and added, subject to MAX_SELECT.
            if (selectedEntities.size() >= MAX_SELECT) {
                MessageDialog messageDialog = buildDialog(MessageDialog.class);
                String hint = getString(R.string.not_more_than_num, MAX_SELECT);
                messageDialog.setMessage(hint,
                        getString(R.string.sure));
                messageDialog.showDialog();
                return;
            }
            entity.setChecked(true);
            selectedEntities.add(entity);
            checkedPositions.put(position, position);
            updateSureButton();
            adapter.notifyItemChanged(position);
        } else {
            confirmForwardSingle(entity);
        }
    }

    private void handleGroupResult(Intent data) {
        // Same merge as handleContactResult, matching rooms by id instead of by mobile.
        ArrayList groups = (ArrayList) data.getSerializableExtra("select_group_list");
        int addNum = groups == null ? 0 : groups.size();
        int listSize = entities == null ? 0 : entities.size();
        for (int i = 0; i < addNum; i++) {
            ChatRoomDto group = (ChatRoomDto) groups.get(i);
            boolean isExist = false;
            for (int j = 0; j < listSize; j++) {
                ForwardEntity entity = entities.get(j);
                ChatRoomDto old = entity.getChatRoom();
                if (old == null) {
                    continue;
                }
                if (group.getId() == old.getId()) {
                    isExist = true;
                    entity.setChecked(true);
                    selectedEntities.add(entity);
                    checkedPositions.put(j, j);
                    adapter.notifyItemChanged(j);
                    break;
                }
            }
            if (!isExist) {
                selectedEntities.add(new ForwardEntity(group));
            }
        }
        updateSureButton();
    }

    private void updateSureButton() {
        int selectNum = selectedEntities.size();
        // With nothing selected the sure button is disabled and shows no number; otherwise it
        // shows the count through sure_num, e.g. 3 selected gives that text with 3.
        if (selectNum == 0) {
            titleBar.setRightEnable(false);
            titleBar.setRightText(getString(R.string.sure));
        } else {
            titleBar.setRightEnable(true);
            titleBar.setRightText(getString(R.string.sure_num, selectNum));
        }
    }

    final void toggleSelectMode() {
        // A selection never carries across a mode change; both directions clear it.
        this.selectMode = !selectMode;
        adapter.setExtra(selectMode);
        selectedEntities.clear();
        // The positions are read before checkedPositions is cleared, since they are the record of
        // which rows must be unchecked.
        int selectNum = checkedPositions.size();
        for (int i = 0; i < selectNum; i++) {
            int pos = checkedPositions.keyAt(i);
            ForwardEntity entity = entities.get(pos);
            entity.setChecked(false);
        }
        checkedPositions.clear();
        // Rebinds every row so the check state shows or hides with the new mode.
        adapter.setData(entities);
    }

    private void confirmForwardSingle(ForwardEntity entity) {
        ContactsDto contact = entity.getContact();
        ChatRoomDto group = entity.getChatRoom();
        // Name shown in the prompt: the contact name, else the room name, else empty.
        String name = "";
        if (contact == null) {
            if (group != null) {
                name = group.getRoomName();
            }
        } else {
            name = contact.getContactName();
        }

        ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
        String message = getString(R.string.forward_confirm, name);
        confirmDialog.setMessage(message);
        confirmDialog.setMaxLines(2);
        // The listener is built with this activity and the chosen target.
        confirmDialog.setListener(new ForwardConfirm(this, entity));
        confirmDialog.showDialog();
    }

    private void confirmForwardSelected() {
        int selectNum = selectedEntities == null ? 0 : selectedEntities.size();
        // At most five names appear in the prompt, even when more targets are selected.
        if (selectNum >= 5) {
            selectNum = 5;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectNum; i++) {
            ForwardEntity entity = selectedEntities.get(i);
            ContactsDto contactsDto = entity.getContact();
            String name;
            if (contactsDto == null) {
                name = entity.getChatRoom().getRoomName();
            } else {
                name = contactsDto.getContactName();
            }
            // Every name but the last is followed by the separator 、, so targets A, B and C give
            // A、B、C.
            if (i != selectNum - 1) {
                sb.append(name);
                name = "、";
            }
            sb.append(name);
        }

        ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
        confirmDialog.setMessage(getString(R.string.forward_confirm, sb.toString()));
        confirmDialog.setMaxLines(2);
        confirmDialog.setListener(new ForwardSelectConfirm(this));
        confirmDialog.showDialog();
    }

    //群发
    void forwardAll(List<ForwardEntity> entities) {
        // Clears contacts queued by an earlier send.
        if (pendingContacts != null) {
            pendingContacts.clear();
        }
        int size = entities == null ? 0 : entities.size();
        for (int i = 0; i < size; i++) {
            ForwardEntity entity = entities.get(i);
            // Each target is sent as TYPE_SMS; only the final one has isLast true, which releases
            // the contact batch.
            boolean isLast = i == size -1;
            LogUtil.i("转发 isLast = " + isLast + "; size = " + size);
            forwardEntity(entity, TYPE_SMS, isLast);
        }
    }

    void forwardSingle(ForwardEntity entity) {
        // A single target is sent as TYPE_CHAT with isLast true, so a room send finishes the
        // screen at once.
        forwardEntity(entity, TYPE_CHAT, true);
        LogUtil.i("转发 sendChatMsg finish");
    }

    private void forwardEntity(ForwardEntity entity, int type, boolean isLast) {
        // TYPE_SMS is the multi-target path and TYPE_CHAT the single-target one; a null smsIds
        // selects chat messages, otherwise SMS loaded by id.
        if (TYPE_SMS == type) {
            if (this.smsIds == null) {
                ContactsDto contact = entity.getContact();
                if (contact != null) {
                    isForwarding = true; //存在联系人转发 转发完后才能提示并退出
                    pendingContacts.add(contact);
                } else {
                    // Rooms are sent right away, told through isForwarding whether contacts are
                    // queued. For targets [room A, contact B, room C], A is not last, B sets
                    // isForwarding, and C is last but sees true, so no room send finishes the
                    // screen and the batch to B follows.
                    sendChatToRoom(entity.getChatRoom(), type, isLast, isForwarding);
                }
                if (isLast) {
                    //最后一个时统一转发给收集到的联系人
                    sendChatToContacts(pendingContacts, type, isLast);
                }
            } else {
                ContactsDto contact = entity.getContact();
                if (contact != null) {
                    isForwarding = true; //存在联系人转发 转发完后才能提示并退出
                    pendingContacts.add(contact);
                } else {
                    // Same ordering as the chat branch above, with SMS loaded by id as the
                    // content.
                    sendSmsToRoom(entity.getChatRoom(), type, isLast, isForwarding);
                }
                if (isLast) {
                    //最后一个时统一转发给收集到的联系人
                    sendSmsToContacts(pendingContacts, type, isLast);
                }
            }
        } else {
            if (this.smsIds == null) {
                ContactsDto contact = entity.getContact();
                if (contact != null) {
                    // On the single-target path a contact is sent to directly, with nothing
                    // queued.
                    sendChatToContact(contact, type, isLast);
                } else {
                    sendChatToRoom(entity.getChatRoom(), type, isLast, false);
                }
            } else {
                ContactsDto contact = entity.getContact();
                if (contact != null) {
                    sendSmsToContact(contact, type, isLast);
                } else {
                    sendSmsToRoom(entity.getChatRoom(), type, isLast, false);
                }
            }
        }

    }

    /**
     * Loads the SMS by id once and passes the whole contact batch and message list to a
     * ForwardSendCallback run through SimUtils.chooseSimAndRun; with no contacts or no messages
     * nothing is sent.
     */
    private void sendSmsToContacts(ArrayList<ContactsDto> contacts, final int type, final boolean isLast) {
        final int contactsSize = contacts == null ? 0 : contacts.size();
        if (contactsSize == 0) {
            return;
        }
        // This local list shadows the chat messages field.
        final List<MmsSmsEntity> messages = ChatMessageHelper.loadMessagesByIds(smsIds);
        final int msgSize = messages.size();
        if (msgSize == 0) {
            return;
        }
        SimUtils.chooseSimAndRun(this, new ForwardSendCallback(this, contactsSize, contacts, msgSize, messages, isLast, type));
    }

    private void sendChatToContacts(ArrayList contacts, final int type, final boolean isLast) {

        int contactNum = contacts == null ? 0 : contacts.size();
        if (contactNum == 0) {
            return;
        }
        int msgNum = messages == null ? 0 : messages.size();
        if (msgNum == 0) {
            return;
        }
        // The chat batch takes its content from the messages field.
        SimUtils.chooseSimAndRun(this, new ForwardToContactsCallback(this, contactNum, contacts, msgNum));

    }

    private void sendSmsToContact(ContactsDto contact, final int type, final boolean isLast) {
        final List<MmsSmsEntity> messages = ChatMessageHelper.loadMessagesByIds(smsIds);
        final int msgSize = messages.size();
        if (msgSize == 0) {
            return;
        }
        final String address = contact.getDisplayMobile();
        // Resolves the SMS thread id for the contact's display mobile before sending.
        final long threadId = SmsDbHelper.getThreadIdForAddresses(address);
        SimUtils.chooseSimAndRun(this, new ForwardSmsCallback(this, msgSize, messages, address, threadId, isLast, type));
    }

    private void sendChatToContact(ContactsDto contact, final int type, final boolean isLast) {

        int msgSize = messages == null ? 0 : messages.size();
        if (msgSize == 0) {
            return;
        }

        final String address = contact.getDisplayMobile();
        final long threadId = SmsDbHelper.getThreadIdForAddresses(address);
        SimUtils.chooseSimAndRun(this, new ForwardChatCallback(this, msgSize, threadId, address));

    }

    private void sendSmsToRoom(ChatRoomDto roomDto, int type, boolean smsToGroup, boolean isForwarding) {
        List<MmsSmsEntity> smsList = ChatMessageHelper.loadMessagesByIds(smsIds);
        int msgSize = smsList.size();
        for (int i = 0; i < msgSize; i++) {
            MmsSmsEntity entity = smsList.get(i);
            // Each loaded SMS is sent into the room by id, with the user's mobile as sender.
            ChatMessageHelper.sendChatMessage(entity, roomDto.getId(), senderId);
        }
        LogUtil.i("转发 smsToGroup = " + smsToGroup + "; type = " + type);
        // && binds tighter than ||, so the screen finishes on a single forward, or on a multi
        // forward when this is the last target and no contacts were queued.
        if (TYPE_SMS == type && smsToGroup && !isForwarding || TYPE_CHAT == type) {
            this.isForwarding = false;
            ToastUtils.show(getString(R.string.forward_end));
            finish();
        }
    }

    private void sendChatToRoom(ChatRoomDto roomDto, int type, boolean chatToChat, boolean isForwarding) {
        // With nothing to forward there is no send and no finish.
        if (messages == null || messages.size() <= 0) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            ChatMsgDto dto = messages.get(i);
            ChatMessageHelper.forwardChatMsgToRoom(roomDto, dto, senderId);
        }
        LogUtil.i("转发 chatToChat = " + chatToChat + "; type = " + type);
        if (TYPE_SMS == type && chatToChat && !isForwarding || TYPE_CHAT == type) {
            this.isForwarding = false;
            ToastUtils.show(getString(R.string.forward_end));
            // Also posts event 600042 before closing.
            EventSender.send(600042);
            finish();
        }
    }

    /**
     * 发送消息成功与否回调
     *
     * @param isSuccess 发送是否成功
     * @param id        用于区分回调的标识
     */
    @SwitchCase(info = "【转发界面：结束该页面】 参数1：发送是否成功 2：flag. 3:此条消息Id", value = 200009)
    private void forwardMsg(boolean isSuccess, int id, String ceid) {}

    /**
     * In forwardEntity TYPE_SMS marks the multi-target path and TYPE_CHAT the single-target path.
     */
    private static int TYPE_SMS = 2;
    private static int TYPE_CHAT = 1;

    private class LoadRecentTask extends AbsTask<List<ForwardEntity>> {

        @Override
        protected List<ForwardEntity> doBackground() throws Throwable {
            // Contacts come before rooms; a null result from either source counts as empty.
            List<ForwardEntity> tmps = new ArrayList<>();
            List<ContactsDto> contacts = SmsDbHelper.getRecentContacts();
            int contactNum = contacts == null ? 0 : contacts.size();
            for (int i = 0; i < contactNum; i++) {
                ContactsDto dto = contacts.get(i);
                tmps.add(new ForwardEntity(dto));
            }
            List<ChatRoomDto> roomDtos = ChatRoomDao.getRecentlyChatRoom();
            int roomNum = roomDtos == null ? 0 : roomDtos.size();
            for (int i = 0; i < roomNum; i++) {
                ChatRoomDto dto = roomDtos.get(i);
                tmps.add(new ForwardEntity(dto));
            }
            return tmps;
        }

        @Override
        protected void onSuccess(List<ForwardEntity> result) {
            // Appends to the list the adapter already holds, then re-applies selectMode in case it
            // changed while loading.
            entities.addAll(result);
            adapter.setExtra(selectMode);
            adapter.setData(entities);
        }

        @Override
        protected void onError(Throwable ex, boolean isCallbackError) {
            // On failure the list stays empty; only a log entry is written.
            LogUtil.e("load recent forward targets failed", ex);
        }
    }

}
