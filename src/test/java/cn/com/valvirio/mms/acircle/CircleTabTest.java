package cn.com.valvirio.mms.acircle;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The circle tab: its three sections and their refresh, applying to a friend's circle, dissolving
 * and quitting from the list, and the lists of one kind with their search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleTabTest {
    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void circleTabShowsThreeSections() throws Exception {
        // H1
        AppHost.installPhone();
        CircleUsers.login("13800000101");
        String other = CircleUsers.otherPhone("13900000102");
        String friend = CircleUsers.otherPhone("13900000103");
        String readers = CircleUsers.createCircle(UserSession.getAppToken(), "Readers");
        String knitters = CircleUsers.createCircle(UserSession.getAppToken(), "Knitters");
        String hikers = CircleUsers.createCircle(other, "Hikers");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, other, "groupId", hikers, "targetMobile", "13800000101");
        String chess = CircleUsers.createCircle(friend, "Chess");
        CircleUsers.call(MmsAction.UPLOAD_CONTACTS, UserSession.getAppToken(), "addBookList", new String[]{"13900000103"});

        ActivityController<MainActivity> app = AppHost.launchMain();
        MainActivity main = app.get();
        CircleScreens.tap(main.findViewById(R.id.text_tab_circle));
        RecyclerView list = main.findViewById(R.id.slide_recycle_circle);
        CircleScreens.waitFor(() -> CircleScreens.row(list, "Chess") != null, 5000);

        String screen = AppHost.describe(main);
        assertTrue(screen, screen.indexOf("Readers") < screen.indexOf("Hikers"));
        assertTrue(screen, screen.indexOf("Hikers") < screen.indexOf("Chess"));
        assertEquals(main.getString(R.string.dissolve), text(CircleScreens.row(list, "Readers"), R.id.text_circle_del));
        assertEquals(main.getString(R.string.exit), text(CircleScreens.row(list, "Hikers"), R.id.text_circle_del));
        assertEquals(main.getString(R.string.circle_friend_apply), text(CircleScreens.row(list, "Chess"), R.id.txt_circle_apply));

        // Until the app is opened again, circles are created, dissolved, left and get new
        // pictures, four times, past the rows the tab shows of each kind (8, 4, 4): each time the
        // tab stores just the server's circles and each section shows distinct ones.
        List<String> mine = new ArrayList<>(Arrays.asList(readers, knitters));
        List<String> joined = new ArrayList<>(Arrays.asList(hikers));
        List<String> friends = new ArrayList<>(Arrays.asList(chess));
        for (int round = 1; round <= 4; round++) {
            for (int i = 0; i < 4; i++) {
                mine.add(CircleUsers.createCircle(UserSession.getAppToken(), "Mine " + round + i));
            }
            for (int i = 0; i < 3; i++) {
                joined.add(CircleUsers.createCircle(other, "Joined " + round + i));
                CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, other, "groupId", joined.get(joined.size() - 1), "targetMobile", "13800000101");
                friends.add(CircleUsers.createCircle(friend, "Friends " + round + i));
            }
            CircleUsers.call(MmsAction.GROUP_MEMBER_LIST, UserSession.getAppToken(), "groupId", mine.remove(0));
            CircleUsers.call(MmsAction.REMOVE_GROUP_MEMBER, other, "groupId", joined.remove(0), "targetMobile", "13800000101");
            CircleUsers.call(MmsAction.GROUP_MEMBER_LIST, friend, "groupId", friends.remove(0));
            String picture = CircleScreens.uploadedPicture("New" + round + ".jpg", Color.RED);
            CircleUsers.call(MmsAction.DIRECTORY_CONTENT, UserSession.getAppToken(), "groupId", mine.get(0), "directoryId", picture,
                    "parentId", CircleUsers.call(MmsAction.GROUP_INFO, UserSession.getAppToken(), "groupId", mine.get(0)).getString("parentId"));
            app.pause().stop().destroy();
            app = AppHost.launchMain();
            CircleScreens.tap(app.get().findViewById(R.id.text_tab_circle));
            RecyclerView tab = app.get().findViewById(R.id.slide_recycle_circle);
            CircleScreens.waitFor(() -> stored().equals(server()), 10000);

            Map<Integer, Integer> shown = new TreeMap<>();
            Set<String> circles = new HashSet<>();
            for (CircleListDto row : ((MultiTypeAdapter<CircleListDto>) tab.getAdapter()).getData()) {
                if (row.getGroupId() != null) {
                    assertTrue(row.getName(), circles.add(row.getGroupId()));
                    shown.merge(row.getViewType(), 1, Integer::sum);
                }
            }
            List<List<String>> lists = stored();
            assertEquals(Arrays.asList(Math.min(8, lists.get(0).size()), Math.min(4, lists.get(1).size()),
                    Math.min(4, lists.get(2).size())), new ArrayList<>(shown.values()));
        }
        assertEquals(mine.size(), stored().get(0).size());
    }

    /**
     * The stored circles of the tab's three kinds (created, joined, friends'), each as its sorted
     * "id name picture" lines.
     */
    private static List<List<String>> stored() {
        List<List<String>> lists = new ArrayList<>();
        for (int type : new int[]{1, 4, 7}) {
            List<String> lines = new ArrayList<>();
            List<CircleListDto> circles = CircleListDao.getCircleByType(type);
            for (CircleListDto circle : circles == null ? new ArrayList<CircleListDto>() : circles) {
                lines.add(circle.getGroupId() + " " + circle.getName() + " " + circle.getPic());
            }
            Collections.sort(lines);
            lists.add(lines);
        }
        return lists;
    }

    /**
     * The server's lists of the three kinds for the phone's user, in the form of stored().
     */
    private static List<List<String>> server() {
        JSONObject answer = CircleUsers.call(MmsAction.CIRCLE_EVENTS, UserSession.getAppToken());
        List<List<String>> lists = new ArrayList<>();
        for (String kind : new String[]{"myGroupList", "otherGroupList", "friendGroupList"}) {
            List<String> lines = new ArrayList<>();
            for (Object item : answer.getJSONArray(kind)) {
                JSONObject circle = (JSONObject) item;
                lines.add(circle.getString("groupId") + " " + circle.getString("name") + " " + circle.getString("pic"));
            }
            Collections.sort(lines);
            lists.add(lines);
        }
        return lists;
    }

    @Test
    public void applyToFriendsCircle() throws Exception {
        // H2
        AppHost.installPhone();
        CircleUsers.login("13800000111");
        String friend = CircleUsers.otherPhone("13900000112");
        CircleUsers.createCircle(friend, "Gardeners");
        CircleUsers.call(MmsAction.UPLOAD_CONTACTS, UserSession.getAppToken(), "addBookList", new String[]{"13900000112"});
        MainActivity main = CircleScreens.openCircleTab();
        RecyclerView list = main.findViewById(R.id.slide_recycle_circle);
        CircleScreens.waitFor(() -> CircleScreens.row(list, "Gardeners") != null, 5000);

        CircleScreens.tap(CircleScreens.row(list, "Gardeners").findViewById(R.id.txt_circle_apply));
        CircleScreens.waitFor(() -> "3".equals(CircleListDao.getCircleByType(7).get(0).getStatus()), 5000);

        assertEquals(main.getString(R.string.circle_friend_reply), text(CircleScreens.row(list, "Gardeners"), R.id.txt_circle_apply));
        JSONObject messages = CircleUsers.call(MmsAction.FORWARD_TARGETS, friend);
        assertEquals("13800000111", messages.getJSONArray("waitProList").getJSONObject(0).getString("mobile"));
    }

    @Test
    public void dissolveAndQuitFromTheList() throws Exception {
        // H3
        AppHost.installPhone();
        CircleUsers.login("13800000121");
        String other = CircleUsers.otherPhone("13900000122");
        String mine = CircleUsers.createCircle(UserSession.getAppToken(), "Painters");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, UserSession.getAppToken(), "groupId", mine, "targetMobile", "13900000122");
        String theirs = CircleUsers.createCircle(other, "Singers");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, other, "groupId", theirs, "targetMobile", "13800000121");
        CircleUsers.awaitAdded(theirs);
        MainActivity main = CircleScreens.openCircleTab();
        RecyclerView list = main.findViewById(R.id.slide_recycle_circle);
        CircleScreens.waitFor(() -> CircleScreens.row(list, "Singers") != null && stored().equals(server()), 5000);

        CircleScreens.swipeAndTap(CircleScreens.row(list, "Painters"), R.id.text_circle_del);
        CircleScreens.tapText(main.getString(R.string.sure));
        CircleScreens.waitFor(() -> CircleScreens.row(list, "Painters") == null, 5000);
        assertEquals(main.getString(R.string.dissolve_circle_success), CircleScreens.toast());
        assertTrue(CircleUsers.call(MmsAction.CIRCLE_EVENTS, other).getJSONArray("otherGroupList").isEmpty());

        CircleScreens.swipeAndTap(CircleScreens.row(list, "Singers"), R.id.text_circle_del);
        CircleScreens.tapText(main.getString(R.string.sure));
        CircleScreens.waitFor(() -> CircleScreens.row(list, "Singers").findViewById(R.id.txt_circle_apply) != null, 5000);
        JSONObject members = CircleUsers.call(MmsAction.CIRCLE_GROUP_EVENT, other, "groupId", theirs);
        assertEquals(1, members.getJSONArray("users").size());
    }

    @Test
    public void listOfOneKindAndSearch() throws Exception {
        // H6
        AppHost.installPhone();
        CircleUsers.login("13800000131");
        CircleUsers.createCircle(UserSession.getAppToken(), "Cyclists");
        CircleUsers.createCircle(UserSession.getAppToken(), "Swimmers");
        MainActivity main = CircleScreens.openCircleTab();
        RecyclerView tabList = main.findViewById(R.id.slide_recycle_circle);
        CircleScreens.waitFor(() -> CircleScreens.row(tabList, "Swimmers") != null, 5000);
        // the joined section has no circles and no more link: its header bar takes no tap
        assertFalse(CircleScreens.row(tabList, main.getString(R.string.circle_my_join)).findViewById(R.id.layout_tip).isClickable());

        CircleScreens.tap(CircleScreens.row(tabList, main.getString(R.string.circle_my_create)).findViewById(R.id.txt_circle_more));
        CircleListActivity kind = CircleScreens.follow(main, CircleListActivity.class);
        AppHost.allowRequestedPermissions(kind);
        CircleScreens.waitFor(() -> CircleScreens.row(kind.recyclerView, "Swimmers") != null, 5000);
        assertNotNull(CircleScreens.row(kind.recyclerView, "Cyclists"));

        CircleScreens.tap(kind.findViewById(R.id.title_img_search_right));
        CircleSearchActivity search = CircleScreens.follow(kind, CircleSearchActivity.class);
        CircleScreens.waitFor(search.noResultView::isShown, 5000);
        ((EditText) search.findViewById(R.id.edit_search_bar)).setText("swim");
        RecyclerView results = search.findViewById(R.id.recycle_search);
        CircleScreens.waitFor(() -> CircleScreens.row(results, "Swimmers") != null, 5000);
        assertNull(CircleScreens.row(results, "Cyclists"));
        assertFalse(search.noResultView.isShown());

        CircleScreens.tap(CircleScreens.row(results, "Swimmers").findViewById(R.id.sl_content));
        CircleMoreDetailActivity detail = CircleScreens.follow(search, CircleMoreDetailActivity.class);
        assertEquals("Swimmers", detail.circleName);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
