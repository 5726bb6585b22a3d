/*
 * Shows the messages of one conversation thread in a RecyclerView backed by a ConversationCursor
 * from a loader, and handles item taps, a long-press popup menu, multi-select deletion and
 * back-to-back audio playback. onCreate calls registerHandler, then starts loader 2. Each finished
 * load wraps the new cursor, diffs it against the previous one into the adapter, and rebuilds the
 * queue of unread audio ids that onAudioComplete plays one after another. The @SwitchCase methods
 * each move the shared msgCursor to a position before reading its entity, so any handler reads
 * whatever row it last moved to. Selection state lives in the cursor, and AudioPlayer is enabled
 * only between onResume and onPause.
 */
package cn.com.valvirio.mms.avfunction;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseLongArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.PictureBrowseActivity;
import cn.com.valvirio.mms.amessage.MmsImageDetailActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MessageListAdapter;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.diff.RowCursorDiffCallback;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.QrCodeHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.message.holder.MsgInAudioHolder;
import cn.com.valvirio.mms.message.holder.MsgInCardHolder;
import cn.com.valvirio.mms.message.holder.MsgInFileHolder;
import cn.com.valvirio.mms.message.holder.MsgInImgHolder;
import cn.com.valvirio.mms.message.holder.MsgInTextHolder;
import cn.com.valvirio.mms.message.holder.MsgOutAudioHolder;
import cn.com.valvirio.mms.message.holder.MsgOutCardHolder;
import cn.com.valvirio.mms.message.holder.MsgOutFileHolder;
import cn.com.valvirio.mms.message.holder.MsgOutImgHolder;
import cn.com.valvirio.mms.message.holder.MsgOutTextHolder;
import cn.com.valvirio.mms.message.holder.MsgTipHolder;
import cn.com.valvirio.mms.chat.holder2.MmsInHolder;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ArrowRectangleView;
import cn.com.valvirio.mms.widget.PopupMenu;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as its own loader callback, AudioPlayer listener and PopupMenu listener, so load results,
 * playback events and menu picks all come back into this instance and its shared msgCursor.
 */
