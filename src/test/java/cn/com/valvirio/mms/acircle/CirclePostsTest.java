package cn.com.valvirio.mms.acircle;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.CircleReleaseThemeService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posts: the feed of the circle tab, sharing pictures in from another app, and the big and
 * all-pictures screens of the post editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CirclePostsTest {
    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void feedShowsPostsAndTakesLikes() throws Exception {
        // H5
        AppHost.installPhone();
        CircleUsers.login("13800000201");
        String other = CircleUsers.otherPhone("13900000202");
        String groupId = CircleUsers.createCircle(other, "Walkers");
        CircleUsers.call(MmsAction.ADD_GROUP_MEMBER, other, "groupId", groupId, "targetMobile", "13800000201");
        CircleUsers.awaitAdded(groupId);
        String shareId = CircleUsers.post(other, groupId, "Morning walk",
                CircleScreens.uploadedPicture("w1.jpg", Color.RED), CircleScreens.uploadedPicture("w2.jpg", Color.BLUE));
        MainActivity main = CircleScreens.openCircleTab();
        CircleScreens.tapText(main.getString(R.string.circle_top_tip2));
        RecyclerView feed = (RecyclerView) CircleScreens.circleFragment(main).getView().findViewById(R.id.recycler_view);
        CircleScreens.waitFor(() -> CircleScreens.row(feed, "Morning walk") != null, 5000);

        TextView like = CircleScreens.row(feed, "Morning walk").findViewById(R.id.txt_dynamic_like);
        assertEquals("0", like.getText().toString());
        CircleScreens.tap(like);
        CircleScreens.waitFor(() -> "1".equals(((TextView) CircleScreens.row(feed, "Morning walk")
                .findViewById(R.id.txt_dynamic_like)).getText().toString()), 5000);
        JSONObject post = CircleUsers.call(MmsAction.CIRCLE_EVENT_LIST, other, "count", "30", "indexShareId", "0")
                .getJSONArray("pList").getJSONObject(0);
        assertEquals(shareId, post.getString("shareId"));
        assertEquals("1", post.getString("likeCount"));

        CircleScreens.tap(CircleScreens.row(feed, "Morning walk").findViewById(R.id.txt_circle_group_name));
        CircleMoreDetailActivity detail = CircleScreens.follow(main, CircleMoreDetailActivity.class);
        assertEquals(groupId, detail.groupId);
    }

    @Test
    public void shareTwoPicturesFromAnotherApp() throws Exception {
        // H7
        AppHost.installPhone();
        CircleUsers.login("13800000211");
        String groupId = CircleUsers.createCircle(UserSession.getAppToken(), "Travel");
        CircleSharedImageActivity editor = shareTo("Travel", "t1.jpg", "t2.jpg");
        assertEquals(2, editor.selectedPaths.size());
        ((EditText) editor.findViewById(R.id.edt_send_content)).setText("Harbour");
        CircleScreens.tap(editor.findViewById(R.id.btn_right));
        CircleScreens.runStartedServices(CircleReleaseThemeService.class);
        CircleScreens.waitFor(() -> !posts(groupId).isEmpty(), 5000);

        JSONArray posts = posts(groupId);
        assertEquals(1, posts.size());
        assertEquals("Harbour", posts.getJSONObject(0).getString("title"));
        assertEquals(2, JSON.parseArray(posts.getJSONObject(0).getString("imgList")).size());
        AppHost.pass(500);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void bigPictureAndAllPictures() throws Exception {
        // H12
        AppHost.installPhone();
        CircleUsers.login("13800000221");
        CircleUsers.createCircle(UserSession.getAppToken(), "Birds");
        CircleSharedImageActivity editor = shareTo("Birds", "b1.jpg", "b2.jpg");
        String second = editor.selectedPaths.get(1);
        GridView grid = editor.findViewById(R.id.grid_view_image_select);

        CircleScreens.tap(grid.getChildAt(0));
        CircleScreens.followForResult(editor, CircleBigImageActivity.class, big -> {
            assertEquals("1/2", ((TextView) big.findViewById(R.id.text_title)).getText().toString());
            CircleScreens.tap(big.findViewById(R.id.btn_right));
            assertEquals("1/1", ((TextView) big.findViewById(R.id.text_title)).getText().toString());
            CircleScreens.tap(big.findViewById(R.id.btn_left));
        });
        assertEquals(Arrays.asList(second), editor.selectedPaths);

        CircleScreens.tap(grid.getChildAt(1));
        CircleScreens.tapText(editor.getString(R.string.select_from_album));
        CircleScreens.followForResult(editor, CircleShowAllImageActivity.class, all -> {
            GridView album = all.findViewById(R.id.grid_view_all_img);
            assertEquals(2, album.getCount());
            for (int i = 0; i < album.getChildCount(); i++) {
                ImageView check = album.getChildAt(i).findViewById(R.id.img_check);
                if (shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_un_select_solid_t) {
                    CircleScreens.tap(album.getChildAt(i).findViewById(R.id.img_pic));
                }
            }
            assertEquals(2, all.selectedPaths.size());
            CircleScreens.tap(all.findViewById(R.id.btn_right));
        });
        assertEquals(2, editor.selectedPaths.size());
        assertEquals(3, grid.getAdapter().getCount());
    }

    /**
     * Another app shares two gallery pictures: the system offers the circle list for the intent;
     * the user allows its permissions, picks the circle and confirms, which opens the post editor.
     */
    private static CircleSharedImageActivity shareTo(String circle, String... names) throws Exception {
        ArrayList<Uri> pictures = new ArrayList<>();
        for (String name : names) {
            pictures.add(CircleScreens.galleryPicture(name, Color.YELLOW));
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        List<ResolveInfo> targets = AppHost.app().getPackageManager().queryIntentActivities(send, 0);
        assertEquals(1, targets.size());
        assertEquals(CircleListActivity.class.getName(), targets.get(0).activityInfo.name);
        send.setClassName(AppHost.app(), targets.get(0).activityInfo.name);
        CircleListActivity picker = Robolectric.buildActivity(CircleListActivity.class, send).setup().get();
        AppHost.allowRequestedPermissions(picker);
        CircleScreens.waitFor(() -> CircleScreens.row(picker.recyclerView, circle) != null, 5000);
        CircleScreens.tap(CircleScreens.row(picker.recyclerView, circle).findViewById(R.id.sl_content));
        CircleScreens.tap(picker.findViewById(R.id.btn_right));
        assertTrue(picker.isFinishing());
        return CircleScreens.follow(picker, CircleSharedImageActivity.class);
    }

    private static JSONArray posts(String groupId) {
        return CircleUsers.call(MmsAction.CIRCLE_EVENT_REFRESH, UserSession.getAppToken(),
                        "groupId", groupId, "count", "30", "indexShareId", "0").getJSONArray("pList");
    }
}
