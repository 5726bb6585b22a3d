/*
 * Shows the SMS conversation list and handles its edit mode, in which threads are selected and
 * then marked read or deleted. A loader delivers a ConversationCursor2; updateThreadList takes its
 * entity list and edit state, keeps a notice entry at position 0, and, once onDataLoadFinish has
 * set App.debugMode, switches between the empty-state text and the list, diffing the list into the
 * adapter. Clicks, the back key, the title buttons and bus events routed by @SwitchCase all enter
 * or leave edit mode through editEntity, with resetEditMode putting the notice entry, title bar,
 * search bar and MainActivity's option bar back to normal.
 */
package cn.com.valvirio.mms.amessage;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.dialog.AddSmsDialog;
import cn.com.valvirio.mms.diff.SmsThreadDiffCallback;
import cn.com.valvirio.mms.entity.SmsThreadEditEntity;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.loader.NotifyThreadLoader;
import cn.com.valvirio.mms.ui.sms.SmsThreadItemHolder;
import cn.com.valvirio.mms.ui.sms.SmsTitleHolder;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.PermissionUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.SearchBarAnimView;
import cn.com.valvirio.mms.widget.SlideLayout;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 短信主页面
 */
@ContentView(R.layout.layout_mms_sms)
public class MmsSmsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, SlideLayout.OnSlideListener {

    @ViewInject(R.id.title_bar) private SingleActionBar titleBar;

    @ViewInject(R.id.text_status) private TextView statusText;

    @ViewInject(R.id.frame_text_search) private SearchBarAnimView searchBar;

    @ViewInject(R.id.text_default_sms) private TextView defaultSmsText;

    @ViewInject(R.id.recycler_msg) private RecyclerView recyclerView;

    /**
     * Created once by refreshAdapter on the first displayed load and then fed diffs; several
     * handlers call it without a null check.
     */
    private MultiTypeAdapter<SmsThreadEntity> adapter;

    /**
     * The cursor's entity list, changed in place by insertNoticeItem and removeNoticeItem;
     * positions from item events index into it.
     */
    private List<SmsThreadEntity> smsThreadList;

    /**
     * Edit-mode state from the current cursor: editor flag, checked thread ids mapped to their
     * read flag (0 means unread), drafts and the notice count.
     */
    private SmsThreadEditEntity editEntity;

    private ConversationCursor2 cursor;

    private Loader<Cursor> threadLoader;

    /**
     * Filled by hasUnreadThreads; the left button marks these threads read when its tag is not the
     * single-read text.
     */
    private HashSet<Long> unreadThreadIds;

    /**
     * Set by incoming-SMS events and cleared after the next diffed refresh scrolls to the top.
     */
    private boolean needScrollToTop;

