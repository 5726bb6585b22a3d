/*
 * Shows one SMS/MMS conversation, or a blank new-message screen, and sends text, voice, picture,
 * card and file messages from it. The intent gives the thread id, phone number or recipient ids;
 * initPage reads them and starts loader 2. Each loaded Cursor reaches bindCursor, which wraps it
 * in a ConversationCursor, diffs it into the adapter and adjusts paging and scrolling. Handlers
 * marked @SwitchCase take events whose numbers this class also sends, such as 600002 and 600028.
 * They share messageCursor, whose row position every findPositionById or moveToPosition call
 * changes. Send paths gather recipients with getRecipientNumbers and go through the SEND_SMS
 * permission request.
 */
package cn.com.valvirio.mms.amessage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseLongArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.ForwardActivity;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.acommon.PictureBrowseActivity;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.core.MessageListAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.diff.RowCursorDiffCallback;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.ImgTitleMsgDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.entity.PageEntity;
import cn.com.valvirio.mms.loader.PagedMessageLoader;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.helper.LockViewHelper;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.QrCodeHelper;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.chat.holder2.AudioInHolder;
import cn.com.valvirio.mms.chat.holder2.AudioSendHolder;
import cn.com.valvirio.mms.chat.holder2.CardInHolder;
import cn.com.valvirio.mms.chat.holder2.CardSendHolder;
import cn.com.valvirio.mms.chat.holder2.FileInHolder;
import cn.com.valvirio.mms.chat.holder2.FileSendHolder;
import cn.com.valvirio.mms.chat.holder2.ImageSendHolder;
import cn.com.valvirio.mms.chat.holder2.ImgInHolder;
import cn.com.valvirio.mms.chat.holder2.MmsInHolder;
import cn.com.valvirio.mms.chat.holder2.TextInHolder;
import cn.com.valvirio.mms.chat.holder2.TextSendHolder;
import cn.com.valvirio.mms.message.holder.MsgTipHolder;
import cn.com.valvirio.mms.interfaces.MessageActionListener;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionUtils;
import cn.com.valvirio.mms.widget.ArrowRectangleView;
import cn.com.valvirio.mms.widget.ChatMsgSendBar;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.PopupMenu;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;
import cn.com.valvirio.mms.widget.addressee.ContactSearchView;
import cn.com.valvirio.mms.widget.addressee.ContactsFilterArrayAdapter;
import cn.com.valvirio.mms.widget.addressee.TokenCompleteTextView;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.FileUtil;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_mms_sms_send)
public class MmsSmsSendActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, AudioPlayer.PlaybackListener, MessageActionListener, PopupMenu.OnMenuItemSelectedListener {

    /**
     * Intent action and extra keys that initPage, initMessageLoader and parseIntentData compare
     * against or read.
     */
    public final static String ACTION_NEW_SMS = "ACTION_NEW_SMS";
    public final static String ACTION_NORMAL = "ACTION_NORMAL";
    public static final String ACTION_SEARCH = "com.vargmms.search";
    public static final String ACTION_QUERY_SMS = "valvirio.intent.action.QUERYSMS";
    public final static String THREAD_ID = "threadId";
    public final static String PHONE_NUMBER = "phoneNumber";
    public static final String SMS_CONTENT = "sms_content";
    public static final String RECIPIENT_IDS = "recipientIds";
    /**
     * Request codes passed to startForResult or the camera and matched in onActivityResult.
     * REQUEST_FILE is the code used by onSelectCard, so its result carries a selected contact
     * rather than a file.
     */
    public final int REQUEST_CONTACT_SELECT = 1000;
    private final int REQUEST_FILE = 1001;
    private final int REQUEST_CAMERA = 1002;
    private final int REQUEST_SELECT_PATH = 1003;
    private final int NO_ACTION_CODE = 0;
    private final int SUB_TYPE_ONE = 1;
    private final int SUB_TYPE_TWO = 2;

    @ViewInject(R.id.root_view)
    private View rootView;
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;
    @ViewInject(R.id.recycler_msg)
    RecyclerView msgRecycler;
    @ViewInject(R.id.chatMsgSendBar)
    ChatMsgSendBar sendBar;

    /**
     * messageAdapter and messageCursor are replaced together. onNewIntent sets both to null, so
     * the next bindCursor builds a fresh adapter through initRecycler.
     */
    MessageListAdapter<ConversationCursor> messageAdapter;
    ConversationCursor messageCursor;
    /**
     * A value of zero or less means no conversation exists yet. bindCursor, resetLoader and
     * vfSmsDelNotice set it back to 0 when the thread empties, and receiveMsg resolves it again
     * from the sender's number.
     */
    long threadId;
    private String phoneNumber;
    private String recipientIds;
    private PopupMenu popupMenu;
    private ArrowRectangleView messagePop;
    Loader<Cursor> cursorLoader;
    private ImageView selectContactImage;
    ContactSearchView contactSearchView;
    View contactSearchContainer;
    private View optBar;
    private ImageView deleteImage;
    private ImageView forwardImage;
    /**
     * Current recipients. getRecipientNumbers rebuilds this list from the contact search view
     * whenever that view is visible, and several title-bar and hint decisions read its size.
     */
    List<ContactsDto> contacts;
    private String photoPath;
    private boolean inSecretBox;
    private boolean cannotForward;
    private AudioPlayer audioController;
    @ViewInject(R.id.text_default_sms)
    private TextView defaultSmsText;
    /**
     * Ids of received audio messages in cursor order. collectAudioIds fills it and playNextAudio
     * reads it, both while holding this list's lock.
     */
    private ArrayList<Integer> audioSmsIds = new ArrayList<>();
    /**
     * Counts onNewIntent calls. Any value above zero makes receiveMsg reload the thread for every
     * matching incoming message.
     */
    private int newIntentCount = 0;
    /**
     * Kept so that initPopupMenu, which runs again on every new intent, adds the root layout
     * listener only once.
     */
    private View.OnLayoutChangeListener rootLayoutListener;

    /**
     * Paging and pull-up state shared by bindCursor, reloadMessages and the root layout listener.
     * initMessageLoader creates a new one for each page setup.
     */
    PageEntity pageEntity;

    /**
     * Builds the loader for the current threadId at offset pageOffset, with
     * PageEntity.MSG_CAPACITY rows per page. The cast relies on ConversationCursor.createLoader
     * returning a PagedMessageLoader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LogUtil.i("<<<<<<<<< threadId " + threadId);
        PagedMessageLoader loader = (PagedMessageLoader) ConversationCursor.createLoader(this, threadId);
        loader.setPage(pageOffset, PageEntity.MSG_CAPACITY);
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object cursor) {
        bindCursor(loader, (Cursor) cursor);
    }

    /**
     * Closes the wrapper from the last bindCursor once the loader's data is no longer valid.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        IOUtil.closeQuietly(messageCursor);
    }

    /**
     * On API 24 and later, the VM policy is replaced with one built from an empty Builder, which
     * has no detections enabled. initPage then sets up the screen from the launching intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy newPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(newPolicy);
        }
        initPage(false);
        if (!FileUtil.isDiskAvailable()) {
            ToastUtils.show(getString(R.string.storage_space_is_full));
        }
    }

    /**
     * Reuses this instance for a new conversation. setIntent must come first because initPage
     * reads getIntent. Cursor, adapter, contacts and search view are cleared so that initPage and
     * bindCursor rebuild them, and initPage(true) restarts the loader instead of starting it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        clearBundle();
        messageCursor = null;
        contacts = null;
        messageAdapter = null;
        audioSmsIds.clear();
        pendingItemRefresh = false;
        needReload = false;
        inSecretBox = false;
        contactSearchView = null;
        newIntentCount++;
        initPage(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AudioPlayer.getInstance().registerSensor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreAlbumView();
        setInputEnabled(MmsUtils.isDefaultSmsApp(this));
        AudioPlayer.getInstance().setEnabled(true);
        NotificationHelper.cancelNotification(0, threadId);
        updIsExistBurnMsg();
        if (!TextUtils.isEmpty(recipientIds) || !TextUtils.isEmpty(phoneNumber)) {
            EventSender.send(600002, recipientIds);
        }
    }

    /**
     * audioController holds the same AudioPlayer singleton that onResume re-enables.
     */
    @Override
    protected void onPause() {
        super.onPause();
        audioController.setEnabled(false);
        MmsUtils.hideSoftInputFromFocus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioPlayer.getInstance().unregisterSensor();
        // A draft is saved only for changed text outside the secret box and not for shares from
        // ValvirioC. The thread is marked read on every stop.
        if (sendBar.isTextChanged() && !inSecretBox && !fromValvirioC) {
            String recipient = getRecipientNumbers();
            String content = sendBar.getText();
            SmsDbHelper.saveDraft(threadId, content, recipient);
        }
        SmsDbHelper.markThreadRead(threadId);
        BadgeUtils.refreshBadgeIfEnabled();
    }

    boolean needReload;

    /**
     * Starts MmsSendCursorTask on x.task(). onResume calls this method, and the method is also
     * registered for event 620004.
     */
    @SwitchCase(value = 620004, info = "检查接收消息中是否有阅后即焚消息")
    private void updIsExistBurnMsg() {
        LogUtil.i("=========updIsExistBurnMsg");
        x.task().start(new MmsSendCursorTask(this));
    }

