/*
 * Shows one circle's detail screen, with an events tab and a members tab in a ViewPager, and lets
 * the user pick or take a photo either for the circle's picture or to share. initViews reads
 * groupId, tag, circleName and userMobile from the intent extras and hands them to both fragments
 * in one Bundle. The same values set the title, the circle picture and whether the right button
 * shows. Photo results come back through onActivityResult: camera or album images are cropped into
 * cropUri and then uploaded with CircleApi, while a share capture opens CircleSharedImageActivity.
 * onActivityResult also sets the "isComeInAlbum" config flag, and the next onResume reads and
 * clears it.
 */
package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.fragment.CircleMoreDetailEventFragment;
import cn.com.valvirio.mms.acircle.fragment.CircleMoreDetailFragment;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import com.android.ex.photo.util.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_circle_more_detail)
public class CircleMoreDetailActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{

    @ViewInject(R.id.viewpager_more_detail)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_circle_more_detail_tips)
    private TabLayout tabLayout;
    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;

    @ViewInject(R.id.layout_user_img)
    private FrameLayout userImageLayout;
    @ViewInject(R.id.img_user)
    ImageView avatarImage;
    @ViewInject(R.id.line_img)
    private View lineImage;


    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Request codes for the camera and crop launches; launchImageSource and onActivityResult
     * compare incoming codes against these values.
     */
    private static final int REQUEST_CAMERA = 0x110;
    private static final int REQUEST_CAMERA_SHARE = 0x111;
    private static final int REQUEST_CAMERA_AVATAR = 0x112;
    private static final int REQUEST_TAKE_PHOTO = 0x113;
    private static final int REQUEST_PICK_ALBUM = 0x114;
    private static final int REQUEST_CROP = 0x115;
    String groupId;
    private String tag;
    /**
     * Written by launchImageSource for REQUEST_CAMERA and read back in onActivityResult to build
     * the share selection, so it must survive until the camera returns.
     */
    private String sharePhotoPath;

    private CircleMoreDetailEventFragment eventFragment;
    private Uri photoUri;
    /**
     * Regenerated at every photo step; the value made when the crop starts is the one uploadImage
     * later sends.
     */
    private String tempPath;
    String circleName;
    String memberId;
    /**
     * Crop output target; set when a crop is launched and read by the REQUEST_CROP branch to find
     * the file to upload.
     */
    Uri cropUri;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        registerHandler();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a flag set there is seen in this same resume.
        clearAlbumFlag();
    }

    /**
     * When the flag is set, the screen is locked and openType isn't "0", it removes lockedView
     * from the content frame and resets the lock. It always clears the flag afterwards so later
     * resumes skip this.
     */
    private void clearAlbumFlag(){
        if (ConfigDao.getBoolean("isComeInAlbum",false)){
            if(isLocked() && !"0".equals(ConfigDao.getValue("openType","0"))){
                if (lockedView != null){
                    ViewGroup layout = (FrameLayout) findViewById(android.R.id.content);
                    layout.removeView(lockedView);
                    setLocked(null,"0");
                }
            }
            ConfigDao.putBoolean("isComeInAlbum",false);
        }
    }
    /**
     * Titles and fragments are added in the same order (events, then members), because the adapter
     * pairs them by index and onTabSelected assumes position 0 is events and 1 is members.
     */
    private void initViews(){
        titles.add(getResources().getString(R.string.circle_top_tip2));
        titles.add(getResources().getString(R.string.circle_more_detail));

        Bundle bundle = getIntent().getExtras();
        // Stays null when there are no extras, so the early return below keeps the tag-based
        // right-button state.
        String mobile = null;
        if(bundle != null){
            groupId = bundle.getString("groupId");
            // A missing tag defaults to "0", which refreshRightVisibility treats as showing the
            // right button and making the picture clickable.
            tag = bundle.getString("tag", "0");
            refreshRightVisibility();

            circleName = bundle.getString("circleName");
            mobile = bundle.getString("userMobile");
        }

        //设置TabLayout标签的左右间距
        tabLayout.post(()-> setTabIndicatorSpacing(tabLayout, 50,50));
        eventFragment = new CircleMoreDetailEventFragment();
        CircleMoreDetailFragment memberFragment = new CircleMoreDetailFragment();

        // Both fragments receive this same Bundle instance.
        Bundle fargBundle = new Bundle();
        fargBundle.putString("groupId", groupId);
        fargBundle.putString("tag", tag);
        fargBundle.putString("circleName", circleName);
        fargBundle.putString("userMobile",mobile);
        eventFragment.setArguments(fargBundle);
        memberFragment.setArguments(fargBundle);

        fragments.add(eventFragment);
        fragments.add(memberFragment);

        titleBar.setTitleText(circleName);

        // The adapter holds the same list objects as the activity, not copies.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        CircleListDto circleListDto = CircleListDao.getCirclePic(groupId);
        // With no cached circle row an empty path is passed, so only the circle_head_circle
        // placeholder is shown.
        ImageLoader.loadRoundedImage(circleListDto != null ? circleListDto.getPic() : "", ImageLoader.SIZE_65, ImageLoader.SIZE_65, avatarImage, R.drawable.circle_head_circle);

        if (mobile == null) return;

        // Overrides the tag-based visibility set earlier: only the circle's own user, matched by
        // mobile against the session, gets the right button.
        if (mobile.equals(String.valueOf(UserSession.getMobile()))) {
            titleBar.setRightVisible(View.VISIBLE);
        }else{
            titleBar.setRightVisible(View.GONE);
        }
    }

    /**
     * Serves the prebuilt fragment instances by index. getCount follows fragments, so titles must
     * hold at least as many entries.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        private TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * 修改tabLayout标签之间的间距
     */
    public void setTabIndicatorSpacing(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) return;

        tabStrip.setAccessible(true);
        LinearLayout tabStripLayout = null;
        try {
            tabStripLayout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (tabStripLayout == null) return;

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < tabStripLayout.getChildCount(); i++) {
            View tabView = tabStripLayout.getChildAt(i);

            // Padding is cleared so only the margins below set the gap between tabs.
            tabView.setPadding(0, 0, 0, 0);

            // Zero width with weight 1 shares the strip width equally among the tabs; this
            // replaces whatever layout params the tab had.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = left;
            layoutParams.rightMargin = right;
            tabView.setLayoutParams(layoutParams);
            tabView.invalidate();
        }

    }

    @Event(value = R.id.btn_left, type = View.OnClickListener.class)
    private void onBackClick(View view) {
        // CircleSearchActivity finishes itself when this screen returns RESULT_OK for its
        // REQUEST_DETAIL, so backing out of here closes the search too.
        setResult(RESULT_OK);
        goBack(view);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Depends on eventFragment having been created in initViews during onCreate.
        eventFragment.loadEvents(true);
    }

    @Event(value = R.id.layout_user_img, type = View.OnClickListener.class)
    private void onImgClick(View view) {
        ListDialog dialog = buildDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.take_a_photo)));
        dialog.addItem(new ListItem(getString(R.string.select_from_album)));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        // Same three items as the right-button dialog; only the listener differs, and that
        // listener decides what each choice does.
        dialog.setItemClickListener(new MoreDetailDialogListener(this));
        dialog.showDialog();
    }


    @Event(value = R.id.btn_right, type = View.OnLongClickListener.class)
    private boolean onLongClick(View view) {
        // An empty groupId still returns true, so the long press is consumed and no plain click
        // follows.
        if (TextUtils.isEmpty(groupId)){
            return true;
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("circleName", circleName);
        bundle.putString("shareContent", "");
        // Opens the share screen with an empty image selection and the isFromShare flag.
        bundle.putStringArrayList("shareSelectedPath", new ArrayList<String>());
        bundle.putString("isGetGPS", "1");
        bundle.putBoolean("isFromShare", true);
        toActivity(CircleSharedImageActivity.class, bundle);
        // Returning true consumes the long press, so the plain click handler below doesn't also
        // fire.
        return true;
    }

    @Event(value = R.id.btn_right, type = View.OnClickListener.class)
    private void onCreateClick(View view) {
        ListDialog dialog = buildDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.take_a_photo)));
        dialog.addItem(new ListItem(getString(R.string.select_from_album)));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        dialog.setItemClickListener(new MoreDetailShareDialogListener(this));
        dialog.showDialog();

    }


    /**
     * For REQUEST_TAKE_PHOTO the camera writes into photoUri, which the matching result later uses
     * as the crop source. For REQUEST_CAMERA the photo goes to a cache path named by the current
     * time. Any other code does nothing.
     */
    void launchImageSource(int reqCode) {
        if (REQUEST_TAKE_PHOTO == reqCode) {
            tempPath = MmsUtils.generateJpgFileName();
            photoUri = MmsUtils.getCircleHeadUri(tempPath);
            MmsUtils.captureImage(this, reqCode, photoUri);
        } else if (REQUEST_CAMERA == reqCode) {
            sharePhotoPath = MsgFileHelper.getImageCachePath(System.currentTimeMillis()+"");
            MmsUtils.captureImageToFile(this, reqCode, sharePhotoPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the result code is checked, so a cancelled camera, album or crop also marks
        // the flag for clearAlbumFlag.
        ConfigDao.putBoolean("isComeInAlbum",true);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // A fresh name is made for the crop output; photoUri still points at the captured
                // image and becomes the crop source.
                tempPath = MmsUtils.generateJpgFileName();
                cropUri = MmsUtils.getCircleHeadUri(tempPath);
                MmsUtils.cropImage(this, REQUEST_CROP, photoUri, cropUri);
                break;
            case REQUEST_PICK_ALBUM:
                // Check if this was a cancellation.
                if (data == null) {
                    ToastUtils.show(getString(R.string.cancer_select_head));
                    break;
                }
                Uri sourceUri = data.getData();

                tempPath = MmsUtils.generateJpgFileName();
                cropUri = MmsUtils.getCircleHeadUri(tempPath);

                MmsUtils.cropImage(this, REQUEST_CROP, sourceUri, cropUri);
                break;
            case REQUEST_CROP:
                // A crop that returns OK but with no data intent is reported as cancelled, and
                // nothing is uploaded.
                if (data == null) {
                    ToastUtils.show(getString(R.string.cancer_submit));
                    break;
                }
                // Uploads the cropped file at cropUri's path, together with tempPath from the time
                // the crop was started.
                uploadImage(cropUri.getEncodedPath());
                break;
            case REQUEST_CAMERA:
                // The single captured photo becomes the share screen's preselected image list.
                ArrayList<String> paths = new ArrayList<>();
                paths.add(sharePhotoPath);
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                bundle.putString("circleName", circleName);
                bundle.putString("shareContent", "");
                bundle.putStringArrayList("shareSelectedPath", paths);
                bundle.putString("isGetGPS", "1");
                toActivity(CircleSharedImageActivity.class, bundle);
            default:
                break;
        }

    }

    private void uploadImage(String path) {
        // Sends the generated file name and the cropped file's path;
        // CircleMoreDetailUploadCallback handles the response.
        CircleApi.uploadCircleImage(tempPath, path, new CircleMoreDetailUploadCallback(this));
    }

    final void requestCircleDetail() {
        CircleApi.fetchGroupInfoWithCallback(groupId,new CircleMoreDetailResultCallback(this));
    }

    void submitParentUpdate(JsonResponse response) {
        // Takes parentId from the response and requests that directory's content for this group,
        // handled by CirclePicUpdateCallback.
        String photoId = response.getString("parentId");
        CircleApi.fetchDirectoryContent(groupId, memberId, photoId, new CirclePicUpdateCallback(this));
    }

    void onUploadFailed(JsonResponse response) {
        // Logs the message for the response's error code, tells the user the upload failed, and
        // hides the loading indicator.
        LogUtil.e(ErrorCodes.getMessage(response.getCode()));
        ToastUtils.show(R.string.upload_img_fail);
        hideLoading();
    }



    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                titleBar.setBackgroundResource(R.color.title_bar_bg);
                userImageLayout.setVisibility(View.GONE);
                titleBar.setLeftIcon(R.drawable.selector_btn_title_back);
                titleBar.setTitleColor(getResources().getColor(R.color.black));
                lineImage.setVisibility(View.GONE);
                setStatusBarColor(this,R.color.title_bar_bg,true);
                refreshRightVisibility();
                break;
            case 1:
                titleBar.setBackgroundResource(R.color.blue);
                userImageLayout.setVisibility(View.VISIBLE);
                titleBar.setLeftIcon(R.drawable.selector_btn_title_back_white);
                titleBar.setTitleColor(getResources().getColor(R.color.white));
                lineImage.setVisibility(View.VISIBLE);
                setStatusBarColor(this,R.color.blue,false);
                titleBar.setRightVisible(View.GONE);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Tag "0" turns on both the right button and clicks on the circle picture; any other tag turns
     * both off.
     */
    private void refreshRightVisibility(){
        if ("0".equals(tag)) {
            titleBar.setRightVisible(View.VISIBLE);
            userImageLayout.setClickable(true);
        }else {
            titleBar.setRightVisible(View.GONE);
            userImageLayout.setClickable(false);
        }
    }

    /**
     * Handler for event 400123; the dialog's listener closes this screen once the user
     * acknowledges that the circle was dismissed.
     */
    @SwitchCase(info="圈子解散了", value=400123)
    private void onCircleDismiss (){
        String message = getString(R.string.circle_is_dis);
        MessageDialog dialog = buildDialog(MessageDialog.class);
        dialog.setMessage(message);
        dialog.setListener(() -> finish());
        dialog.showDialog();
    }

    /**
     * From Lollipop on it colours the status bar, logging any exception instead of throwing. From
     * M on, darkMode sets the light-status-bar flag so icons draw dark. Otherwise it sets the
     * visibility to 0, which clears every system UI flag, not just that one.
     */
    public static void setStatusBarColor(Activity activity, int statusColor,boolean darkMode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(x.app(), statusColor));
            }
        } catch (Exception ex) {
            LogUtil.e("", ex);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkMode){
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//字体风格着色

            }else {
                activity.getWindow().getDecorView().setSystemUiVisibility(0);//亮色着色
            }
        }
    }
}
