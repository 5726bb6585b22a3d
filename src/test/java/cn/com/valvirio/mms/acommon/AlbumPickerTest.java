package cn.com.valvirio.mms.acommon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;

import com.valvirio.vdk.module.login.activity.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * D1: the album picker, opened from a conversation's attach menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.server();
    }

    @After
    public void leaveTheApp() {
        Screens.closeAll();
    }

    @Test
    public void picturesPickedInTheAlbumGoBackToTheConversationCompressed() throws Exception {
        // D1: one picture checked on the wall, one in its preview; done there sends both.
        Phone.install();
        Phone.picture("DCIM/Camera", "a.jpg", 64, 48);
        Phone.picture("DCIM/Camera", "b.jpg", 48, 64);
        MmsSmsSendActivity compose = Phone.compose("13800000002");

        AlbumListActivity albums = Phone.openAlbums(compose);
        RecyclerView rows = albums.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Camera", text(rows.getChildAt(0), R.id.text_album_name));
        assertEquals("2", text(rows.getChildAt(0), R.id.text_album_count));
        Screens.clickRow(rows, 0, R.id.layout_pic_album);
        AlbumWallActivity wall = Screens.open(albums, AlbumWallActivity.class);
        GridView grid = wall.findViewById(R.id.gridView_pic);
        AppHost.idleUntil(() -> grid.getCount() == 2, 5000);
        assertEquals(2, grid.getCount());

        Screens.tap(Screens.cell(grid, 0).findViewById(R.id.img_check));
        assertEquals("1", text(wall.getWindow().getDecorView(), R.id.text_num));
        Screens.tap(Screens.cell(grid, 1).findViewById(R.id.img_pic));
        AlbumBigPicActivity preview = Screens.open(wall, AlbumBigPicActivity.class);
        Screens.click(R.id.img_check);
        assertEquals("2", text(preview.getWindow().getDecorView(), R.id.text_num));
        Screens.click(R.id.text_btn_done);
        Screens.back(wall, preview);
        AppHost.idleUntil(wall::isFinishing, 5000);

        // Compressed copies in the app's cache go back, not the pictures themselves.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            assertTrue(new File(compose.getExternalCacheDir(), name).length() > 0);
        }
        assertTrue(albums.isFinishing());

        // The conversation sends what came back; this phone has no user logged in, so it asks for one.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(compose.getString(R.string.send_file_failed_logout), Screens.lastToast());
        Screens.started(compose, LoginActivity.class);
    }

    @Test
    public void aTenthPictureIsRefusedAndAnEmptyPickSendsNothing() throws Exception {
        // D1: at most 9 pictures, on the wall and in the preview; done with none picked does nothing.
        Phone.install();
        for (int i = 0; i < 10; i++) {
            Phone.picture("Pictures", "p" + i + ".jpg", 40, 30);
        }
        MmsSmsSendActivity compose = Phone.compose("13800000002");
        AlbumListActivity albums = Phone.openAlbums(compose);
        Screens.clickRow(albums.findViewById(R.id.listView), 0, R.id.layout_pic_album);
        AlbumWallActivity wall = Screens.open(albums, AlbumWallActivity.class);
        View screen = wall.getWindow().getDecorView();
        GridView grid = wall.findViewById(R.id.gridView_pic);
        AppHost.idleUntil(() -> grid.getCount() == 10, 5000);
        assertEquals(10, grid.getCount());

        Screens.click(R.id.text_btn_done);
        Screens.tap(Screens.cell(grid, 0).findViewById(R.id.img_check));
        Screens.tap(Screens.cell(grid, 0).findViewById(R.id.img_check));
        assertFalse(screen.findViewById(R.id.text_btn_done).isEnabled());
        assertFalse(wall.isFinishing());
        assertFalse(albums.isFinishing());

        for (int i = 0; i < 9; i++) {
            Screens.tap(Screens.cell(grid, i).findViewById(R.id.img_check));
        }
        Screens.tap(Screens.cell(grid, 9).findViewById(R.id.img_check));
        assertEquals(wall.getString(R.string.tip_nine_pic), Screens.lastToast());
        assertEquals("9", text(screen, R.id.text_num));

        Screens.tap(Screens.cell(grid, 9).findViewById(R.id.img_pic));
        AlbumBigPicActivity preview = Screens.open(wall, AlbumBigPicActivity.class);
        int toasts = ShadowToast.shownToastCount();
        Screens.click(R.id.img_check);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(wall.getString(R.string.tip_nine_pic), Screens.lastToast());
        assertEquals("9", text(preview.getWindow().getDecorView(), R.id.text_num));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