    /**
     * Called for every finished load. The new Cursor is wrapped, the previous wrapper is handed to
     * the new one with addTask, and audio ids are collected again. The adapter is then created, or
     * diffed against the old cursor through RowCursorDiffCallback. Outside a pull-up, the row
     * count is stored as the notify count.
     */
    public void bindCursor(@NonNull Loader<Cursor> loader, Cursor cursor) {
        ConversationCursor oldMessageCursor = messageCursor;
        messageCursor = new ConversationCursor(cursor);
        messageCursor.addTask(oldMessageCursor);
        collectAudioIds(messageCursor);
        if (!pageEntity.isPullUp()) {
            pageEntity.setNotifyMsgCount(cursor.getCount());
        }
        if (x.isDebug()) LogUtil.d("<<<<<<<<< " + cursor.getCount() + " threadId " + threadId);

        if (messageAdapter == null) {
            initRecycler();
        } else {
            messageAdapter.setCursor(messageCursor);
            TaskExecutor.calculateDiff(new RowCursorDiffCallback(oldMessageCursor, messageCursor)).dispatchUpdatesTo(messageAdapter);
            // Set by resendMessage so that the last row, where the resent message appears, is
            // redrawn once after the next load.
            if (pendingItemRefresh) {
                messageAdapter.notifyItemChanged(messageAdapter.getItemCount() - 1);
                pendingItemRefresh = false;
            }
            // The list follows new messages only if the user is already near the end. For example,
            // with 20 rows after the update and row 17 or later last visible, it scrolls to row
            // 19. forceScroll skips the nearness check. A just-finished download or a pull-up
            // stops the scroll. Both flags are cleared after each load.
            LinearLayoutManager layoutManager = (LinearLayoutManager) msgRecycler.getLayoutManager();
            int currentVisibilePosition = layoutManager.findLastVisibleItemPosition();
            int newTotalCount = messageAdapter.getItemCount();
            if (currentVisibilePosition > -1 && (currentVisibilePosition == newTotalCount - 1
                    || currentVisibilePosition == newTotalCount - 2
                    || currentVisibilePosition == newTotalCount - 3 || forceScroll)) {
                if (!downloadFinished && !pageEntity.isPullUp()) {
                    layoutManager.scrollToPosition(newTotalCount - 1);
                }
            }
            downloadFinished = false;
            forceScroll = false;
        }

        // With exactly one recipient, the adapter receives that contact's formatted mobile number.
        if (contacts != null && contacts.size() == 1) {
            String mobile = contacts.get(0).getDisplayMobile();
            mobile = ContactSync.formatMobile(mobile);
            messageAdapter.setRecipientMobile(mobile);
        }
        if (msgRecycler != null) {
            msgRecycler.setVisibility(View.VISIBLE);
        }

        if (pageEntity.isScrolled()) {
            pageEntity.setLoading(true);
            pageEntity.setScrolled(false);
        }

        if (pageEntity.isPullUp()) {
            messageAdapter.notifyDataSetChanged();
            pageEntity.setPullUp(false);
        }

        // The row at the saved last position is redrawn, and the page size reset, in two cases. On
        // the first page this happens when the saved position is one of the last two rows; on any
        // page, when it is the third from last. For example, with itemTotal 10, positions 9 and 8
        // qualify only on the first page, and position 7 on any page.
        boolean isFirstPage = pageEntity.isFirstPage();
        int currentPos = pageEntity.getCurrentLastItemPos();
        int itemTotal = pageEntity.getCurrentItemTotal();
        if (isFirstPage && (currentPos == itemTotal - 1 || currentPos == itemTotal - 2)) {
            messageAdapter.notifyItemChanged(currentPos);
            pageEntity.setDefaultPageSize();
        } else if (currentPos == itemTotal - 3) {
            messageAdapter.notifyItemChanged(currentPos);
            pageEntity.setDefaultPageSize();
        }

        // An empty result means the thread no longer has messages. threadId is cleared and
        // needReload set so that the next matching incoming message in receiveMsg looks up the
        // thread again.
        if (messageCursor != null && messageCursor.getCount() == 0) {
            threadId = 0;
            needReload = true;
        }
    }

    /**
     * Walks from the last row back to the first and inserts each received audio message at index
     * 0, so the list ends up in cursor order. The cursor is left before the first row. A null or
     * empty cursor returns early and leaves the previous ids in place.
     */
    private void collectAudioIds(ConversationCursor conversationCursor) {
        synchronized (audioSmsIds) {
            if (conversationCursor == null || !conversationCursor.moveToLast()) return;

            audioSmsIds.clear();
            do {
                MmsSmsEntity entity = conversationCursor.getEntity();
                if (entity != null && entity.isAudioMessage() && conversationCursor.isReceived()) {
                    audioSmsIds.add(0, conversationCursor.getId());
                }
            } while (conversationCursor.moveToPrevious());
        }
    }

    /**
     * Only RESULT_OK results are handled. Contact picks add tokens and recipients. A card pick is
     * exported to a vCard file and sent as sub type 4, a camera photo as sub type 5 with isAlbum
     * true, and a picked path as sub type 3. Cards and picked paths are refused while the del_read
     * config flag is true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        ArrayList<String> fileList = new ArrayList<>();
        switch (requestCode) {
            case REQUEST_CONTACT_SELECT:
                contactSearchView.requestFocus();
                // The picked contacts are added both to the search view, as tokens, and to
                // contacts, so the input hint can be updated before getRecipientNumbers rebuilds
                // the list from the view.
                ArrayList<ContactsDto> pickupContacts = (ArrayList<ContactsDto>) data.getSerializableExtra("key_contacts_result");
                for (ContactsDto dto : pickupContacts) {
                    dto.setViewType((byte) 0);
                    contactSearchView.postAddObject(dto);

                    contacts.add(dto);
                }
                updateInputHint();
                break;
            case REQUEST_FILE:
                if (ConfigDao.getBoolean("del_read", false)) {
                    ToastUtils.show(getString(R.string.not_support_burn_after_read));
                    return;
                }
                ContactsDto contactsDto = (ContactsDto) data.getSerializableExtra("key_contacts_result");
                // A null file from the export is reported with the name_is_too_long message and
                // nothing is sent.
                File tempFile = MediaFileUtils.exportContactToVcf(contactsDto);
                if (tempFile == null) {
                    ToastUtils.show(R.string.name_is_too_long);
                    return;
                }
                String filePath = tempFile.getPath();
                fileList.add(filePath);
                sendFiles((byte) 4, fileList, false);
                break;
            case REQUEST_CAMERA:
                LogUtil.e("======outPath: " + photoPath);
                // photoPath was set by launchCamera just before the camera was opened. It must
                // still hold that value when the result arrives.
                fileList.add(photoPath);
                sendFiles((byte) 5, fileList, true);
                break;
            case REQUEST_SELECT_PATH:
                if (ConfigDao.getBoolean("del_read", false)) {
                    ToastUtils.show(getString(R.string.not_support_burn_after_read));
                    return;
                }
                String selectPath = data.getStringExtra("selectPath");
                fileList.add(selectPath);
                sendFiles((byte) 3, fileList, false);
                break;
        }
    }

    /**
     * Called by the send bar when a voice recording finishes. After a send sound plays, the
     * recording is sent as sub type 2 with its duration in time.
     */
    @Override
    public void onProgress(String filePath, int time) {
        LogUtil.i("filePath : " + filePath + " time : " + time);
        AudioPlayer.getInstance().playResource(R.raw.raw_send_voice, 3);
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(filePath);
        sendFilesWithDuration((byte) 2, fileList, time, false);
    }

