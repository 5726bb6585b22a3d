/*
 * Lets the user pick non-host members of a group room and ask for their removal. Members are read
 * from the database once, copied into displayMembers and shown through MultiTypeAdapter, and a
 * Filter narrows that list by phone, resolved name or pinyin. Selection arrives through the 200016
 * case, which maintains selectedMembers and enables the right action only while something is
 * picked. The right action opens a ConfirmDialog whose RemoveMemberListener reads roomId, selfId
 * and selectedMembers straight from this activity, which is why they are package-private. The
 * 200019 and 210000 cases close the page or report a failed removal.
 */
package cn.com.valvirio.mms.agroupchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.ChatMemberHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_delete_chat_member)
public class DelMemberActivity extends BaseActivity implements Filterable {

    @ViewInject(R.id.title_bar)
    private SingleActionBar singleActionBar;
    @ViewInject(R.id.search_bar_et)
    private EditText et_search;
    @ViewInject(R.id.rv_delte_member)
    private RecyclerView rv_all_member;
    /**
     * These are the rows currently shown. The filter replaces this list with its result list on
     * each search, so adapter positions index into it, not into the full member list.
     */
    List<ChatMemberDto> displayMembers;
    private List<ChatMemberDto> allMembers;
    /**
     * Members ticked for removal, in tick order. onDelete names the first two of them in the
     * dialog text.
     */
    List<ChatMemberDto> selectedMembers;
    /**
     * Read from the all_member_roomId extra; it stays 0 when the intent is missing or lacks the
     * extra.
     */
    long roomId;
    long selfId;

