package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleCreateTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void createCircleWithHeadPicture() throws Exception {
        // H4
        AppHost.installPhone();
        CircleUsers.login(server, "13800000011");
        MainActivity main = CircleScreens.openCircleTab();
        CircleScreens.tap(main.findViewById(R.id.title_right));
        Uri picture = CircleScreens.galleryPicture("head.jpg", Color.BLUE);
        CircleScreens.followForResult(main, CircleCreateActivity.class, create -> {
            CircleScreens.tap(create.findViewById(R.id.llt_take_photo));
            CircleScreens.tapText(create.getString(R.string.select_from_album));
            AppHost.allowRequestedPermissions(create);
            ShadowActivity.IntentForResult pick = CircleScreens.started(create);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
            ShadowActivity.IntentForResult crop = CircleScreens.started(create);
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            Uri output = crop.intent.getParcelableExtra("output");
            CircleScreens.picture(new File(output.getPath()), Color.BLUE);
            shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            AppHost.idleUntil(() -> !create.headUrl.isEmpty(), 5000);

            ((EditText) create.findViewById(R.id.edt_create_circle_circle_name)).setText("Readers");
            CircleScreens.tap(create.findViewById(R.id.tv_setting));
            AppHost.idleUntil(create::isFinishing, 5000);
        });
        List<CircleListDto> mine = CircleListDao.getCircleByType(1);
        assertEquals(1, mine.size());
        assertEquals("Readers", mine.get(0).getName());
        assertTrue(AppHost.describeScreen().contains("Readers"));
    }
}
