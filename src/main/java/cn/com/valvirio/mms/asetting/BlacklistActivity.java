/*
 * Lists blacklisted numbers from BlacklistDao and lets the user add numbers from the contacts
 * picker or by typing, and remove them. Every add goes through saveBlacklist, which formats and
 * validates the number, rejects one already listed, and takes the contact's name when one matches.
 * It then writes the row locally and also sends it to ServerRequests when blacklist sync is on and
 * the network is up. Each change ends in syncNotifyData, which re-reads all rows on a background
 * task and replaces the adapter's data. syncNotifyData and onItemDelClick also carry @SwitchCase
 * event codes.
 */
package cn.com.valvirio.mms.asetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.BlacklistHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.AddPhoneDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.ServerRequests;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.SlideLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 黑名单列表
 */
@ContentView(R.layout.layout_blacklist)
public class BlacklistActivity extends BaseActivity {
    /**
     * Sent with the contacts picker and matched in onActivityResult to read the chosen contacts.
     */
    public static final int REQUEST_CODE_CONTACTS = 6000;
    @ViewInject(R.id.recycle_blacklist)
    private RecyclerView recyclerBlacklist;
    @ViewInject(R.id.tv_black_des)
    private TextView blackDesText;

    /**
     * Created in setupList; syncNotifyData's success callback writes into it, so it must exist
     * before any refresh.
     */
    MultiTypeAdapter<BlacklistDto> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        setupList();

        // Runs after setupList so the adapter is in place when the query result arrives.
        syncNotifyData();
    }

    private void setupList() {
        // The explanatory text is shown only while blacklist sync is enabled, the same condition
        // that gates the server calls.
        blackDesText.setVisibility(UserSession.isSynBlackList()? View.VISIBLE : View.GONE);

        adapter = new MultiTypeAdapter<>(this, new ArrayList<>());
        adapter.registerHolder(BlacklistHolder.class);

        recyclerBlacklist.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerBlacklist.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerBlacklist.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Event(R.id.btn_left)
    private void back(View v){
        finish();
    }

    @Event(R.id.btn_right)
    private void addBlacklist(View v) {
        // Item 0 is a title row, styled with its own size and color and a false flag. The
        // selectable rows are therefore positions 1 to 3, and position 0 matches no case below.
        ListDialog dialog = buildDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.add_blacklist), R.dimen.text_size, R.color.black, false));
        dialog.addItem(new ListItem(getString(R.string.add_from_contact)));
        dialog.addItem(new ListItem(getString(R.string.add_simple_number)));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        dialog.setItemClickListener(new ListDialog.ItemClickListener() {
            @Override
            public void onDialogItemClick(BaseDialog listDialog, int itemPosition) {
            switch (itemPosition) {
                case 1:
                    MembersSourceConfig config = MembersSourceConfig.createContacts();
                    // The picker is opened with the contacts source and a page size of 10.
                    config.setPageSize(10);
                    ContactsActivity.startForResult(BlacklistActivity.this, REQUEST_CODE_CONTACTS, config);
                    return;
                case 2:
                    AddPhoneDialog phoneDialog = buildDialog(AddPhoneDialog.class);
                    phoneDialog.setListener(new AddPhoneDialog.PhoneInputListener() {
                        @Override
                        public void onSubmit(String editResult) {
                        // The typed text is passed as both number and name. saveBlacklist replaces
                        // the name with a contact's name if the formatted number matches a
                        // contact.
                        saveBlacklist(editResult, editResult);
                        // The dialog closes after the save attempt whether or not the number was
                        // accepted; a rejected number shows its own toast.
                        phoneDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    phoneDialog.showDialog();
                    return;
                case 3:
                    return;
            }
            }
        });
        dialog.showDialog();
        // Closes any swiped-open list row when the add menu opens.
        SlideLayout.closeAllItem();
    }

    private void saveBlacklist(String mobile, String name) {
        // Formatting comes first, so the validation, the duplicate lookup and the stored value all
        // use the formatted number.
        mobile = ContactSync.formatMobile(mobile);
        if (!StringUtils.isValidNumber(mobile)) {
            ToastUtils.show(R.string.add_black_fail);
            return;
        }

        BlacklistDto blacklistDto = BlacklistDao.getBlackPhoneById(mobile);
        // An existing row whose option is 2 counts as not listed and is reused below. Any other
        // option, for example 1, rejects the number as already present.
        if (blacklistDto != null && blacklistDto.getOption() != 2) {
            ToastUtils.show(getString(R.string.num_is_exist));
            return;
        }

        ContactsDto contactsDto = ContactsDao.getByNumber(mobile);
        // A non-empty contact name takes precedence over the name passed in, including the typed
        // number from the manual-entry dialog.
        if (contactsDto != null && !TextUtils.isEmpty(contactsDto.getContactName())) {
            name = contactsDto.getContactName();
        }

        // Reusing the fetched row keeps its other fields. Its option is then reset to 1 along with
        // the phone and name.
        blacklistDto = blacklistDto == null ? new BlacklistDto() : blacklistDto;
        blacklistDto.setBlackPhone(mobile);
        blacklistDto.setBlackName(name);
        blacklistDto.setOption(1);
        BlacklistDao.saveOrUpdate(blacklistDto);
        // The local save has already happened. The server is told only when sync is on and the
        // network is available; otherwise the change stays local.
        if (UserSession.isSynBlackList() && NetworkUtil.isNetworkAvailable()) ServerRequests.addBlacklist(mobile);
        syncNotifyData();
    }

    @SwitchCase(value = {500029, 500028}, info = "查询数据并刷新")
    private void syncNotifyData() {
        // The query runs in xUtils' background task and the adapter is touched only in onSuccess.
        // onError is empty, so a failed query leaves the list as it was.
        x.task().start(new AbsTask<List<BlacklistDto>>() {
            @Override
            protected List<BlacklistDto> doBackground() throws Throwable {
                return BlacklistDao.queryAll();
            }

            @Override
            protected void onSuccess(List<BlacklistDto> blacklistDtoList) {
                // The whole list is replaced and redrawn, not patched item by item.
                adapter.setData(blacklistDtoList);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackOnError) {
            }
        });
    }

    /**
     * With sync on and the network up, deletion goes only through ServerRequests. Otherwise the
     * local row is deleted directly. The list is re-queried in both cases.
     */
    @SwitchCase(value = 500031, info = "删除黑名单,点击事件")
    private void onItemDelClick(int position) {
        // The position must be a valid adapter index.
        String blackPhone = adapter.getItem(position).getBlackPhone();
        if (UserSession.isSynBlackList() && NetworkUtil.isNetworkAvailable()) ServerRequests.deleteBlacklist(blackPhone);
        else BlacklistDao.delByMobile(blackPhone);

        syncNotifyData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CONTACTS:
                // The picker's result comes back as a serializable list under
                // "key_contacts_result"; a missing extra yields null.
                ArrayList<ContactsBaseVO> contacts =
                        (ArrayList<ContactsBaseVO>) data.getSerializableExtra("key_contacts_result");

                // A null list is treated as empty, so nothing is saved.
                int size = contacts == null ? 0 : contacts.size();
                for (int i = 0; i < size; i++) {
                    ContactsBaseVO contactsBaseVO = contacts.get(i);
                    // Each contact is saved separately. For example, three picked contacts mean
                    // three validations, up to three server calls and three list refreshes.
                    saveBlacklist(contactsBaseVO.getDisplayMobile(), contactsBaseVO.getContactName());
                }
                break;
        }
    }
}
