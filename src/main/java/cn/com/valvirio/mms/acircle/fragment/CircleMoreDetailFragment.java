/*
 * Shows a circle's members followed by one footer row, and handles the actions raised from that
 * list: dissolve, quit, invite, open a member, and the open and push switches. Fragment arguments
 * supply groupId, circleName, tag and userMobile. Members are read from the local database first,
 * then a server fetch of circle details starts. Event handlers keyed by SwitchCase codes take the
 * detail reply, diff its users against the stored members and reload when they differ. The quit
 * dialog leads to logoutCircle, whose callback updates the database and finishes the activity with
 * RESULT_OK.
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
import cn.com.valvirio.mms.acircle.CircleFriendsActivity;
import cn.com.valvirio.mms.acircle.CircleFriendsDetailActivity;
import cn.com.valvirio.mms.adapter.circle.CircleDetailBottomHolder;
import cn.com.valvirio.mms.adapter.circle.CircleMemberHolder;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleFriendDao;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleFriendDto;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.diff.CircleFriendDiffCallback;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_circle_more_detail)
public class CircleMoreDetailFragment extends BaseFragment {
    /**
     * Request codes for the invite and member detail screens. handleActivityResult reloads members
     * when either returns RESULT_OK.
     */
    private static final int REQUEST_INVITE_FRIENDS = 800;
    private static final int REQUEST_FRIEND_DETAIL = 801;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;

    private MultiTypeAdapter<CircleFriendDto> adapter;
    /**
     * Holds the deduplicated member rows from the last loadMembers call, or null when the database
     * returned none.
     */
    private List<CircleFriendDto> members;
    private String userMobile;
    /**
     * Package-private because DissolveCircleCallback, LoginOutCircleCallback and
     * LoginOutCircleListener read it, so it must be set before any dialog or request fires.
     */
    String groupId;
    private String circleName;
    private String tag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        // getArguments must not be null; any missing key leaves that field null.
        groupId = getArguments().getString("groupId");
        circleName = getArguments().getString("circleName");
        tag = getArguments().getString("tag");
        userMobile = getArguments().getString("userMobile");

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MultiTypeAdapter<>(getActivity());
        // View type 0 is a member row and 1 is the footer; loadMembers sets these types on the
        // rows it builds.
        adapter.registerHolder(0, CircleMemberHolder.class);
        adapter.registerHolder(1, CircleDetailBottomHolder.class);
        recyclerView.setAdapter(adapter);

        // The database rows show first, and fetchCircleGroupEvent then requests fresh details,
        // whose success reply reaches the 400030 handler.
        loadMembers();

        //更新数据库里圈子信息
        CircleApi.fetchCircleGroupEvent(groupId);
    }

    @SwitchCase(info = "成员加入、退出等操作", value = 400085)
    private void pushMemberOpt() {
        //更新数据库里圈子信息
        CircleApi.fetchCircleGroupEvent(groupId);
    }

    //加载显示的成员信息
    public void loadMembers() {
        // The status row supplies isOpen and isPush for the footer; when it is null, those extras
        // stay null.
        CircleListDto circleListDto = CircleListDao.getStatus(groupId);
        members = CircleFriendDao.getCircleFriends(groupId);
        List<CircleFriendDto> list = new ArrayList<>();
        if (members != null) {
            List<CircleFriendDto> temp = new ArrayList<>();
            // Rows are deduplicated by mobile, keeping the first occurrence, so mobiles A, B, A
            // give rows A, B. members is then replaced by the deduplicated list, which invites
            // use.
            Set<String> set = new HashSet<>();

            //去重
            for (CircleFriendDto friendDto : members) {
                String mobile = friendDto.getMobile();
                if (!set.contains(mobile)) {
                    set.add(mobile);
                    // The type is forced to 0 so stored rows render as member rows, whatever type
                    // they carried.
                    friendDto.setViewType(0);
                    list.add(friendDto);
                    temp.add(friendDto);
                }
            }
            members = temp;
        }
        //底部条目
        CircleFriendDto dto = new CircleFriendDto();
        // The footer is added even with no members, so the adapter always gets at least one row.
        dto.setViewType(1);
        list.add(dto);

        // The extras are positional for the holders: group id, isOpen, isPush, tag.
        String[] extras = new String[4];
        extras[0] = groupId;
        if (circleListDto != null) {
            extras[1] = circleListDto.getIsOpen();
            extras[2] = circleListDto.getIsPush();
        }
        extras[3] = tag;
        adapter.setExtra(extras);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @SwitchCase(info = "圈子详情 成功", value = 400030)
    private void getEventBusCircleListSuccess(JsonResponse jsonResponse) {
        // Both switches are stored before the member check, so they are saved even when the users
        // are unchanged.
        CircleListDao.updateIsOpen(groupId, jsonResponse.getString("isOpen"));
        CircleListDao.updateIsPush(groupId, jsonResponse.getString("isPush"));
        List<CircleFriendDto> list = JSON.parseArray(jsonResponse.getString("users"), CircleFriendDto.class);
        boolean change = false;
        // A missing or empty users list leaves the displayed members untouched.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Server users are given the group id and the local mobile before the comparison
                // with the stored members.
                list.get(i).setGroupId(groupId);
                list.get(i).setLocalMobile(UserSession.getMobileString());
            }

            CircleFriendDiffCallback diffCallback = new CircleFriendDiffCallback(CircleFriendDao.getGroupMembers(groupId), list);
            // The diff between the stored members and the reply is dispatched to the callback.
            // Only when it reports a change does loadMembers reread the database.
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
            if (diffCallback.isChanged()) {
                change = true;
            }
        }
        if (change) {
            loadMembers();
        }

    }

    @SwitchCase(info = "圈友点击", value = 400108)
    private void getEventBusFriendClick(String mobile) {
        Intent intent = new Intent(getActivity(), CircleFriendsDetailActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mobile", mobile);
        startActivityForResult(intent, REQUEST_FRIEND_DETAIL);
    }

    @SwitchCase(info = "圈子详情 失败", value = 400031)
    private void getEventBusCircleListError(JsonResponse jsonResponse) {
        // A null response returns silently.
        if (jsonResponse == null) {
            return;
        }
        String msg = ErrorCodes.getMessage(jsonResponse.getCode());
        // Every error code's message is shown as a toast except 80044001, which shows nothing.
        if (!"80044001".equals(jsonResponse.getCode())) {
            ToastUtils.show(msg);
        }
    }

    @SwitchCase(info = "解散圈子", value = 400032)
    private void getEventBusDissolution() {
        ConfirmDialog dialog = createDialog(ConfirmDialog.class);
        // The message is built from the start string, the circle name and the end string.
        String msg = getResources().getString(R.string.circle_dissolution_start) + circleName + getResources().getString(R.string.circle_dissolution_end);
        dialog.setMessage(msg);
        dialog.setListener(new CircleMoreDetailConfirmListener(this));
        dialog.showDialog();
    }

    @SwitchCase(info = "退出圈子", value = 400086)
    private void getEventBusOut() {
        ConfirmDialog dialog = createDialog(ConfirmDialog.class);
        // Quit uses its own start string but the same end string as dissolve.
        String msg = getResources().getString(R.string.circle_out_start) + circleName + getResources().getString(R.string.circle_dissolution_end);
        dialog.setMessage(msg);
        dialog.setListener(new LoginOutCircleListener(this));
        dialog.showDialog();
    }

    @SwitchCase(info = "圈子公开开关 成功", value = 400035)
    private void getEventBusSwitchSuccess(String isOpen) {
        // Only the local flag changes; the footer extras pick it up on the next loadMembers.
        CircleListDao.updateIsOpen(groupId, isOpen);
    }

    /**
     * Failure of the open switch changes nothing locally; the push failure handler below is the
     * same.
     */
    @SwitchCase(info = "圈子公开开关 失败", value = 400036)
    private void getEventBusSwitchFailed() {
    }

    @SwitchCase(info = "圈子推送开关 成功", value = 400037)
    private void getEventBusPushSuccess(String isPush) {
        CircleListDao.updateIsPush(groupId, isPush);
    }

    @SwitchCase(info = "圈子推送开关 失败", value = 400038)
    private void getEventBusPushFailed() {
    }

    @SwitchCase(info = "邀请圈友", value = 400077)
    private void getEventBusInvitationFriend() {
        // members may be null when the database has none; the copy is then empty. Otherwise the
        // copy holds the deduplicated members.
        ArrayList<CircleFriendDto> list = new ArrayList<>();
        if (members != null) {
            list.addAll(members);
        }
        Intent intent = new Intent(getActivity(), CircleFriendsActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putParcelableArrayListExtra("user", list);
        startActivityForResult(intent, REQUEST_INVITE_FRIENDS);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other non-OK results leave the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_INVITE_FRIENDS:
                loadMembers();
                break;
            case REQUEST_FRIEND_DETAIL:
                loadMembers();
                break;
        }
    }

    final void dissolveCircle(final String groupId) {
        // Sends the request through CircleApi with a DissolveCircleCallback, which on success
        // deletes local data and finishes the host activity.
        CircleApi.fetchGroupMemberList(groupId, new DissolveCircleCallback(this));
    }

    final void logoutCircle(final String groupId) {
        // LoginOutCircleListener calls this after the user confirms; LoginOutCircleCallback
        // handles the reply.
        CircleApi.fetchGroupBigImgList(groupId, new LoginOutCircleCallback(this));
    }
}