@ContentView(R.layout.layout_v_function)
public class VFunctionActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks,
        AudioPlayer.PlaybackListener,
        PopupMenu.OnMenuItemSelectedListener
{

    /**
     * Intent parameter keys read in initView; a missing thread id falls back to 0L through
     * getParam's default.
     */
    public static final String THREAD_ID_KEY = "threadId";
    public static final String RECIPIENT_IDS_KEY = "recipientIds";

    public static final int LEFT_BTN_ID = R.id.btn_left;
    public static final int RIGHT_BTN_ID = R.id.btn_right;
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;

    @ViewInject(R.id.recycler_msg)
    private RecyclerView recyclerMsg;

    @ViewInject(R.id.text_default_sms)
    private TextView defaultSmsText;

    /**
     * Created lazily from a ViewStub in showOptBar and null until then; itemOnClick only reaches
     * btnRight in select mode, which enterMultiSelect turns on right before calling showOptBar.
     */
    private View optBar;
    private TextView btnLeft, btnRight;

    /**
     * Carries state from a long press to the menu pick: itemOnLongClick stores the row position
     * and buildMenuItems stores any decoded QR text, and onMenuItemSelected reads both back.
     */
    private PopupMenu popupMenu;
    private ArrowRectangleView popMessageView;

    /**
     * Built once in setupRecycler on the first load; later loads only swap its cursor and dispatch
     * a diff.
     */
    private MessageListAdapter<ConversationCursor> adapter;

    /**
     * 会话id
     */
    long threadId;

    /**
     * 主数据cursor
     */
    ConversationCursor msgCursor;

    /**
     * Filled by loadRecContacts from the recipient ids; it stays null when the recipient string is
     * empty, and is still passed to joinContactNames in that case.
     */
    List<ContactsDto> contacts;

    /**
     * 最近一条已读音频之后的未读音频消息id，按顺序依次自动播放
     */
    private final ArrayList<Integer> audioSmsIds = new ArrayList<>();

    /**
     * The raw LoaderCallbacks type hands over an Object, which is cast to Cursor here.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data)
    {
        bindCursor(loader, ((Cursor) data));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // registerHandler runs before initView, which sends event 600002, the value carried by
        // loadRecContacts.
        registerHandler();
        initView();
    }

    private void initView()
    {
        // threadId must be set before startLoader below, because onCreateLoader reads it to build
        // the query.
        threadId = getParam(THREAD_ID_KEY, 0L);
        String recipients = (String) getParam(RECIPIENT_IDS_KEY);
        // 设置长按的弹出菜单内容
        View view = getLayoutInflater().inflate(R.layout.popwindow_menu, null);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 for both axes, so the menu view gets
        // a natural measured size before it is ever shown.
        view.measure(0, 0);
        popupMenu = new PopupMenu(view);
        // 设置菜单条目的背景色
        popupMenu.setMenuItemBackgroundColor(MmsUtils.getColor(R.color.menu_bg));
        // 设置菜单条目点击的背景色
        popupMenu.setMenuItemHoverBackgroundColor(MmsUtils.getColor(R.color.menu_hover));
        // 菜单条目点击事件
        popupMenu.setOnMenuItemSelectedListener(this);
        // 设置长按的弹出菜单透明背景
        popMessageView = (ArrowRectangleView) view.findViewById(R.id.messagePop);

        // Sends the raw space-separated recipient id string; loadRecContacts splits it and sets
        // the title.
        EventSender.send(600002, recipients);

        // onCreateLoader ignores both the id and the null args and builds its loader for threadId
        // alone.
        startLoader(2, (Bundle) null, this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AudioPlayer.getInstance().registerSensor(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 检测应用是否已设置为默认短彩信应用
        setDefaultSmsVisible(MmsUtils.isDefaultSmsApp(this));

        // Playback is enabled only while the activity is resumed; onPause disables it again.
        AudioPlayer.getInstance().setEnabled(true);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AudioPlayer.getInstance().setEnabled(false);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaving the screen marks the whole thread as read and stops any audio still playing.
        SmsDbHelper.markThreadRead(threadId);
        AudioPlayer.getInstance().stopPlaying();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MmsUtils.hideSoftInputFromFocus(this);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // The loader's query depends only on threadId, so threadId must be set before the loader
        // starts.
        return ConversationCursor.createPendingLoader(this, threadId);
    }

    /**
     * On the first load (adapter still null) the recycler is built around the new cursor. Later
     * loads point the adapter at the new cursor first and then dispatch a diff of old against new
     * rows, so the notified positions are bound from the new data. The previous wrapper is passed
     * to addTask before any of this; on the first call it is null.
     */
    public void bindCursor(@NonNull Loader<Cursor> loader, Cursor data)
    {
        // data.getCount() here needs a non-null cursor from the loader.
        LogUtil.i("<<<<<<<<< " + data.getCount() + " threadId " + threadId);
        ConversationCursor oldCursor = msgCursor;
        msgCursor = new ConversationCursor(data);
        msgCursor.addTask(oldCursor);
        // 收集音频条目
        collectAudioSmsIds(msgCursor);

        if (adapter == null)
        {
            setupRecycler();
        } else
        {
            adapter.setCursor(msgCursor);
            TaskExecutor.calculateDiff(new RowCursorDiffCallback(oldCursor, msgCursor))
                        .dispatchUpdatesTo(adapter);

            LinearLayoutManager llm = ((LinearLayoutManager) recyclerMsg.getLayoutManager());
            int lastVisibleItem = llm.findLastVisibleItemPosition();
            int itemCount = adapter.getItemCount();
            // Auto-scroll only when the user was already near the end. With itemCount 20, a last
            // visible position of 17, 18 or 19 jumps to 19, while 16 leaves the list where it is;
            // -1 means no item is laid out, so nothing scrolls.
            if (lastVisibleItem > -1)
            {
                if (lastVisibleItem == itemCount - 1 ||
                    lastVisibleItem == itemCount - 2 ||
                    lastVisibleItem == itemCount - 3)
                {
                    llm.scrollToPosition(itemCount - 1);
                }
            }
        }
    }

    /**
     * Walks from the last row backwards and stops at the first audio message that is already read,
     * so only unread audio after it is queued. Example: rows A1 read, A2 unread, a text row, A3
     * unread give A3 first, then A2 inserted at index 0, then a stop at A1, leaving [A2, A3],
     * oldest first, as playNextAudio expects. The old list is cleared only when moveToLast
     * succeeds, so an empty cursor leaves the previous queue in place. The cursor's position is
     * left wherever the walk stopped.
     */
    private void collectAudioSmsIds(ConversationCursor cursor)
    {
        synchronized (audioSmsIds)
        {
            if (cursor != null && cursor.moveToLast())
            {
                audioSmsIds.clear();
                do
                {
                    MmsSmsEntity entity = cursor.getEntity();
                    if (entity != null && entity.isAudioMessage())
                    {
                        if (!entity.isUnRead())
                        {
                            break;
                        }
                        audioSmsIds.add(0, cursor.getId());
                    }
                } while (cursor.moveToPrevious());
            }
        }
    }

    @Override
    public void onAudioStart(int sourceId, String audioPath, Object smsId)
    {
        // playAudio always uses source 1, so events from other AudioPlayer sources are ignored
        // here.
        if (msgCursor == null || sourceId != 1)
        {
            return;
        }
        // Stores the playing file path in the cursor as its keyword; onAudioStop and
        // onAudioComplete clear it again.
        msgCursor.setKeyword(audioPath);

        // smsId arrives boxed as the Integer that playAudio passed, so this cast unboxes it; a
        // value boxed as any other type would throw ClassCastException.
        int pos = findPositionBySmsId(((int) smsId));
        if (pos < 0 || !msgCursor.moveToPosition(pos))
        {
            LogUtil.w("Not found audio sms item. smsId = " + smsId);
            return;
        }

        MmsSmsEntity entity = msgCursor.getEntity();
        if (entity == null)
        {
            LogUtil.w("Not found audio sms item, getVmessage is null. smsId = " + smsId);
            return;
        }
        // When isRead holds "1" or "2", it is set to "0" and the row saved, before the item is
        // refreshed.
        if ("1".equals(entity.getIsRead()) || "2".equals(entity.getIsRead()))
        {
            entity.setIsRead("0");
            SmsDbHelper.updateSmsRecord(entity);
        }

        adapter.notifyItemChanged(pos);
    }

    /**
     * Linear scan from the newest row backwards; returns -1 for a null or empty cursor or when no
     * row has the id. It moves msgCursor, so callers call moveToPosition again before reading the
     * entity.
     */
    private int findPositionBySmsId(long targetId)
    {
        if (msgCursor == null || !msgCursor.moveToLast())
        {
            return -1;
        }
        do
        {
            if (targetId == msgCursor.getId())
            {
                return msgCursor.getPosition();
            }
        } while (msgCursor.moveToPrevious());

        return -1;
    }

    /**
     * A plain completion only clears the highlight. Moving on to the next queued audio happens
     * only in onAudioComplete.
     */
    @Override
    public void onAudioStop(int sourceId, String audioPath, Object smsId)
    {
        if (msgCursor == null || sourceId != 1)
        {
            return;
        }
        msgCursor.clearKeyword();
        // The row that was playing isn't tracked, so the whole list is refreshed once the keyword
        // is cleared.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAudioComplete(int sourceId, String audioPath, Object smsId)
    {
        if (msgCursor == null || sourceId != 1)
        {
            return;
        }
        // Clears the keyword set in onAudioStart before the next item may set it again.
        msgCursor.clearKeyword();

        int pos = findPositionBySmsId(((int) smsId));
        if (pos >= 0 && msgCursor.moveToPosition(pos))
        {
            // elapsedRealtime counts milliseconds since boot, not wall-clock time, so the saved
            // value is only meaningful on the same boot.
            MmsSmsEntity entity = msgCursor.getEntity();
            // save down time
            entity.setMsgDownTime(SystemClock.elapsedRealtime());
            SmsDbHelper.updateSmsRecord(entity);
        }

        // Runs whether or not the finished id was in the queue, so a single tapped clip still
        // triggers the next queued unread clip.
        playNextAudio();
    }

    /**
     * Pops the head id while holding the lock, then looks it up outside the lock. A clip whose
     * file is still missing is downloaded with event 600029 instead of played, and it is already
     * gone from the queue either way. Example: queue [7, 9] with file 7 present plays 7 and leaves
     * [9].
     */
    private void playNextAudio()
    {
        int smsId;
        synchronized (audioSmsIds)
        {
            if (audioSmsIds.isEmpty())
            {
                return;
            }
            smsId = audioSmsIds.get(0);

            // 取出队首的音频
            audioSmsIds.remove(0);
        }
        int pos = findPositionBySmsId(smsId);
        if (pos >= 0 && msgCursor.moveToPosition(pos))
        {
            MmsSmsEntity entity = msgCursor.getEntity();
            if (!MediaFileUtils.isFileNonEmpty(entity.getFilePath()))
            {
                // 文件未下载，先下载
                MsgFileHelper.downloadMsgFile(entity, 600029);
            } else
            {
                // 文件已存在，直接播放
                playAudio(entity);
            }
        } else
        {
            LogUtil.w("Not found next audio sms, smsId = " + smsId);
        }
    }

    /**
     * 菜单列表点击事件
     */
    @Override
    public void onMenuItemSelected(View view)
    {
        // 长按选择的条目position
        int pos = popupMenu.getPosition();
        // The position was stored by itemOnLongClick; rows removed by a reload since then fail
        // moveToPosition and the pick is ignored.
        if (msgCursor == null || !msgCursor.moveToPosition(pos))
        {
            return;
        }
        ViewGroup vg = (ViewGroup) view;
        // The chosen action is found by the text in the item view's last child, so these labels
        // must match the strings buildMenuItems added.
        TextView textView = ((TextView) vg.getChildAt(vg.getChildCount() - 1));
        String text = textView.getText().toString();

        // 获取到MmsSmsEntity对象
        MmsSmsEntity mmsSms = msgCursor.getEntity();
        if (mmsSms == null)
        {
            // Rows without an entity fall back to a plain SMS entity built from the cursor
            // columns, which is enough for the copy action.
            mmsSms = msgCursor.toSmsEntity();
        }

        String copy = getString(R.string.copy);
        String save = getString(R.string.save);
        String qr_code = getString(R.string.identify_qrcode);
        String speaker = getString(R.string.speaker);
        String headset = getString(R.string.headphone);
        String del = getString(R.string.text_v_delete);
        if (copy.equals(text))
        {
            // 复制
            String content = mmsSms.getMsgContent();
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(null, content));
            ToastUtils.show(getString(R.string.copy_success));
        } else if (save.equals(text))
        {
            // 将图片保存到相册
            if (msgCursor.isReceived())
            {
                //接收
                String filePath = MsgFileHelper.resolveCachePath(mmsSms.getSmallCompressedId(), mmsSms.getFilePath());
                mmsSms.setFilePath(filePath);
            }
            MediaFileUtils.saveImageToGallery(mmsSms.getMsgFilePath(), mmsSms.getFileName());
        } else if (qr_code.equals(text))
        {
            // 二维码识别
            QrCodeHelper.handleScanResult(this, popupMenu.getQrString());
        } else if (speaker.equals(text))
        {
            // 扬声器播放
            UserSession.setEarphoneModule(false);
            playAudio(mmsSms);
        } else if (headset.equals(text))
        {
            // 听筒播放
            UserSession.setEarphoneModule(true);
            playAudio(mmsSms);
        } else if (del.equals(text))
        {
            // 单条删除
            if (msgCursor != null && msgCursor.moveToPosition(pos))
            {
                MmsSmsEntity entity = msgCursor.getEntity();
                if (entity != null && entity.getMsgType() == 3)
                {
                    int id = msgCursor.getId();
                    // 勾选再去掉勾选
                    boolean i_check = msgCursor.hasTimestamp(id);
                    msgCursor.setTimestamp(id, msgCursor.getDate(), !i_check);
                    String msgId = entity.getMsgId();
                    if (!TextUtils.isEmpty(msgId))
                    {
                        msgCursor.setSelected(msgId, !i_check);
                    }
                }
            }

            deleteSelected();
        }
    }

    @Event(LEFT_BTN_ID)
    private void onClickTitleLeft(View view)
    {
        finish();
    }

    @Event(RIGHT_BTN_ID)
    private void onClickTitleRight(View view)
    {
        // With no cursor yet the right button goes down the exit path, which only logs and
        // returns.
        if (msgCursor == null || msgCursor.isSelectMode())
        {
            exitMultiSelect();
        } else
        {
            enterMultiSelect();
        }
    }


    @Event(R.id.text_default_sms)
    private void setDefaultSms(View view)
    {
        MmsUtils.requestDefaultSmsApp(this);
    }

    @SwitchCase(info = "加载收件人信息,id转联系人信息", value = 600002, threadMode = 300000000)
    private void loadRecContacts(String recipients)
    {
        // Recipient ids are space separated; each part is looked up as an address id.
        if (!TextUtils.isEmpty(recipients))
        {
            String[] addressIds = recipients.split(" ");
            LogUtil.i("=====" + recipients);
            contacts = ContactsDao.findByAddressIds(addressIds);
        }
        // Called with contacts as they stand, including null when no recipients were given.
        String title = SmsDbHelper.joinContactNames(contacts);
        // 设置标题
        x.task().post(new SetTitleRunnable(this, title));
    }

    /**
     * item长按事件
     *
     * @param position
     * @param itemView
     */
    @SwitchCase(info = "长按事件", value = 610012)
    private void itemOnLongClick(int position, View itemView)
    {
        if (msgCursor == null || msgCursor.isSelectMode() || !msgCursor.moveToPosition(position))
        {
            return;
        }

        boolean received = msgCursor.isReceived();
        if (buildMenuItems(msgCursor.getEntity(), received) <= 0)
        {
            return;
        }

        int itemSize = MmsUtils.getDimension(R.dimen.msg_avatar_size);
        int[] location = new int[2];
        // 获取itemView的位置
        itemView.getLocationOnScreen(location);

        // 测量弹出菜单View
        popMessageView.measure(0, 0);
        // 记录当前长按条目的位置以及内容
        popupMenu.setPosition(position);
        int preX = (int) (itemView.getX() + (itemView.getWidth() / 2) - (popMessageView.getMeasuredWidth() / 2) - itemSize);
        int x = location[0];
        if (received && preX > 0)
        {
            x += preX;
        }

        // 显示弹出菜单
        popupMenu.showAtLocation(itemView, Gravity.TOP | Gravity.START,
                x,
                // Y = itemView的位置 - 弹出菜单高度 - padding
                location[1] - (popMessageView.getMeasuredHeight() / 4) - itemSize);
    }

    @SwitchCase(info = "下载文件", value = 610010)
    private void onClick(int position)
    {
        // Shows a download prompt only; the position isn't used.
        ToastUtils.show(getString(R.string.plz_download));
    }

    @SwitchCase(info = "重新发送", value = 610006)
    private void reSendVmsg(int position, byte fileType)
    {
        // Shows a resend prompt only; neither argument is used.
        ToastUtils.show(getString(R.string.plz_resend));
    }


    @SwitchCase(info = "导入联系人", value = 610009)
    private void onClickInput(int position)
    {
        // 导入选中的联系人至通讯录
        if (msgCursor == null || !msgCursor.moveToPosition(position))
        {
            return;
        }

        MmsSmsEntity smsEntity = msgCursor.getEntity();
        if (smsEntity == null)
        {
            ToastUtils.show(R.string.download_contact_first);
            return;
        }

        // Shows a confirmation whose callback receives the row's entity to add it as a contact.
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.should_add_contact));
        dialog.setListener(new ConfirmDeleteFileCallback(this, smsEntity));
        dialog.showDialog();
    }

    @SwitchCase(info = "点击文件处理", value = 610008)
    private void onClickFile(int position)
    {
        if (msgCursor == null || !msgCursor.moveToPosition(position))
        {
            return;
        }

        MmsSmsEntity mmsSms = msgCursor.getEntity();
        if (mmsSms == null)
        {
            ToastUtils.show(R.string.file_not_exit);
            return;
        }

        // A missing or empty file starts the default download and returns, so the user has to tap
        // again once it finishes.
        if (!MediaFileUtils.isFileNonEmpty(mmsSms.getFilePath()))
        {
            ToastUtils.show(R.string.download_file_first);
            MsgFileHelper.downloadMsgFileDefault(mmsSms);
            return;
        }

        String filePath = mmsSms.getFilePath();// 文件路径
        String fileName = mmsSms.getFileName();// 文件名字
        MsgFileHelper.openFile(this, filePath, fileName);
    }

    @SwitchCase(info = "item点击事件", value = 610005)
    private void itemOnClick(int position)
    {
        // Taps only change selection in select mode, and only rows of message type 3 can be
        // selected.
        if (msgCursor == null || !msgCursor.isSelectMode() || !msgCursor.moveToPosition(position))
        {
            return;
        }
        MmsSmsEntity entity = msgCursor.getEntity();
        if (entity == null || entity.getMsgType() != 3)
        {
            return;
        }
        int id = msgCursor.getId();
        // 勾选再去掉勾选
        boolean i_check = msgCursor.hasTimestamp(id);
        // The row id and its date go into the timestamps map, and the msgId, when present, into
        // the selected keys; deleteSelected later reads both.
        msgCursor.setTimestamp(id, msgCursor.getDate(), !i_check);

        // 物理id判断
        String msgId = entity.getMsgId();
        if (!TextUtils.isEmpty(msgId))
        {
            msgCursor.setSelected(msgId, !i_check);
        }

        adapter.notifyItemChanged(position);

        // The delete button is enabled while at least one timestamp remains: selecting one row
        // gives size 1 and enables it, and deselecting it gives 0 and disables it.
        boolean hasUnread = false;
        SparseLongArray set = msgCursor.getTimestamps();
        if (set != null && set.size() > 0)
        {
            hasUnread = true;
        }

        btnRight.setEnabled(hasUnread);
    }

    @SwitchCase(info = "点击了彩信", value = 610011)
    private void onClickMms(MmsEntity mms)
    {
        if (mms == null)
        {
            ToastUtils.show(getString(R.string.load_mms_failed));
        } else
        {
            Intent intent = new Intent(this, MmsImageDetailActivity.class);
            intent.putExtra("mms_entity", mms);
            startActivity(intent);
        }
    }

    @SwitchCase(info = "点击了图片", value = 610007)
    private void contentOnClick(int position)
    {
        if (msgCursor == null || !msgCursor.moveToPosition(position))
        {
            return;
        }

        MmsSmsEntity entity = msgCursor.getEntity();
        if (entity == null)
        {
            ToastUtils.show(getString(R.string.file_not_exit));
            return;
        }

        // The tapped image must already exist in the cache with content, or nothing opens.
        String fileName = MsgFileHelper.resolveCachePath(entity.getSmallCompressedId(), entity.getFilePath());
        if (TextUtils.isEmpty(fileName) || !MediaFileUtils.isFileNonEmpty(fileName))
        {
            ToastUtils.show(getString(R.string.file_not_exit));
            return;
        }

        // Collects every row of content type 5 with a non-empty cache path, in cursor order, into
        // three parallel lists of the same length; unlike the tapped image, these paths are not
        // checked for a non-empty file.
        ArrayList<String> msgIds = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();// 图片缓存路径
        ArrayList<MmsSmsEntity> entities = new ArrayList<>();
        if (msgCursor.moveToFirst())
        {
            do
            {
                MmsSmsEntity m = msgCursor.getEntity();
                if (m != null && m.getContentType() == 5)
                {// 获取所有的图片
                    String file = MsgFileHelper.resolveCachePath(m.getSmallCompressedId(), m.getFilePath());
                    if (!TextUtils.isEmpty(file))
                    {
                        fileNames.add(file);
                        entities.add(m);
                        msgIds.add(m.getMsgId());
                    }
                }
            } while (msgCursor.moveToNext());
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path_list", fileNames);
        bundle.putSerializable("msg_entity_list", entities);
        // The tapped path lets the browser pick out the starting image from path_list.
        bundle.putString("path", fileName);// 点击的当前图片路径
        bundle.putStringArrayList("msgIds", msgIds);
        bundle.putLong("thread_id", threadId);// 会话id
        toActivity(PictureBrowseActivity.class, bundle);
    }

    @SwitchCase(info = "播放音语资源(只播放一个)", value = 610004)
    private void onClickPlay(int position)
    {
        if (msgCursor == null || !msgCursor.moveToPosition(position))
        {
            return;
        }
        MmsSmsEntity mmsSms = msgCursor.getEntity();
        playAudio(mmsSms);
    }

    private void playAudio(MmsSmsEntity mmsSms)
    {
        // Refuses to play until the file exists and is non-empty; the download itself is started
        // elsewhere.
        if (!MediaFileUtils.isFileNonEmpty(mmsSms.getFilePath()))
        {
            ToastUtils.show(R.string.audio_downloading_plz_wait);
            return;
        }

        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        // AudioPlayer is a shared instance, so the listener is set again before each play to route
        // callbacks back to this activity.
        audioPlayer.setListener(this);

        // 尝试播放音频
        audioPlayer.play(1, mmsSms.getFilePath(), (int) mmsSms.getSmsId());
    }

    private void setupRecycler()
    {
        adapter = new MessageListAdapter<>(this, msgCursor);
        // Each view type number returned by the adapter maps to its holder class; a type with no
        // registered holder has no mapping here.
        adapter.registerViewHolder(11, MsgInTextHolder.class);
        adapter.registerViewHolder(15, MsgInImgHolder.class);
        adapter.registerViewHolder(14, MsgInCardHolder.class);
        adapter.registerViewHolder(13, MsgInFileHolder.class);
        adapter.registerViewHolder(12, MsgInAudioHolder.class);
        adapter.registerViewHolder(21, MsgOutTextHolder.class);
        adapter.registerViewHolder(25, MsgOutImgHolder.class);
        adapter.registerViewHolder(24, MsgOutCardHolder.class);
        adapter.registerViewHolder(23, MsgOutFileHolder.class);
        adapter.registerViewHolder(22, MsgOutAudioHolder.class);
        adapter.registerViewHolder(35, MmsInHolder.class);
        adapter.registerViewHolder(127, MsgTipHolder.class);

        // 使用linearlayoutmanager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerMsg.setLayoutManager(linearLayoutManager);
        recyclerMsg.setAdapter(adapter);
        // Starts the first load scrolled to the newest message.
        recyclerMsg.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
        // 设置touch监听：滑动
        recyclerMsg.setOnTouchListener((v, event) ->
        {

            if (event.getAction() == MotionEvent.ACTION_MOVE &&     // 消息列表滚动时隐藏弹出菜单
                    popupMenu != null && popupMenu.isShowing())
            {
                popupMenu.dismiss();
            }
            // Returns false so the RecyclerView still handles the touch and scrolls after the
            // popup is dismissed.
            return false;
        });
    }

    public void showOptBar()
    {
        // ViewStub.inflate works only once, so the views are inflated and found on the first call
        // and reused after that.
        if (optBar == null)
        {
            ViewStub vs = (ViewStub) findViewById(R.id.stub_opt_bar);
            optBar = vs.inflate();
            btnLeft = (TextView) optBar.findViewById(R.id.text_btn_left);
            btnRight = (TextView) optBar.findViewById(R.id.text_btn_right);
        }

        btnLeft.setVisibility(View.GONE);
        // Each call starts with delete disabled until itemOnClick selects a row, and binds the
        // delete handler again.
        btnRight.setEnabled(false);
        btnRight.setText(R.string.text_v_delete);
        btnRight.setOnClickListener(v -> deleteSelected());

        titleBar.setLeftVisible(View.GONE);
        titleBar.setRightText(R.string.cancel);

        optBar.setVisibility(View.VISIBLE);
        optBar.setClickable(true);  // 不让点到下面了，此区域独立
    }

    private void deleteSelected()
    {
        StringSparseSet tmpLists = msgCursor.getSelectedKeys();
        int len = tmpLists == null ? 0 : tmpLists.size();
        // More than 10 selected keys shows a limit message and stops; a null set counts as 0.
        if (len > 10)
        {
            MessageDialog dlg = buildDialog(MessageDialog.class);
            dlg.setMessage(getString(R.string.vf_max_is_ten));
            dlg.showDialog();
            return;
        }

        // From API 19 on, only the default SMS app can write to the SMS provider, so deletion
        // stops here otherwise.
        if (Build.VERSION.SDK_INT >= 19 && !MmsUtils.isDefaultSmsApp(this))
        {
            ToastUtils.show(getString(R.string.tip_not_default_app));
            return;
        }

        String[] ids = new String[len];
        for (int i = 0; i < len; i++)
        {
            ids[i] = tmpLists.get(i);
        }
        ConfirmDialog dlg = buildDialog(ConfirmDialog.class);
        SparseLongArray timestamps = msgCursor.getTimestamps();
        // The message depends on the count: 3 keys use vf_tip_del_thread, and 1 or 0 use
        // vf_tip_del_single. The callback gets both the timestamps and the key array.
        dlg.setMessage(getString(len > 1 ? R.string.vf_tip_del_thread : R.string.vf_tip_del_single));
        dlg.setListener(new ConfirmClearCallback(this, timestamps, ids));
        dlg.showDialog();
    }

    public void hideOptBar()
    {
        if (optBar != null)
        {
            optBar.setVisibility(View.GONE);
        }

        // Undoes what showOptBar changed in the title bar, restoring the back icon and the edit
        // label.
        titleBar.setLeftVisible(View.VISIBLE);
        titleBar.setLeftIcon(R.drawable.selector_btn_title_back);
        titleBar.setRightText(R.string.text_edit);
    }

    private void enterMultiSelect()
    {
        MmsUtils.hideSoftInputFromFocus(this);
        // Returns early when there is no cursor or it is already selecting, so the bar isn't set
        // up twice.
        if (msgCursor == null || msgCursor.isSelectMode())
        {
            LogUtil.e("No data is querying");
            return;
        }
        msgCursor.setSelectMode(true);
        adapter.notifyDataSetChanged();
        showOptBar();
    }

    final void exitMultiSelect()
    {
        if (msgCursor == null)
        {
            LogUtil.e("No data is querying");
            return;
        }
        msgCursor.setSelectMode(false);
        // Clears the timestamps so the delete button state starts fresh next time.
        msgCursor.clearTimestamps();
        adapter.notifyDataSetChanged();
        hideOptBar();
    }

    /**
     * 构建长按弹出菜单条目
     *
     * @param vMessage
     * @param yochChat
     * @return 菜单条目数
     */
    private int buildMenuItems(MmsSmsEntity vMessage, boolean yochChat)
    {
        // 构建弹出列表
        StringSparseSet strings = new StringSparseSet();

        // Rows without an entity get copy, except MMS rows, which return 0 before setTextName, so
        // no menu appears.
        if (vMessage == null)
        {
            if (msgCursor.isMms())
            {
                return strings.size();
            }

            strings.add(MmsUtils.getString(R.string.copy));
        } else
        {
            byte fileType = vMessage.getContentType();
            if (1 == fileType)
            {// 复制
                strings.add(MmsUtils.getString(R.string.copy));
            } else if (2 == fileType)
            {
                // Offers whichever output is not currently selected: speaker when the earphone
                // mode is set, headphone otherwise.
                strings.add(MmsUtils.getString(UserSession.isEarphoneModule() ? R.string.speaker : R.string.headphone));
            } else if (5 == fileType)
            {
                String fileName = MsgFileHelper.resolveCachePath(vMessage.getSmallCompressedId(), vMessage.getFilePath());
                // Save and QR recognition appear only when the cached file exists with content;
                // the QR text is decoded here and kept on popupMenu for the later pick.
                if (MediaFileUtils.isFileNonEmpty(fileName))
                {
                    String text = QrCodeHelper.decodeQrCodeFromFile(fileName);
                    strings.add(MmsUtils.getString(R.string.save));
                    if (!TextUtils.isEmpty(text))
                    {
                        strings.add(MmsUtils.getString(R.string.identify_qrcode));
                        popupMenu.setQrString(text);
                    }
                }
            }

            if (!yochChat)
            {
                // 删除
                strings.add(MmsUtils.getString(R.string.text_v_delete));
            }
        }
        // 设置菜单条目集合
        popupMenu.setTextName(strings);

        // A return of 0 makes itemOnLongClick skip showing the popup.
        return strings.size();
    }

    /**
     * 是否是默认短信应用，是则隐藏提示
     *
     * @param visible
     */
    private void setDefaultSmsVisible(boolean visible)
    {
        defaultSmsText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first leaves select mode and is consumed; only when not selecting does it reach
            // the default handling.
            return clearSelection() || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处于多选模式时退出多选模式并返回true
     *
     * @return
     */
    private boolean clearSelection()
    {
        if (msgCursor == null)
        {
            return false;
        }
        // Returns true only when select mode was on, telling onKeyDown the back press was used.
        if (msgCursor.isSelectMode())
        {
            msgCursor.setSelectMode(false);
            exitMultiSelect();
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Leaves msgCursor and the adapter unchanged when the loader resets.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader)
    {

    }
}
