package cn.com.valvirio.mms.acircle;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments on posts and on their pictures, the circle messages with join requests, and what
 * other members do reaching the phone as pushes over the push socket: join requests (901),
 * comments (902) and likes (903).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleCommentTest {
    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void commentOnPost() throws Exception {
        // H9: a blank comment can't be sent; a comment is sent and shown
        AppHost.installPhone();
        CircleUsers.login("13800000401");
        String other = CircleUsers.otherPhone("13900000402");
        String groupId = CircleUsers.createCircle(other, "Rowers");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, other, "groupId", groupId, "targetMobile", "13800000401");
        CircleUsers.awaitAdded(groupId);
        String shareId = CircleUsers.post(other, groupId, "Regatta", CircleScreens.uploadedPicture("r.jpg", Color.BLUE));
        CircleUsers.call(MmsAction.SEND_TARGET_MESSAGE, other, "targetId", shareId, "type", "1", "content", "First!");
        MainActivity main = CircleScreens.openCircleTab();
        RecyclerView feed = feed(main);
        CircleScreens.waitFor(() -> CircleScreens.row(feed, "Regatta") != null, 5000);

        CircleScreens.tap(CircleScreens.row(feed, "Regatta").findViewById(R.id.txt_dynamic_com_count));
        CircleEventCommentActivity comments = CircleScreens.follow(main, CircleEventCommentActivity.class);
        RecyclerView list = comments.findViewById(R.id.viewpager_circle).findViewById(R.id.recycler_view);
        CircleScreens.waitFor(() -> CircleScreens.row(list, "First!") != null, 5000);

        View page = ((ViewPager) comments.findViewById(R.id.viewpager_circle)).getChildAt(0);
        AppHost.pass(1600);
        CircleScreens.tap(page.findViewById(R.id.txt_circle_comment_send));
        assertEquals(1, seedComments(other, shareId).size());

        ((EditText) page.findViewById(R.id.edt_circle_comment)).setText("Well rowed");
        AppHost.pass(1600);
        CircleScreens.tap(page.findViewById(R.id.txt_circle_comment_send));
        CircleScreens.waitFor(() -> CircleScreens.row(list, "Well rowed") != null, 5000);
        JSONArray seed = seedComments(other, shareId);
        assertEquals("Well rowed", seed.getJSONObject(1).getString("content"));
        assertEquals("13800000401", seed.getJSONObject(1).getString("userMobile"));
    }

    @Test
    public void likeAndCommentTheSwipedPicture() throws Exception {
        // H9: picture comments act on the picture shown after a swipe
        AppHost.installPhone();
        CircleUsers.login("13800000411");
        String other = CircleUsers.otherPhone("13900000412");
        String groupId = CircleUsers.createCircle(other, "Potters");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, other, "groupId", groupId, "targetMobile", "13800000411");
        CircleUsers.awaitAdded(groupId);
        String shareId = CircleUsers.post(other, groupId, "Vases",
                CircleScreens.uploadedPicture("v1.jpg", Color.RED), CircleScreens.uploadedPicture("v2.jpg", Color.GREEN));
        CircleUsers.call(MmsAction.SEND_TARGET_MESSAGE, other, "targetId",
                images(other, shareId).getJSONObject(0).getString("imgListId"), "type", "2", "content", "Mine");
        MainActivity main = CircleScreens.openCircleTab();
        RecyclerView feed = feed(main);
        CircleScreens.waitFor(() -> CircleScreens.row(feed, "Vases") != null, 5000);

        ViewGroup pictures = CircleScreens.row(feed, "Vases").findViewById(R.id.layout_pics1);
        CircleScreens.tap(pictures.getChildAt(1));
        CircleImageCommentActivity picture = CircleScreens.follow(main, CircleImageCommentActivity.class);
        ViewPager pager = picture.findViewById(R.id.circle_big_image_view_pager);
        CircleScreens.waitFor(() -> pager.getAdapter().getCount() == 2, 5000);
        assertEquals(1, pager.getCurrentItem());

        AppHost.swipeRight(pager);
        AppHost.pass(500);
        assertEquals(0, pager.getCurrentItem());
        CircleScreens.tap(picture.findViewById(R.id.txt_circle_like));
        // the other's comment on that picture is answered
        RecyclerView comments = picture.findViewById(R.id.recycler_view);
        CircleScreens.waitFor(() -> comments.getChildCount() == 1, 5000);
        CircleScreens.tap(comments.getChildAt(0).findViewById(R.id.txt_count));
        ((EditText) picture.findViewById(R.id.circle_big_image_comment_et)).setText("Red one");
        CircleScreens.tap(picture.findViewById(R.id.circle_big_image_send_tv));
        CircleScreens.waitFor(() -> images(other, shareId).getJSONObject(0).getString("comList").contains("Red one"), 5000);
        JSONObject reply = JSON.parseArray(images(other, shareId).getJSONObject(0).getString("comList")).getJSONObject(1);
        assertEquals("Red one", reply.getString("content"));
        assertEquals("13900000412", reply.getString("targetMobile"));
        CircleScreens.waitFor(() -> comments.getChildCount() == 2, 5000);
        TextView comment = comments.getChildAt(0).findViewById(R.id.txt_count);
        assertTrue(comment.isShown() && comment.getText().toString().contains("Red one"));
        // a tap on the picture hides the bars, the comment field with them
        CircleScreens.tap(pager);
        AppHost.pass(400);
        assertFalse(picture.findViewById(R.id.circle_big_image_comment_et).isShown());

        JSONArray images = images(other, shareId);
        assertEquals("1", images.getJSONObject(0).getString("likeCount"));
        assertEquals("0", images.getJSONObject(1).getString("likeCount"));
        assertEquals("[]", images.getJSONObject(1).getString("comList"));
    }

    @Test
    public void acceptJoinRequestInMessages() throws Exception {
        // H10
        AppHost.installPhone();
        CircleUsers.login("13800000421");
        String other = CircleUsers.otherPhone("13900000422");
        String groupId = CircleUsers.createCircle(UserSession.getAppToken(), "Poets");
        CircleUsers.call(MmsAction.UPLOAD_CONTACTS, other, "addBookList", new String[]{"13800000421"});
        CircleUsers.call(MmsAction.REQUEST_GROUP_INFO, other, "groupId", groupId);
        MainActivity main = CircleScreens.openCircleTab();
        CircleScreens.waitFor(main.findViewById(R.id.txt_msg_count)::isShown, 15000);

        CircleScreens.tap(main.findViewById(R.id.txt_circle_message));
        CircleMessageActivity messages = CircleScreens.follow(main, CircleMessageActivity.class);
        RecyclerView pending = page(messages, 0);
        CircleScreens.waitFor(() -> pending.getChildCount() == 1, 5000);
        TextView request = pending.getChildAt(0).findViewById(R.id.txt_name);
        assertEquals("13900000422(13900000422)" + messages.getString(R.string.circle_msg_apply) + "Poets"
                + messages.getString(R.string.circle_msg_end), request.getText().toString());

        CircleScreens.tap(pending.getChildAt(0).findViewById(R.id.txt_ok));
        CircleScreens.waitFor(() -> members(other, groupId) == 2, 5000);
        ((TabLayout) messages.findViewById(R.id.tab_circle_message_tips)).getTabAt(1).select();
        RecyclerView handled = page(messages, 1);
        CircleScreens.waitFor(() -> handled.getChildCount() == 1, 5000);

        // The next request is declined here, the one after it accepted on the user's other phone:
        // opened again, the messages show no request pending and each decision as it was made.
        for (String applicant : new String[]{"13900000423", "13900000424"}) {
            String token = CircleUsers.otherPhone(applicant);
            CircleUsers.call(MmsAction.UPLOAD_CONTACTS, token, "addBookList", new String[]{"13800000421"});
            CircleUsers.call(MmsAction.REQUEST_GROUP_INFO, token, "groupId", groupId);
        }
        ((TabLayout) messages.findViewById(R.id.tab_circle_message_tips)).getTabAt(0).select();
        CircleScreens.waitFor(() -> pending.getChildCount() == 2, 15000);
        CircleScreens.tap(CircleScreens.row(pending, request(messages, "13900000423")).findViewById(R.id.txt_refuse));
        CircleScreens.waitFor(() -> decisions().getJSONArray("waitProList").size() == 1, 5000);
        CircleUsers.call(MmsAction.UPDATE_CIRCLE_STATUS, UserSession.getAppToken(),
                "id", decisions().getJSONArray("waitProList").getJSONObject(0).getString("id"), "isOK", "1");
        messages.onBackPressed();
        CircleScreens.tap(main.findViewById(R.id.txt_circle_message));
        CircleMessageActivity again = CircleScreens.follow(main, CircleMessageActivity.class);
        RecyclerView pendingAgain = page(again, 0);
        RecyclerView handledAgain = page(again, 1);
        CircleScreens.waitFor(() -> pendingAgain.getChildCount() == 0 && handledAgain.getChildCount() == 3, 5000);
        ((TabLayout) again.findViewById(R.id.tab_circle_message_tips)).getTabAt(1).select();
        assertEquals("已拒绝", text(handledAgain, request(again, "13900000423"), R.id.txt_had_ok));
        assertEquals("已同意", text(handledAgain, request(again, "13900000424"), R.id.txt_had_ok));
    }

    private static String request(CircleMessageActivity messages, String mobile) {
        return mobile + "(" + mobile + ")" + messages.getString(R.string.circle_msg_apply) + "Poets"
                + messages.getString(R.string.circle_msg_end);
    }

    private static JSONObject decisions() {
        return CircleUsers.call(MmsAction.FORWARD_TARGETS, UserSession.getAppToken());
    }

    @Test
    public void circlePushesShowInTheCircleTab() throws Exception {
        // H13
        AppHost.installPhone();
        CircleUsers.login("13800000501");
        String member = CircleUsers.otherPhone("13900000502");
        String applicant = CircleUsers.otherPhone("13900000503");
        String groupId = CircleUsers.createCircle(UserSession.getAppToken(), "Runners");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, UserSession.getAppToken(), "groupId", groupId, "targetMobile", "13900000502");
        CircleUsers.call(MmsAction.UPLOAD_CONTACTS, applicant, "addBookList", new String[]{"13800000501"});
        String shareId = CircleUsers.post(UserSession.getAppToken(), groupId, "Hill run",
                CircleScreens.uploadedPicture("hill.jpg", Color.GREEN));
        MainActivity main = CircleScreens.openCircleTab();
        RecyclerView circles = main.findViewById(R.id.slide_recycle_circle);
        CircleScreens.tapText(main.getString(R.string.circle_top_tip2));
        RecyclerView feed = (RecyclerView) CircleScreens.circleFragment(main).getView().findViewById(R.id.recycler_view);
        CircleScreens.waitFor(() -> CircleScreens.row(feed, "Hill run") != null, 5000);

        CircleUsers.call(MmsAction.REQUEST_GROUP_INFO, applicant, "groupId", groupId);
        TextView messages = main.findViewById(R.id.txt_msg_count);
        CircleScreens.waitFor(messages::isShown, 15000);
        assertEquals("1", messages.getText().toString());

        CircleUsers.call(MmsAction.SEND_TARGET_MESSAGE, member, "targetId", shareId, "type", "1", "content", "Steep!");
        CircleScreens.waitFor(() -> "1".equals(text(feed, "Hill run", R.id.txt_dynamic_com_count)), 15000);
        assertEquals("1", text(circles, "Runners", R.id.txt_msg_count));

        CircleUsers.call(MmsAction.QUERY_TARGET_TYPE, member, "targetId", shareId, "type", "1");
        CircleScreens.waitFor(() -> "1".equals(text(feed, "Hill run", R.id.txt_dynamic_like)), 15000);

        // A circle another member adds me to shows in the tab as the push comes.
        String climbers = CircleUsers.createCircle(member, "Climbers");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, member, "groupId", climbers, "targetMobile", "13800000501");
        CircleScreens.waitFor(() -> CircleScreens.row(circles, "Climbers") != null, 15000);
        Thread.sleep(500);
        AppHost.pass(100);
        assertEquals(1, DBHelper.count(CircleListDto.class, WhereBuilder.b("group_id", "=", climbers)));
    }

    @Test
    public void commentNotificationOpensNewComments() throws Exception {
        // H13, H9: with no screen in front, a comment push shows a notification that opens the
        // new comments, where the user replies
        AppHost.installPhone();
        CircleUsers.login("13800000511");
        String member = CircleUsers.otherPhone("13900000512");
        String groupId = CircleUsers.createCircle(UserSession.getAppToken(), "Divers");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, UserSession.getAppToken(), "groupId", groupId, "targetMobile", "13900000512");
        String shareId = CircleUsers.post(UserSession.getAppToken(), groupId, "Reef",
                CircleScreens.uploadedPicture("reef.jpg", Color.CYAN));

        CircleUsers.call(MmsAction.SEND_TARGET_MESSAGE, member, "targetId", shareId, "type", "1", "content", "Fish!");
        NotificationManager notifications = AppHost.app().getSystemService(NotificationManager.class);
        CircleScreens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 15000);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NewCommentActivity.class.getName(), tapped.getComponent().getClassName());

        NewCommentActivity comments = Robolectric.buildActivity(NewCommentActivity.class, tapped).setup().get();
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        CircleScreens.waitFor(() -> CircleScreens.row(list, "Fish!") != null, 5000);
        CircleScreens.tap(CircleScreens.row(list, "Fish!").findViewById(R.id.layout_circle_item));
        ((EditText) comments.findViewById(R.id.edt_circle_comment)).setText("Many!");
        CircleScreens.tap(comments.findViewById(R.id.txt_circle_comment_send));
        CircleScreens.waitFor(() -> seedComments(member, shareId).size() == 2, 5000);
        JSONArray seed = seedComments(member, shareId);
        assertEquals("Many!", seed.getJSONObject(1).getString("content"));
        assertEquals("13900000512", seed.getJSONObject(1).getString("targetMobile"));
    }

    private static String text(RecyclerView list, String row, int id) {
        return CircleScreens.row(list, row) == null ? null
                : ((TextView) CircleScreens.row(list, row).findViewById(id)).getText().toString();
    }

    private static RecyclerView feed(MainActivity main) {
        CircleScreens.tapText(main.getString(R.string.circle_top_tip2));
        return (RecyclerView) CircleScreens.circleFragment(main).getView().findViewById(R.id.recycler_view);
    }

    private static RecyclerView page(CircleMessageActivity messages, int index) {
        return (RecyclerView) messages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_message + ":" + index).getView()
                .findViewById(R.id.slide_recycle_circle);
    }

    private static JSONArray seedComments(String appToken, String shareId) {
        return CircleUsers.call(MmsAction.SHARE_FORWARD, appToken, "shareId", shareId).getJSONArray("seedComList");
    }

    private static JSONArray images(String appToken, String shareId) {
        return CircleUsers.call(MmsAction.BIG_IMG_LIST, appToken, "shareId", shareId).getJSONArray("pList");
    }

    private static int members(String appToken, String groupId) {
        return CircleUsers.call(MmsAction.CIRCLE_GROUP_EVENT, appToken, "groupId", groupId).getJSONArray("users").size();
    }
}
