package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleCreateTest {
    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void createCircleWithHeadPicture() throws Exception {
        // H4
        AppHost.installPhone();
        CircleUsers.login("13800000011");
        MainActivity main = CircleScreens.openCircleTab();
        CircleScreens.tap(main.findViewById(R.id.title_right));
        Uri picture = CircleScreens.galleryPicture("head.jpg", Color.BLUE);
        CircleScreens.followForResult(main, CircleCreateActivity.class, create -> {
            pickHeadPicture(create, picture);
            ((EditText) create.findViewById(R.id.edt_create_circle_circle_name)).setText("Readers");
            CircleScreens.tap(create.findViewById(R.id.btn_right));
            CircleScreens.waitFor(create::isFinishing, 5000);
        });
        List<CircleListDto> mine = CircleListDao.getCircleByType(1);
        assertEquals(1, mine.size());
        assertEquals("Readers", mine.get(0).getName());
        assertTrue(AppHost.describeScreen().contains("Readers"));
        JSONObject created = CircleUsers.call(MmsAction.CIRCLE_EVENTS, UserSession.getAppToken())
                .getJSONArray("myGroupList").getJSONObject(0);
        assertEquals("Readers", created.getString("name"));
        assertEquals(mine.get(0).getPic(), created.getString("pic"));
    }

    @Test
    public void nameAndPictureRules() throws Exception {
        // H4: no picture, an empty name and a name longer than 15 characters create nothing
        AppHost.installPhone();
        CircleUsers.login("13800000021");
        MainActivity main = CircleScreens.openCircleTab();
        CircleScreens.tap(main.findViewById(R.id.title_right));
        Uri picture = CircleScreens.galleryPicture("head.jpg", Color.RED);
        CircleCreateActivity create = CircleScreens.follow(main, CircleCreateActivity.class);
        EditText name = create.findViewById(R.id.edt_create_circle_circle_name);
        name.setText("Fishers");
        CircleScreens.tap(create.findViewById(R.id.btn_right));
        assertEquals(create.getString(R.string.circle_photo_p), CircleScreens.toast());

        pickHeadPicture(create, picture);
        name.setText("   ");
        CircleScreens.tap(create.findViewById(R.id.btn_right));
        assertEquals(create.getString(R.string.circle_name_null), CircleScreens.toast());

        name.setText("Sixteen letters!");
        CircleScreens.tap(create.findViewById(R.id.btn_right));
        Thread.sleep(300);
        AppHost.pass(20);
        assertFalse(create.isFinishing());
        assertTrue(CircleUsers.call(MmsAction.CIRCLE_EVENTS, UserSession.getAppToken())
                .getJSONArray("myGroupList").isEmpty());
    }

    /**
     * Picks the head picture from the gallery, crops it as the crop app does and waits for its
     * upload.
     */
    private static void pickHeadPicture(CircleCreateActivity create, Uri picture) throws Exception {
        CircleScreens.tap(create.findViewById(R.id.llt_take_photo));
        CircleScreens.tapText(create.getString(R.string.select_from_album));
        AppHost.allowRequestedPermissions(create);
        ShadowActivity.IntentForResult pick = CircleScreens.started(create);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = CircleScreens.started(create);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra("output");
        CircleScreens.picture(new File(output.getPath()), Color.BLUE);
        shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        CircleScreens.waitFor(() -> !create.headUrl.isEmpty(), 5000);
    }
}
