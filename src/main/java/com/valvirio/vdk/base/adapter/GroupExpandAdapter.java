/*
 * Shows a flat list in which some rows act as group hosts whose child rows expand in place. The
 * base items list holds only the host-level rows, and groups maps an index in that list to its
 * children; visibleItems is what the RecyclerView shows, with expanded children inserted right
 * after their host. A click on a view with id adapter_item_layout maps the row's visible position
 * back to the raw index, toggles expandedGroupIds, and inserts or removes children with per-item
 * notifications. It then recomputes expandedItemPositions, the visible positions of expanded
 * hosts, which holders read through the shared extras to restore their look.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.base.application.ViewModelApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 可展开组的item
 */
public class GroupExpandAdapter<Entity> extends HolderTypeAdapter<Entity> {

    /**
     * Key under which expandedItemPositions sits in the extras map shared with every holder.
     */
    public static final String groupExpandKey = "GROUP_EXPAND_KEY";

    // 分组数据列表 <positionOfGroupHost,list>
    private final Map<Integer, List<Entity>> groups;

    // 已展开的分组id列表
    private final Set<Integer> expandedGroupIds;

    // 展开数据的指向列表，每个View会收到展开列表，比对到要展开的位置
    // 这里用于已展开时，View滚动消失，再恢复显示时，可以自动显示展开状态
    private final Set<Integer> expandedItemPositions;

    // 可能展开的列表
    private List<Entity> visibleItems;

    public GroupExpandAdapter() {

        groups = CollectionUtils.newMap();
        expandedGroupIds = CollectionUtils.newSet();
        expandedItemPositions = CollectionUtils.newSet();

        visibleItems = new ArrayList<>();

        // 存放到额外数据里，BaseViewHolder中会绑定
        setExtra(groupExpandKey, expandedItemPositions);
    }

    @Override
    public void setItems(List<Entity> items) {
        super.setItems(items);
        visibleItems.clear();
        // visibleItems is rebuilt as a copy of the new raw list, so no expanded children are shown
        // afterwards.
        visibleItems.addAll(items);
    }

    @Override
    public void addItems(List<Entity> items) {
        super.addItems(items);
        // New rows are appended after any expanded children, at the end of the visible list.
        visibleItems.addAll(items);
    }

    @Override
    public void removeItems(List<Entity> items) {
        super.removeItems(items);
        // removeAll drops every equal element from the visible list, while the base removes one
        // occurrence per argument from items.
        visibleItems.removeAll(items);
    }

