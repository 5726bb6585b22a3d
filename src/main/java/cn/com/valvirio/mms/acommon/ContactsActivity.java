package cn.com.valvirio.mms.acommon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.ContactsContentHolder;
import cn.com.valvirio.mms.adapter.ContactsTitleHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.SimUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Contact picker. The caller's MembersSourceConfig (passed through its static instance) says what
 * to load and how to pick. With isMultiSelect a tap returns that one contact at once; otherwise taps
 * check contacts, up to the config's page size counting the preselected ones, and the sure button
 * returns the checked list. Every result goes back under "key_contacts_result". Opened with
 * ACTION_SEND or ACTION_SEND_MULTIPLE, the picker sends the shared files to each checked contact
 * after a confirm.
 */
@ContentView(R.layout.layout_contacts)
public class ContactsActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;

    @ViewInject(R.id.search_bar_et)
    private EditText searchEdit;

    @ViewInject(R.id.recycler_view)
    private RecyclerView contactsRecycler;

    @ViewInject(R.id.tv_no_result)
    View emptyView;

    MultiTypeAdapter<ContactsBaseVO> adapter;
    List<ContactsBaseVO> contacts;
    MembersSourceConfig sourceConfig;
    String action;
    ArrayList<ContactsBaseVO> selectedContacts = new ArrayList<>();

    /**
     * Paths of the files shared to this screen.
     */
    private ArrayList<String> sharedFiles = new ArrayList<>();
    private Filter filter;

    public static void startForResult(Activity activity, int requestCode, MembersSourceConfig config) {
        MembersSourceConfig.setInstance(config);
        Intent intent = new Intent(activity, ContactsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        adapter = new MultiTypeAdapter<>(this, new ArrayList<ContactsBaseVO>());
        adapter.registerHolder(ContactsBaseVO.VIEW_TYPE_TITLE, ContactsTitleHolder.class);
        adapter.registerHolder(ContactsContentHolder.class);
        contactsRecycler.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactsRecycler.setAdapter(adapter);
        ((SimpleItemAnimator) contactsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        searchEdit.addTextChangedListener(this);
        requestPermission(new ContactsPermissionCallback(this), Manifest.permission.READ_CONTACTS);
    }

    /**
     * Runs once the permission is granted and sourceConfig is set.
     */
    void initData() {
        adapter.setExtra(sourceConfig);
        titleBar.setRightVisible(!sourceConfig.isMultiSelect());
        updateSureButton();
        x.task().start(new ContactsLoadTask(this));
    }

    /**
     * Marks the first contact of each sort label as a title row and keeps checked contacts
     * checked.
     */
    List<ContactsBaseVO> handleIndex(List<? extends ContactsBaseVO> list) {
        ArrayList<ContactsBaseVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        String lastLabel = null;
        for (int i = 0; i < list.size(); i++) {
            ContactsBaseVO vo = list.get(i);
            vo.setFirst(i == 0 || !Objects.equals(lastLabel, vo.getSortLabel()));
            vo.setChecked(selectedContacts.contains(vo));
            lastLabel = vo.getSortLabel();
            result.add(vo);
        }
        return result;
    }

    void handleSendIntent(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        addSharedFile(uri);
        MembersSourceConfig.setInstance(MembersSourceConfig.createContacts());
    }

    void handleSendMultipleIntent(Intent intent) {
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uris != null) {
            for (Uri uri : uris) {
                addSharedFile(uri);
            }
        }
        MembersSourceConfig.setInstance(MembersSourceConfig.createContacts());
    }

    private void addSharedFile(Uri uri) {
        String path = MmsUtils.getFilePathFromUri(uri);
        if (!TextUtils.isEmpty(path)) {
            sharedFiles.add(path);
        }
    }

    private boolean isShareAction() {
        return Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action);
    }

    @SwitchCase(value = 600004, info = "联系人点击")
    private void onContactClick(int position) {
        ContactsBaseVO contact = adapter.getItem(position);
        if (sourceConfig.isMultiSelect()) {
            Intent result = new Intent();
            result.putExtra("key_contacts_result", contact);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        if (contact.isChecked()) {
            contact.setChecked(false);
            selectedContacts.remove(contact);
        } else {
            StringSparseSet preselected = sourceConfig.getSelectedSet();
            int count = selectedContacts.size() + (preselected == null ? 0 : preselected.size());
            if (count >= sourceConfig.getPageSize()) {
                ToastUtils.show(getString(R.string.not_more_than_num, sourceConfig.getPageSize()));
                return;
            }
            contact.setChecked(true);
            selectedContacts.add(contact);
        }
        adapter.notifyItemChanged(position);
        updateSureButton();
    }

    private void updateSureButton() {
        int selectNum = selectedContacts.size();
        titleBar.setRightEnable(selectNum > 0);
        titleBar.setRightText(selectNum > 0 ? getString(R.string.sure_num, selectNum) : getString(R.string.sure));
    }

    @Event(R.id.btn_left)
    private void onBack(View view) {
        finish();
    }

    @Event(R.id.btn_right)
    private void onSure(View view) {
        if (selectedContacts.isEmpty()) {
            return;
        }
        if (!isShareAction()) {
            new ContactsResultConfirm(this).onSure();
            return;
        }
        // At most 5 names go in the prompt, joined by "、".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < selectedContacts.size() && i < 5; i++) {
            if (i > 0) {
                names.append("、");
            }
            names.append(selectedContacts.get(i).getContactName());
        }
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.forward_confirm, names.toString()));
        dialog.setMaxLines(2);
        dialog.setListener(new ContactsResultConfirm(this) {
            @Override
            public void onSure() {
                SimUtils.chooseSimAndRun(ContactsActivity.this, subId -> {
                    sendSharedFiles(subId);
                    super.onSure();
                });
            }
        });
        dialog.showDialog();
    }

    /**
     * Sends the shared files to each checked contact in its own conversation.
     */
    private void sendSharedFiles(int subId) {
        for (ContactsBaseVO contact : selectedContacts) {
            String mobile = contact.getDisplayMobile();
            long threadId = SmsDbHelper.getThreadIdForAddresses(mobile);
            MsgFileHelper.sendFiles(threadId, mobile, subId, (byte) 5, sharedFiles, 0, false, false);
        }
        ToastUtils.show(getString(R.string.forward_end));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing to filter before the contacts are loaded.
        if (contacts == null) {
            return;
        }
        if (filter == null) {
            filter = new ContactsFilter(this);
        }
        filter.filter(s);
    }
}
