package cn.com.valvirio.mms.acircle;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.CircleFriendDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.CircleFriendDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.LoadDataService;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A circle's detail screen: its posts and members tabs with the creator's settings, dissolving
 * and quitting, and the circle friends: inviting contacts, searching them and removing a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleDetailTest {
    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void detailOfMyCircle() throws Exception {
        // H8
        AppHost.installPhone();
        CircleUsers.login("13800000301");
        String other = CircleUsers.otherPhone("13900000302");
        String groupId = CircleUsers.createCircle(UserSession.getAppToken(), "Knitters");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, UserSession.getAppToken(), "groupId", groupId, "targetMobile", "13900000302");
        CircleUsers.post(other, groupId, "Scarf", CircleScreens.uploadedPicture("scarf.jpg", Color.RED));
        CircleMoreDetailActivity detail = openDetail("Knitters");

        RecyclerView posts = detail.findViewById(R.id.viewpager_more_detail).findViewById(R.id.recycler_view);
        CircleScreens.waitFor(() -> CircleScreens.row(posts, "Scarf") != null, 5000);

        RecyclerView members = membersTab(detail);
        CircleScreens.waitFor(() -> CircleScreens.row(members, "13900000302") != null, 5000);
        View bottom = members.getChildAt(members.getChildCount() - 1);
        assertTrue(bottom.findViewById(R.id.txt_dissolve).isShown());
        assertFalse(bottom.findViewById(R.id.txt_out).isShown());
        CircleScreens.tap(bottom.findViewById(R.id.switch_circle_open).findViewById(R.id.img_switch));
        CircleScreens.waitFor(() -> "0".equals(group(other, groupId).getString("isOpen")), 5000);

        CircleScreens.tap(bottom.findViewById(R.id.txt_dissolve));
        CircleScreens.tapText(detail.getString(R.string.sure));
        CircleScreens.waitFor(detail::isFinishing, 5000);
        assertEquals("80042101", group(other, groupId).getString("code"));
    }

    @Test
    public void quitJoinedCircleFromDetail() throws Exception {
        // H8: a member's detail offers quitting only
        AppHost.installPhone();
        CircleUsers.login("13800000311");
        String other = CircleUsers.otherPhone("13900000312");
        String groupId = CircleUsers.createCircle(other, "Bakers");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, other, "groupId", groupId, "targetMobile", "13800000311");
        CircleUsers.awaitAdded(groupId);
        CircleMoreDetailActivity detail = openDetail("Bakers");

        RecyclerView members = membersTab(detail);
        CircleScreens.waitFor(() -> CircleScreens.row(members, "13900000312") != null, 5000);
        View bottom = members.getChildAt(members.getChildCount() - 1);
        assertFalse(bottom.findViewById(R.id.txt_dissolve).isShown());
        CircleScreens.tap(bottom.findViewById(R.id.txt_out));
        CircleScreens.tapText(detail.getString(R.string.sure));
        CircleScreens.waitFor(detail::isFinishing, 5000);
        assertEquals(1, group(other, groupId).getJSONArray("users").size());
    }

    @Test
    public void inviteSearchAndRemoveCircleFriends() throws Exception {
        // H11
        AppHost.installPhone();
        CircleScreens.contact("Dora", "13900000322");
        String dora = CircleUsers.otherPhone("13900000322");
        CircleUsers.login("13800000321");
        String groupId = CircleUsers.createCircle(UserSession.getAppToken(), "Climbers");
        MainActivity main = CircleScreens.openCircleTab();
        AppHost.allowRequestedPermissions(main);
        CircleScreens.runStartedServices(LoadDataService.class);
        CircleScreens.waitFor(() -> ContactsDao.getByNumber("13900000322") != null
                && ContactsDao.getByNumber("13900000322").getV_msg_user() == 2, 10000);
        CircleMoreDetailActivity detail = openDetail(main, "Climbers");

        RecyclerView members = membersTab(detail);
        CircleScreens.waitFor(() -> "1".equals(CircleFriendDao.getCircleFriendsStatus(groupId, "13800000321")), 5000);
        CircleScreens.tap(members.getChildAt(members.getChildCount() - 1).findViewById(R.id.layout_invitation));
        CircleFriendsActivity friends = CircleScreens.follow(detail, CircleFriendsActivity.class);
        RecyclerView contacts = friends.findViewById(R.id.recycler_view);
        CircleScreens.waitFor(() -> CircleScreens.row(contacts, "Dora") != null, 5000);

        CircleScreens.tap(friends.findViewById(R.id.frame_text_search));
        CircleFriendSearchActivity search = CircleScreens.follow(friends, CircleFriendSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search_bar)).setText("Dor");
        RecyclerView found = search.findViewById(R.id.recycle_search);
        CircleScreens.waitFor(() -> CircleScreens.row(found, "Dora") != null, 5000);
        TextView add = CircleScreens.row(found, "Dora").findViewById(R.id.txt_circle_invitation);
        assertEquals(detail.getString(R.string.circle_add_circle_friend), add.getText().toString());
        CircleScreens.tap(add);
        CircleScreens.waitFor(() -> group(UserSession.getAppToken(), groupId).getJSONArray("users").size() == 2, 5000);
        // One add: one request (Dora is told once) and one stored row.
        CircleScreens.waitFor(() -> storedMembers(groupId).contains("13900000322"), 5000);
        Thread.sleep(500);
        AppHost.pass(100);
        assertEquals(1, Collections.frequency(storedMembers(groupId), "13900000322"));
        assertEquals(1, CircleUsers.call(MmsAction.FORWARD_TARGETS, dora).getJSONArray("systemList").size());

        detail.finish();
        detail = openDetail(main, "Climbers");
        RecyclerView members2 = membersTab(detail);
        CircleScreens.waitFor(() -> CircleScreens.row(members2, "Dora") != null, 5000);
        // The stored members become the server's, the user's own row once.
        CircleScreens.waitFor(() -> Arrays.asList("13800000321", "13900000322").equals(storedMembers(groupId)), 5000);
        CircleScreens.tap(CircleScreens.row(members2, "Dora").findViewById(R.id.layout_item));
        CircleFriendsDetailActivity friend = CircleScreens.follow(detail, CircleFriendsDetailActivity.class);
        assertEquals("Dora", ((TextView) friend.findViewById(R.id.txt_name)).getText().toString());
        CircleScreens.tap(friend.findViewById(R.id.remove_img));
        CircleScreens.waitFor(friend::isFinishing, 5000);
        assertEquals(1, group(UserSession.getAppToken(), groupId).getJSONArray("users").size());
    }

    private static CircleMoreDetailActivity openDetail(String name) throws Exception {
        return openDetail(CircleScreens.openCircleTab(), name);
    }

    /**
     * Taps the circle in the circle tab.
     */
    private static CircleMoreDetailActivity openDetail(MainActivity main, String name) throws Exception {
        RecyclerView list = main.findViewById(R.id.slide_recycle_circle);
        CircleScreens.waitFor(() -> CircleScreens.row(list, name) != null, 5000);
        CircleScreens.tap(CircleScreens.row(list, name).findViewById(R.id.sl_content));
        return CircleScreens.follow(main, CircleMoreDetailActivity.class);
    }

    private static RecyclerView membersTab(CircleMoreDetailActivity detail) {
        TabLayout tabs = detail.findViewById(R.id.tab_circle_more_detail_tips);
        tabs.getTabAt(1).select();
        AppHost.idle();
        return (RecyclerView) detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_more_detail + ":1").getView()
                .findViewById(R.id.recycler_view);
    }

    private static List<String> storedMembers(String groupId) {
        List<String> mobiles = new ArrayList<>();
        for (CircleFriendDto member : CircleFriendDao.getGroupMembers(groupId)) {
            mobiles.add(member.getMobile());
        }
        Collections.sort(mobiles);
        return mobiles;
    }

    private static JSONObject group(String appToken, String groupId) {
        return CircleUsers.call(MmsAction.CIRCLE_GROUP_EVENT, appToken, "groupId", groupId);
    }
}
