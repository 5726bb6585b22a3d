/*
 * Lets the user pick group members to @ and returns the choice to the caller. onCreate reads the
 * room id, starts the background member sort task, wires the search watcher and index bar, then
 * builds the list adapter. A right-button tap switches between single and multi-select modes, and
 * the rows read the mode from the shared params object. Single-select taps and multi-select
 * toggles arrive through the SwitchCase handlers 200024 and 200025. The result goes back as an
 * "at_member" list or an "at_all" flag. Search goes through MemberSearchFilter, whose results
 * replace the activity's members list.
 */
package cn.com.valvirio.mms.agroupchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.entity.GroupEditParams;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.chat.holder.AtMemberHolder;
import cn.com.valvirio.mms.chat.holder.AtTitleHolder;
import cn.com.valvirio.mms.widget.LetterView;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 群内成员@功能界面
 */
@ContentView(R.layout.activity_at_member)
public class AtMemberActivity extends BaseActivity implements Filterable {

    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;
    @ViewInject(R.id.search_bar_et)
    private EditText searchEdit;//搜索输入框
    @ViewInject(R.id.index_bar)
    private LetterView indexBar;//字母排序条
    @ViewInject(R.id.text_position)
    private TextView positionText;//字母位置提示
    @ViewInject(R.id.text_all)
    private TextView allMemberText;//@所有人
    @ViewInject(R.id.sort_recycler)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_at_no_result)
    TextView noResultText;

    /**
     * Read from the all_member_roomId extra; stays 0 when there is no intent or no such extra.
     */
    long roomId;//房间id
    //已选择的成员
    private ArrayList<ChatMemberDto> selectedMembers;
    MultiTypeAdapter<ChatMemberDto> adapter;
    List<ChatMemberDto> members;
    private GroupEditParams params;//参数集合类
    private MemberSearchFilter memberFilter;//成员搜索Filter
    private NotifyLinearLayoutManager layoutManager;//布局管理器

    //下次点击是否进入编辑状态
    private boolean editing = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        initData();

        setupList();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        params = new GroupEditParams();

        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getLongExtra("all_member_roomId", 0L);
        }

        selectedMembers = new ArrayList<>();
        loadMembers();

        // While the user slides along the index bar, the current letter is shown in positionText.
        indexBar.setDialogView(positionText);
        searchEdit.addTextChangedListener(new MemberSearchWatcher(this));
    }

    /**
     * 加载成员数据
     */
    private void loadMembers() {
        // Members are loaded and sorted off the UI thread by the xUtils task manager, and the task
        // is given this activity.
        x.task().start(new MemberSortTask(this));
    }

    /**
     * 设置列表适配器
     */
    private void setupList() {
        // The first call creates the layout manager and adapter; any later call only swaps in the
        // current members.
        if (null == adapter) {
            //  使用通知式布局管理器
            layoutManager = new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            //  创建适配器
            adapter = new MultiTypeAdapter<>(this, members);
            //  声明条目映射类型
            adapter.registerHolder(100000000, AtTitleHolder.class);
            // Two view types are registered, one for title rows and one for member rows; the
            // adapter picks the holder by these keys.
            adapter.registerHolder(1000000001, AtMemberHolder.class);
            //  设置编辑参数
            adapter.setExtra(params);
            //  关联适配器
            recyclerView.setLayoutManager(layoutManager);
            // After attaching, change animations are turned off, so rows refreshed by
            // notifyDataSetChanged redraw in place without a fade.
            recyclerView.setAdapter(adapter);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            adapter.setData(members);
        }
    }

    /**
     * 重置选择状态
     */
    final void resetSelection() {
        // Returns to single-select: the editor flag is cleared and the rows redrawn, the title bar
        // is reset, the @all row is shown again and every pick is dropped.
        params.setEditor(false);
        if (null != adapter) {
            adapter.setExtra(params);
            adapter.notifyDataSetChanged();
        }

        titleBar.setLeftText(R.string.cancel);
        titleBar.setRightText(R.string.select_more);
        String text = getString(R.string.select_remind_member);
        titleBar.setTitleText(text);
        // The count comes from the current members list, so after a search it counts only the
        // matches; members must be non-null here.
        text = getString(R.string.at_all_member, String.valueOf(members.size()));
        allMemberText.setText(text);

        titleBar.setRightEnable(true);
        allMemberText.setVisibility(View.VISIBLE);
        //  清除已选
        selectedMembers.clear();
    }

    @Override
    public Filter getFilter() {
        // The filter is built once and keeps the list it was given then. Every later search
        // filters that captured list, not a previously filtered result.
        if (memberFilter == null)
            memberFilter = new MemberSearchFilter(members);
        return memberFilter;
    }

    class MemberSearchFilter extends Filter {
        MemberSearchFilter(List<ChatMemberDto> data) {
            // Sets the filter's own members field, which shadows the activity's field of the same
            // name.
            members = data;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (charSequence != null && charSequence.length() != 0) {
                ArrayList<ChatMemberDto> result = new ArrayList<>();
                for (ChatMemberDto m : members) {
                    // Case-insensitive substring match on the name UserSession resolves from the
                    // phone and member name; for example, typing "li" matches a resolved "Li Wei".
                    if (UserSession.resolveContactName(String.valueOf(m.getMemberPhone()).toUpperCase(), m.getMemberName()).toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        result.add(m);
                    }
                }
                // The no-result view is updated via runOnUiThread because filtering runs on a
                // worker thread. This happens only for non-empty queries, and before
                // publishResults runs.
                runOnUiThread(new EmptyMemberViewRunnable(this, result));
                filterResults.values = result;
                filterResults.count = result.size();
            } else {
                // An empty or null query returns the whole captured list and leaves the no-result
                // view as it is.
                filterResults.values = members;
                filterResults.count = members.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            AtMemberActivity.this.members = (List<ChatMemberDto>) filterResults.values;
            // Group flags are recomputed because filtering can place members with different labels
            // next to each other.
            markGroupBoundaries(AtMemberActivity.this.members);
            adapter.setData(AtMemberActivity.this.members);
        }

        private List<ChatMemberDto> members;
        final AtMemberActivity activity = AtMemberActivity.this;
    }

    @Event(R.id.btn_right)
    private void onRightSelect(View view) {
        // When editing is true, the next tap enters multi-select. Otherwise the tap confirms the
        // picks, or leaves edit mode if nothing is picked.
        if (editing) {
            //  进入编辑状态
            titleBar.setRightText(R.string.sure);
            allMemberText.setVisibility(View.GONE);
            toggleEditMode();
        } else {
            boolean selected = selectedMembers.size() > 0;
            if (selected) {
                //  返回并携带@人员集合
                Intent i = new Intent();
                // The list is put as a Serializable extra, so ChatMemberDto must be serializable
                // for the intent to carry it.
                i.putExtra("at_member", selectedMembers);
                setResult(RESULT_OK, i);
                finish();
            } else {
                //  取消编辑状态
                titleBar.setRightText(R.string.select_more);
                allMemberText.setVisibility(View.VISIBLE);
                toggleEditMode();
            }
        }
    }

    /**
     * 设置相应编辑状态
     */
    private void toggleEditMode() {
        //  改变确认按钮状态
        titleBar.setRightEnable(!editing);

        //  状态同步
        params.setEditor(editing);
        // The rows read the editor flag from the shared params, so this refresh redraws them in
        // the new mode. The editing flip comes after, so its old value sets both the button and
        // the flag.
        adapter.notifyDataSetChanged();

        //  切换状态
        editing = !editing;
    }

    @Event(R.id.btn_left)
    private void onBack(View view) {
        // In edit mode editing is false, so flipping it back to true makes the next right tap
        // enter edit mode again. resetSelection then restores the single-select layout.
        if (params.isEditor()) {
            //  切换编辑状态
            editing = !editing;
            //  重置选中状态
            resetSelection();
        } else {
            //  界面销毁
            finish();
        }
    }

    @Event(type = LetterView.OnSlidingListener.class, value = R.id.index_bar)
    private void onLetterSliding(String letter) {
        //  修改位置提示
        positionText.setText(letter);

        if (null != layoutManager) {
            //  移动列表到该字母对应位置
            int position = indexOfLabel(letter);
            // A letter with no member, such as one filtered out by a search, gives -1 and the list
            // stays where it is.
            if (position != -1) layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * 获取字母标签在成员列表中对应的位置
     */
    private int indexOfLabel(String letter) {
        // Returns the index of the first member whose sort label equals the letter. It returns -1
        // for an empty letter, a null or empty list, or no match.
        int index = -1;
        if (TextUtils.isEmpty(letter) || null == members || members.isEmpty())
            return index;

        for (int i = 0; i < members.size(); i++) {
            if (letter.equals(members.get(i).getSortLabel())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * 分组标记
     */
    void markGroupBoundaries(List<ChatMemberDto> entities) {
        // Marks the start of each run of equal memberLabel values, and marks the previous member
        // as groupLast whenever the label changes. For labels A, A, B, members 0 and 2 get first
        // and member 1 gets groupLast. memberLabel must be non-null.
        if (entities == null) return;
        ChatMemberDto previous = null;
        ChatMemberDto current;
        for (int i = 0; i < entities.size(); i++) {
            current = entities.get(i);
            if (previous == null) {
                //  开头位置
                current.setFirst(true);
            } else {
                if (!previous.getMemberLabel().equals(current.getMemberLabel())) {
                    //  标签不同，从第二个标签开始
                    current.setFirst(true);
                    previous.setGroupLast(true);
                } else {
                    current.setFirst(false);
                }
            }
            previous = current;
        }
    }

    @Event(R.id.text_all)
    private void atAll(View view) {
        //  返回并携带@全体标识
        Intent i = new Intent();
        // The caller receives at_all=true and no at_member list.
        i.putExtra("at_all", true);
        setResult(RESULT_OK, i);
        finish();
    }

    //--【@多个人】多选模式下接收条目点击事件处理--//
    @SwitchCase(value = 200024, info = "【@多个人】多选模式下接收条目点击事件处理")
    private void onItemClickMutl(boolean isChecked, ChatMemberDto dto) {
        // Picks are added or removed by ChatMemberDto equality, and the confirm button stays
        // enabled only while at least one member is picked.
        if (isChecked) {
            selectedMembers.add(dto);
        } else {
            selectedMembers.remove(dto);
        }

        //  状态是否为可用
        boolean enabled = selectedMembers.size() > 0;
        //  同步完成按钮状态
        titleBar.setRightEnable(enabled);
    }

    //--【@某个人】单选模式下接收条目点击事件处理--//
    @SwitchCase(value = 200025, info = "【@某个人】单选模式下接收条目点击事件处理")
    private void onItemClickSing(ChatMemberDto dto) {
        //  清除【@多个人】选择的全部数据
        selectedMembers.clear();
        //  设置【@某个人】单个数据
        selectedMembers.add(dto);

        //  返回并携带@人员集合
        Intent i = new Intent();
        // Earlier multi-select picks were cleared, so the result holds only the tapped member.
        i.putExtra("at_member", selectedMembers);
        setResult(RESULT_OK, i);
        finish();
    }


}
