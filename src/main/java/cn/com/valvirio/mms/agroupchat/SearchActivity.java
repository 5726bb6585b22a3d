/*
 * Search page for chats. The intent's SearchType chooses what to load, and only "group" starts
 * ChatRoomSearchTask. SearchInputWatcher is attached to the search box. filterByText,
 * buildMemberNames and matchEntity are package-private for the helper classes built with this
 * activity, and they feed displayEntity, which the adapter shows. Tapping a result opens
 * ChatSendActivity for that room and closes this page.
 */
package cn.com.valvirio.mms.agroupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder.SearchChatViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.entity.SearchEntity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description：搜索群聊页面
 */

@ContentView(R.layout.layout_activity_search)
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.edit_search_bar)
    EditText editSearchBar;
    @ViewInject(R.id.recycle_search)
    RecyclerView searchRecyView;
    @ViewInject(R.id.tv_no_result)
    TextView noResultText;

    MultiTypeAdapter<SearchEntity> mAdapter;
    List<SearchEntity> allEntity;
    /**
     * displayEntity is the list handed to the adapter, so it must exist before initRecycler runs.
     */
    List<SearchEntity> displayEntity;

    String searchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        // initData runs before initRecycler, which wraps the displayEntity list created there.
        initData();
        initRecycler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When isLocked() holds, the result list takes focus on start instead of the search box.
        if(isLocked()){
            searchRecyView.setFocusable(true);
            searchRecyView.setFocusableInTouchMode(true);
            searchRecyView.requestFocus();
        }
    }

    @Override
    public void onHook() {
        super.onHook();
        // Focus, caret at the end and the soft keyboard are applied together, so the user can keep
        // typing the existing query.
        editSearchBar.requestFocus();

        editSearchBar.setSelection(editSearchBar.getText().toString().length());
        MmsUtils.showSoftInput((Context) this);
    }

    @Override
    public void onBackPressed() {
        // The text is cleared after the default back handling, so the query is not left in the
        // box.
        super.onBackPressed();
        clearSearchText();
    }


    private void initData() {

        allEntity = new ArrayList<>();
        displayEntity = new ArrayList<>();

        Intent intent = getIntent();
        searchType = intent.getStringExtra("SearchType");

        // Only "group" loads data; "mms", "talk" and any other value leave the lists empty.
        switch (searchType) {
            //消息
            case "mms":
                break;
            case "group":
                loadMembersAsync();
                break;
            case "talk":
                break;

            default:break;


        }

        editSearchBar.addTextChangedListener(new SearchInputWatcher(this));

    }


    private void initRecycler() {
        
        mAdapter = new MultiTypeAdapter<>(this, displayEntity);
        mAdapter.registerHolder(SearchChatViewHolder.class);
        searchRecyView.setLayoutManager(new NotifyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        searchRecyView.setAdapter(mAdapter);
        ((SimpleItemAnimator) searchRecyView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * Loading is handed to the xUtils task manager as a ChatRoomSearchTask that holds this
     * activity.
     */
    private void loadMembersAsync() {
        //noinspection unchecked
        x.task().start(new ChatRoomSearchTask(this));
    }

    /**
     * Builds a comma-terminated list of member names for a room. A member with both names gives
     * "contact(name),", e.g. "Alice(al),". One with an empty member name gives "contact,". One
     * with a member name but an empty contact name is left out.
     */
    String buildMemberNames(long roomId) {

        StringBuilder memberStr = new StringBuilder();
        List<ChatMemberDto> members = ChatMemberDao.findAllMemberByID(roomId);

        // A null result counts as zero members, giving an empty string.
        int count = members == null ? 0 : members.size();
        for (int i = 0; i < count; i++) {

            ChatMemberDto roomMember = members.get(i);
            String mmsName = roomMember.getMemberName();
            String contactName = UserSession.resolveContactName(String.valueOf(roomMember.getMemberPhone()), mmsName);

            if (!TextUtils.isEmpty(mmsName)) {
                if (!TextUtils.isEmpty(contactName)) {
                    memberStr.append(contactName).append("(").append(mmsName).append(")").append(",");
                }
            } else {
                memberStr.append(contactName).append(",");
            }
        }

        return memberStr.toString();
    }



    private Filter filter;
    void filterByText(Editable s) {

        // One ChatSearchFilter is created and reused. Filter.filter runs performFiltering off the
        // UI thread and publishes results back on it.
        if(filter == null){
            filter = new ChatSearchFilter(this);
        }
        filter.filter(s);
    }



    /**
     * Adds entity to temp at most once. The whole name intactName is tried first, by substring,
     * pinyin initials and full pinyin, and a hit marks a room match. Otherwise each entry of
     * includeName is tried the same way until the first hit. Entries are upper-cased before
     * comparing, so searchText must be upper case for letters to match.
     */
    void matchEntity(String searchText, SearchEntity entity, List<SearchEntity> temp, String intactName){

        if (intactName.contains(searchText) ||
                StringUtils.toPinyinInitials(intactName).contains(searchText) ||
                StringUtils.toPinyin(intactName).contains(searchText)) {
            //匹配整体群名
            entity.setSearchRoom(true);
            temp.add(entity);

        } else {

            // split drops the trailing empty piece left by the final comma.
            String[] memberNames = entity.getIncludeName().split(",");
            for (String name : memberNames) {
                String nameUpperCase = name.toUpperCase();
                if (nameUpperCase.contains(searchText) ||
                        StringUtils.toPinyinInitials(nameUpperCase).contains(searchText) ||
                        StringUtils.toPinyin(nameUpperCase).contains(searchText)) {

                    // For a "contact(name)" entry, the contact part is shown alone when it holds
                    // the query. With "Alice(bo)", the query "ALI" sets "Alice", while "BO" keeps
                    // the full "Alice(bo)".
                    if(name.contains("(")){
                        String member = name.split("\\(")[0];
                        String memberUpperCase = member.toUpperCase();
                        if(memberUpperCase.contains(searchText)){
                            entity.setMemberName(member);
                        }else{
                            entity.setMemberName(name);
                        }

                    }else{
                        entity.setMemberName(name);
                    }

                    entity.setSearchRoom(false);
                    entity.setSearchResult(searchText);
                    temp.add(entity);

                    break;
                }
            }
        }
    }


    @Event(R.id.tv_cancle)
    private void onSearchCancer(View view){
        // The keyboard is hidden before going back.
        MmsUtils.hideSoftInput(this, view);
        onBackPressed();
    }



    private void clearSearchText() {
        if (!TextUtils.isEmpty(editSearchBar.getText().toString())) {
            editSearchBar.setText("");
        }
    }



    @SwitchCase(value = 200002, info = "群聊：点击搜索的条目")
    private void onItemClick(int position) {

        // Passes the room DTO under roomInfo to ChatSendActivity and finishes, so going back from
        // the chat skips this search page.
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", displayEntity.get(position).getChatRoomInfo());
        toActivity(ChatSendActivity.class, bundle);
        finish();

    }


}
