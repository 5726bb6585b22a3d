/*
 * Shows the user's circles in one RecyclerView with three sections: circles the user created,
 * circles the user joined and circles friends created. Each section is a header row followed by
 * its items or by one placeholder row. reloadCircles reads the three lists from CircleListDao,
 * caps them and flattens them into circleList, which the MultiTypeAdapter displays; every refresh
 * path either calls it or rebuilds circleList the same way. The server list is requested at setup
 * and on a refresh event, and event 400010 compares the answer with the database, reloading only
 * when a section changed. Header clicks collapse or expand a section through three expanded flags,
 * while other row events open screens for a result and reload when they return OK.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.CircleCreateActivity;
import cn.com.valvirio.mms.acircle.CircleFriendsActivity;
import cn.com.valvirio.mms.acircle.CircleListActivity;
import cn.com.valvirio.mms.acircle.CircleMoreDetailActivity;
import cn.com.valvirio.mms.adapter.circle.CircleEmptyHolder;
import cn.com.valvirio.mms.adapter.circle.CircleFriendCreateHolder;
import cn.com.valvirio.mms.adapter.circle.CircleFriendEmptyViewHolder;
import cn.com.valvirio.mms.adapter.circle.CircleItemHolder;
import cn.com.valvirio.mms.adapter.circle.CircleTitleHolder;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.diff.CircleListDiffCallback;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 圈子列表
 */
@ContentView(R.layout.layout_fragment_circle_child)
public class CircleChildFragment extends BaseFragment {

    /**
     * Bound from the layout by the ViewInject annotation; setupRecyclerView needs it set before it
     * configures the list.
     */
    @ViewInject(R.id.slide_recycle_circle)
    private RecyclerView circleRecyclerView;
    /**
     * Created in setupRecyclerView and null before that, which is why reloadCircles checks it
     * before handing over data.
     */
    private MultiTypeAdapter<CircleListDto> adapter;
    /**
     * The flat row list the adapter currently shows: headers, items and placeholder rows in
     * display order. Event positions index into it, so it must match what is on screen. Every
     * rebuild assigns a new list rather than editing this one in place.
     */
    List<CircleListDto> circleList;
    /**
     * Request codes for screens opened for a result; handleActivityResult reloads from the
     * database for each of these when the result is OK.
     */
    private static final int REQUEST_CODE_CREATE = 801;
    private static final int REQUEST_CODE_MY_CREATED_MORE = 802;
    private static final int REQUEST_CODE_MY_JOINED_MORE = 803;
    private static final int REQUEST_CODE_FRIEND_CREATED = 804;

    /**
     * Circle详情页REQUEST_CODE
     */
    private static final int REQUEST_CODE_DETAIL = 805;

    private static final int REQUEST_CODE_RESERVED = 806;

    /**
     * Three view types per section: header, item and placeholder. The item values 1, 4 and 7 are
     * also the type numbers passed to CircleListDao for the same sections, and onItemClick and
     * getEventDeletePush test row types against 1 and 4.
     */
    public static final int VIEW_TYPE_MY_CREATED_HEADER = 0;
    public static final int VIEW_TYPE_MY_CREATED_ITEM = 1;
    public static final int VIEW_TYPE_MY_CREATED_EMPTY = 2;

    public static final int VIEW_TYPE_MY_JOINED_HEADER = 3;
    public static final int VIEW_TYPE_MY_JOINED_ITEM = 4;
    public static final int VIEW_TYPE_MY_JOINED_EMPTY = 5;

    public static final int VIEW_TYPE_FRIEND_HEADER = 6;
    public static final int VIEW_TYPE_FRIEND_ITEM = 7;
    public static final int VIEW_TYPE_FRIEND_EMPTY = 8;

    /**
     * 我创建的cricle
     */
    private List<CircleListDto> myCreatedCircles;
    /**
     * 我加入的circle
     */
    private List<CircleListDto> myJoinedCircles;
    /**
     * 好友创建的cricle
     */
    private List<CircleListDto> friendCreatedCircles;

    /**
     * 我创建的circle的头部dto
     */
    private CircleListDto myCreatedHeader;
    /**
     * 我加入的circle的头部dto
     */
    private CircleListDto myJoinedHeader;
    /**
     * 好友创建circle的头部dto
     */
    private CircleListDto friendCreatedHeader;