    /**
     * True when the last displayed load had a real thread; it decides whether the add dialog
     * offers the edit option.
     */
    private boolean hasSms;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        if (PermissionUtils.hasPermissions(AppConstants.requiredPermissions)) {
            // Without the permissions no loader starts here; onDataLoadFinish starts it later when
            // there is still no cursor.
            threadLoader = initLoader(1, null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The prompt to become the default SMS app shows only when this app isn't the default, and
        // is also shown if the activity is gone.
        int visibility = (activity != null && MmsUtils.isDefaultSmsApp(activity)) ? View.GONE : View.VISIBLE;
        defaultSmsText.setVisibility(visibility);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new NotifyThreadLoader(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        updateThreadList(loader, (Cursor) data);
    }

    public void updateThreadList(@NonNull Loader<Cursor> loader, Cursor data) {
        if (data == null) {
            return;
        }
        List<SmsThreadEntity> oldDataList;
        SmsThreadEditEntity oldEditEntity;
        // Locks against onDataLoadFinish, which reads cursor and calls this method while holding
        // the same lock.
        synchronized (this) {
            if (cursor != null) {
                oldDataList = cursor.getEntities();
                oldEditEntity = cursor.getEditEntity();
            } else {
                oldDataList = null;
                oldEditEntity = null;
            }
            this.cursor = (ConversationCursor2) data;
            smsThreadList = cursor.getEntities();
            editEntity = cursor.getEditEntity();
            // Carries the editor flag and selections over from the previous cursor, so a reload
            // during edit mode keeps them.
            editEntity.copyData(oldEditEntity);
            insertNoticeItem();
            // true lets selection checks refresh read flags from the newly loaded list.
            updateSelectionButtons(true);
            // Until onDataLoadFinish sets App.debugMode, only the data is stored and nothing on
            // screen changes; that handler then replays the stored cursor.
            if (!App.debugMode) {
                return;
            }
        }
        // A list holding only the notice entry counts as empty: size 1 with item 0 a notice entry
        // shows the empty state, while size 2 shows the list.
        if (smsThreadList != null && smsThreadList.size() > 0
                && (smsThreadList.size() > 1 || smsThreadList.get(0) == null
                || !smsThreadList.get(0).isNoticeEnter())) {
                // Keeps the cancel label while edit mode survives a reload, unless a row is slid
                // open.
                if ((adapter == null || !adapter.hasOpenItem()) && editEntity.isEditor()) {
                    titleBar.setRightText(R.string.cancel);
                }
                statusText.setVisibility(View.GONE);
                hasSms = true;
            } else {
                statusText.setVisibility(View.VISIBLE);
                // The empty-state text and icon depend on network availability, not on the SMS
                // data.
                if (NetworkUtil.isNetworkAvailable()) {
                    statusText.setText(R.string.no_sms);
                    MmsUtils.setTopDrawableRes(statusText, R.drawable.ic_no_message);
                } else {
                    statusText.setText(R.string.net_exception);
                    MmsUtils.setTopDrawableRes(statusText, R.drawable.ic_no_net);
                }
                hasSms = false;
            }
            refreshAdapter(oldDataList);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        LogUtil.d("onLoaderReset.");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Leaves edit mode whenever the fragment becomes visible again.
        resetEditMode();
    }

    @Override
    public void onSlide(boolean open) {
        // While a row is slid open, the title's right button is hidden and search is disabled, so
        // neither can run over the open row.
        if (open) {
            titleBar.setRightVisible(View.GONE);
            if (searchBar != null) {
                searchBar.setSearchEnabled(false);
            }
        } else {
            titleBar.setRightVisible(View.VISIBLE);
            if (searchBar != null) {
                searchBar.setSearchEnabled(true);
            }
        }
    }

    @SuppressWarnings("all")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.text_btn_left:
                // The left button's tag holds its current label: the single-read text marks only
                // the checked threads, otherwise every id gathered in unreadThreadIds is marked.
                String btnText = (String) v.getTag();
                if (MmsUtils.getString(R.string.text_read).equals(btnText)) {
                    if (editEntity != null) {
                        SmsDbHelper.markThreadsRead(editEntity.getCheckedList());
                    }
                } else {
                    SmsDbHelper.markThreadIdsRead(unreadThreadIds);
                }
                // Both buttons end edit mode; resetEditMode clears the selection and restores the
                // notice entry.
                editEntity.setEditor(false);
                resetEditMode();
                adapter.notifyDataSetChanged();
                break;
            case R.id.text_btn_right:
                if (editEntity != null) {
                    SmsDbHelper.deleteSmsByThreadIds(editEntity.getCheckedList());
                }
                editEntity.setEditor(false);
                resetEditMode();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed to close an open row or leave edit mode; only otherwise does it go
            // to the base fragment.
            if ((adapter != null && adapter.hasOpenItem())
                    || (editEntity != null && editEntity.isEditor())) {
                editEntity.setEditor(false);
                resetEditMode();
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event({R.id.btn_right})
    private void onAddClick(View view) {
        // In edit mode the add button acts as cancel; otherwise it opens the add dialog in mode 0,
        // with a listener that can call onEditClick.
        if (editEntity != null && editEntity.isEditor()) {
            editEntity.setEditor(false);
            resetEditMode();
            adapter.notifyDataSetChanged();
        } else {
            AddSmsDialog dialog = createDialog(AddSmsDialog.class);
            dialog.setShowEditOption(hasSms);
            dialog.setMode(0);
            dialog.setListener(new MmsSmsFragmentAddSmsListener(this));
            dialog.showDialog();
        }
    }

    // xUtils binds only private @Event methods; onEditClick stays package-private for
    // MmsSmsFragmentAddSmsListener.
    @Event(R.id.btn_right_txt)
    private void onEditTextClick(View view) {
        onEditClick(view);
    }

    /**
     * Toggles edit mode. Entering shows MainActivity's option bar with the left button enabled
     * only if some thread is unread; leaving goes through resetEditMode.
     */
    final void onEditClick(View view) {
        if (editEntity != null) {
            editEntity.setEditor(!editEntity.isEditor());
            if (editEntity.isEditor()) {
                titleBar.setRightText(R.string.cancel);
                searchBar.setSearchEnabled(false);

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.showOptBar(this);
                    mainActivity.setRightVis(true);
                    mainActivity.setLeftBtnEnable(hasUnreadThreads());
                }
                // The notice entry is taken out so it can't be selected; resetEditMode inserts it
                // again on exit.
                removeNoticeItem();
            } else {
                resetEditMode();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Event({R.id.frame_text_search})
    private void onChatSearch(View view) {
        Intent intent = new Intent(getActivity(), SearchSmsActivity.class);
        intent.putExtra("search_from", 1);
        // The search bar is the shared element of the scene transition, under the name "Search".
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                getActivity(), searchBar, "Search").toBundle());
    }

    @Event({R.id.text_default_sms})
    private void setDefaultSms(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MmsUtils.requestDefaultSmsApp(activity);
        }
    }

    @SwitchCase(value = 100003,
            info = "基础数据加载完成")
    private void onDataLoadFinish() {
        synchronized (this) {
            // From here on updateThreadList also updates the screen; if a cursor already arrived
            // it is replayed now, else the loader is started.
            App.debugMode = true;
            if (cursor != null) {
                updateThreadList(threadLoader, cursor);
            } else {
                threadLoader = initLoader(1, null, this);
            }
        }
    }

    /**
     * 联系人同步完成,刷新列表
     */
    @SwitchCase(value = 100004,
            info = "联系人发生改变,并且同步完成,更新列表")
    private void onContactsSyncFinish() {
        if (adapter != null) {
            // Rebinds every row so the holders can show refreshed contact data.
            adapter.notifyDataSetChanged();
        }
    }

    @SwitchCase(value = { 600026, 600027 },
            info = "收到一条短信")
    private void receiveSms() {
        // Only sets the flag; the scroll happens in refreshAdapter when the loader brings the
        // updated list.
        needScrollToTop = true;
    }

    @SwitchCase(value = 600025, info = "收到一条短信")
    private void receive(String address, boolean b) {
        needScrollToTop = true;
    }

    @SwitchCase(value = 600011,
            info = "列表Item点击事件监听")
    private void onItemClick(int position) {
        // The position includes the notice entry at 0 when not editing, since it is part of
        // smsThreadList.
        SmsThreadEntity entity = smsThreadList.get(position);
        if (entity != null && entity.isNoticeEnter()) {
            toActivity(MmsSmsNoticeActivity.class);
        } else if (editEntity != null
                && !editEntity.isEditor()
                && entity != null) {
            // In normal mode the conversation opens with its thread id, recipient ids and any
            // draft, and that thread's notification is cancelled.
            adapter.notifyItemChanged(position);
            long threadId = entity.getId();
            String addressBeanString = entity.getRecipientIds();
            String draft = entity.getDraft(editEntity.getDraftThreadIdList());
            Bundle bundle = new Bundle();
            bundle.putLong("threadId", threadId);
            bundle.putString("recipientIds", addressBeanString);
            if (draft != null) {
                bundle.putString("sms_content", draft);
            }
            Intent intent = new Intent(getActivity(),
                    MmsSmsSendActivity.class);
            intent.setAction("ACTION_NORMAL");
            intent.putExtras(bundle);
            startActivity(intent);
            NotificationHelper.cancelNotification(0, threadId);
        } else if (editEntity != null
                && editEntity.isEditor()
                && entity != null) {
            // In edit mode a tap toggles the thread's selection, storing its read flag so the
            // option bar can tell if unread threads are selected.
            long threadId = entity.getId();
            boolean isChecked = editEntity.isChecked(threadId);
            editEntity.setDelChecked(threadId, !isChecked, entity.getRead());
            adapter.notifyItemChanged(position);
            updateSelectionButtons(false);
        }
        LogUtil.d("position = " + position);
    }

    @SwitchCase(value = 600012,
            info = "列表Item,删除按钮点击事件")
    private void onItemDelClick(int position) {
        if (smsThreadList != null) {
            SmsThreadEntity entity = smsThreadList.get(position);
            if (entity != null) {
                // Only the database row is deleted; the list updates when the loader delivers a
                // new cursor.
                SmsDbHelper.deleteSmsByThreadId(entity.getId());
            }
        } else {
            LogUtil.e("onItemDelClick smsThreadList is null");
        }
    }

    private void refreshAdapter(List<SmsThreadEntity> oldDataList) {
        if (adapter == null) {
            adapter = new MultiTypeAdapter<>(context, smsThreadList);
            // View type 1 uses the title holder and type 0 the thread row holder.
            adapter.registerHolder(1, SmsTitleHolder.class);
            adapter.registerHolder(0,
                    SmsThreadItemHolder.class);
            adapter.setOnSlideListener(this);
            recyclerView.setLayoutManager(new NotifyLinearLayoutManager(
                    getActivity(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new SmsThreadDiffCallback(oldDataList, smsThreadList));
            adapter.updateData(smsThreadList, diffResult);
            if (needScrollToTop) {
                recyclerView.getLayoutManager().scrollToPosition(0);
                needScrollToTop = false;
            }
        }
        // Passes the edit state on to the holders on each refresh, since a reload brings a new
        // editEntity.
        adapter.setExtra(editEntity);
    }

    /**
     * 重置编辑状态
     */
    private void resetEditMode() {
        // Skipped while editEntity still reports edit mode; callers clear the flag before calling,
        // except onVisible, which may leave edit mode with the flag unchanged.
        insertNoticeItem();

        if (editEntity != null) {
            editEntity.clearCheckedList();
        }
        if (titleBar != null) {
            titleBar.setRightResource(R.drawable.selector_btn_title_add);
            titleBar.setRightVisible(View.VISIBLE);
        }
        MainActivity activity = (MainActivity) getBaseActivity();
        if (activity != null) {
            activity.setLeftText(R.string.text_all_read);
            activity.setLeftBtnEnable(hasUnreadThreads());
            activity.setRightVis(true);
            activity.setRightBtnEnable(false);
            activity.hideOptBar();
        }
        if (searchBar != null) {
            searchBar.setSearchEnabled(true);
        }
        // Closes any slid-open row in the list.
        SlideLayout.closeAllItem();
    }

    /**
     * 根据选中项更新操作栏按钮
     */
    private void updateSelectionButtons(boolean info) {
        // Runs only in edit mode, after each selection change and after each reload.
        if (editEntity == null || !editEntity.isEditor()) {
            return;
        }
        LongSparseArray<Integer> checkedList = editEntity.getCheckedList();
        int size = checkedList == null ? 0 : checkedList.size();
        MainActivity activity = (MainActivity) getBaseActivity();
        // With nothing checked, delete is disabled and the left button works as mark-all-read,
        // enabled if any thread is unread.
        if (size <= 0) {
            activity.setRightBtnEnable(false);
            activity.setLeftText(R.string.text_all_read);
            activity.setLeftBtnEnable(hasUnreadThreads());
            return;
        }
        boolean hasUnread = false;
        for (int i = 0; i < size; i++) {
            long threadId = checkedList.keyAt(i);
            Integer im = checkedList.get(threadId);
            int read = im;
            if (read == 0) {
                hasUnread = true;
            } else if (info) {
                int num = smsThreadList == null
                        ? 0 : smsThreadList.size();
                // Read entries are skipped, so every unread entry in the list is compared with
                // the checked thread.
                for (int j = 0; j < num; j++) {
                    SmsThreadEntity entity = smsThreadList.get(j);
                    if (entity.getRead() != 0) {
                        continue;
                    }
                    if (threadId == entity.getId()) {
                        editEntity.setDelChecked(entity.getId(), true, 0);
                        hasUnread = true;
                    }
                }
            }
        }
        // With at least one thread checked, delete is enabled and the left button marks only the
        // checked threads, enabled when one of them is unread.
        activity.setRightBtnEnable(true);
        activity.setLeftText(R.string.text_read);
        activity.setLeftBtnEnable(hasUnread);
    }

    /**
     * 是否有未读短信
     */
    private boolean hasUnreadThreads() {
        // Also records each unread thread's id in unreadThreadIds, used by the mark-all-read
        // branch of onClick.
        int size = smsThreadList == null ? 0 : smsThreadList.size();
        boolean hasUnread = false;
        for (int i = 0; i < size; i++) {
            SmsThreadEntity entity = smsThreadList.get(i);
            if (entity.getRead() == 0) {
                if (unreadThreadIds == null) {
                    unreadThreadIds = new HashSet<>();
                }
                unreadThreadIds.add(entity.getId());
                hasUnread = true;
            }
        }
        return hasUnread;
    }

    private void insertNoticeItem() {
        // The notice entry is only kept outside edit mode, always at position 0.
        if (editEntity == null || editEntity.isEditor()) {
            return;
        }
        int noticeCount = editEntity.getMsgNoticeCount();
        int size = smsThreadList == null ? 0 : smsThreadList.size();
        if (size > 0) {
            SmsThreadEntity entity = smsThreadList.get(0);
            // An existing notice entry only gets its count updated, so repeated calls never add a
            // second entry.
            if (entity != null && entity.isNoticeEnter()) {
                entity.setMsgCount(noticeCount);
            } else {
                // A synthetic entity with id -1000 and the notice count is put first. For a list
                // [A, B] with count 3, the list becomes [notice(3), A, B].
                smsThreadList.add(0, new SmsThreadEntity(
                        -1000L, noticeCount));
            }
        } else {
            // With no cursor data yet the list is created, so the notice entry can stand alone.
            if (smsThreadList == null) {
                smsThreadList = new ArrayList<>();
            }
            smsThreadList.add(0, new SmsThreadEntity(
                    -1000L, noticeCount));
        }
    }

    private void removeNoticeItem() {
        if (smsThreadList == null || smsThreadList.isEmpty()) {
            return;
        }
        SmsThreadEntity entity = smsThreadList.get(0);
        // Only a notice entry at position 0 is removed; real threads are left untouched.
        if (entity != null && entity.isNoticeEnter()) {
            smsThreadList.remove(entity);
        }
    }
}
