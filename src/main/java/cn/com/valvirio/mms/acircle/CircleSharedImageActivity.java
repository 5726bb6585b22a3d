/*
 * Screen for composing a circle post from text, up to nine images and an optional location. Extras
 * from the launching intent seed the circle, text, image paths and location switch, and the grid,
 * camera, album and big-image viewer then change selectedPaths, with each activity result
 * extending or replacing that list. locationListener is registered in initData and again in
 * onRestart and removed in onStop, while onStart and onStop start and stop the helper itself. On
 * send, the post is built as a CircleEventDto wrapped in a CircleLocThemeEntity, appended to the
 * "theme_list" JSON kept in ConfigDao, and handed to CircleReleaseThemeService.
 */
package cn.com.valvirio.mms.acircle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.entity.CircleLocThemeEntity;
import cn.com.valvirio.mms.entity.DynamicItemImgEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.CircleReleaseThemeService;
import cn.com.valvirio.mms.service.LocationHelper;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.LocationModeUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import com.alibaba.fastjson.JSON;
import com.android.ex.photo.util.ImageLoader;
import com.baidu.location.BDAbstractLocationListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发状态界面
 */
@ContentView(R.layout.activity_circle_send_shared_image)
public class CircleSharedImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request codes that onActivityResult uses to tell the camera, album and big-image results
     * apart.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x0110;
    private static final int REQUEST_ALBUM = 0x112;
    private static final int REQUEST_BIG_IMAGE = 0x0113;
    @ViewInject(R.id.text_title)
    private TextView titleText;
    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;
    @ViewInject(R.id.edt_send_content)
    private EditText contentEdit;
    @ViewInject(R.id.tb_location)
    ToggleButton locationToggle;
    @ViewInject(R.id.grid_view_image_select)
    private GridView imageGrid;

    String circleName;
    String groupId;
    ArrayList<String> selectedPaths;
    private ImageGridAdapter imageAdapter;
    private boolean fromShare;
    private String cameraPath;
    private boolean shareWordsOnly;
    public LocationHelper locationHelper;
    /**
     * Defaults to "1", but initData overwrites it with the "isGetGPS" extra whenever extras exist,
     * so a missing extra leaves it null and the location switch starts off.
     */
    String getGps = "1";
    /**
     * Set to true once showGpsDialog has shown the location-settings prompt.
     */
    boolean gpsPrompted = false;
    /**
     * longitude, latitude and locationName are cleared by onSureClick when the location switch is
     * off, so a post sent with the switch off carries no coordinates or place name.
     */
    String longitude = "";
    String latitude = "";
    String locationName;
    private BDAbstractLocationListener locationListener = new LocationReceiver(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        registerHandler();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The location listener is registered here on creation, and again in onRestart after
        // onStop unregisters it.
        locationHelper = new LocationHelper(this);
        locationHelper.registerListener(locationListener);
        locationHelper.setOption(locationHelper.getDefaultOption());
        //接收分享的文字,如果为空则说明只分享图片
        String shareContent = "";
        // Without extras, circleName, groupId and selectedPaths stay null and getGps keeps its "1"
        // default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            circleName = bundle.getString("circleName");//圈子名称
            groupId = bundle.getString("groupId");//圈子id
            shareContent = bundle.getString("shareContent");//分享内容
            selectedPaths = bundle.getStringArrayList("shareSelectedPath");//分享的图片路径
            getGps = bundle.getString("isGetGPS");
            fromShare = bundle.getBoolean("isFromShare", false);//是否是从分享界面通过分享进入的
        }
        //设置输入框最大字数
        InputFilter[] filters = {new InputFilter.LengthFilter(500)};
        contentEdit.setFilters(filters);
        contentEdit.addTextChangedListener(new SharedTextLengthWatcher(this));
        titleText.setText(R.string.circle_share_theme_pic);
        if (!TextUtils.isEmpty(shareContent)) {
            contentEdit.setText(shareContent);
        }
        // Only the exact string "1" turns the switch on; null or any other value leaves it off.
        if ("1".equals(getGps)) {
            locationToggle.setChecked(true);
        } else {
            locationToggle.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state does not fire
        // it.
        locationToggle.setOnCheckedChangeListener(new SharedLocationToggleListener(this));
        refreshImageGrid();
    }

    private void requestLocationPermission() {
        requestPermission(new LocationPermissionCallback(this), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The adapter and click listener are created on the first call only; later calls hand the
     * current list to the existing adapter, which redraws the grid.
     */
    private void refreshImageGrid() {
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter(this, selectedPaths);
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnItemClickListener(this);
        } else {
            imageAdapter.setImages(selectedPaths);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the registration that onStop removed; the first registration is made in
        // initData because onRestart is not called on first launch.
        locationHelper.registerListener(locationListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper is started each time the screen becomes visible and stopped again in onStop.
        locationHelper.start();
    }

    @Override
    protected void onStop() {
        locationHelper.unregisterListener(locationListener);
        locationHelper.stop();
        super.onStop();
    }

    /**
     * 检查gps
     */
    final boolean checkLocationEnabled() {
        requestLocationPermission();
        int locMode = LocationModeUtils.getLocationMode(this);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean result = false;
        if (locMode == android.provider.Settings.Secure.LOCATION_MODE_OFF) {
            result = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!result) {
                showGpsDialog();
            }
        } else if (android.provider.Settings.Secure.LOCATION_MODE_SENSORS_ONLY == locMode) {
            result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!result) {
                showGpsDialog();
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With nine images the grid has no add cell, so every position is an image and opens the
        // big-image viewer at that index.
        if (selectedPaths.size() == 9) {
            Bundle shareDetailBundle = new Bundle();
            shareDetailBundle.putStringArrayList("imgList", selectedPaths);
            shareDetailBundle.putInt("position", position);
            toActivityForResult(CircleBigImageActivity.class, shareDetailBundle, REQUEST_BIG_IMAGE);
            return;
        }
        // Below nine, the extra cell sits after the last image: with 3 images, positions 0 to 2
        // are pictures and position 3 is the add cell that offers camera, album or cancel.
        if (position == selectedPaths.size()) {
            ListDialog dialog = buildDialog(ListDialog.class);
            dialog.addItem(new ListItem(getString(R.string.take_a_photo)));
            dialog.addItem(new ListItem(getString(R.string.select_from_album)));
            dialog.addItem(new ListItem(getString(R.string.cancel)));
            dialog.setItemClickListener(new SharedImageDialogListener(this));
            dialog.showDialog();
        } else {
            Bundle shareDetailBundle = new Bundle();
            shareDetailBundle.putStringArrayList("imgList", selectedPaths);
            shareDetailBundle.putInt("position", position);
            toActivityForResult(CircleBigImageActivity.class, shareDetailBundle, REQUEST_BIG_IMAGE);
        }
    }

    /**
     * 拍照
     */
    final void takePhoto() {
        // Kept in a field because the capture result arrives later in onActivityResult, which
        // appends this same path.
        cameraPath = MsgFileHelper.getImageCachePath(MmsUtils.generateJpgFileName());
        MmsUtils.captureImageToFile(this, REQUEST_TAKE_PHOTO, cameraPath);
    }

    /**
     * GPS设置提示
     */
    final void showGpsDialog() {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getResources().getString(R.string.if_open_gps));
        dialog.setListener(new LocationSettingsConfirmListener(this));
        dialog.showDialog();
        gpsPrompted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave selectedPaths unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO://拍照
                // The camera result carries no path; the one fixed by takePhoto before launch is
                // appended.
                selectedPaths.add(cameraPath);
                imageAdapter.setImages(selectedPaths);
                break;
            case REQUEST_ALBUM: {//专辑后回调
                Bundle albumBundle = data.getExtras();
                if (albumBundle != null) {
                    // The album result carries the whole selection, so it replaces the list
                    // instead of adding to it; a result without extras keeps the old list.
                    selectedPaths = albumBundle.getStringArrayList("shareSelectedPath");
                    refreshImageGrid();
                }
            }
            break;
            case REQUEST_BIG_IMAGE: {//图片大图点击
                // The viewer returns its own, possibly edited, list under "imgList", which
                // replaces the current one.
                selectedPaths = data.getStringArrayListExtra("imgList");
                refreshImageGrid();
            }
            break;
        }
    }

    @Event(value = R.id.btn_left)
    private void onBackClick(View view) {
        goBack(view);
    }

    /**
     * 确认发送
     */
    @Event(R.id.btn_right)
    private void onSureClick(View view) {
        shareWordsOnly = false;
        // size stays 0 when selectedPaths is null or empty, so the checks below treat both alike.
        int size = 0;
        if (selectedPaths != null && selectedPaths.size() > 0) {
            size = selectedPaths.size();
        }
        String toString = contentEdit.getText().toString().trim();

        // Nothing to post: no non-blank text and no images, so only a toast is shown and nothing
        // is released.
        if (TextUtils.isEmpty(toString) && size == 0) {
            ToastUtils.show(getString(R.string.share_not_add_dynamic));
            return;
        }
        //未开启定位时清空位置信息
        if (!locationToggle.isChecked()) {

            longitude = "";
            latitude = "";
            locationName = "";
        }
        // The three branches differ only in logging, except that text without images sets
        // shareWordsOnly, which reaches the service through the theme entity.
        if (TextUtils.isEmpty(toString) && size > 0) {
            // share dynamic only  : img
            if (x.isDebug()) {
                LogUtil.d("___ share dynamic only : img");
            }
        } else if (!TextUtils.isEmpty(toString) && size == 0) {
            //share dynamic only : words
            shareWordsOnly = true;
            if (x.isDebug()) {
                LogUtil.d("___ share dynamic only : words");
            }

        } else if (!TextUtils.isEmpty(toString) && size > 0) {
            // share dynamic : words + img
            if (x.isDebug()) {
                LogUtil.d("___ share dynamic : words + img");
            }

        }
        releaseShare();
    }

    /**
     * 准备发状态
     */
    private void releaseShare() {
        String dateId;
        // One timestamp serves as the date, the dateId and, with a leading "-", the share id of
        // the new post.
        dateId = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");

        CircleEventDto dto = new CircleEventDto();
        dto.setShareId("-" + dateId);
        dto.setDate(dateId);
        dto.setUserMobile(String.valueOf(UserSession.getMobile()));//用户手机号码
        dto.setGroupName(circleName);
        dto.setGroupId(groupId);
        dto.setPic(null);
        dto.setTitle(contentEdit.getText().toString().trim());
        dto.setLikeCount("0");
        dto.setIsLike("1");
        dto.setComCount("0");
        dto.setLocationName(locationName);
        dto.setDateId(dateId);
        dto.setLocalMobile(UserSession.getMobileString());
        ArrayList<DynamicItemImgEntity> imgList = new ArrayList<DynamicItemImgEntity>();
        // Each selected path becomes an image entry whose small image is the local path and whose
        // file id is the path with a leading "-"; for example "/sdcard/a.jpg" gives file id
        // "-/sdcard/a.jpg".
        for (int i = 0; i < selectedPaths.size(); i++) {
            DynamicItemImgEntity imgEntity = new DynamicItemImgEntity();
            imgEntity.setSmallImg(selectedPaths.get(i));
            imgEntity.setFileId("-" + selectedPaths.get(i));
            imgList.add(imgEntity);
        }
        // The image list is stored in the dto as one JSON string, not as objects.
        dto.setImgList(JSON.toJSONString(imgList));
        Intent intent = new Intent(this, CircleReleaseThemeService.class);

        CircleLocThemeEntity locationTheme = new CircleLocThemeEntity();
        locationTheme.setCircleEventDto(dto);
        locationTheme.setContent(contentEdit.getText().toString().trim());
        locationTheme.setDateId(dateId);
        locationTheme.setLongitude(longitude);
        locationTheme.setLatitude(latitude);
        locationTheme.setGroupId(groupId);
        // The entity keeps the same list object as the activity, so it also holds the paths in
        // their current order.
        locationTheme.setShareSelectedPath(selectedPaths);
        locationTheme.setShareWordsOnly(shareWordsOnly);
        Bundle locationBundle = new Bundle();
        locationBundle.putSerializable("loc_theme", locationTheme);
        intent.putExtras(locationBundle);
        // Appends this post to the JSON array kept under "theme_list", starting a new array when
        // nothing is stored, and writes the whole array back before the service is started.
        String themesStr = ConfigDao.getValue("theme_list");
        List<CircleLocThemeEntity> entityList = null;

        if (!TextUtils.isEmpty(themesStr)) {
            entityList = JSON.parseArray(themesStr, CircleLocThemeEntity.class);
            entityList.add(locationTheme);
        } else {
            entityList = new ArrayList<>();
            entityList.add(locationTheme);
        }
        ConfigDao.save("theme_list", JSON.toJSONString(entityList));

        startService(intent);
        // When opened from an outside share, FinishActivityRunnable is posted with a 500 ms delay;
        // otherwise the detail screen opens with "isReleaseNet" set to whether the network was
        // available at send time.
        if (fromShare) {
            x.task().postDelayed(new FinishActivityRunnable(CircleSharedImageActivity.this), 500);
        } else {
            Intent detailIntent = new Intent(this, CircleMoreDetailActivity.class);
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable();
            detailIntent.putExtra("isReleaseNet", isNetworkAvailable);
            startActivity(detailIntent);
        }

    }


    @SwitchCase(value = 400087, info = "选择相片")
    private void getEventBusMessageSuccess(String message, int num) {
        if (num <= 0) {
            titleBar.setRightEnable(false);
        } else {
            titleBar.setRightEnable(true);
        }
    }


    /**
     * Grid adapter for the selected images plus, while there are fewer than nine, one trailing add
     * cell.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> images;

        private ImageGridAdapter(Context context, ArrayList<String> images) {
            this.images = images;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // With fewer than nine images one cell is added for the add button: null or empty
            // gives 1, 3 images give 4, 9 give 9.
            int actualCount = (images == null || images.size() <= 0) ? 0 : images.size();
            return actualCount < 9 ? actualCount + 1 : actualCount;
        }

        private void setImages(ArrayList<String> images) {
            this.images = images;
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null || convertView.getTag() != null) {
                convertView = inflater.inflate(R.layout.item_gridview_adapter, parent, false);
                holder = new GridViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_item);
                holder.checkView = (ImageView) convertView.findViewById(R.id.item_item_check);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            // The check mark from the item layout is hidden on this screen.
            holder.checkView.setVisibility(View.GONE);
            if (images.size() == 9) {//已添加9张图片,不显示添加图片键了
                ImageLoader.loadCircleImageFade(images.get(position), holder.imageView);
            } else {
                if (position == images.size()) {//展示添加图片键
                    holder.imageView.setImageResource(R.drawable.blank);
                } else {//显示图片
                    ImageLoader.loadCircleImageFade(images.get(position), holder.imageView);
                }
            }
            return convertView;
        }

        class GridViewHolder {
            ImageView imageView;
            ImageView checkView;
        }
    }
}
