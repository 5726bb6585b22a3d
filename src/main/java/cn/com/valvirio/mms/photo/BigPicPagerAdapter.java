/*
 * Pages through full-screen images taken from a list of paths, and for the page on screen shows or
 * hides a button that fetches a larger version. roomType picks which message list drives that
 * button: 1 uses MmsSmsEntity records from setMsgData, and 2 uses ChatMsgDto records from
 * setChatData. Both lists are indexed by the same page position as paths. setPrimaryItem stores
 * the shown page in viewCache, and the download methods find the button through that cache, so a
 * download can only update a page that has been primary since the last clearViewCache. Progress
 * and completion arrive through SmsDownloadCallback or ChatDownloadCallback, which call back into
 * showDownloadDone.
 */
package cn.com.valvirio.mms.photo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.service.DownloadFullImageService;
import cn.com.valvirio.mms.utils.DownloadManager2;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BigPicPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * The message index last passed to setChatData or setMsgData; startDownload and stopDownload
     * act on this index, not on the page the pager reports.
     */
    private int position = 0;
    private int roomType;
    private List<String> paths;
    private List<ChatMsgDto> chatMsgs;
    private ArrayList<MmsSmsEntity> msgEntities;
    private View currentView;
    private ImageOptions imageOptions;
    /**
     * Page views keyed by pager position and filled in setPrimaryItem; refreshButton and the
     * download methods look views up here rather than asking the pager.
     */
    private SimpleArrayMap<Integer, View> viewCache;
    /**
     * Key into viewCache for the page whose button shows download progress; set by startDownload,
     * and by refreshButton when the shown record's status is 8 or 9 (sms) or 10 or 14 (chat).
     */
    private int downloadPosition;
    /**
     * 设置每次显示的数据
     */
    public void setChatData(int position, List<ChatMsgDto> chatMsgs) {
        this.position = position;
        this.chatMsgs = chatMsgs;
    }
    public void setMsgData(int position, ArrayList<MmsSmsEntity> msgEntities) {
        this.position = position;
        this.msgEntities = msgEntities;
    }

    /**
     * paths fixes the page count; the failure and loading drawables are the same full-screen
     * default, both scaled with FIT_CENTER.
     */
    public BigPicPagerAdapter(List<String> paths, int roomType) {
        this.paths = paths;
        this.roomType = roomType;
        ImageOptions.Builder imgBuilder = new ImageOptions.Builder();
        imgBuilder.setFailureDrawableId(R.drawable.ic_def_fullscreen);
        imgBuilder.setLoadingDrawableId(R.drawable.ic_def_fullscreen);
        imgBuilder.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER);
        imgBuilder.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        imageOptions = imgBuilder.build();
        viewCache = new SimpleArrayMap<>();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated root view itself, as returned by instantiateItem.
        return object == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;

        // A view already cached under any position is not stored again, so a view keeps the key it
        // was first shown at, while a new view from instantiateItem is cached under the current
        // position.
        if (!viewCache.containsValue(currentView)) {
            viewCache.put(position, currentView);
        }
        // This runs each time the pager calls setPrimaryItem, so the button follows the current
        // state of the message record whenever the page becomes primary.
        refreshButton(position);

    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return paths.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View currentView = LayoutInflater.from(container.getContext()).inflate(R.layout.load_big_pic, container, false);
        PhotoView imageView = (PhotoView) currentView.findViewById(R.id.img_big_pic);
        Button button = (Button) currentView.findViewById(R.id.btn_look_pic);
        // Sends event 700006 with the page position and returns false, so this handler does not
        // consume the long press.
        imageView.setOnLongClickListener(v -> {
            EventSender.send(700006, position);
            return false;
        });
        // The adapter handles clicks on both the image and the button, and onClick tells them
        // apart by view id.
        imageView.setOnClickListener(this);
        button.setOnClickListener(this);
        String savePath = paths.get(position);
        LogUtil.d("Image is instantiateItem. savePath = " + savePath);
        com.android.ex.photo.util.ImageLoader.loadCircleImageFade(savePath, imageView);
        container.addView(currentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return currentView;
    }

    private void refreshButton(int position) {
        // The view comes from viewCache, so the caller must first store it under this position, as
        // setPrimaryItem does.
        View currentView = viewCache.get(position);
        Button button = (Button) currentView.findViewById(R.id.btn_look_pic);
        if (1 == roomType) {
            if (msgEntities == null) {
                return;
            }
            MmsSmsEntity smsEntity = msgEntities.get(position);
            String fullId = smsEntity.getBigCompressedId();
            String fileType = smsEntity.getFileType();
            int smsStatus = smsEntity.getMsgStatus();
            // The sms button is visible when getBigCompressedId is non-empty, the status is not 9
            // and the message type is not 4. It is hidden again when the file type is
            // FILED_TYPE_ORIGIN_DOWN, which SmsProgressRunnable stores when a download completes.
            // Example: id "a", status 8, type 1 and an empty file type give a visible button.
            if (!TextUtils.isEmpty(fullId) && 9 != smsStatus && 4 != smsEntity.getMsgType()) {
                button.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(fileType) && MmsSmsEntity.FILED_TYPE_ORIGIN_DOWN.equals(fileType)) {
                    button.setVisibility(View.GONE);
                }
            } else {
                button.setVisibility(View.GONE);
            }

            if (8 == smsStatus || 9 == smsStatus) {
                // Copies the index set by setMsgData, not the page argument.
                this.downloadPosition = this.position;
            }
        } else if (2 == roomType) {
            // The chat rules mirror the sms ones: a medium image id and a status other than 14
            // show the button, and file types "2" or "3" hide it; ChatProgressRunnable stores "3"
            // when a download completes.
            if (chatMsgs != null && chatMsgs.size() > 0) {
                ChatMsgDto chatMsgDto = chatMsgs.get(position);
                String fullId = chatMsgDto.getMediumImgFileId();
                String fileType = chatMsgDto.getImgFileType();
                int msgStatus = chatMsgDto.getStatus();
                if (!TextUtils.isEmpty(fullId) && 14 != msgStatus) {
                    button.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(fileType) && ("3".equals(fileType) || "2".equals(fileType))) {
                        button.setVisibility(View.GONE);
                    }
                } else {
                    button.setVisibility(View.GONE);
                }

                if (10 == msgStatus || 14 == msgStatus) {
                    this.downloadPosition = this.position;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_look_pic:
                // With no network the button only shows a toast, and no record status changes.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtils.show(MmsUtils.getString(R.string.net_exception));
                    return;
                }
                startDownload();
                break;
            case R.id.img_big_pic:
                // Empties viewCache before sending event 700005, so a download started afterwards
                // finds no cached page and returns early.
                clearViewCache();
                EventSender.send(700005);
                break;
        }
    }

    /**
     * Sends a stop request for each entry in its downloading status (8 for sms, 10 for chat), moves
     * it to 10 or 12, then saves it.
     */
    public void stopDownload() {
        Context context = x.app();
        if (1 == roomType) {
            if (msgEntities == null) {
                return;
            }
            MmsSmsEntity smsEntity = msgEntities.get(position);
            //取消所有含大图下载中的图片
            for (int i = 0; i < msgEntities.size(); i++) {
                MmsSmsEntity item = msgEntities.get(i);
                if (8 == item.getMsgStatus() && 8 == smsEntity.getSmsStatus()) {
                    Intent downloadService = new Intent(context, DownloadFullImageService.class);
                    downloadService.putExtra("download_sms_img", item);
                    downloadService.putExtra("download_opt", "download_stop");
                    downloadService.putExtra("room_type", roomType);
                    context.startService(downloadService);
                    item.setMsgStatus((byte) 10);
                    SmsDbHelper.updateSmsRecord(item);
                }
            }

        } else if (2 == roomType) {
            if (chatMsgs == null || chatMsgs.size() <= 0) {
                return;
            }
            ChatMsgDto chatMsgDto = chatMsgs.get(position);
            //取消所有含大图下载中的图片
            for (int i = 0; i < chatMsgs.size(); i++) {
                if (10 == chatMsgs.get(i).getStatus() && 10 == chatMsgDto.getStatus()) {
                    Intent downloadService = new Intent(context, DownloadFullImageService.class);
                    downloadService.putExtra("download_chat_img", chatMsgDto);
                    downloadService.putExtra("download_opt", "download_stop");
                    downloadService.putExtra("room_type", roomType);
                    context.startService(downloadService);
                    chatMsgDto.setStatus(12);
                    ChatMsgDao.saveOrUpdate(chatMsgDto);
                }
            }

        }
    }


    /**
     * Marks the record at position with the status refreshButton and stopDownload look for (8 for
     * sms, 10 for chat), starts the in-app download that drives the button, then asks
     * DownloadFullImageService to start with the record, room type and position.
     */
    private void startDownload() {
        // Must be set before downloadSmsImage or downloadChatImage runs, because both find the
        // button through viewCache under this key.
        downloadPosition = position;
        Context context = x.app();
        if (1 == roomType) {
            if (msgEntities == null) {
                return;
            }
            MmsSmsEntity smsEntity = msgEntities.get(position);
            smsEntity.setMsgStatus((byte) 8);
            downloadSmsImage(smsEntity);
            Intent downloadService = new Intent(context, DownloadFullImageService.class);
            downloadService.putExtra("download_sms_img", smsEntity);
            downloadService.putExtra("download_opt", "download_start");
            downloadService.putExtra("room_type", roomType);
            downloadService.putExtra("download_pos", position);
            context.startService(downloadService);
        } else if (2 == roomType) {
            if (chatMsgs == null || chatMsgs.size() <= 0) {
                return;
            }
            ChatMsgDto chatMsgDto = chatMsgs.get(position);
            chatMsgDto.setStatus(10);
            downloadChatImage(chatMsgDto);
            Intent downloadService = new Intent(context, DownloadFullImageService.class);
            downloadService.putExtra("download_chat_img", chatMsgDto);
            downloadService.putExtra("download_opt", "download_start");
            downloadService.putExtra("room_type", roomType);
            downloadService.putExtra("download_pos", position);
            context.startService(downloadService);
        }
    }


    /**
     * 从网络下载大图到本地
     */
    public void downloadSmsImage(final MmsSmsEntity smsEntity) {
        try {
            // The message id is the download key, and the same string goes to the callback so
            // showDownloadDone can remove it from DownloadManager2 when finished.
            String fullCompressPath = smsEntity.getMsgId();
            final View view = viewCache.get(downloadPosition);
            // No cached view for downloadPosition means there is no button to update, so no in-app
            // download starts.
            if(view==null){
                return;
            }
            final Button button = (Button) view.findViewById(R.id.btn_look_pic);
            DownloadManager2.download(fullCompressPath, new SmsDownloadCallback(this, button, fullCompressPath, smsEntity));
        } catch (Exception e) {
            // The exception is logged and swallowed, so startDownload still goes on to start the
            // service.
            LogUtil.e("", e);
        }
    }

    public void downloadChatImage(final ChatMsgDto chatMsgDto) {
        try {
            // The chat record's id is the download key and is passed on to the callback for
            // removal on completion.
            final String mds = chatMsgDto.getId();
            final View view = viewCache.get(downloadPosition);
            if(view==null){
                return;
            }
            final Button button = (Button) view.findViewById(R.id.btn_look_pic);
            DownloadManager2.download(mds, new ChatDownloadCallback(this, button, mds, chatMsgDto));
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    void showDownloadDone(Button button, String mds) {
        // Called by the progress runnables once both counts are equal: it drops the key, shows the
        // done text, and hides the button 800 ms later through HideButtonRunnable.
        DownloadManager2.remove(mds);
        button.setText(MmsUtils.getString(R.string.text_done));
        x.task().postDelayed(new HideButtonRunnable(this, button), 800);
    }

    /**
     * 摧毁后，相当于重新初始化该适配器
     */
    public void clearViewCache() {
        // Only the cached page views are dropped; paths, message lists and positions stay as they
        // are.
        if (!viewCache.isEmpty()) {
            viewCache.clear();
        }

    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged and build it again through instantiateItem.
        return POSITION_NONE;
    }

}