    /**
     * 我创建的circle 默认初始化展开
     */
    private boolean myCreatedExpanded = true;

    /**
     * 我加入的circle 默认初始化展开
     */
    private boolean myJoinedExpanded = true;

    /**
     * 好友创建的circle 默认初始化展开
     */
    private boolean friendCreatedExpanded = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the SwitchCase-annotated methods below receive their events,
        // including server answers that arrive after the view is built.
        registerEvent();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setupRecyclerView();
    }

    /**
     * Creates the adapter, the three reused header objects and empty section lists, and maps all
     * nine view types to holders. It then shows the stored copy at once and asks the server for a
     * fresh list.
     */
    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter<>(getActivity());

        // 创建Section分割的头部项目
        myCreatedHeader = new CircleListDto();
        // The header objects are created once and reused by every rebuild; reloadCircles sets
        // their view type and more flag again each time.
        myJoinedHeader = new CircleListDto();
        friendCreatedHeader = new CircleListDto();

        // 创建List集合
        myCreatedCircles = new ArrayList<>();
        myJoinedCircles = new ArrayList<>();
        friendCreatedCircles = new ArrayList<>();

        // 配置不同的Section显示的布局
        adapter.registerHolder(VIEW_TYPE_MY_CREATED_HEADER, CircleTitleHolder.class);
        adapter.registerHolder(VIEW_TYPE_MY_CREATED_ITEM, CircleItemHolder.class);
        adapter.registerHolder(VIEW_TYPE_MY_CREATED_EMPTY, CircleEmptyHolder.class);

        adapter.registerHolder(VIEW_TYPE_MY_JOINED_HEADER, CircleTitleHolder.class);
        adapter.registerHolder(VIEW_TYPE_MY_JOINED_ITEM, CircleItemHolder.class);
        adapter.registerHolder(VIEW_TYPE_MY_JOINED_EMPTY, CircleEmptyHolder.class);

        adapter.registerHolder(VIEW_TYPE_FRIEND_HEADER, CircleTitleHolder.class);
        adapter.registerHolder(VIEW_TYPE_FRIEND_ITEM, CircleFriendCreateHolder.class);
        adapter.registerHolder(VIEW_TYPE_FRIEND_EMPTY, CircleFriendEmptyViewHolder.class);

        adapter.setExtra(Integer.valueOf(0));

        circleRecyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        circleRecyclerView.setAdapter(adapter);

        // Filling the list from the database first means the screen is not blank while the server
        // request is outstanding.
        reloadCircles();

        CircleApi.requestCircleList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the database each time the fragment resumes, so rows changed by other
        // screens appear without a server round trip.
        reloadCircles();
    }

    /* event bus事件处理 start */

    @SwitchCase(value = 400124, info = "刷新当前fragment")
    private void notifyCircleChildFragmentList() {
        // Only re-requests the server list; the screen changes only if the answer differs from
        // what is stored.
        CircleApi.requestCircleList();
    }

    /**
     * The tag values 0, 1 and 2 are sent by the created, joined and friend-created more handlers,
     * so CircleListActivity can tell which list was asked for.
     */
    @SwitchCase(value = 400011, info = "我创建的圈子 更多 点击")
    private void getEventBusCircleMyCreateMore(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", "0");
        openActivityForResult(CircleListActivity.class, bundle, REQUEST_CODE_MY_CREATED_MORE);
    }

    @SwitchCase(value = 400012, info = "我加入的圈子 更多 点击")
    private void getEventBusCircleMyJoinMore(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", "1");
        openActivityForResult(CircleListActivity.class, bundle, REQUEST_CODE_MY_JOINED_MORE);
    }

    @SwitchCase(value = 400013, info = "好友创建的圈子 更多 点击")
    private void getEventBusCircleFriendCreateMore(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", "2");
        openActivityForResult(CircleListActivity.class, bundle, REQUEST_CODE_FRIEND_CREATED);
    }

    @SwitchCase(value = 400014, info = "您尚未创建过圈子 点击")
    private void getEventBusCircleCreate(int position) {
        openActivityForResult(CircleCreateActivity.class, REQUEST_CODE_CREATE);
    }

    /**
     * Opens the same screen with the same tag and request code as the friend-created more handler.
     */
    @SwitchCase(value = 400015, info = "您尚未加入过圈子 点击")
    private void getEventBusCircleJoin(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", "2");
        openActivityForResult(CircleListActivity.class, bundle, REQUEST_CODE_FRIEND_CREATED);
    }

    @SwitchCase(value = 400016, info = "立即邀请 点击")
    private void getEventBusCircleInvitation(int position) {
        // Shares REQUEST_CODE_FRIEND_CREATED, so an OK result from the friends screen also
        // triggers a reload.
        openActivityForResult(CircleFriendsActivity.class, REQUEST_CODE_FRIEND_CREATED);
    }

    @SwitchCase(value = 400017, info = "申请 重新申请 点击")
    private void getEventBusCircleApply(String groupId) {
       // Only sends the group info request; nothing on screen changes here.
       CircleApi.requestGroupInfo(groupId);
    }

    @SwitchCase(value = 400053, info = "申请 成功")
    private void getEventBusApply(String groupId) {
        // The status is written to the database first so later reloads keep it. The matching row
        // in circleList is then patched so the visible row updates without a reload.
        CircleListDao.updateStatus(groupId, "3");
        // Stops at the first row with a matching groupId. groupId is the receiver of equals, so it
        // must not be null; rows whose getGroupId is null simply do not match.
        for (int i = 0; i < circleList.size(); i++) {
            if (groupId.equals(circleList.get(i).getGroupId())) {
                circleList.get(i).setStatus("3");
                break;
            }
        }
        // Hands over the same list again so the adapter redraws the new status; if no row matched,
        // the redraw shows unchanged data.
        adapter.setData(circleList);
        adapter.notifyDataSetChanged();
    }

    @SwitchCase(value = 400054, info = "申请 失败")
    private void getEventBusApplyFailed(String groupId) {
        ToastUtils.show(R.string.request_fail);
    }

    @SwitchCase(value = 400020, info = "我创建的圈子 title 点击")
    private void getEventBusCircleMyCreateTitle(int position) {
        // Toggling needs items: an empty section keeps its header and placeholder. Collapsing
        // removes only the item rows and leaves the header. Expanding rebuilds the whole list, so
        // the items return under their own header and the other sections keep their current state.
        if (myCreatedCircles.size() > 0) {
            if (myCreatedExpanded) {
                removeSectionByViewType(VIEW_TYPE_MY_CREATED_ITEM);
                // The flag is updated after the list changes; the show methods read only the other
                // sections' flags, so the order is harmless.
                myCreatedExpanded = false;
            } else {
                showMyCreatedCircles();
                myCreatedExpanded = true;
            }
        }
    }

    @SwitchCase(value = 400021, info = "我加入的圈子 title 点击")
    private void getEventBusCircleMyJoinTitle(int position) {
        // Same toggle as the created section, using the joined item type and showMyJoinedCircles.
        if (myJoinedCircles.size() != 0) {
            if (myJoinedExpanded) {
                removeSectionByViewType(VIEW_TYPE_MY_JOINED_ITEM);
                myJoinedExpanded = false;
            } else {
                showMyJoinedCircles();
                myJoinedExpanded = true;
            }
        }
    }

    @SwitchCase(value = 400022, info = "好友创建的圈子 title 点击")
    private void getEventBusCircleFriendCreateTitle(int position) {
        // Same toggle again, using the friend item type and showFriendCreatedCircles.
        if (friendCreatedCircles.size() != 0) {
            if (friendCreatedExpanded) {
                removeSectionByViewType(VIEW_TYPE_FRIEND_ITEM);
                friendCreatedExpanded = false;
            } else {
                showFriendCreatedCircles();
                friendCreatedExpanded = true;
            }
        }
    }

    /* event bus事件处理 end */

    /**
     * 从数据库刷新界面
     */
    public void reloadCircles() {
        // Types 1, 4 and 7 are the item view types that getEventBusCircleList stamps on server
        // rows for the created, joined and friend sections.
        List<CircleListDto> myCreatedFromDb = CircleListDao.getCircleByType(1);
        List<CircleListDto> myJoinedFromDb = CircleListDao.getCircleByType(4);
        List<CircleListDto> friendCreatedFromDb = CircleListDao.getCircleByType(7);

        // A new list is built from scratch on each reload, so any rows left over from collapsing
        // are discarded.
        circleList = new ArrayList<>();

        // 最多显示8条数据
        if (myCreatedFromDb != null && myCreatedFromDb.size() > 8) {
            // subList gives a view of the first rows rather than a new list. For example, 11
            // stored created circles show rows 0 to 7, and 5 stored circles show all 5.
            myCreatedCircles = myCreatedFromDb.subList(0, 8);
        } else {
            // A null from the DAO is kept as is; the null checks below then treat that section as
            // empty and add its placeholder.
            myCreatedCircles = myCreatedFromDb;
        }
        // 最多显示4条数据
        if (myJoinedFromDb != null && myJoinedFromDb.size() > 4) {
            // Joined circles are capped at four; for example, 6 stored show the first 4.
            myJoinedCircles = myJoinedFromDb.subList(0, 4);
        } else {
            myJoinedCircles = myJoinedFromDb;
        }
        // 最多显示4条数据
        if (friendCreatedFromDb != null && friendCreatedFromDb.size() > 4) {
            // The friend section uses the same four-row cap.
            friendCreatedCircles = friendCreatedFromDb.subList(0, 4);
        } else {
            friendCreatedCircles = friendCreatedFromDb;
        }

        // Every section always gets its header row. With items, the header's more flag is true and
        // the items follow. Without items, more is false and one placeholder row of the section's
        // EMPTY type follows. Items are listed here regardless of the expanded flags, so those
        // flags are set back to expanded.
        myCreatedExpanded = true;
        myJoinedExpanded = true;
        friendCreatedExpanded = true;
        if (myCreatedCircles != null && myCreatedCircles.size() > 0) {
            // 如果有填充数据
            if (myCreatedHeader != null) {
                myCreatedHeader.setViewType(VIEW_TYPE_MY_CREATED_HEADER);
                myCreatedHeader.setMore(true);
                circleList.add(myCreatedHeader);
            }

            circleList.addAll(myCreatedCircles);
        } else {
            if (myCreatedHeader != null) {
                myCreatedHeader.setViewType(VIEW_TYPE_MY_CREATED_HEADER);
                myCreatedHeader.setMore(false);
                circleList.add(myCreatedHeader);
            }

            // 如果没有填充数据
            CircleListDto emptyCircle = new CircleListDto();
            emptyCircle.setViewType(VIEW_TYPE_MY_CREATED_EMPTY);
            circleList.add(emptyCircle);
        }

        if (myJoinedCircles != null && myJoinedCircles.size() > 0) {
            // 如果有填充数据
            if (myJoinedHeader != null) {
                myJoinedHeader.setViewType(VIEW_TYPE_MY_JOINED_HEADER);
                myJoinedHeader.setMore(true);
                circleList.add(myJoinedHeader);
            }

            circleList.addAll(myJoinedCircles);
        } else {
            if (myJoinedHeader != null) {
                myJoinedHeader.setViewType(VIEW_TYPE_MY_JOINED_HEADER);
                myJoinedHeader.setMore(false);
                circleList.add(myJoinedHeader);
            }

            // 如果没有填充数据
            CircleListDto emptyCircle = new CircleListDto();
            emptyCircle.setViewType(VIEW_TYPE_MY_JOINED_EMPTY);
            circleList.add(emptyCircle);
        }

        if (friendCreatedCircles != null && friendCreatedCircles.size() > 0) {
            // 如果有填充数据
            if (friendCreatedHeader != null) {
                friendCreatedHeader.setViewType(VIEW_TYPE_FRIEND_HEADER);
                friendCreatedHeader.setMore(true);
                circleList.add(friendCreatedHeader);
            }

            circleList.addAll(friendCreatedCircles);
        } else {
            if (friendCreatedHeader != null) {
                friendCreatedHeader.setViewType(VIEW_TYPE_FRIEND_HEADER);
                friendCreatedHeader.setMore(false);
                circleList.add(friendCreatedHeader);
            }

            // 如果没有填充数据
            CircleListDto emptyCircle = new CircleListDto();
            emptyCircle.setViewType(VIEW_TYPE_FRIEND_EMPTY);
            circleList.add(emptyCircle);
        }

        // If reloadCircles runs before setupRecyclerView, it fills the section fields but cannot
        // draw anything.
        if (adapter != null) {
            adapter.setData(circleList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the server's circle list. Three JSON arrays map to the three sections. Each array is
     * compared with its stored copy, and the screen is rebuilt from the database only if at least
     * one section changed.
     */
    @SwitchCase(value = 400010, info = "圈子列表页")
    private void getEventBusCircleList(JsonResponse jsonResponse) {
        boolean updateMyCreate = false;
        boolean updateMyJoin = false;
        boolean updateFrined = false;

        // If parseArray yields null for a key, that section skips both checks below and keeps its
        // stored rows unchanged.
        List<CircleListDto> myGroupList = JSON.parseArray(jsonResponse.getString("myGroupList"), CircleListDto.class);
        List<CircleListDto> otherGroupList = JSON.parseArray(jsonResponse.getString("otherGroupList"), CircleListDto.class);
        List<CircleListDto> friendGroupList = JSON.parseArray(jsonResponse.getString("friendGroupList"), CircleListDto.class);

        if (myGroupList != null && myGroupList.size() > 0) {
            for (int i = 0; i < myGroupList.size(); i++) {
                // Rows are stamped with the section's item view type and the current mobile before
                // the comparison, so those values are part of what is compared and dispatched.
                myGroupList.get(i).setViewType(VIEW_TYPE_MY_CREATED_ITEM);
                myGroupList.get(i).setLocalMobile(UserSession.getMobileString());
            }

            // 按groupId排序
            Collections.sort(myGroupList, (lhs, rhs) -> lhs.getGroupId().compareTo(rhs.getGroupId()));
            // Both sides are sorted by groupId so the comparison walks them in the same order. The
            // sort needs a non-null groupId on every row.
            List<CircleListDto> storedCircles = CircleListDao.getCircleByType(1);
            if (storedCircles != null) {
                Collections.sort(storedCircles, (lhs, rhs) -> lhs.getGroupId().compareTo(rhs.getGroupId()));
            }

            // The old side is all stored circles of the kind, the new side the full server list.
            // isChanged decides whether the screen is rebuilt from the database.
            CircleListDiffCallback callback = new CircleListDiffCallback(storedCircles, myGroupList);
            // The same callback supplies the comparison and receives the resulting updates.
            // isChanged is read only after dispatchUpdatesTo has finished.
            TaskExecutor.calculateDiff(callback).dispatchUpdatesTo(callback);

            updateMyCreate = callback.isChanged();
        }

        // A present but empty array means the server lists no circles of this kind. All stored
        // type 1 rows are deleted, and the DAO's boolean result becomes the update flag.
        if (myGroupList != null) {
            if (myGroupList.size() == 0) {
                updateMyCreate = CircleListDao.delCircleByType(1);
            }
        }

        if (otherGroupList != null && otherGroupList.size() > 0) {
            for (int i = 0; i < otherGroupList.size(); i++) {
                otherGroupList.get(i).setViewType(VIEW_TYPE_MY_JOINED_ITEM);
                otherGroupList.get(i).setLocalMobile(UserSession.getMobileString());
            }

            // Neither side is sorted here, so rows are compared in the order the DAO and the
            // server return them.
            CircleListDiffCallback callback = new CircleListDiffCallback(CircleListDao.getCircleByType(4), otherGroupList);
            TaskExecutor.calculateDiff(callback).dispatchUpdatesTo(callback);

            updateMyJoin = callback.isChanged();
        }

        if (otherGroupList != null) {
            if (otherGroupList.size() == 0) {
                updateMyJoin = CircleListDao.delCircleByType(4);
            }
        }

        if (friendGroupList != null && friendGroupList.size() > 0) {
            for (int i = 0; i < friendGroupList.size(); i++) {
                friendGroupList.get(i).setViewType(VIEW_TYPE_FRIEND_ITEM);
                friendGroupList.get(i).setLocalMobile(UserSession.getMobileString());
            }

            // Same comparison for the friend section, against stored type 7 rows and again without
            // sorting.
            CircleListDiffCallback callback = new CircleListDiffCallback(CircleListDao.getCircleByType(7), friendGroupList);
            TaskExecutor.calculateDiff(callback).dispatchUpdatesTo(callback);

            updateFrined = callback.isChanged();
        }

        if (friendGroupList != null) {
            if (friendGroupList.size() == 0) {
                updateFrined = CircleListDao.delCircleByType(7);
            }
        }

        // One reload covers all sections. For example, flags false, false, true still rebuild all
        // three sections from the database, while three unchanged sections cause no redraw.
        if (updateMyCreate || updateMyJoin || updateFrined) {
            reloadCircles();
        }
    }

    /**
     * Keeps every row whose view type differs, so only this section's item rows are removed and
     * its header stays as the collapsed row. Placeholder rows have their own type and would stay,
     * but the title handlers call this only when the section has items.
     */
    private void removeSectionByViewType(int viewType) {
        List<CircleListDto> temList = new ArrayList<>();

        for (int i = 0; i < circleList.size(); i++) {
            if (viewType != circleList.get(i).getViewType()) {
                temList.add(circleList.get(i));
            }
        }

        circleList = temList;

        adapter.setData(circleList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds all three sections with the created section forced open and the others following
     * their expanded flags, so a collapsed section shows only its header. The headers' more flags
     * are not set here and keep their values from the last reloadCircles.
     */
    private void showMyCreatedCircles() {
        List<CircleListDto> temList = new ArrayList<>();

        temList.add(myCreatedHeader);
        if (myCreatedCircles.size() > 0) {
            temList.addAll(myCreatedCircles);
        } else {
            CircleListDto emptyCircle = new CircleListDto();
            emptyCircle.setViewType(VIEW_TYPE_MY_CREATED_EMPTY);
            temList.add(emptyCircle);
        }

        temList.add(myJoinedHeader);
        // Example: joined collapsed and friend open with no items gives created header and items,
        // joined header, friend header, friend placeholder.
        if (myJoinedExpanded) {
            if (myJoinedCircles.size() > 0) {
                temList.addAll(myJoinedCircles);
            } else {
                CircleListDto emptyCircle = new CircleListDto();
                emptyCircle.setViewType(VIEW_TYPE_MY_JOINED_EMPTY);
                temList.add(emptyCircle);
            }
        }

        temList.add(friendCreatedHeader);
        if (friendCreatedExpanded) {
            if (friendCreatedCircles.size() > 0) {
                temList.addAll(friendCreatedCircles);
            } else {
                CircleListDto emptyCircle = new CircleListDto();
                emptyCircle.setViewType(VIEW_TYPE_FRIEND_EMPTY);
                temList.add(emptyCircle);
            }
        }

        circleList = temList;

        adapter.setData(circleList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The same rebuild as showMyCreatedCircles, but the joined section is forced open.
     */
    private void showMyJoinedCircles() {
        List<CircleListDto> temList = new ArrayList<>();

        temList.add(myCreatedHeader);
        if (myCreatedExpanded) {
            if (myCreatedCircles.size() > 0) {
                temList.addAll(myCreatedCircles);
            } else {
                CircleListDto emptyCircle = new CircleListDto();
                emptyCircle.setViewType(VIEW_TYPE_MY_CREATED_EMPTY);
                temList.add(emptyCircle);
            }
        }

        temList.add(myJoinedHeader);
        if (myJoinedCircles.size() > 0) {
            temList.addAll(myJoinedCircles);
        } else {
            CircleListDto emptyCircle = new CircleListDto();
            emptyCircle.setViewType(VIEW_TYPE_MY_JOINED_EMPTY);
            temList.add(emptyCircle);
        }

        temList.add(friendCreatedHeader);
        if (friendCreatedExpanded) {
            if (friendCreatedCircles.size() > 0) {
                temList.addAll(friendCreatedCircles);
            } else {
                CircleListDto emptyCircle = new CircleListDto();
                emptyCircle.setViewType(VIEW_TYPE_FRIEND_EMPTY);
                temList.add(emptyCircle);
            }
        }

        circleList = temList;


        adapter.setData(circleList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The same rebuild, but the friend section is forced open.
     */
    private void showFriendCreatedCircles() {
        List<CircleListDto> temList = new ArrayList<>();

        temList.add(myCreatedHeader);
        if (myCreatedExpanded) {
            if (myCreatedCircles.size() > 0) {
                temList.addAll(myCreatedCircles);
            } else {
                CircleListDto emptyCircle = new CircleListDto();
                emptyCircle.setViewType(VIEW_TYPE_MY_CREATED_EMPTY);
                temList.add(emptyCircle);
            }
        }

        temList.add(myJoinedHeader);
        if (myJoinedExpanded) {
            if (myJoinedCircles.size() > 0) {
                temList.addAll(myJoinedCircles);
            } else {
                CircleListDto emptyCircle = new CircleListDto();
                emptyCircle.setViewType(VIEW_TYPE_MY_JOINED_EMPTY);
                temList.add(emptyCircle);
            }
        }

        temList.add(friendCreatedHeader);
        if (friendCreatedCircles.size() > 0) {
            temList.addAll(friendCreatedCircles);
        } else {
            CircleListDto emptyCircle = new CircleListDto();
            emptyCircle.setViewType(VIEW_TYPE_FRIEND_EMPTY);
            temList.add(emptyCircle);
        }

        circleList = temList;

        adapter.setData(circleList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns that are not OK change nothing. Every listed request code reloads in the same
        // way, and any other code is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CREATE:
                reloadCircles();
                break;
            case REQUEST_CODE_MY_CREATED_MORE:
                reloadCircles();
                break;
            case REQUEST_CODE_MY_JOINED_MORE:
                reloadCircles();
                break;
            case REQUEST_CODE_FRIEND_CREATED:
                reloadCircles();
                break;
            case REQUEST_CODE_DETAIL:
                reloadCircles();
                break;
            default:
                break;
        }
    }

    @SwitchCase(value = 400098, info = "推送消息")
    private void getEventBusCirclePushChildList() {
        // A push only rebuilds from the database; it sends no server request.
        reloadCircles();
    }

    /**
     * position indexes circleList, so it must match the current list. A created row (type 1) sends
     * tag 0 and a joined row (type 4) sends tag 1; any other row opens the detail screen with no
     * tag.
     */
    @SwitchCase(value = 400096, info = "item点击")
    private void onItemClick(String groupId, String description, String photoUrl, int position) {
        int type = circleList.get(position).getViewType();
        Bundle bundle = new Bundle();
        if(type == 1){
            bundle.putString("tag", "0");
        }else if (type == 4){
            bundle.putString("tag", "1");
        }
        bundle.putString("groupId", groupId);
        bundle.putString("circleName",description);
        bundle.putString("userMobile",photoUrl);
        openActivityForResult(CircleMoreDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
    }

    @SwitchCase(value = 400106, info = "删除")
    private void getEventDeletePush(int position) {
        // Only created (type 1) and joined (type 4) rows get a dialog: dissolving a created circle
        // or leaving a joined one. Each listener receives this fragment and the row position. For
        // any other type the dialog is created but not shown.
        ConfirmDialog dialog = createDialog(ConfirmDialog.class);
        int type = circleList.get(position).getViewType();
        if (type == 1) {
            // The message is start text, then the circle name, then end text; both variants use
            // the dissolution end text.
            dialog.setMessage(getResources().getString(R.string.circle_dissolution_start) +
                    circleList.get(position).getName() + getResources().getString(R.string.circle_dissolution_end));
            dialog.setListener(new ChildDissolveListener(this, position));
            dialog.showDialog();
        } else if (type == 4) {
            dialog.setMessage(getResources().getString(R.string.circle_out_start) +
                    circleList.get(position).getName() + getResources().getString(R.string.circle_dissolution_end));
            dialog.setListener(new ChildLoginOutListener(this, position));
            dialog.showDialog();
        }
    }

    /**
     * Dissolving starts by fetching the member list; the callback is given this fragment and the
     * group id.
     */
    final void dissolveCircle(String groupId) {
        CircleApi.fetchGroupMemberList(groupId, new ChildDissolveCallback(this, groupId));
    }

    /**
     * Leaving starts by fetching the group's image list, with a callback given this fragment and
     * the group id.
     */
    final void quitCircle(String groupId) {
        CircleApi.fetchGroupBigImgList(groupId, new ChildLoginOutCallback(this, groupId));
    }

}