    @Override
    public Entity getItem(int position) {
        // Positions from RecyclerView index the visible list, which includes expanded children, so
        // they differ from indices into getItems() once a group is open.
        return visibleItems.get(position);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /* group related */

    public void setGroups(Map<Integer, List<Entity>> groupChildren) {
        // Group keys are indices into getItems(), not visible positions; nothing is notified here.
        groups.clear();
        expandedGroupIds.clear();
        if (!CollectionUtils.isEmpty(groupChildren)) {
            groups.putAll(groupChildren);
        }
    }

    public void setGroups(Integer[] groupHostPositions, List<Entity>[] groupChildList) {
        Map<Integer, List<Entity>> groupMap = toGroupMap(groupHostPositions, groupChildList);
        // Empty arrays give null and return early, keeping the current groups; arrays of different
        // lengths throw from toGroupMap.
        if (groupMap == null) {
            return;
        }
        setGroups(groupMap);
    }

    public void addGroups(Map<Integer, List<Entity>> groupChildren) {
        if (!CollectionUtils.isEmpty(groupChildren)) {
            groups.putAll(groupChildren);
        }
    }

    public void addGroups(Integer[] groupHostPositions, List<Entity>[] groupChildList) {
        addGroups(toGroupMap(groupHostPositions, groupChildList));
    }

    public void removeGroups(List<Integer> groupHostIdList) {
        if (!CollectionUtils.isEmpty(groupHostIdList)) {
            for (Integer hostId : groupHostIdList) {
                groups.remove(hostId);
                // Removes by raw host index, the same key used in groups and expandedGroupIds.
                expandedGroupIds.remove(hostId);
            }
        }
    }

    public void removeGroups(Integer... groupHostIds) {
        removeGroups(Arrays.asList(groupHostIds));
    }

    @Nullable
    private Map<Integer, List<Entity>> toGroupMap(Integer[] groupHostPositions, List<Entity>[] groupChildList) {
        // Both arrays are sized first, so a mismatch such as 3 hosts and 2 child lists fails
        // before any map is built.
        int size = CollectionUtils.sizeOf(groupHostPositions);
        if (size != CollectionUtils.sizeOf(groupChildList)) {
            throw new RuntimeException("childPositions and childList size must be the same");
        }
        if (size == 0) {
            return null;
        }
        Map<Integer, List<Entity>> map = CollectionUtils.newMap(size);
        for (int i = 0; i < size; i++) {
            // A repeated host index keeps the last child list given for it.
            map.put(groupHostPositions[i], groupChildList[i]);
        }
        return map;
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first; expanding is done on top of it.
        super.onClick(view);

        // 这里是expand触发
        if (view.getId() == R.id.adapter_item_layout) {
            int visiblePosition = getItemPosition(view);
            // Children exist only in visibleItems, so indexOf in the raw list gives -1 for them
            // and their clicks stop here; host rows map to their raw index even when no group is
            // registered for them.
            int indexFromZero = findItemIndex(visiblePosition);
            // 不是Group
            if (indexFromZero < 0) {
                return;
            }
            // 是group，要展开或收缩分组
            if (isGroupExpanded(indexFromZero)) {
                // The list change comes before applyExpandState so the recomputed visible
                // positions reflect the new layout.
                collapseGroup(visiblePosition, indexFromZero);
                applyExpandState(view, false);
            } else {
                expandGroup(visiblePosition, indexFromZero);
                applyExpandState(view, true);
            }
        }
    }

    private int findItemIndex(int visiblePosition) {
        Entity visibleEntity = visibleItems.get(visiblePosition);
        // indexOf uses equals, so equal entities resolve to the first match.
        return getItems().indexOf(visibleEntity);
    }

    public boolean isGroupExpanded(int indexFromZero) {
        return expandedGroupIds.contains(indexFromZero);
    }

    private void applyExpandState(View view, boolean expand) {
        // 这个用来在view expand时，显示或隐藏展开的部分
        ViewModelApplication app = (ViewModelApplication) view.getContext().getApplicationContext();
        RecyclerView.LayoutParams layoutParam = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The clicked row is updated right away from its layout params; rows that scroll off and
        // come back read their state from expandedItemPositions instead.
        ReflectUtil.updateViewHolder(app, layoutParam, expand);

        // 更新已展开的位置，需要在真实的数据列表(非可见数据列表)中转换，这点很重要
        // 但Entity对象位置不变，只需要在visibleList中找到就行
        expandedItemPositions.clear();
        if (!CollectionUtils.isEmpty(expandedGroupIds)) {
            CollectionUtils.forEach(expandedGroupIds, indexFromZero -> {
                Entity rawEntity = getItems().get(indexFromZero);
                // Example: raw hosts at 0 and 2 both expanded, group 0 with 2 children, so the
                // host at raw index 2 now sits at visible position 4 and the set becomes {0, 4}.
                expandedItemPositions.add(visibleItems.indexOf(rawEntity));
                return false;
            });
        }
    }

    /**
     * The id is recorded before the children check, so a host without a group is still marked
     * expanded.
     */
    private void expandGroup(int visiblePosition, int indexFromZero) {
        // 先更新当前的组id状态
        expandedGroupIds.add(indexFromZero);

        // 得到子项列表
        List<Entity> children = getGroupChildren(indexFromZero);
        if (CollectionUtils.isEmpty(children)) {
            return;
        }

        // 插入展开数据
        int insertStart = visiblePosition + 1;
        // Example: a host at visible position 2 with 3 children inserts at 3, 4 and 5 and notifies
        // each.
        int insertEnd = insertStart + children.size();
        visibleItems.addAll(insertStart, children);

        // 更新展开
        int i = insertStart;
        while (i < insertEnd) {
            notifyItemInserted(i);
            i++;
        }
    }

    /**
     * The id is dropped before the children check, mirroring expandGroup.
     */
    private void collapseGroup(int visiblePosition, int indexFromZero) {
        // 先更新组id状态
        expandedGroupIds.remove(indexFromZero);

        // 得到子项列表，取出实体对象，在可见列表里更新
        List<Entity> children = getGroupChildren(indexFromZero);
        if (CollectionUtils.isEmpty(children)) {
            return;
        }

        // 移除收缩数据
        int removeStart = visiblePosition + 1;
        int removeEnd = removeStart + children.size();
        // The loop runs children.size() times, each time removing at removeStart as later rows
        // shift up; with the host at 2 and 3 children, index 3 is removed three times. This relies
        // on the children still sitting directly under the host.
        for (int i = removeEnd; i > removeStart; i--) {
            visibleItems.remove(removeStart);
            notifyItemRemoved(removeStart);
        }
    }

    private List<Entity> getGroupChildren(int indexFromZero) {
        // Returns null for a raw index with no registered group, which callers treat like an empty
        // list.
        return groups.get(indexFromZero);
    }

    @Override
    public void clear() {
        // super.clear empties the shared extras map as well, which removes the groupExpandKey
        // entry.
        super.clear();
        groups.clear();
        expandedGroupIds.clear();
        visibleItems.clear();
    }

    public static boolean isItemExpanded(BaseViewHolder<?> holder, int position) {
        // position must be a visible position, since that is what applyExpandState stores in the
        // shared set.
        Set<Integer> expandedPositions = holder.getExtra(groupExpandKey);
        return expandedPositions.contains(position);
    }
}
