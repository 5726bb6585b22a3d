package cn.com.valvirio.mms.acommon;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * D6: the picture browser, opened on a picture sent in a conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowseTest {
    private static final String MENU = "https://example.com/menu";
    private MmsSmsSendActivity compose;

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.server();
    }

    @After
    public void leaveTheApp() {
        Screens.closeAll();
    }

    /**
     * The user has a conversation with 13800000002, a contact Dan Wu, and sent two pictures from
     * the album (as originals): a photo and a QR code.
     */
    @Before
    public void sendTwoPictures() throws Exception {
        Phone.install();
        Phone.picture("DCIM/Camera", "photo.jpg", 64, 48);
        Phone.qrPicture("DCIM/Camera", "menu.png", MENU);
        Phone.contact("Dan Wu", "13800000020");
        Phone.received("13800000002", "send me the pictures");
        Phone.login("13800000001");
        compose = Phone.openThread(Phone.start());
        AlbumListActivity albums = Phone.openAlbums(compose);
        Screens.clickRow(albums.findViewById(R.id.listView), 0, R.id.layout_pic_album);
        AlbumWallActivity wall = Screens.open(albums, AlbumWallActivity.class);
        GridView grid = wall.findViewById(R.id.gridView_pic);
        Screens.tap(Screens.cell(grid, 0).findViewById(R.id.img_check));
        Screens.tap(Screens.cell(grid, 1).findViewById(R.id.img_check));
        Screens.click(R.id.text_check);
        Screens.click(R.id.text_btn_done);
        assertTrue(wall.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Screens.allowPermissions(compose);
    }

    @Test
    public void picturesAreSwipedSavedAndSentToAFriend() throws Exception {
        // D6: swipe, save, send to a friend.
        PictureBrowseActivity browser = openBrowser();
        ViewPager pager = browser.findViewById(R.id.vp_photo_info);
        assertEquals(2, pager.getAdapter().getCount());
        int photo = page(browser, "photo.jpg");
        swipeTo(pager, photo);

        longPress(pager, photo);
        assertFalse(AppHost.describeScreen().contains(browser.getString(R.string.identify_pic_qrcode)));
        Screens.clickText(browser.getString(R.string.save_photo));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.jpg");
        assertTrue(saved.length() > 0);
        try (Cursor inGallery = browser.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{saved.getPath()}, null)) {
            assertEquals(1, inGallery.getCount());
        }

        longPress(pager, photo);
        Screens.clickText(browser.getString(R.string.send_to_friend));
        ContactsActivity picker = Screens.open(browser, ContactsActivity.class);
        assertEquals(Intent.ACTION_SEND, picker.getIntent().getAction());
        AppHost.idleUntil(() -> picker.contacts != null, 5000);
        Screens.clickRow(picker.findViewById(R.id.recycler_view), 0, R.id.root_view);
        Screens.click(R.id.btn_right);
        assertTrue(AppHost.describeScreen().contains(picker.getString(R.string.forward_confirm, "Dan Wu")));
        Screens.clickText(picker.getString(R.string.sure));
        assertEquals(picker.getString(R.string.forward_end), Screens.lastToast());
        Screens.back(browser, picker);

        assertTrue(browser.isFinishing());
        assertEquals(1, Phone.outgoing(Telephony.Sms.SUBJECT).stream()
                .filter(sent -> sent.startsWith("13800000020 2 ") && sent.contains("\"ct\":5")).count());
    }

    @Test
    public void aQrCodeInThePictureIsOpened() throws Exception {
        // D6: identify QR.
        PictureBrowseActivity browser = openBrowser();
        ViewPager pager = browser.findViewById(R.id.vp_photo_info);
        int menu = page(browser, "menu.png");
        swipeTo(pager, menu);

        longPress(pager, menu);
        Screens.clickText(browser.getString(R.string.identify_pic_qrcode));
        Intent view = Screens.startedAction(browser, Intent.ACTION_VIEW);
        assertEquals(MENU, view.getDataString());
    }

    private PictureBrowseActivity openBrowser() throws Exception {
        RecyclerView messages = compose.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> messages.getAdapter().getItemCount() == 3, 5000);
        Screens.clickRow(messages, 2, R.id.img_content);
        return Screens.open(compose, PictureBrowseActivity.class);
    }

    private static int page(PictureBrowseActivity browser, String name) {
        List<String> paths = browser.getIntent().getStringArrayListExtra(PictureBrowseActivity.PATH_LIST_KEY);
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).endsWith("/" + name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + paths);
    }

    /**
     * The pager ends on the page, as after a swipe.
     */
    private static void swipeTo(ViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * Long-presses the picture of the page on screen (the one at the pager's scroll), which must
     * be the page given.
     */
    private static void longPress(ViewPager pager, int page) {
        assertEquals(page, pager.getCurrentItem());
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() && child.findViewById(R.id.img_big_pic) != null) {
                shown = child;
            }
        }
        AppHost.longTouch(shown.findViewById(R.id.img_big_pic));
        AppHost.idle();
    }
}