    /**
     * Both the camera and the album need mounted external storage. Below API 23 the camera is
     * launched directly; otherwise it is launched from CameraPermissionListener once camera and
     * storage permissions are requested.
     */
    @Override
    public void onTakePhoto() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(getString(R.string.tip_confirm_sd_card));
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            launchCamera();
        } else {
            requestPermission(new CameraPermissionListener(this), Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onSelectAlbum() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(getString(R.string.tip_confirm_sd_card));
            return;
        }
        requestPermission(new AlbumPermissionListener(this), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onSelectFile() {
        requestPermission(new FileListPermissionListener(this), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onSelectCard() {
        ContactsActivity.startForResult(MmsSmsSendActivity.this, REQUEST_FILE, MembersSourceConfig.createMultiContacts());
    }

    /**
     * A text send needs at least one recipient number. Clearing the search view's focus comes
     * before getRecipientNumbers reads the view's tokens.
     */
    @Override
    public void onMessage(String content) {
        if (contactSearchView != null) {
            contactSearchView.clearFocus();
        }
        String recipient = getRecipientNumbers();
        LogUtil.i("收件人：" + recipient);
        if (TextUtils.isEmpty(recipient)) {
            ToastUtils.show(MmsUtils.getString(R.string.tip_add_recipient));
            return;
        }
        sendWithPermission(true, recipient, content, (byte) 0, null, 0, false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Deleting needs this app to be the default SMS app on KitKat and later. Otherwise
            // selection mode is left with a message, and no dialog is shown.
            case R.id.img_delete:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // not default sms app
                    if (!MmsUtils.isDefaultSmsApp(this)) {
                        ToastUtils.show(getString(R.string.tip_not_default_app));
                        exitSelectMode();
                        return;
                    }
                }
                ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
                dialog.setMessage(getString(R.string.tip_del_msg));
                dialog.setListener(new MmsSmsDeleteConfirmListener(this));
                dialog.showDialog();
                break;
            case R.id.img_forward:
                if (cannotForward) {
                    ToastUtils.show(getString(R.string.audio_cannot_forward));
                } else {
                    // The keys of the selection's timestamp array are the selected message ids,
                    // which ForwardActivity receives under "sms_id". Selection mode ends after a
                    // forward, and also after the cannotForward message.
                    SparseLongArray timestamps = messageCursor.getTimestamps();
                    int size = timestamps == null ? 0 : timestamps.size();
                    ArrayList<Integer> ids = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        int id = timestamps.keyAt(i);
                        ids.add(id);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("sms_id", ids);
                    toActivity(ForwardActivity.class, bundle);
                }
                exitSelectMode();
                break;
            // getRecipientNumbers is called only for its side effect: it refreshes contacts from
            // the search view, so the contact picker opens with the numbers already entered marked
            // as selected.
            case R.id.select_contact_img:
                if (!MmsUtils.isDefaultSmsApp(this)) return;

                if (contactSearchView != null) {
                    contactSearchView.requestFocus();
                }
                MmsUtils.hideSoftInputFromFocus(this);
                MembersSourceConfig msConfig = MembersSourceConfig.createContacts();
                getRecipientNumbers();
                int contactCount = contacts == null ? 0 : contacts.size();
                for (int i = 0; i < contactCount; i++) {
                    msConfig.addSelected(contacts.get(i).getDisplayMobile());
                }
                ContactsActivity.startForResult(MmsSmsSendActivity.this, REQUEST_CONTACT_SELECT, msConfig);
                break;
            default:
                break;
        }
    }

    /**
     * For audio type 1, the playing message is highlighted by its tag. Read flag "1" or "2" is
     * reset to "0", and the old flag is saved in ConfigDao under the message id, where onAudioStop
     * looks it up. data must be an Integer sms id.
     */
    @Override
    public void onAudioStart(int audioType, String audioTag, Object data) {
        if (messageCursor == null) return;

        if (audioType == 1) {
            messageCursor.setKeyword(audioTag);
            int smsId = (int) data;
            int position = findPositionById(smsId);
            if (position < 0 || !messageCursor.moveToPosition(position)) {
                LogUtil.w("Not found audio sms item. smsId = " + smsId);
                return;
            }

            MmsSmsEntity entity = messageCursor.getEntity();
            if (entity == null) {
                LogUtil.w("Not found audio sms item, getVmessage is null. smsId = " + smsId);
                return;
            }

            // 监听burn
            if ("1".equals(entity.getIsRead())) {
                entity.setIsRead("0");
                ConfigDao.save(entity.getMsgId(), 1);
                SmsDbHelper.updateSmsRecord(entity);
            } else if ("2".equals(entity.getIsRead())) {
                entity.setIsRead("0");
                ConfigDao.save(entity.getMsgId(), 2);
                SmsDbHelper.updateSmsRecord(entity);
            }

            messageAdapter.notifyItemChanged(position);
        }
    }

    /**
     * When playback of type 1 stops, the highlight is cleared and the message row is located
     * again. A read flag of "2" is recorded as mark 2. Whenever the stored mark is 2, the row gets
     * the current elapsedRealtime as its down time and read flag "2".
     */
    @Override
    public void onAudioStop(int audioType, String audioTag, Object data) {
        if (messageCursor == null) return;
        if (audioType == 1) {
            messageCursor.clearKeyword();
            messageAdapter.notifyDataSetChanged();

            int smsId = (int) data;
            int position = findPositionById(smsId);
            if (position < 0 || !messageCursor.moveToPosition(position)) {
                LogUtil.w("Not found audio sms item. smsId = " + smsId);
                return;
            }
            MmsSmsEntity entity = messageCursor.getEntity();
            LogUtil.w("==onStopAudio entity pos = " + position + "; read = " + entity.getIsRead());
            // 监听burn
            if ("2".equals(entity.getIsRead())) {
                entity.setIsRead("0");
                ConfigDao.save(entity.getMsgId(), 2);
                SmsDbHelper.updateSmsRecord(entity);
            }
            int mark = ConfigDao.getInt(entity.getMsgId(), 0);
            if (2 == mark) {
                entity.setMsgDownTime(SystemClock.elapsedRealtime());
                entity.setIsRead("2");
                SmsDbHelper.updateSmsRecord(entity);
            }
        }
    }

    /**
     * After playback ends, the row gets read flag "2" if its message type is 4, otherwise "0",
     * plus a down time. Auto-play of the next message continues only when the finished message was
     * received. An exception from that check is logged and playback still continues.
     */
    @Override
    public void onAudioComplete(int audioType, String audioTag, Object data) {
        if (messageCursor == null) return;
        if (audioType == 1) {
            messageCursor.clearKeyword();
            int smsId = (int) data;

            // 更新已读状态
            int position = findPositionById(smsId);
            if (position >= 0 && messageCursor.moveToPosition(position)) {
                MmsSmsEntity entity = messageCursor.getEntity();
                entity.setMsgDownTime(SystemClock.elapsedRealtime());
                entity.setIsRead(entity.getMsgType() == 4 ? "2" : "0");
                SmsDbHelper.updateSmsRecord(entity);
            }
            try {
                if (!messageCursor.isReceived()) return;
            } catch (Exception e) {
                LogUtil.e("", e);
            }

            playNextAudio(smsId);
        }
    }

    /**
     * Looks for the first id in audioSmsIds that is greater than currentSmsId. The first such row
     * found decides: read flag "1" queues it, any other flag ends without playing. An id whose row
     * is missing is logged and the loop goes on. For example, with ids [3, 7, 9] and current 3,
     * row 7 decides. A missing file starts a download with callback event 600029 instead.
     */
    private void playNextAudio(int currentSmsId) {
        int nextAudioSmsId = -1;
        MmsSmsEntity entity = null;
        synchronized (audioSmsIds) {
            if (audioSmsIds.isEmpty()) {
                return;
            }
            for (int i = 0; i < audioSmsIds.size(); i++) {
                int smsId = audioSmsIds.get(i);
                if (currentSmsId < smsId) {
                    LogUtil.i("============下一个播放第几个 : " + i);
                    nextAudioSmsId = smsId;
                    int position = findPositionById(smsId);
                    if (position >= 0 && messageCursor.moveToPosition(position)) {
                        entity = messageCursor.getEntity();
                        if (entity != null) {
                            if ("1".equals(entity.getIsRead())) {
                                break;
                            } else {
                                return;
                            }
                        }
                    } else {
                        LogUtil.w("Not found next audio sms, nextSmsId = " + smsId);
                    }
                }
            }
        }

        if (nextAudioSmsId < 0) return;
        if (entity == null) return;

        if (!MediaFileUtils.isFileNonEmpty(entity.getFilePath())) {
            MsgFileHelper.downloadMsgFile(entity, 600029);
            return;
        }

        // A type-4 message that is still unread is checked with VMessageHelper.getMsgStatus first.
        // MmsSmsRetryCallback decides whether it plays. Any other message plays at once.
        if (4 == entity.getMsgType() && entity.isUnRead()) {
            VMessageHelper.getMsgStatus(entity.getMsgId(), new MmsSmsRetryCallback(this, entity));
        } else {
            playAudio(entity);
        }
    }

    /**
     * Scans from the last row back to the first, because new messages are at the end. The cursor
     * is left on the match, or before the first row when nothing matches, so callers must
     * reposition it before reading.
     */
    private int findPositionById(long id) {
        if (messageCursor == null || !messageCursor.moveToLast()) {
            return -1;
        }
        do {
            if (id == messageCursor.getId()) {
                return messageCursor.getPosition();
            }
        } while (messageCursor.moveToPrevious());
        return -1;
    }

    /**
     * The chosen action is found by comparing the label of the item's last child TextView with
     * localized strings. An item whose label matches none of them does nothing. MMS rows without
     * an entity fall back to toSmsEntity.
     */
    @Override
    public void onMenuItemSelected(View view) {
        int position = popupMenu.getPosition();
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;

        final ViewGroup optView = (ViewGroup) view;
        TextView optTextView = (TextView) optView.getChildAt(optView.getChildCount() - 1);
        String operateText = optTextView.getText().toString();
        MmsSmsEntity entity = messageCursor.getEntity();
        if (null == entity) {
            entity = messageCursor.toSmsEntity();
        }
        String copy = getString(R.string.copy);
        String forward = getString(R.string.forward);
        String more = getString(R.string.more);
        String save = getString(R.string.save);
        String qrcode = getString(R.string.identify_qrcode);
        String speaker = getString(R.string.speaker);
        String headphone = getString(R.string.headphone);

        if (copy.equals(operateText)) {
            String msgContent = entity.getMsgContent();
            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null) {
                ClipData clipData = ClipData.newPlainText(null, msgContent);
                manager.setPrimaryClip(clipData);
                ToastUtils.show(getString(R.string.copy_success));
            }
        } else if (forward.equals(operateText)) {
            ArrayList<Integer> ids = new ArrayList<>(1);
            Bundle bundle = new Bundle();
            int id = messageCursor.getId();
            ids.add(id);
            bundle.putIntegerArrayList("sms_id", ids);
            toActivity(ForwardActivity.class, bundle);
        } else if (more.equals(operateText)) {
            int id = messageCursor.getId();
            long timestamp = messageCursor.getDate();
            enterSelectMode(id, timestamp);
        } else if (save.equals(operateText)) {
            if (messageCursor.isReceived()) {
                String path = MsgFileHelper.resolveCachePath(entity.getSmallCompressedId(), entity.getFilePath());
                entity.setFilePath(path);
            }
            MediaFileUtils.saveImageToGallery(entity.getMsgFilePath(), entity.getFileName());
        } else if (qrcode.equals(operateText)) {
            QrCodeHelper.handleScanResult(this, popupMenu.getQrString());
        } else if (speaker.equals(operateText)) {
            UserSession.setEarphoneModule(false);
            playAudio(entity);
        } else if (headphone.equals(operateText)) {
            UserSession.setEarphoneModule(true);
            playAudio(entity);
        }
    }

    /**
     * While selecting messages, the left button asks to delete the whole thread, and it is refused
     * when this app is not the default SMS app on KitKat and later. Outside selection mode it
     * closes the screen.
     */
    @Event(R.id.btn_left)
    private void onClickTitleLeft(View view) {
        if (messageCursor != null && messageCursor.isSelectMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // not default sms app
                if (!MmsUtils.isDefaultSmsApp(this)) {
                    ToastUtils.show(getString(R.string.tip_not_default_app));
                    exitSelectMode();
                    return;
                }
            }
            ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
            dialog.setMessage(getString(R.string.tip_del_all));
            dialog.setListener(new ClearThreadConfirmListener(this));
            dialog.showDialog();
        } else {
            finish();
        }

    }

    /**
     * With no cursor, no recipients or no thread yet, this button closes the screen. In selection
     * mode it leaves selection. Otherwise one recipient opens ContactDetailActivity, and several
     * recipients go to ContactMultiDetailActivity as one serialized list.
     */
    @Event(R.id.btn_right)
    private void onClickTitleRight(View view) {
        int contactCount = contacts == null ? 0 : contacts.size();
        if (messageCursor == null || contactCount == 0 || threadId <= 0) {
            MmsUtils.hideSoftInputFromFocus(this);
            finish();
            return;
        }
        if (messageCursor.isSelectMode()) {
            exitSelectMode();
        } else {
            if (contactCount == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", contacts.get(0).getDisplayMobile());
                bundle.putInt("contactId", contacts.get(0).getContactId());
                toActivity(ContactDetailActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("phoneNum", (Serializable) contacts);
                toActivity(ContactMultiDetailActivity.class, bundle);
            }
        }
    }

    @Event(R.id.text_default_sms)
    private void setDefaultSms(View view) {
        MmsUtils.requestDefaultSmsApp(this);
    }

    /**
     * inContacts uses the first recipient, passing its local head URI when set and the network URI
     * otherwise. Any other value shows the user's own number. contacts must hold at least one
     * entry when inContacts is true.
     */
    @SwitchCase(value = 600038, info = "点击头像跳转至联系人详情")
    private void onClickAvatar(boolean inContacts) {
        Bundle bundle = new Bundle();
        if (inContacts) {
            bundle.putString("phoneNum", contacts.get(0).getDisplayMobile());
            bundle.putInt("contactId", contacts.get(0).getContactId());
            bundle.putString("netHeadId", TextUtils.isEmpty(contacts.get(0).getLocalHeadUri()) ? contacts.get(0).getHeadUri() : contacts.get(0).getLocalHeadUri());
        } else {
            bundle.putString("phoneNum", UserSession.getMobileString());
        }
        toActivity(ContactDetailActivity.class, bundle);
    }

    @SwitchCase(value = 600039, info = "点击V标识")
    private void onClickTagV() {
        buildDialog(ImgTitleMsgDialog.class).showDialog();
    }

    /**
     * A non-empty recs string holds address ids separated by spaces, which are looked up in
     * ContactsDao. Otherwise a single contact comes from phoneNumber, or a bare entry that uses
     * the number as its name. The title, avatar fetch and input hint are applied in a Runnable
     * posted through x.task().
     */
    @SwitchCase(value = 600002, info = "加载收件人信息,id转联系人信息", threadMode = 300000000)
    private void loadRecContacts(String recs) {
        if (!TextUtils.isEmpty(recs)) {
            String recArr[] = recs.split(" ");
            contacts = ContactsDao.findByAddressIds(recArr);
        } else {
            ArrayList<ContactsDto> list = new ArrayList<ContactsDto>();
            ContactsDto contactsDto = ContactsDao.getByNumber(phoneNumber);
            if (contactsDto == null) {
                contactsDto = new ContactsDto();
                contactsDto.setContactName(phoneNumber);
                contactsDto.setDisplayMobile(phoneNumber);
            }
            list.add(contactsDto);
            contacts = list;
        }

        final String contactName = SmsDbHelper.joinContactNames(contacts);

        x.task().post(new Runnable() {
            @Override
            public void run() {
                titleBar.setTitleText(contactName);
                fetchContactHead();
                updateInputHint();
            }
        });
    }

    /**
     * No menu opens in selection mode, or for a type-4 message with content type 1, 5 or 2. The
     * menu goes above the pressed view. Example: view x 100, width 200, menu width 120, avatar
     * size 40 give 100 + 100 - 60 - 40 = 100. For received messages that offset is added to the
     * view's screen x; for sent messages the screen x alone is used.
     */
    @SwitchCase(value = 600006, info = "长按事件")
    private void itemOnLongClick(int position, View longClickView) {
        if (messageCursor == null) return;
        //非编辑模式下
        if (!messageCursor.isSelectMode() && messageCursor.moveToPosition(position)) {
            MmsSmsEntity entity = messageCursor.getEntity();
            if (entity != null) {
                int msgType = entity.getMsgType();
                byte contentType = entity.getContentType();
                if (4 == msgType && (1 == contentType || 5 == contentType || 2 == contentType)) {
                    return;
                }
            }

            boolean fromLeft = messageCursor.isReceived();
            setupMenuItems(messageCursor.getEntity());
            int chatImgSize = MmsUtils.getDimension(R.dimen.msg_avatar_size);
            int[] location = new int[2];
            longClickView.getLocationOnScreen(location);
            messagePop.measure(0, 0);
            popupMenu.setPosition(position);
            int locationX = (int) (longClickView.getX() + longClickView.getWidth() / 2
                    - messagePop.getMeasuredWidth() / 2 - chatImgSize);
            if (fromLeft) {
                locationX = location[0] + locationX;
            } else {
                locationX = location[0];
            }
            int locationY = location[1] - messagePop.getMeasuredHeight() / 4 - chatImgSize;
            popupMenu.showAtLocation(longClickView, Gravity.TOP | Gravity.START, locationX, locationY);
        }
    }

    /**
     * id is a cursor position here, not a message id. Without an entity, type 1 and content 1 are
     * assumed. Type 4 gets a four-item list. Auto-send or content other than 1 gets a three-item
     * list. Plain text gets five items, with text_to_sms and text_auto_sms. The first item is
     * always a non-clickable title, and listener classes not shown here handle the clicks.
     */
    @SwitchCase(value = 600008, info = "重新发送")
    private void reSendVmsg(int id, byte type) {
        if (messageCursor == null || !messageCursor.moveToPosition(id)) {
            return;
        }
        final int sendId = messageCursor.getId();
        MmsSmsEntity entity = messageCursor.getEntity();
        int msgType = 1;
        byte contentType = 1;
        if (null != entity) {
            msgType = entity.getMsgType();
            contentType = entity.getContentType();
        }

        boolean isBurn = 4 == msgType;
        int strId = isBurn ? R.string.text_read_burn_error : R.string.text_vmsg_error;
        boolean isAutoSms = UserSession.isAsMmsSend();
        ListDialog listDialog = buildDialog(ListDialog.class);
        listDialog.addItem(new ListItem(getString(strId), R.dimen.text_size, R.color.black, false));
        if (isBurn) {
            listDialog.addItem(new ListItem(getString(R.string.text_vmsg_try_again)));
            listDialog.addItem(new ListItem(getString(R.string.text_to_sms_close_burn)));
            listDialog.addItem(new ListItem(getString(R.string.cancel)));
            listDialog.setItemClickListener(new SendOptionClickListener(this, type, sendId, entity));
        } else if (isAutoSms || 1 != contentType) {
            listDialog.addItem(new ListItem(getString(R.string.text_vmsg_try_again)));
            listDialog.addItem(new ListItem(getString(R.string.cancel)));
            listDialog.setItemClickListener(new SendConfirmClickListener(this, type, sendId, entity));
        } else {
            listDialog.addItem(new ListItem(getString(R.string.text_vmsg_try_again)));
            listDialog.addItem(new ListItem(getString(R.string.text_to_sms)));
            listDialog.addItem(new ListItem(getString(R.string.text_auto_sms)));
            listDialog.addItem(new ListItem(getString(R.string.cancel)));
            listDialog.setItemClickListener(new MmsSmsBurnOptionListener(this, type, sendId, entity));
        }
        listDialog.showDialog();
    }

    /**
     * Type 1 reloads the stored message by sendId, resets its status to 7 with a new send time,
     * and sends it again. Types 2 to 5 resend the file attached to entity. Any other type sends
     * nothing, but the pending refresh is still set.
     */
    void resendMessage(byte type, int sendId, MmsSmsEntity entity, boolean sendAsMms) {
        switch (type) {
            case 1:
                MmsSmsEntity mmsSmsEntity = VMessageHelper.loadSmsForResend(sendId);
                if (null != mmsSmsEntity) {
                    mmsSmsEntity.setMsgStatus((byte) 7);
                    mmsSmsEntity.setMsgSendTime(System.currentTimeMillis());
                    SmsDbHelper.updateSmsRecord(mmsSmsEntity);
                    VMessageHelper.sendMessage(mmsSmsEntity, sendAsMms);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                MsgFileHelper.resendMsgFile(this, entity, sendAsMms);
                break;
            default:
                break;
        }
        pendingItemRefresh = true;
    }

    private boolean pendingItemRefresh;

    /**
     * Stops the next bindCursor from jumping to the end after a finished download.
     */
    @SwitchCase(value = 600032, info = "下载文件完成结果反馈")
    private void completeDownload() {
        downloadFinished = true;
    }

    boolean downloadFinished;

    /**
     * Overloads the View click handler for event 600020. It asks for confirmation, then hands the
     * entity and row id to ResendConfirmListener.
     */
    @SwitchCase(value = 600020, info = "下载文件")
    private void onClick(int position) {
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;

        MmsSmsEntity entity = messageCursor.getEntity();
        int posId = messageCursor.getId();
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.confirm_download_file));
        dialog.setListener(new ResendConfirmListener(this, entity, posId));
        dialog.showDialog();
    }

    /**
     * reloadMessages resets pageOffset and pageSize. onCreateLoader reads pageOffset only, with
     * the fixed PageEntity.MSG_CAPACITY as the page size.
     */
    int pageSize = 10;
    int pageOffset = 0;

    @SwitchCase(value = 600021, info = "导入联系人")
    private void onClickInput(final int position) {
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;
        final MmsSmsEntity entity = messageCursor.getEntity();
        if (entity == null) {
            ToastUtils.show(R.string.download_contact_first);
        } else {
            ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
            dialog.setMessage(getString(R.string.should_add_contact));
            dialog.setListener(new DeleteFileConfirmListener(this, entity));
            dialog.showDialog();
        }
    }

    /**
     * An existing, non-empty file is opened. Otherwise a default download starts and the user is
     * told to wait.
     */
    @SwitchCase(value = 600022, info = "点击文件处理")
    private void onClickFile(int position) {
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;
        MmsSmsEntity entity = messageCursor.getEntity();
        if (entity == null) {
            ToastUtils.show(R.string.file_not_exit);
            return;
        }
        String filePath = entity.getFilePath();
        if (!MediaFileUtils.isFileNonEmpty(filePath)) {
            ToastUtils.show(R.string.download_file_first);
            MsgFileHelper.downloadMsgFileDefault(entity);
            return;
        }
        MsgFileHelper.openFile(this, entity.getFilePath(), entity.getFileName());
    }

    /**
     * A missing or empty file only shows a message. An unread type-4 message is checked first
     * through MmsSmsSendCallback. A read type-4 message has its running timer stopped, cancelled
     * and removed before playback, so a replay starts from a fresh timer.
     */
    @SwitchCase(value = 600010, info = "播放音语音资源(只播放一个)")
    private void onClickPlay(int position) {
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;
        MmsSmsEntity entity = messageCursor.getEntity();
        String filePath = entity.getFilePath();
        if (TextUtils.isEmpty(filePath) || !MediaFileUtils.isFileNonEmpty(filePath)) {
            ToastUtils.show(getString(R.string.is_download));
            return;
        }

        if (4 == entity.getMsgType() && entity.isUnRead()) {
            VMessageHelper.getMsgStatus(entity.getMsgId(), new MmsSmsSendCallback(this, entity));
        } else if (4 == entity.getMsgType()) {
            // 每次再点击播放一次时：先取消之前的倒计时，然后再启动。
            CountdownTimer timer = messageCursor.getTask();
            if (timer != null) {
                timer.setRunning(false);
                timer.cancel();
                messageCursor.removeTask();
            }
            playAudio(entity);
        } else {
            playAudio(entity);
        }
    }

    @SwitchCase(value = 100010, info = "未读消息置为已读")
    private void receiveSmsMsg() {
        SmsDbHelper.markThreadRead(threadId);
    }

    /**
     * A batch arrival sets FLAG_SECURE on the window. The reload only happens when the joined
     * recipient string equals mobile exactly, so a thread with two recipients, for example
     * "123,456", never matches a single sender.
     */
    @SwitchCase(value = 600025, info = "收到一条消息")
    private void receiveMsg(String mobile, boolean batch) {
        if (batch) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        String recipient = getRecipientNumbers();
        if (TextUtils.isEmpty(recipient)) return;

        if (!recipient.equals(mobile)) return;
        if (needReload || newIntentCount > 0) {
            threadId = SmsDbHelper.getThreadIdForAddresses(mobile);
            cursorLoader = restartLoader(2, null, this);
            needReload = false;
        }
    }

    /**
     * Plays through the shared AudioPlayer as type 1, tagged with the sms id. The message id is
     * stored as extra, and this activity is set as listener, so onAudioStart, onAudioStop and
     * onAudioComplete receive that id.
     */
    private void playAudio(MmsSmsEntity entity) {
        if (!MediaFileUtils.isFileNonEmpty(entity.getFilePath())) {
            ToastUtils.show(R.string.audio_downloading_plz_wait);
        } else {
            AudioPlayer audioPlayer = AudioPlayer.getInstance();
            audioPlayer.setListener(this);
            audioPlayer.play(1, entity.getFilePath(), (int) entity.getSmsId());
            audioPlayer.setExtra(entity.getMsgId());
        }
    }

    /**
     * Static entry point that lets the callback classes start playback without reaching the
     * private method.
     */
    static void onEntityVerified(MmsSmsSendActivity activity, MmsSmsEntity entity) {
        activity.playAudio(entity);
    }

    /**
     * Works only in selection mode and toggles one row's selection. Type-4 messages with content
     * type 1, 5 or 2 cannot be selected. MMS timestamps are divided by 1000, for example 5000
     * becomes 5. Delete and forward stay enabled while at least one row is selected.
     */
    @SwitchCase(value = 600007, info = "item点击事件")
    private void itemOnClick(int position) {
        if (messageCursor == null || !messageCursor.isSelectMode() || !messageCursor.moveToPosition(position))
            return;
        int id = messageCursor.getId();
        boolean hasTimestamp = messageCursor.hasTimestamp(id);
        MmsSmsEntity entity = messageCursor.getEntity();
        if (entity != null) {
            if (4 == entity.getMsgType() && (1 == entity.getContentType() || 5 == entity.getContentType() || 2 == entity.getContentType())) {
                ToastUtils.show(getString(R.string.burn_msg_not_edit));
                return;
            }
        }
        // Selecting an MMS or content type 2 row blocks forwarding. Deselecting one allows it
        // again, even if another such row is still selected.
        if (messageCursor.isMms() || (entity != null && entity.getContentType() == 2)) {
            cannotForward = !hasTimestamp;
        }
        boolean mms = messageCursor.isMms();
        long date = messageCursor.getDate();
        long timestamp = mms ? date / 1000 : date;
        messageCursor.setTimestamp(id, timestamp, !hasTimestamp);
        messageAdapter.notifyItemChanged(position);

        SparseLongArray t = messageCursor.getTimestamps();
        boolean enable = t != null && t.size() > 0;
        deleteImage.setEnabled(enable);
        forwardImage.setEnabled(enable);
    }

    /**
     * Images of entity type 2 are read from the cache path. If the file is missing, a download
     * starts, but only while the network is available. A non-type-4 image opens the browser with
     * every non-type-4 image that has a cache path. A type-4 image opens alone with a null path
     * list. Event 600028, handled by onclickBurnMsg, is sent afterwards.
     */
    @SwitchCase(value = 600009, info = "点击了图片")
    private void contentOnClick(int position) {
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;
        MmsSmsEntity entity = messageCursor.getEntity();
        if (entity == null) {
            ToastUtils.show(getString(R.string.file_not_exit));
            return;
        }
        String filePath;
        if (2 == entity.getType()) {
            filePath = MsgFileHelper.resolveCachePath(entity.getSmallCompressedId(), entity.getFilePath());
        } else {
            filePath = entity.getFilePath();
        }
        if (TextUtils.isEmpty(filePath) || !MediaFileUtils.isFileNonEmpty(filePath)) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.show(getString(R.string.net_exception));
                return;
            }
            MsgFileHelper.downloadMsgFileDefault(entity);
            ToastUtils.show(getString(R.string.is_download));
            return;
        }

        boolean isBurn = 4 == entity.getMsgType();
        ArrayList<String> pathList = null;
        ArrayList<String> msgIds = new ArrayList<>();
        ArrayList<MmsSmsEntity> entities = new ArrayList<>();
        if (!isBurn) {
            pathList = new ArrayList<>();
            // The scan moves the cursor through every row. Its earlier position is lost, which is
            // why position is passed on explicitly below.
            if (messageCursor.moveToFirst()) {
                do {
                    MmsSmsEntity subEntity = messageCursor.getEntity();
                    if (subEntity == null) continue;
                    if (subEntity.getContentType() != 5) continue;
                    if (4 == subEntity.getMsgType()) continue;
                    String path = MsgFileHelper.resolveCachePath(subEntity.getSmallCompressedId(), subEntity.getFilePath());
                    if (TextUtils.isEmpty(path)) continue;

                    pathList.add(path);
                    msgIds.add(subEntity.getMsgId());
                    entities.add(subEntity);
                } while (messageCursor.moveToNext());
            }
        } else {
            msgIds.add(entity.getMsgId());
            entities.add(entity);
        }

        LogUtil.i("======pathList : " + pathList);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("path_list", pathList);
        bundle.putStringArrayList("msgIds", msgIds);
        bundle.putSerializable("msg_entity_list", entities);
        bundle.putString("path", filePath);
        bundle.putLong("thread_id", threadId);
        bundle.putBoolean("isBurn", isBurn);
        toActivity(PictureBrowseActivity.class, bundle);
        LogUtil.d("Image is MmsSmsSendActivity. imgPath = " + filePath);

        EventSender.send(600028, position);
    }

    /**
     * The send runs 500 ms after the event, inside a Runnable posted with x.task().postDelayed.
     */
    @SwitchCase(value = 700001, info = "发送图片")
    private void sendAlbum(final ArrayList<String> paths, final boolean fromAlbum) {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendFiles((byte) 5, paths, fromAlbum);
            }
        }, 500);
    }

    /**
     * The HashSet drops duplicates, so the order of the returned list is not the order of the
     * input.
     */
    private ArrayList<String> removeDuplicates(List<String> files) {
        HashSet<String> set = new HashSet<>();
        for (String item : files) {
            set.add(item);
        }
        ArrayList<String> returnPaths = new ArrayList<>();
        for (String item : set) {
            returnPaths.add(item);
        }
        return returnPaths;
    }

    /**
     * If the cursor's row count equals messageNum, the thread is treated as emptied. For example,
     * deleting all 5 of 5 rows clears threadId and sets needReload.
     */
    @SwitchCase(value = 600030, info = "重新加载数据")
    private void resetLoader(int messageNum) {
        if (messageCursor != null && messageCursor.getCount() == messageNum) {
            threadId = 0;
            needReload = true;
        }
    }

    /**
     * Clears threadId when the current thread is among the keys of the given array, so receiveMsg
     * resolves it again.
     */
    @SwitchCase(value = 610013, info = "V功能删除列表后刷新threadId")
    private void vfSmsDelNotice(LongSparseArray<Integer> threadIds) {
        int len = threadIds == null ? 0 : threadIds.size();
        for (int i = 0; i < len; i++) {
            if (threadIds.keyAt(i) == this.threadId) {
                threadId = 0;
                needReload = true;
                break;
            }
        }
    }

    /**
     * Returns to the first page and restarts loader 2, then scrolls to the last row the current
     * adapter holds. The new data arrives later in bindCursor. Nothing happens before pageEntity
     * exists.
     */
    final void reloadMessages() {
        if (null == pageEntity) return;
        pageOffset = 0;
        pageSize = 10;
        pageEntity.setDefaultPageSize();
        pageEntity.setPullUp(false);
        cursorLoader = restartLoader(2, null, this);
        if (msgRecycler != null && messageAdapter != null) {
            msgRecycler.getLayoutManager().scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    String action;
    boolean fromValvirioC;
    int intentFlags;

    /**
     * Shared by onCreate and onNewIntent, and the order matters. Intent values are read first, and
     * the popup and send bar are wired before the loader starts. The search action replaces
     * threadId with the numeric last segment of the data URI; a parse failure closes the screen.
     * The phone number is formatted before the loader and contact search use it.
     */
    private void initPage(boolean restart) {
        registerHandler();
        audioController = AudioPlayer.getInstance();
        Intent intent = getIntent();
        action = intent.getAction();
        intentFlags = intent.getFlags();
        fromValvirioC = intent.getBooleanExtra("shareFromValvirioC", false);
        phoneNumber = (String) getParam(PHONE_NUMBER);
        threadId = getParam(THREAD_ID, 0L);
        recipientIds = (String) getParam(RECIPIENT_IDS);

        initPopupMenu();

        if (ACTION_SEARCH.equals(intent.getAction())) {
            try {
                Uri data = intent.getData();
                if (data != null) {
                    threadId = ContentUris.parseId(data);
                    phoneNumber = (String) getParam("query");
                }
            } catch (Exception ex) {
                LogUtil.e("", ex);
                finish();
            }
        }

        LogUtil.i("=====threadId : " + threadId + " phoneNum : " + phoneNumber);

        phoneNumber = ContactSync.formatMobile(phoneNumber);
        //加载数据
        initMessageLoader(restart);
        handleIntentAction(intent);

        initContactSearch();
        SmsDbHelper.markThreadRead(threadId);

        // The soft keyboard opens 200 ms after a first creation with ACTION_NEW_SMS, not after a
        // new intent.
        if (!restart && ACTION_NEW_SMS.equals(action)) {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MmsUtils.showSoftInput(MmsSmsSendActivity.this);
                }
            }, 200);
        }
    }

    /**
     * An avatar is requested only for a one-recipient thread while an app token exists, and only
     * if the stored contact has no local head URI. The request sends the token and a one-item JSON
     * array of mobiles to MmsAction.USER_HEAD_URL.
     */
    private void fetchContactHead() {
        if (contacts == null || contacts.isEmpty()) {
            LogUtil.e("recipient is null. ");
            return;
        }

        String appToken = UserSession.getAppToken();
        if (contacts.size() > 1 || TextUtils.isEmpty(appToken)) {
            LogUtil.e("recipient size > 1 group chat or appToken isEmpty. ");
            return;
        }

        String mobile = contacts.get(0).getDisplayMobile();

        ContactsDto contactsDto = ContactsDao.getDtoByNumber(mobile);
        if (contactsDto != null && contactsDto.getLocalHeadUri() != null) {
            return;
        }
        JSONArray mobiles = new JSONArray();
        mobiles.add(mobile);
        RequestHelper.requestCallback(MmsAction.USER_HEAD_URL, new ContactHeadCallback(this, contactsDto, mobile),
                new KeyValuePair[]{new KeyValuePair("appToken", appToken), new KeyValuePair("mobiles", mobiles)});
    }

    /**
     * View, send and sendto intents carry recipients and body to parse. Lock handling then runs
     * through LockViewHelper.
     */
    private void handleIntentAction(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;

        LogUtil.i("====action : " + action);
        switch (action) {
            case Intent.ACTION_VIEW:
            case Intent.ACTION_SEND:
            case Intent.ACTION_SENDTO:
                parseIntentData(intent);
                LockViewHelper.onActivityStop(this);
                LockViewHelper.verifyFingerprint();
                break;
            default:
                break;
        }
    }

    /**
     * measure(0, 0) measures the menu unconstrained, so its size is known before the first show.
     * The send bar is wired here as well, with this activity as callback and a 2000-character
     * input limit.
     */
    private void initPopupMenu() {
        View view = getLayoutInflater().inflate(R.layout.popwindow_menu, null);
        view.measure(0, 0);
        popupMenu = new PopupMenu(view);
        popupMenu.setMenuItemBackgroundColor(MmsUtils.getColor(R.color.menu_bg));
        popupMenu.setMenuItemHoverBackgroundColor(MmsUtils.getColor(R.color.menu_hover));
        popupMenu.setOnMenuItemSelectedListener(this);

        messagePop = (ArrowRectangleView) view.findViewById(R.id.messagePop);
        sendBar.setChatBarCallback(this);
        sendBar.setContext(this);
        sendBar.setMaxInputSize(2000);

        // dh = oldBottom - bottom is positive when the root shrinks. Above 300 px the list reloads
        // unless the first page already shows its last row, and without pageEntity it scrolls to
        // the end. 1 to 300 px scrolls the list by dh. A negative dh is passed to the send bar.
        // This applies only while the contact search container is absent or INVISIBLE, and any
        // layout change closes the popup menu.
        if (rootLayoutListener == null)
        rootView.addOnLayoutChangeListener(rootLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if ((contactSearchContainer == null || contactSearchContainer.getVisibility() == View.INVISIBLE)
                    && msgRecycler != null && messageAdapter != null) {
                int dh = oldBottom - bottom;
                if (dh > 300) {
                    if (pageEntity == null) {
                        msgRecycler.getLayoutManager().scrollToPosition(messageAdapter.getItemCount() - 1);
                        return;
                    }

                    boolean isFirstPage = pageEntity.isFirstPage();
                    int currentPos = pageEntity.getCurrentLastItemPos();
                    int itemTotal = pageEntity.getCurrentItemTotal();
                    if (!(isFirstPage && currentPos == itemTotal - 1)) {
                        reloadMessages();
                    }
                } else if (dh > 0) {
                    msgRecycler.scrollBy(0, dh);
                } else if (dh < 0) {
                    sendBar.onLayoutChanged();
                }
            }

            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        });
    }

    /**
     * Only runs for a new conversation, when the search view exists. Suggestions come from all
     * contacts and appear after one typed character, duplicates are refused, and the drop-down
     * spans the screen width. A number from the intent is added as a token only when no stored
     * contact matches it.
     */
    private void initContactSearch() {
        if (contactSearchView != null) {
            List<ContactsDto> contactsList = ContactsDao.findContacts(false);
            if (null == contactsList) {
                contactsList = new ArrayList<>();
            }

            ContactsFilterArrayAdapter arrayAdapter = new ContactsFilterArrayAdapter(this, R.layout.item_contacts_list, contactsList);
            contactSearchView.setAdapter(arrayAdapter);
            contactSearchView.setDropDownAnchor(R.id.anchor);
            if (TextUtils.isEmpty(contactSearchView.getPrefix())) {
                contactSearchView.setPrefix(getString(R.string.text_contacts));
            }
            contactSearchView.setFocusable(true);
            contactSearchView.allowDuplicates(false);
            contactSearchView.allowCollapse(true);
            contactSearchView.setThreshold(1);
            contactSearchView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Customer);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            contactSearchView.setDropDownWidth(dm.widthPixels);
            if (!TextUtils.isEmpty(phoneNumber)) {
                ContactsDto contactsDto = ContactsDao.getByNumber(phoneNumber);
                if (contactsDto == null) {
                    contactsDto = new ContactsDto();
                    contactsDto.setContactName(phoneNumber);
                    contactsDto.setDisplayMobile(phoneNumber);
                    contactSearchView.postAddObject(contactsDto);
                }
            }

            if (inSecretBox) {
                selectContactImage.setVisibility(View.INVISIBLE);
                contactSearchView.setFocusable(false);
                titleBar.setTitleText(R.string.text_title_new_message);
            }

            //新会话时隐藏消息列表
            if (threadId <= 0 && msgRecycler != null) {
                titleBar.setTitleText(R.string.text_title_new_message);
                msgRecycler.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each call starts a new PageEntity. Without a thread, the contact search stub is inflated, at
     * most once because a ViewStub can be inflated only once, and the loader is touched only on
     * restart. With a thread, SMS_CONTENT prefills the input. Loader 2 is restarted after a new
     * intent, since startLoader would reuse the existing one.
     */
    private void initMessageLoader(boolean restart) {
        pageEntity = new PageEntity();
        if (threadId <= 0) {
            titleBar.setLeftVisible(View.GONE);
            titleBar.setRightText(R.string.cancel);
            contacts = new ArrayList<>();
            if (contactSearchContainer == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub_contact_search);
                contactSearchContainer = viewStub.inflate();
            }
            contactSearchContainer.setVisibility(View.VISIBLE);
            contactSearchView = (ContactSearchView) contactSearchContainer.findViewById(R.id.contact_search_view);
            selectContactImage = (ImageView) contactSearchContainer.findViewById(R.id.select_contact_img);
            selectContactImage.setOnClickListener(this);
            if (restart) {
                cursorLoader = restartLoader(2, null, this);
            }
        } else {
            String smsContent = (String) getParam(SMS_CONTENT);
            if (!TextUtils.isEmpty(smsContent)) {
                sendBar.setContent(smsContent);
                sendBar.getInputEdit().requestFocus();
            }
            if (restart) {
                cursorLoader = restartLoader(2, null, this);
            } else {
                cursorLoader = startLoader(2, null, this);
            }
        }
    }

    /**
     * Each number selects a holder class for one adapter view type, for example 11 with
     * TextInHolder and 21 with TextSendHolder. Any drag in the list hides the bottom keyboard
     * panel and the popup. The listener returns false so scrolling still works. With change
     * animations off, notifyItemChanged rebinds a row in place without a cross-fade.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRecycler() {
        messageAdapter = new MessageListAdapter<>(this, messageCursor);
        messageAdapter.registerViewHolder(11, TextInHolder.class);
        messageAdapter.registerViewHolder(21, TextSendHolder.class);
        messageAdapter.registerViewHolder(15, ImgInHolder.class);
        messageAdapter.registerViewHolder(25, ImageSendHolder.class);
        messageAdapter.registerViewHolder(14, CardInHolder.class);
        messageAdapter.registerViewHolder(24, CardSendHolder.class);
        messageAdapter.registerViewHolder(13, FileInHolder.class);
        messageAdapter.registerViewHolder(23, FileSendHolder.class);
        messageAdapter.registerViewHolder(12, AudioInHolder.class);
        messageAdapter.registerViewHolder(22, AudioSendHolder.class);
        messageAdapter.registerViewHolder(35, MmsInHolder.class);
        messageAdapter.registerViewHolder(127, MsgTipHolder.class);

        NotifyLinearLayoutManager linearLayoutManager = new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        msgRecycler.setLayoutManager(linearLayoutManager);
        msgRecycler.setAdapter(messageAdapter);
        msgRecycler.getLayoutManager().scrollToPosition(messageAdapter.getItemCount() - 1);
        msgRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    sendBar.hideBottomKeyboard();
                    if (popupMenu != null && popupMenu.isShowing()) {
                        popupMenu.dismiss();
                    }
                }
                return false;
            }
        });
        SimpleItemAnimator animator = (SimpleItemAnimator) msgRecycler.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    /**
     * The bar is inflated once, then reused. Both buttons start enabled because selection begins
     * with one row. The title shows text_del_all and cancel, and the send bar is hidden while the
     * bar is visible.
     */
    public void showOptBar() {
        if (optBar == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_opt_bar);
            optBar = viewStub.inflate();
            deleteImage = (ImageView) optBar.findViewById(R.id.img_delete);
            forwardImage = (ImageView) optBar.findViewById(R.id.img_forward);
        }
        deleteImage.setEnabled(true);
        forwardImage.setEnabled(true);
        deleteImage.setOnClickListener(MmsSmsSendActivity.this);
        forwardImage.setOnClickListener(MmsSmsSendActivity.this);

        titleBar.setLeftText(R.string.text_del_all);
        titleBar.setRightText(R.string.cancel);
        optBar.setVisibility(View.VISIBLE);
        optBar.setClickable(true);
        sendBar.setVisibility(View.GONE);
    }

    public void hideOptBar() {
        if (optBar != null) {
            optBar.setVisibility(View.GONE);
            sendBar.setVisibility(View.VISIBLE);
        }
        titleBar.setLeftIcon(R.drawable.selector_btn_title_back);
        titleBar.setRightIcon(R.drawable.selector_btn_title_detail);
    }

    /**
     * Selection starts from the long-pressed row, whose id and date are passed in. The cursor must
     * still be on that row, because its entity and MMS flag decide cannotForward. A null cursor,
     * or one already in selection mode, is only logged.
     */
    private void enterSelectMode(int id, long dateTime) {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (msgRecycler != null) {
            msgRecycler.requestFocus();
        }
        if (messageCursor == null || messageCursor.isSelectMode()) {
            LogUtil.e("No data is querying");
        } else {
            MmsSmsEntity entity = messageCursor.getEntity();
            boolean mms = messageCursor.isMms();
            if (mms || (entity != null && entity.getContentType() == 2)) {
                cannotForward = true;
            }
            messageCursor.setSelectMode(true);
            long timestamp = mms ? dateTime / 1000 : dateTime;
            messageCursor.setTimestamp(id, timestamp, true);
            messageAdapter.notifyDataSetChanged();
            showOptBar();
        }
    }

    /**
     * Restores the resize input mode, clears every selection and redraws all rows. The title icons
     * are reset through hideOptBar.
     */
    final void exitSelectMode() {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (messageCursor == null) {
            LogUtil.e("No data is querying");
            return;
        }
        cannotForward = false;
        messageCursor.setSelectMode(false);
        messageCursor.clearTimestamps();
        messageAdapter.notifyDataSetChanged();
        hideOptBar();
    }

    /**
     * The photo is saved under a cache name built from the current time in milliseconds.
     * onActivityResult reads it back from photoPath.
     */
    final void launchCamera() {
        photoPath = MsgFileHelper.getImageCachePath(String.valueOf(System.currentTimeMillis()));
        MmsUtils.captureImageToFile(MmsSmsSendActivity.this, REQUEST_CAMERA, photoPath);
    }

    /**
     * Rebuilds contacts from the search view's tokens whenever that view is visible, so callers
     * also rely on it to refresh contacts. Contacts that all have empty numbers give an empty
     * string rather than null.
     */
    private String getRecipientNumbers() {
        if (contactSearchView != null && contactSearchView.getVisibility() == View.VISIBLE) {
            contacts = new ArrayList<>();
            contacts.addAll(contactSearchView.getObjects());
        }

        if (contacts == null || contacts.isEmpty()) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            HashSet<String> added = new HashSet<>();
            for (ContactsDto contact : contacts) {
                String mobile = contact.getDisplayMobile();
                // Empty numbers are skipped, as is any number that was already added. The rest
                // are joined with commas, for example "123,456". The method
                // returns null when there are no contacts.
                if (!TextUtils.isEmpty(mobile)) {
                    mobile = ContactSync.formatMobile(mobile);
                    if (!added.add(mobile)) continue;
                    if (sb.length() == 0) {
                        sb.append(mobile);
                    } else {
                        sb.append(",").append(mobile);
                    }
                }
            }

            return sb.toString();
        }
    }

    /**
     * Picks the menu labels for the pressed row by content type. A row without an entity gets only
     * "more" for MMS and copy, transmit and more otherwise. For content type 5, a QR code is
     * decoded from the cached file and its text stored for the identify action. A missing file
     * offers only "more". Any other content type keeps the previous labels.
     */
    private void setupMenuItems(MmsSmsEntity entity) {
        if (entity == null) {
            if (messageCursor.isMms()) {
                popupMenu.setTextName(new int[]{R.string.more});
            } else {
                popupMenu.setTextName(new int[]{R.string.copy, R.string.transmit, R.string.more});
            }
            return;
        }

        switch (entity.getContentType()) {
            case 1:
                popupMenu.setTextName(new int[]{R.string.copy, R.string.transmit, R.string.more});
                break;
            case 2:
                if (UserSession.isEarphoneModule()) {
                    popupMenu.setTextName(new int[]{R.string.speaker, R.string.more});
                } else {
                    popupMenu.setTextName(new int[]{R.string.headphone, R.string.more});
                }
                break;
            case 3:
            case 4:
                popupMenu.setTextName(new int[]{R.string.forward, R.string.more});
                break;
            case 5:
                String filePath = MsgFileHelper.resolveCachePath(entity.getSmallCompressedId(), entity.getFilePath());
                if (!MediaFileUtils.isFileNonEmpty(filePath)) {
                    popupMenu.setTextName(new int[]{R.string.more});
                    break;
                }
                String content = QrCodeHelper.decodeQrCodeFromFile(filePath);
                if (!TextUtils.isEmpty(content)) {
                    popupMenu.setQrString(content);
                    popupMenu.setTextName(new int[]{R.string.save, R.string.forward, R.string.identify_qrcode, R.string.more});
                } else {
                    popupMenu.setTextName(new int[]{R.string.save, R.string.forward, R.string.more});
                }
                break;
        }
    }

    public void sendFiles(byte subType, List<String> files, boolean isAlbum) {
        sendFilesWithDuration(subType, files, 0, isAlbum);
    }

    /**
     * Checks run in order: recipients, a non-empty file list, network, then login. A logged-out
     * user is sent to login and this screen closes. Files go out with empty text and the given
     * duration, which is 0 for everything except voice.
     */
    public void sendFilesWithDuration(byte subType, List<String> files, int duration, boolean isAlbum) {
        String recipient = getRecipientNumbers();
        if (TextUtils.isEmpty(recipient)) {
            ToastUtils.show(MmsUtils.getString(R.string.tip_add_recipient));
            return;
        }
        if (files == null || files.isEmpty()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(MmsUtils.getString(R.string.send_file_failed_offline));
            return;
        }
        if (!UserSession.isLoggedIn()) {
            com.valvirio.vdk.input.ToastUtils.showToast(this, R.string.send_file_failed_logout);
            MmsUtils.startLoginDefault(this);
            finish();
            return;
        }
        sendWithPermission(false, recipient, "", subType, files, duration, isAlbum);
    }

    /**
     * Sending happens in SendPermissionListener after the SEND_SMS request. textContent tells it
     * whether content or files are sent.
     */
    private void sendWithPermission(boolean textContent, String recipient, String content, byte subType, List<String> files, int duration, boolean isAlbum) {
        PermissionUtils.request(this, new SendPermissionListener(this, recipient, textContent, content, subType, files, duration, isAlbum), Manifest.permission.SEND_SMS);
    }

    /**
     * The data string is URL-decoded, then "+" and spaces are removed. For example,
     * "sms:%2B86%20123" becomes "sms:86123". Anything starting with "sms" is split at ":" and the
     * part after it at ",", and each number is added as a token. contactsDto ends as the last
     * number's contact. It is null if that number was empty, and then the rest is skipped.
     */
    private void parseIntentData(Intent intent) {
        ContactsDto contactsDto = new ContactsDto();
        String to = intent.getDataString();
        inSecretBox = intent.getBooleanExtra("type", false);
        LogUtil.i("====isInSecretBox : " + inSecretBox);
        if (!TextUtils.isEmpty(to)) {
            try {
                to = URLDecoder.decode(to, "utf-8").replace("+", "").replace(" ", "");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("", e);
            }
            contactSearchView.clearNotify();
            if (to.startsWith("sms")) {
                String[] temp = to.split(":");
                if (temp.length > 1) {
                    String[] recArr = temp[1].split(",");
                    for (String rec : recArr) {
                        rec = ContactSync.formatMobile(rec);
                        contactsDto = findContactByNumber(rec);
                        if (contactsDto != null) {
                            contactSearchView.postAddObject(contactsDto);
                        }
                    }
                    sendBar.getInputEdit().requestFocus();
                }
            }
        }

        String smsBody = intent.getStringExtra("sms_body");
        sendBar.setContent(smsBody);
        sendBar.getInputEdit().setSelection(sendBar.getInputEdit().getText().length());

        long threadId;
        if (contactsDto == null) return;
        // Only when the flags are exactly NEW_TASK, the share came from ValvirioC and the secret
        // box is off, a stored "<mobile>vargoc" thread id above zero is deleted from ConfigDao.
        if (Intent.FLAG_ACTIVITY_NEW_TASK == intentFlags && fromValvirioC && !inSecretBox) {
            long vfThreadId = ConfigDao.getLong(contactsDto.getDisplayMobile() + "vargoc", 0);
            if (vfThreadId > 0) {
                ConfigDao.delete(contactsDto.getDisplayMobile() + "vargoc");
            }
        }

        // A sendto intent whose flags equal NEW_TASK plus LAUNCHED_FROM_HISTORY reopens the thread
        // stored under "<mobile>vargoc". Without such an id nothing changes. Otherwise the loader
        // starts, the search container is hidden and the title shows the contact names.
        if (Intent.ACTION_SENDTO.equals(action) && !inSecretBox && (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == intentFlags) {
            threadId = ConfigDao.getLong(contactsDto.getDisplayMobile() + "vargoc", 0);
            if (threadId <= 0) return;

            this.threadId = threadId;
            cursorLoader = startLoader(2, null, this);
            sendBar.getInputEdit().setText("");
            if (contactSearchContainer != null) {
                contactSearchContainer.setVisibility(View.GONE);
            }
            titleBar.setLeftVisible(View.VISIBLE);
            hideOptBar();
            if (contacts != null && contacts.size() == 0) {
                ArrayList<ContactsDto> list = new ArrayList<>();
                list.add(contactsDto);
                contacts.addAll(list);
            }
            String contactName = SmsDbHelper.joinContactNames(contacts);
            titleBar.setTitleText(contactName);
        }
    }

    /**
     * Inside the secret box, a stored contact is never used: a bare entry is made with the number
     * as its name. An empty number returns null.
     */
    private ContactsDto findContactByNumber(String num) {
        if (TextUtils.isEmpty(num)) return null;
        ContactsDto contactsDto = ContactsDao.getByNumber(num);
        if (contactsDto == null || inSecretBox) {
            contactsDto = new ContactsDto();
            contactsDto.setDisplayMobile(num);
            contactsDto.setContactName(num);
        }
        return contactsDto;
    }

    private void setInputEnabled(boolean enabled) {
        sendBar.setFunctionEnable(enabled);
        if (contactSearchView != null) {
            contactSearchView.setEnabled(enabled);
        }
        defaultSmsText.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows of entity type 2 are ignored. For a type-4 message, the status is fetched and handled
     * by MsgDownloadCallback, unless it is already read ("0") with content type 1 or 5.
     */
    @SwitchCase(value = 600028, info = "阅后即焚·接收者点击查看条目消息==已读回执")
    private void onclickBurnMsg(int position) {
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;

        MmsSmsEntity entity = messageCursor.getEntity();
        if (entity != null && 2 != entity.getType()) {
            if (4 == entity.getMsgType()) {
                byte contentType = entity.getContentType();
                if ("0".equals(entity.getIsRead()) && (1 == contentType || 5 == contentType)) {
                    return;
                }
                VMessageHelper.getMsgStatus(entity.getMsgId(), new MsgDownloadCallback(MmsSmsSendActivity.this, contentType, entity));
            }
        }
    }

    /**
     * Handles event 600029, the callback that playNextAudio passes to the download. Playback
     * starts only if the row is still in the cursor.
     */
    @SwitchCase(value = 600029, info = "语音下载完成")
    private void onAudioDownload(MmsSmsEntity entity) {
        int position = findPositionById(entity.getSmsId());
        if (position >= 0 && messageCursor.moveToPosition(position)) {
            playAudio(entity);
        } else {
            LogUtil.w("Auto play audio fail, not found item. smsId = " + entity.getSmsId());
        }
    }

    /**
     * Set elsewhere to make the next bindCursor scroll to the end even when the user is not near
     * it.
     */
    boolean forceScroll;

    /**
     * Runs on each resume. After a return from the album, the lock overlay is removed only when
     * the screen is locked, openType is not "0" and the view exists. The flag is cleared either
     * way.
     */
    private void restoreAlbumView() {
        if (ConfigDao.getBoolean("isComeInAlbum", false)) {
            if (isLocked()) {
                if (!"0".equals(ConfigDao.getValue("openType", "0")) && lockedView != null) {
                    ((FrameLayout) findViewById(android.R.id.content)).removeView(lockedView);
                    setLocked(null, "0");
                }
            }
            ConfigDao.putBoolean("isComeInAlbum", false);
        }
    }

    /**
     * Decides by the MMS file type. 5 opens the image screen with "image", and 2 the audio screen.
     * 7 opens the display screen when there is text, otherwise the player. Any other type opens
     * the image screen with "text_sub" when a subject exists, and shows a load failure otherwise.
     */
    @SwitchCase(value = 600036, info = "点击收到的彩信：图片、音频、视频")
    private void onClickMmsAudio(int position) {
        if (messageCursor == null || !messageCursor.moveToPosition(position)) return;
        int id = messageCursor.getId();
        MmsEntity mmsEntity = messageCursor.getMmsEntity(id);
        if (null == mmsEntity) {
            LogUtil.e("mmsEntity is empty. maybe notifying...");
            return;
        }
        byte fileType = mmsEntity.getFileType();
        if (5 == fileType) {
            Intent intent = new Intent(this, MmsImageDetailActivity.class);
            intent.putExtra("mms_entity", mmsEntity);
            intent.putExtra("mms_entity_type", "image");
            startActivity(intent);
        } else if (2 == fileType) {
            Intent intent = new Intent(this, MmsAudioDetailActivity.class);
            intent.putExtra("mms_audio_entity", mmsEntity);
            startActivity(intent);
        } else if (7 == fileType) {
            Intent intent;
            if (!TextUtils.isEmpty(mmsEntity.getContent())) {
                intent = new Intent(this, MmsVideoDisplayActivity.class);
            } else {
                intent = new Intent(this, MmsPlayVideoActivity.class);
            }
            intent.putExtra("mms_video_entity", mmsEntity);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(mmsEntity.getSubject())) {
            Intent intent = new Intent(this, MmsImageDetailActivity.class);
            intent.putExtra("mms_entity", mmsEntity);
            intent.putExtra("mms_entity_type", "text_sub");
            startActivity(intent);
        } else {
            ToastUtils.show(getString(R.string.load_mms_failed));
        }
    }

    @SwitchCase(value = 100020, info = "本地联系人变化")
    private void onChangeContacts() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing true to stopRecord ends any recording in progress when a call comes in.
     */
    @SwitchCase(value = 500042, info = "来电话了")
    private void onCallComming() {
        LogUtil.i("==== 短信来电话了");
        if (sendBar != null) {
            sendBar.stopRecord(true);
        }
    }

    /**
     * The hint is chosen as follows. With no recipients it depends only on the user's flag. With
     * one recipient, that contact's getV_msg_user() must also be 2. With two or more the default
     * hint stays. For example, flag on, del_read off and one contact with value 2 give vMessage.
     * With del_read on, the same case gives burn_msg_after_read.
     */
    private void updateInputHint() {
        int contactCount = contacts == null ? 0 : contacts.size();
        boolean isVFunction = false;
        if (contactCount == 0) {
            isVFunction = UserSession.isVmsgFlag();
        } else if (contactCount == 1) {
            ContactsDto dto = contacts.get(0);
            isVFunction = UserSession.isVmsgFlag() && dto.getV_msg_user() == 2;
        }

        int strId = R.string.text_mms_sms;
        if (UserSession.isVmsgFlag()) {
            if (ConfigDao.getBoolean("del_read", false)) {
                if (isVFunction) {
                    strId = R.string.burn_msg_after_read;
                }
            } else {
                if (isVFunction) {
                    strId = R.string.vMessage;
                }
            }
        }
        sendBar.getInputEdit().setHint(strId);
    }
}
