/*
 * Shows images full screen in a swipeable pager and offers save, send and QR actions on long
 * press. With a positive thread id, the paths, message ids and message entities come from the
 * launch bundle and the pager runs in mode 1. Otherwise the image messages of a room are queried
 * on a background task and the pager runs in mode 2. pathList, pageIndex and the message list of
 * the active mode are kept index for index, and every adapter build repeats the order set adapter,
 * set item, add listener, push data. Handlers tagged with SwitchCase codes react to burn timeouts,
 * deletions and finished original downloads.
 */
package cn.com.valvirio.mms.acommon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.QrCodeHelper;
import cn.com.valvirio.mms.photo.BigPicPagerAdapter;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.widget.MultipleTouchViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 大图浏览
 */
@ContentView(R.layout.layout_photo_info)
public class PictureBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    /**
     * 跳转大图会话号Key
     */
    public static final String THREAD_ID_KEY = "thread_id";

    /**
     * 跳转大图聊天室Key
     */
    public static final String ROOM_ID_KEY = "room_id";
    /**
     * 跳转大图消息Key
     */
    public static final String MSG_ID_KEY = "msg_id";
    /**
     * 跳转大图Key
     */
    public static final String PATH_LIST_KEY = "path_list";
    /**
     * 跳转大图Key
     */
    public static final String PATH_KEY = "path";


    /**
     * Read only on the thread id path; when true, long press is ignored and the window gets
     * FLAG_SECURE.
     */
    public static final String IS_BURN_KEY = "isBurn";
    /**
     * 消息ID列表Key
     */
    public static final String MSG_IDS_KEY = "msgIds";

    /**
     * 消息实体列表Key
     */
    public static final String MSG_ENTITY_LIST_KEY = "msg_entity_list";

    /**
     * 界面适配器
     */
    private BigPicPagerAdapter adapter;

    /**
     * 路径列表
     */
    private List<String> pathList;

    /**
     * 消息列表对象缓存
     */
    private ArrayList<MmsSmsEntity> entityList;

    /**
     * 聊天详情时的消息列表
     */
    private List<ChatMsgDto> imgMsgs;

    /**
     * 当前内容View
     */
    @ViewInject(R.id.vp_photo_info)
    private MultipleTouchViewPager viewPager;

    /**
     * 当前选择的路径
     */
    private String currentPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        registerHandler();
        initData();
    }

    private void initData() {
        // A missing or non-positive thread id selects the room path, which fills the pager later
        // from LoadImgMsgTask.
        threadId = getParam(THREAD_ID_KEY, 0L);
        pathList = new ArrayList<>();
        if (threadId <= 0) {
            // Must be non-null on this path because doBackground calls equals on it; an exception
            // there ends in onError, which closes the screen.
            msgId = (String) getParam(MSG_ID_KEY);
            roomId = getParam(ROOM_ID_KEY, 0L);
            // 开启线程查询图片信息
            x.task().start(new LoadImgMsgTask());
        } else {
            currentPath = (String) getParam(PATH_KEY);
            burnMode = getParam(IS_BURN_KEY, false);
            Bundle mBundle = loadBundle();
            // The bundle list may be null or empty; locatePath then falls back to a one-item list
            // holding currentPath.
            pathList = mBundle.getStringArrayList(PATH_LIST_KEY);
            msgIds = mBundle.getStringArrayList(MSG_IDS_KEY);
            entityList = (ArrayList<MmsSmsEntity>) mBundle.getSerializable(MSG_ENTITY_LIST_KEY);
            // 设置当前图片所在位置的索引
            locatePath();
            // Mode must be set before the adapter is built, since the adapter receives getMode()
            // at construction.
            setMode(1);
            adapter = new BigPicPagerAdapter(pathList, getMode());
            viewPager.setAdapter(adapter);
            // The listener is added after setCurrentItem, so the initial page raises no
            // onPageSelected, and the message data is pushed by hand on the next step.
            viewPager.setCurrentItem(pageIndex);
            viewPager.addOnPageChangeListener(this);
            // 设置消息数据对象
            adapter.setMsgData(pageIndex, entityList);
        }
        // On the room path burnMode keeps its default false, so only a bundle launch with isBurn
        // true blocks screenshots of the window.
        if (burnMode){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 定位预览图片所在的位置
     */
    private void locatePath() {
        // 以图片路径
        if (pathList == null || pathList.isEmpty()) {
            // A null or empty list becomes the single current path at index 0.
            pathList = new ArrayList<>();
            pathList.add(currentPath);
            pageIndex = 0;
        } else {
            // Finds the first equal entry; for example, currentPath b in [a, b, c] gives pageIndex
            // 1. With no match, pageIndex keeps its previous value.
            for (int i = 0; i < pathList.size(); i++) {
                if (TextUtils.equals(currentPath, pathList.get(i))) {
                    pageIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * 当前大图浏览模式：1 路径列表，2 聊天消息
     */
    private int mode;


    /**
     * Current page; it indexes pathList and also entityList and msgIds in mode 1, or imgMsgs in
     * mode 2.
     */
    private int pageIndex;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change hands the adapter the new index together with the list of the current
        // mode.
        pageIndex = position;
        LogUtil.i("========= instantiateItem currentIndex = " + pageIndex);
        if (2 == getMode()) {
            if (imgMsgs != null && adapter != null) {
                adapter.setChatData(pageIndex, imgMsgs);
            }
        } else if (1 == getMode()) {
            if ((entityList != null) && (adapter != null)) {
                adapter.setMsgData(pageIndex, entityList);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 加载图片消息
     */
    private class LoadImgMsgTask extends AbsTask<List<String>> {

        /**
         * Runs off the UI thread. Messages whose cache path resolves empty are skipped in both
         * paths and imgMsgs, so the two lists stay index for index.
         */
        @Override
        protected List<String> doBackground() throws Throwable {
            // 查询图片信息
            imgMsgs = ChatMsgDao.findAllImgMsgById(roomId);

            // imgMsgs is read back from the field, so a null query result yields empty lists
            // rather than an exception.
            int size = imgMsgs == null ? 0 : imgMsgs.size();
            List<String> paths = new ArrayList<>(size);
            List<ChatMsgDto> msgs = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                ChatMsgDto msgDto = imgMsgs.get(i);
                String path = MsgFileHelper.resolveCachePath(msgDto.getCompressImgId(), msgDto.getFilePath());
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                    msgs.add(msgDto);
                    // currentPath stays null when msgId matches no message with a resolvable path;
                    // locatePath then leaves pageIndex at 0 for a non-empty list.
                    if (msgId.equals(msgDto.getId())) {
                        currentPath = path;
                    }
                }
            }
            // Replacing imgMsgs with the filtered list keeps it aligned with the returned paths,
            // which onPageSelected and forwardImage rely on.
            imgMsgs = msgs;
            return paths;
        }

        @Override
        protected void onSuccess(List<String> paths) {

            // 初始化pageIndex和path列表
            pathList = paths;
            // With no resolvable image, locatePath turns the empty list into one entry holding the
            // null currentPath, while imgMsgs stays empty.
            locatePath();

            setMode(2);
            adapter = new BigPicPagerAdapter(pathList, getMode());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pageIndex);
            viewPager.addOnPageChangeListener(PictureBrowseActivity.this);
            // 设置消息数据对象
            adapter.setChatData(pageIndex, imgMsgs);
        }

        @Override
        protected void onError(Throwable ex, boolean isCallbackError) {
            // A failure of the query or path resolution closes the viewer instead of leaving an
            // empty pager.
            LogUtil.e("load image messages failed", ex);
            finish();
        }
    }

    /**
     * 长按事件
     */
    @SwitchCase(value = 700006, info = "长按事件")
    private void onLongClickItem(final int position) {
        // Burn-after-reading images get no menu, so they cannot be saved, sent or scanned from
        // here.
        if (burnMode){
            return;
        }
        final String path = pathList.get(position);
        ListDialog listDialog = buildDialog(ListDialog.class);
        listDialog.addItem(new ListItem(getString(R.string.save_photo)));
        listDialog.addItem(new ListItem(getString(R.string.send_to_friend)));
        // The QR decode runs on the calling thread before the dialog appears. The identify item is
        // added only when the decode yields text, so the menu has three or four items, and the
        // click listener receives qrcodeContent along with path and position.
        String qrcodeContent = QrCodeHelper.decodeQrCodeFromFile(path);
        if (!TextUtils.isEmpty(qrcodeContent)) {
            listDialog.addItem(new ListItem(getString(R.string.identify_pic_qrcode)));
        }
        listDialog.addItem(new ListItem(getString(R.string.cancel)));
        listDialog.setItemClickListener(new PictureActionClickListener(this, path, position, qrcodeContent));
        listDialog.showDialog();
    }

    /**
     * 转发当前显示的图片
     *
     * @param pageIndex 点击的页
     */
    void forwardImage(int pageIndex) {
        // 如果未通过消息集合进入大图浏览，需要过滤该功能
        if (threadId <= 0) {
            // Reads the field pageIndex, not the parameter of the same name; imgMsgs is filled
            // only on the room path, which the threadId check selects.
            ChatMsgDto msg = imgMsgs.get(this.pageIndex);
            ArrayList<ChatMsgDto> forMsg = new ArrayList<>();
            forMsg.add(msg);
            Bundle bundle = new Bundle();
            bundle.putSerializable("forMsg", forMsg);
            bundle.putString("module_type", "group");
            // The forward screen receives a one-element list under forMsg and the module type
            // group.
            toActivity(ForwardActivity.class, bundle);
        }
    }

    /**
     * 点击事件
     */
    @SwitchCase(value = 700005, info = "点击事件")
    private void onClickItem() {
        finish();
    }

    /**
     * 退回事件
     */
    @Override
    public void onBackPressed() {
        // 清除缓存
        if (adapter != null) {
            adapter.clearViewCache();
        }
        super.onBackPressed();
    }

    /**
     * Shared by shareImage and onActivityResult; a RESULT_OK for this code closes the viewer after
     * sending.
     */
    private final int requestCode = 100;

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Cancelled or failed results leave the viewer open.
        if (result != Activity.RESULT_OK) {
            return;
        }
        switch (request) {
            case requestCode:
                //数据发送后关闭当前界面
                finish();
                break;
        }
    }

    /**
     * 将图片保存到系统的相册中
     *
     * @param path 图片路径
     */
    void saveImage(String path) {
        MediaFileUtils.saveImageToGallery(path, null);
    }


    /**
     * 将图片分享给好友
     *
     * @param path 图片路径
     */
    void shareImage(String path) {
        File file = new File(path);
        // A file Uri is passed as EXTRA_STREAM with an image type to the contact picker, started
        // for result under requestCode.
        Uri imageUri = Uri.fromFile(file);
        //选择联系人发送图片
        Intent shareIntent = new Intent(this, ContactsActivity.class);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        startActivityForResult(shareIntent, requestCode);
    }


    /**
     * 判断一张大图是否为有效图片
     *
     * @param path 图片路径
     * @return true/false
     */
    private boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel data is allocated; an unreadable file leaves the
        // sizes non-positive and returns false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return (options.outHeight > 0 && options.outWidth > 0);
    }

    long threadId;
    private long roomId;
    private String msgId;

    private List<String> msgIds;

    private boolean burnMode = false;

    /**
     * 阅后即焚计时结束，关闭对应浏览图片
     */
    @SwitchCase(value = 620003, info = "阅后即焚倒计时结束，关闭对应浏览图片")
    private void burnFinish(MmsSmsEntity msgObj) {
        // Only the image on screen matters: the expired message's resolved cache path is compared
        // with the path at pageIndex, and the viewer closes only on a match.
        if (pathList == null || msgObj == null) {
            return;
        }
        String path = MsgFileHelper.resolveCachePath(msgObj.getSmallCompressedId(), msgObj.getFilePath());
        if (path.equals(pathList.get(pageIndex))){
            finish();
        }
    }

    /**
     * v功能删除某个图片资源
     * @param msgIdList 被删除的消息ID列表
     */
    @SwitchCase(value = 610015, info = "v功能删除某个图片资源")
    private void vFCheckImgDel(List<String> msgIdList){
        // Needs both a non-empty deletion list and msgIds, so nothing happens on the room path,
        // where msgIds is never set.
        int msgIdListSize = msgIdList == null ? 0 : msgIdList.size();
        if(msgIdListSize == 0){
            return ;
        }
        int msgIdsSize = msgIds == null ? 0 : msgIds.size();
        if(msgIdsSize == 0){
            return ;
        }
        List<String> pathFilter = new ArrayList<>();
        List<String> msgFilter = new ArrayList<>();
        ArrayList<MmsSmsEntity> entityFilter = entityList == null ? null : new ArrayList<MmsSmsEntity>();

        // Remembered before filtering so the same page can be found again in the shortened list.
        String curPath = pathList.get(pageIndex);//当前路径

        // Walks msgIds, pathList and entityList by the same index k and keeps the entries whose id
        // is not deleted; deleting the id on screen closes the viewer at once.
        for(int k = 0 ;k < msgIdsSize; k++){
            String item = msgIds.get(k);
            boolean find = false;
            for(int i = 0; i < msgIdListSize; i++){
                String delId = msgIdList.get(i);
                if(!TextUtils.isEmpty(delId) && delId.equals(item)){
                    //找到
                    if(pageIndex == k){
                        finish();
                        return;
                    }
                    find = true;
                    break;
                }
            }
            if(!find){
                pathFilter.add(pathList.get(k));
                msgFilter.add(msgIds.get(k));
                if (entityFilter != null) {
                    entityFilter.add(entityList.get(k));
                }
            }
        }
        // A rebuild happens only when something was removed. For example, msgIds [m1, m2, m3] on
        // page 2 with m1 deleted leaves two entries, and indexOf gives pageIndex 1.
        if(pathFilter.size() != msgIdsSize){
            msgIds = msgFilter;
            pathList = pathFilter;
            entityList = entityFilter;

            pageIndex = pathList.indexOf(curPath);
            setMode(1);
            adapter = new BigPicPagerAdapter(pathList, getMode());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pageIndex);
            viewPager.addOnPageChangeListener(this);
            // 设置消息数据对象
            adapter.setMsgData(pageIndex, entityList);
        }
    }

    /**
     * 原图下载成功，更新item
     * @param position 图片所在位置
     */
    @SwitchCase(value = 600034, info = "原图下载成功，更新item")
    private void notifyOriginImg(int result, String filePath, int position){
        // position must be within pathList; the new path replaces the old one in place and the
        // adapter redraws.
        if(adapter != null && position >= 0){
            pathList.set(position, filePath);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前大图浏览模式
     *
     * @return 模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 设置大图浏览模式
     *
     * @param mode 模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