    MultiTypeAdapter<ChatMemberDto> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        // initData must run before initRecycler, because the adapter wraps the displayMembers list
        // that initData creates and fills.
        initData();
        initRecycler();
        et_search.addTextChangedListener(new MemberSearchWatcher(this));
    }

    private void initData() {
        displayMembers = new ArrayList<>();
        selectedMembers = new ArrayList<>();
        selfId = UserSession.getMobile();

        Intent intent = getIntent();
        if(intent != null){
            roomId = intent.getLongExtra("all_member_roomId",0);
        }

        loadMembers();
        // Nothing is selected yet, so the remove action starts disabled.
        singleActionBar.setRightEnable(false);
    }

    private void loadMembers(){
        displayMembers.clear();
        allMembers = ChatMemberDao.findAllMemberByID(roomId);
        if(allMembers != null){
            for(int i=0; i<allMembers.size(); i++){
                // Host rows are skipped, so the room owner can never be selected here. Each kept
                // row is copied into a fresh DTO carrying only the room id, phone, header id and
                // name.
                if(allMembers.get(i).isHost()) continue;
                ChatMemberDto roomMember = new ChatMemberDto();
                roomMember.setRoomId(roomId);
                roomMember.setMemberPhone(allMembers.get(i).getMemberPhone());
                roomMember.setHeaderId(allMembers.get(i).getHeaderId());
                roomMember.setMemberName(allMembers.get(i).getMemberName());
                displayMembers.add(roomMember);
            }
        }
    }

    private void initRecycler(){
        adapter = new MultiTypeAdapter<>(this,displayMembers);
        adapter.registerHolder(ChatMemberHolder.class);
        rv_all_member.setLayoutManager(new NotifyLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false));

        rv_all_member.setAdapter(adapter);
        ((SimpleItemAnimator)rv_all_member.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * 输入框获取编辑状态
     * @param view
     */
    @Event(R.id.et_search)
    private void edit(View view) {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
    }

    /**
     * 返回
     * @param view
     */
    @Event(R.id.btn_left)
    private void onBack(View view) {
        finish();
    }


    /**
     * 点击删除成员
     * @param view
     */
    @Event(R.id.btn_right)
    private void onDelete(View view) {

        ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);

        // The message depends on the count. With three selected it names the first two and passes
        // the total 3; with two it names both; otherwise it names only the first. The action is
        // enabled only while the selection is non-empty, so at least one entry is expected.
        int count = selectedMembers.size();
        if(count > 2){
            confirmDialog.setMessage(getString(R.string.del_member_than_two,
                    UserSession.resolveContactName(String.valueOf(selectedMembers.get(0).getMemberPhone()), selectedMembers.get(0).getMemberName()),
                    UserSession.resolveContactName(String.valueOf(selectedMembers.get(1).getMemberPhone()), selectedMembers.get(1).getMemberName()),
                    selectedMembers.size()));
        }else if(count == 2){
            confirmDialog.setMessage(getString(R.string.del_member_two,
                    UserSession.resolveContactName(String.valueOf(selectedMembers.get(0).getMemberPhone()), selectedMembers.get(0).getMemberName()),
                    UserSession.resolveContactName(String.valueOf(selectedMembers.get(1).getMemberPhone()), selectedMembers.get(1).getMemberName())));
        }else{
            confirmDialog.setMessage(getString(R.string.del_member_one,
                    UserSession.resolveContactName(String.valueOf(selectedMembers.get(0).getMemberPhone()), selectedMembers.get(0).getMemberName())));
        }

        // Removal itself happens in RemoveMemberListener on confirm; this page then waits for its
        // 200019 or 210000 case.
        confirmDialog.setListener(new RemoveMemberListener(this));
        confirmDialog.showDialog();


    }




    private Filter filter;
    @Override
    public Filter getFilter() {
        // The filter is created once, over displayMembers as it is at that moment, which is the
        // full non-host list. Later searches replace displayMembers, but the filter keeps working
        // from that original list, so clearing the query brings back every member.
        if(filter == null){
            filter = new MemberFilter(displayMembers);
        }
        return filter;
    }

    private class MemberFilter extends Filter {

        private List<ChatMemberDto> mMembers;

        MemberFilter(List<ChatMemberDto> mList){
            mMembers = mList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence s) {

            FilterResults results = new FilterResults();
            // An empty or null query returns the original list object itself.
            if (null == s || s.length() == 0) {
                results.values = mMembers;
                results.count = mMembers.size();
            } else {
                List<ChatMemberDto> arrayList = new ArrayList<>();

                for (ChatMemberDto member : mMembers) {

                    //匹配电话号码，群成员名称(名称，拼音，首字母)
                    String memberName = s.toString().toUpperCase();
                    String memberPhone = String.valueOf(member.getMemberPhone()).toUpperCase();
                    String mmsName = UserSession.resolveContactName(memberPhone, member.getMemberName()).toUpperCase();

                    // The query (held in memberName), the phone and the resolved contact name are
                    // all upper-cased, so "abc" and "ABC" match alike. A phone such as 13800001111
                    // matches the query "0011", and the pinyin and pinyin-initial forms of the
                    // resolved name are tried too.
                    if (memberPhone.contains(memberName)
                            || mmsName.contains(memberName)
                            || StringUtils.toPinyin(mmsName).contains(memberName)
                            || StringUtils.toPinyinInitials(mmsName).contains(memberName)) {

                        arrayList.add(member);
                    }
                }

                results.values = arrayList;
                results.count = arrayList.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {

            // Replacing displayMembers keeps delMemberItem's positions aligned with the rows the
            // adapter now shows. The filtered lists share the same member objects as the full
            // list.
            displayMembers = (List<ChatMemberDto>) results.values;
            adapter.setData(displayMembers);
        }
    }



    /**
     * 选中或取消待删除的成员
     *
     * @param isDelete 为true时加入待删除列表
     * @param position  位置
     */
    @SwitchCase(value = 200016, info = "得到选中的，待删除的成员列表")
    private void delMemberItem(boolean isDelete,int position){
        if(isDelete){
            // The same object reference goes into selectedMembers, so remove still finds it when
            // the row was ticked under a different query.
            selectedMembers.add(displayMembers.get(position));
        }else{
            selectedMembers.remove(displayMembers.get(position));
        }

        // The remove action is enabled exactly when at least one member is selected.
        boolean enable = (selectedMembers != null && selectedMembers.size() > 0);
        singleActionBar.setRightEnable(enable);
    }


    @SwitchCase(value = 200019,info = "移除成员成功结果处理")
    private void removeMember(boolean isRemove){
        // Closes the page whatever isRemove holds.
        finish();
    }


    /**
     * The 210000 case carries the failed operation. Only REMOVE produces a toast here; other
     * operations are ignored.
     */
    @SwitchCase(value = 210000, info = "移除成员失败")
    private void editFailed(VMessage.Op op) {

        // 移除成员
        if (op == VMessage.Op.REMOVE) {
            ToastUtils.show(getString(R.string.remove_failed));
        }
    }
}
