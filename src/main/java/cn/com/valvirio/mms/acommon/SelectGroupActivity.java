/*
 * Lists groups for picking, in single or multi mode as given by the select type parameter, and
 * returns the picked ChatRoomDto list under SELECT_GROUP_LIST_KEY with RESULT_OK. Groups are
 * loaded by SelectGroupLoadTask into the entities list, and rooms passed in as selectChatRoom go
 * to the adapter as extra data only. Taps toggle an entity's checked flag and keep selectedRooms
 * in step; the confirm button is enabled only while that list is non-empty. Search narrows the
 * shown list through GroupFilter, which filters the list it captured when it was created.
 */
package cn.com.valvirio.mms.acommon;

import android.app.Activity;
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
import cn.com.valvirio.mms.adapter.SelectGroupViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.SelectGroupEntity;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 *     通过选择群的界面(用来筛选对应的群)
 *     返回结果为相应的群聊。
 * </pre>
 */
@ContentView(R.layout.layout_select_group)
public class SelectGroupActivity extends BaseActivity implements Filterable {
    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;

    @ViewInject(R.id.rv_select_group)
    private RecyclerView listView;

    @ViewInject(R.id.search_bar_et)
    private EditText searchEdit;

    /**
     * 群组key
     */
    public static final String SELECT_GROUP_LIST_KEY = "select_group_list";

    /**
     * 群组弹窗类型key
     */
    public static final String SELECT_GROUP_TYPE_KEY = "select_group_type";

    /**
     * 单选
     */
    public static final String SELECT_GROUP_SINGLE = "select_group_single";
    /**
     * 多选
     */
    public static final String SELECT_GROUP_MULTI = "select_group_multi";

    private String selectType;

    /**
     * 当前视图数组
     */
    MultiTypeAdapter<SelectGroupEntity> adapter;
    /**
     * 群实体数组
     */
    ArrayList<SelectGroupEntity> entities;

    /**
     * 群列表过滤器
     */
    private GroupFilter filter;


    /**
     * 程序创建回调事件
     *
     * @param savedInstanceState 实例对象
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initData();
        initList();
    }

    private ArrayList<ChatRoomDto> selectedRooms;
    private ArrayList<ChatRoomDto> preselectedRooms;

    /**
     * 初始化数据对象
     */
    private void initData() {
        selectType = (String) getParam(SELECT_GROUP_TYPE_KEY);
        // May be null, and it never seeds selectedRooms, so the confirm button stays disabled
        // until the user taps a group.
        preselectedRooms = (ArrayList<ChatRoomDto>) getSerializable("selectChatRoom");
        titleBar.setRightEnable(false);
        selectedRooms = new ArrayList<>();
        entities = new ArrayList<>();
        loadGroups();

        searchEdit.addTextChangedListener(new GroupSearchWatcher(SelectGroupActivity.this));
    }

    /**
     * 初始化视图列表对象
     */
    private void initList() {
        adapter = new MultiTypeAdapter<>(SelectGroupActivity.this, entities);
        adapter.registerHolder(SelectGroupViewHolder.class);
        // 传递进来的参数
        adapter.setExtra(preselectedRooms);
        listView.setLayoutManager(new NotifyLinearLayoutManager(SelectGroupActivity.this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 加载群组数据
     */
    private void loadGroups() {
        x.task().start(new SelectGroupLoadTask(this));
    }

    /**
     * 确定事件
     */
    @Event(R.id.btn_right)
    private void onSure(View view) {
        // With nothing picked, the tap is ignored and the screen stays open.
        if (selectedRooms != null && selectedRooms.size() > 0) {
            Intent data = new Intent();
            data.putExtra(SELECT_GROUP_LIST_KEY, selectedRooms);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 取消事件
     */
    @Event(R.id.btn_left)
    private void onCancel(View view) {
        finish();
    }

    private int lastSingleIndex = -1;

    /**
     * The entity of the last pick in single mode. Null means nothing has been picked yet.
     */
    private SelectGroupEntity lastSingleEntity;

    /**
     * 群列表item点击事件视图回调
     *
     * @param position 点击的所在视图index
     */
    @SwitchCase(value = 200045, info = "处理holder条目点击,选择一个(多个)群")
    private void onSelectGroupItemClick(int position) {
        // The position indexes the adapter's current data, which may be a filtered list.
        SelectGroupEntity entity = adapter.getItem(position);
        boolean beChecked = entity.isChecked();
        entity.setChecked(!beChecked);
        ChatRoomDto chatRoomDto = entity.getChatRoom();
        if (SELECT_GROUP_SINGLE.equals(selectType)) {
            // Single mode: picking another group unchecks the previous one and drops its room. For
            // example, tapping A then B gives selectedRooms [B]; tapping B again unchecks it and
            // empties the list.
            if (lastSingleEntity != null && lastSingleEntity != entity) {
                lastSingleEntity.setChecked(false);
                // Looked up in the current, possibly filtered, list; when a search hides the
                // previous pick, the index is -1 and no row needs a refresh.
                int lastIndex = entities.indexOf(lastSingleEntity);
                if (lastIndex > -1) {
                    adapter.notifyItemChanged(lastIndex);
                }
                ChatRoomDto lastRoom = lastSingleEntity.getChatRoom();
                selectedRooms.remove(lastRoom);
            }
            lastSingleIndex = position;
            lastSingleEntity = entity;

            adapter.notifyItemChanged(position);

            if (entity.isChecked()) {
                selectedRooms.add(chatRoomDto);
            } else {
                selectedRooms.remove(chatRoomDto);
            }
        } else if (SELECT_GROUP_MULTI.equals(selectType)) {
            // Multi mode adds or removes by the state before the toggle; any other select type,
            // including none, flips the checkbox without touching selectedRooms.
            if (!beChecked) {
                selectedRooms.add(chatRoomDto);
            } else {
                selectedRooms.remove(chatRoomDto);
            }
        }
        adapter.notifyItemChanged(position);
        // The confirm button follows whether anything is selected after this tap.
        titleBar.setRightEnable(selectedRooms.size() > 0);
    }

    /**
     * 搜索过滤器
     *
     * @return 当前搜索控件过滤器
     */
    @Override
    public Filter getFilter() {
        // Created once with the list held at the first call; later searches keep filtering that
        // list even after publishResults replaces entities.
        if (filter == null) {
            filter = new GroupFilter(entities);
        }
        return filter;
    }

    /**
     * 群列表过滤器
     */
    private class GroupFilter extends Filter {
        private List<SelectGroupEntity> source;

        GroupFilter(List<SelectGroupEntity> source) {
            this.source = source;
        }

        /**
         * As with any Android Filter, this runs on a worker thread and publishResults runs on the
         * UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                List<SelectGroupEntity> filterList = new ArrayList<>();
                for (SelectGroupEntity entity : source) {
                    String filterStr = constraint.toString().toUpperCase();
                    // Case-insensitive substring match on the room name; for example, ab matches
                    // Lab Team.
                    boolean check = entity.getChatRoom().getRoomName().toUpperCase().contains(filterStr);
                    if (check) {
                        filterList.add(entity);
                    }
                }
                result.values = filterList;
                result.count = filterList.size();
            } else {
                // An empty query returns the source list itself, which restores the full list.
                result.values = source;
                result.count = source.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // entities now points at the filtered list, which onSelectGroupItemClick uses for
            // index lookups.
            entities = (ArrayList) results.values;
            adapter.setData(entities);
        }
    }
}
