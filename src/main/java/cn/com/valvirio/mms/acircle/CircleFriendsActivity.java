/*
 * Lists the device contacts so they can be added to the circle group named by the "groupId" extra.
 * initData reads the whole sorted contact list synchronously from ContactsDao, picking the query
 * by ServerConfig.isAutoUpdateEnabled, and shows an empty-state text when nothing comes back.
 * Tapping the search bar opens CircleFriendSearchActivity for the same group and drops this
 * screen's event registration; onActivityResult registers again and rebinds the list. Add requests
 * and their success events are handled by @SwitchCase methods, and a successful add saves a local
 * member record with status "2".
 */
package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleFriendViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleFriendDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.CircleFriendDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.ServerConfig;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_list)
public class CircleFriendsActivity extends BaseActivity {

    /**
     * Holds 0, the same value as View.VISIBLE.
     */
    public static final int VISIBLE = 0x00;
    /**
     * Request code used when this screen opens the search screen.
     */
    private static final int REQUEST_CODE = 0x321;
    @ViewInject(R.id.smartLayout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.txt_no_data)
    private TextView noDataView;

    @ViewInject(R.id.frame_text_search)
    private FrameLayout searchFrame;

    private MultiTypeAdapter<ContactsDto> adapter;

    private List<ContactsDto> contacts;

    private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initData();
    }

    private void initData(){
        groupId = getIntent().getStringExtra("groupId");
        // Pull-to-refresh is off, so the list is read only once, here.
        refreshLayout.setEnableRefresh(false);
        // Placeholder that the DAO result below replaces; the empty-state check further down also
        // allows that result to be null.
        contacts = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MultiTypeAdapter<>(this);
        adapter.registerHolder(CircleFriendViewHolder.class);
        recyclerView.setAdapter(adapter);
        if(ServerConfig.isAutoUpdateEnabled()) {
            contacts = ContactsDao.findContactsSort();
        } else {
            contacts = ContactsDao.findVContactsSort();
        }
        noDataView.setText(getString(R.string.no_friend));
        MmsUtils.setTopDrawableRes(noDataView, R.drawable.ic_no_contacts);
        // Shows the empty-state text when the DAO returns null or an empty list, so 0 contacts
        // gives VISIBLE and 1 or more gives GONE.
        noDataView.setVisibility(contacts!=null && contacts.size() > 0 ? View.GONE: View.VISIBLE);
        adapter.setExtra(groupId);
        adapter.setData(contacts);
    }

    @Event(R.id.frame_text_search)
    private void onSearchClick(View v) {
        Intent intent = new Intent(this, CircleFriendSearchActivity.class);
        intent.putExtra("groupId", groupId);
        // Waits for the search screen. It returns RESULT_OK only when it receives an OK result for
        // the same code. The search screen handles the adds made in it, so this screen takes no
        // events until it comes back.
        coreApi.unregister(this);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @SwitchCase(info = "加圈友", value = 400101)
    private void onAddCircle(String mobile){
        // Only sends the request; the local record waits for the success event 400102.
        CircleApi.addGroupMember(groupId, mobile);
    }

    @SwitchCase(info = "加圈友 成功", value = 400102)
    private void onAddCircleSuccess(String mobile){
        // Saves the new member for this group with status "2" and the signed-in number, then
        // rebinds the unchanged contact list so the rows redraw.
        CircleFriendDto dto = new CircleFriendDto();
        dto.setGroupId(groupId);
        dto.setMobile(mobile);
        dto.setStatus("2");
        dto.setLocalMobile(UserSession.getMobileString());
        CircleFriendDao.save(dto);
        adapter.setData(contacts);
    }

    @SwitchCase(info = "发短信", value = 400103)
    private void onSendMsg(String mobile, String txt) {
        // The mobile string is used as the whole URI, so its scheme decides which app
        // ACTION_SENDTO reaches; sms_body prefills the text.
        Uri uri = Uri.parse(mobile);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", txt);
        startActivity(it);
    }

    @Event(R.id.back_img)
    private void onBackClick(View v){
        // Always reports RESULT_OK to the caller, whether or not anything was added.
        setResult(Activity.RESULT_OK);
        goBack(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the search screen: events come here again, and the rows show the adds made there.
        registerHandler();
        // Rebinds the same in-memory list; contacts are not read from the DAO again.
        adapter.setData(contacts);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }
}
