/*
 * Shows the list of message threads that a ThreadListLoader delivers as a ConversationCursor2. The
 * user can open a thread, slide an item to delete it, or enter an edit mode to mark checked
 * threads read or delete them. Each loaded cursor passes through updateCursor, which swaps in its
 * thread list and edit state, and then through updateList, which diffs the old list against the
 * new one into the adapter. The list UI is refreshed only after the 100003 data-loaded event has
 * set App.debugMode, and that event also starts the loader. The SmsThreadEditEntity shared with
 * the adapter holds the edit flag and the checked threads, which drive the bottom bar's buttons.
 */
package cn.com.valvirio.mms.amessage;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.diff.SmsThreadDiffCallback;
import cn.com.valvirio.mms.entity.SmsThreadEditEntity;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.loader.ThreadListLoader;
import cn.com.valvirio.mms.ui.sms.NoticeHolder;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.SearchBarAnimView;
import cn.com.valvirio.mms.widget.SlideLayout;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_vfun_sms)
public class MmsSmsNoticeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, SlideLayout.OnSlideListener {

    @org.xutils.view.annotation.ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;

    @org.xutils.view.annotation.ViewInject(R.id.text_status)
    private TextView statusText;

    @org.xutils.view.annotation.ViewInject(R.id.frame_text_search)
    private SearchBarAnimView searchBar;

    @org.xutils.view.annotation.ViewInject(R.id.text_default_sms)
    private TextView defaultSmsText;

    // RecyclerView
    @org.xutils.view.annotation.ViewInject(R.id.recycler_msg)
    private RecyclerView recyclerView;

    // 列表adapter
    private MultiTypeAdapter<SmsThreadEntity> adapter;
    // 显示的列表
    private List<SmsThreadEntity> smsThreadList;
    // 编辑实体用来控制编辑删除状态
    private SmsThreadEditEntity editEntity;

    // 查询会话列表的Cursor
    private ConversationCursor2 smsCursor;
    // 会话列表Loader
    Loader<Cursor> loader;
    // 收到新短信后，刷新列表时需要滚动到顶部
    private boolean pendingScrollToTop;


    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The raw LoaderCallbacks type hands the data over as Object, so it is cast to Cursor here
        // and updateCursor casts it further to ConversationCursor2.
        updateCursor(loader,(Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册处理Handler
        registerHandler();
        titleBar.setTitleText(R.string.text_notice_enter);
        titleBar.setLeftResource(R.drawable.selector_btn_title_back);
        titleBar.setRightResource(R.drawable.selector_btn_title_edit);
        // The loader is not started here but by the 100003 data-loaded event in onDataLoadFinish.
        requestPermission(new MmsSmsNoticePermissionListener(this) ,AppConstants.requiredPermissions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is rechecked on every resume, so the default-SMS prompt hides once the user has
        // made this app the default SMS app, for example through setDefaultSms.
        int defaultSmsVisibility = MmsUtils.isDefaultSmsApp(this)?View.GONE:View.VISIBLE;
        defaultSmsText.setVisibility(defaultSmsVisibility);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one rather than
        // the one that first created the activity.
        setIntent(intent);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, and every loader created here is a ThreadListLoader.
        return new ThreadListLoader(this);
    }

    // 会话列表加载完成后,更新数据和界面
    public void updateCursor(@NonNull Loader<Cursor> loader,Cursor newCursor){
        // A null result leaves the current cursor, list and UI unchanged.
        if(newCursor == null){
            return;
        }
        // The previous cursor's list is kept so updateList can diff it against the new one; it
        // stays null on the first load.
        List<SmsThreadEntity> oldThreadList = null;
        SmsThreadEditEntity oldEditEntity = null;
        // 对同步操作加锁
        synchronized (this){
            if(smsCursor!=null){
                oldThreadList = smsCursor.getEntities();
                oldEditEntity = smsCursor.getEditEntity();
            }
            // The cast requires the loader to deliver a ConversationCursor2; any other Cursor
            // throws ClassCastException.
            smsCursor = (ConversationCursor2) newCursor;
            smsThreadList = smsCursor.getEntities();
            editEntity = smsCursor.getEditEntity();
            // Carries the edit state over from the previous load's edit entity, so a reload during
            // editing keeps the user's selection.
            editEntity.copyData(oldEditEntity);
            // With init=true the checked threads are also compared against the fresh list to
            // decide whether the Read button stays enabled.
            updateReadState(true);
            // Until the 100003 event sets App.debugMode, only the data is swapped and the UI is
            // left untouched; onDataLoadFinish then replays this method with the held cursor.
            if(!App.debugMode){
                return;
            }
        }

        if(smsThreadList!=null && smsThreadList.size()>0){

            // While an item is slid open, the title's right button stays hidden as onSlide left
            // it.
            if (adapter == null || !adapter.hasOpenItem()) {
                titleBar.setRightVisible( View.VISIBLE);
                // In edit mode the right button reads Cancel; otherwise it shows the edit icon.
                if (editEntity.isEditor()) {
                    titleBar.setRightText( R.string.cancel );
                } else {
                    titleBar.setRightResource( R.drawable.selector_btn_title_edit );
                }
            }
            recyclerView.setVisibility( View.VISIBLE );
            searchBar.setVisibility( View.VISIBLE );
            statusText.setVisibility( View.GONE );
        }else{
            titleBar.setRightVisible( View.GONE );
            recyclerView.setVisibility( View.GONE );
            searchBar.setVisibility( View.GONE );
            statusText.setVisibility( View.VISIBLE );
            // An empty list shows the empty-content text when the network is available and the
            // network-error text otherwise.
            if (NetworkUtil.isNetworkAvailable()) {
                statusText.setText( R.string.text_notice_enter_empty );
                MmsUtils.setTopDrawableRes( statusText,R.drawable.ic_no_content );
            } else {
                statusText.setText( R.string.net_exception );
                MmsUtils.setTopDrawableRes( statusText,R.drawable.ic_no_net );
            }
        }
        // Runs for both empty and non-empty lists, so the adapter always holds the current list
        // and edit entity.
        updateList(oldThreadList);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        LogUtil.d("onLoaderReset.");
    }

    @Override
    public void onSlide(boolean opened) {
        // An opened slide item hides both title buttons and disables search; closing the item
        // restores them.
        if (opened) {
            titleBar.setLeftVisible( View.GONE );
            titleBar.setRightVisible( View.GONE );
            if (searchBar != null) {
                searchBar.setSearchEnabled( false );
            }

        } else {
            titleBar.setRightVisible( View.VISIBLE );
            titleBar.setLeftVisible( View.VISIBLE );
            if (searchBar != null) {
                searchBar.setSearchEnabled( true );
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_btn_left:
                // The tag is the label string set by setLeftText, so it tells whether the button
                // is in Read mode (checked threads) or All read mode (every unread thread).
                String btnText=(String)v.getTag();
                if(MmsUtils.getString( R.string.text_read ).equals(btnText)){
                    if (editEntity!=null){
                        SmsDbHelper.markThreadsRead( editEntity.getCheckedList());

                    }
                }else{
                    // All read mode marks every unread thread id that hasUnreadSms gathered into
                    // checkedIds.
                    SmsDbHelper.markThreadIdsRead( checkedIds );

                }
                // exitEditMode clears the checks and resets the bars but not the editor flag, so
                // the flag is cleared next, before the full rebind.
                exitEditMode();
                editEntity.setEditor( false );
                adapter.notifyDataSetChanged();
                break;
            case R.id.text_btn_right:
                if(editEntity!=null){
                   // The checked list's keys are thread ids, so every checked thread is deleted.
                   SmsDbHelper.deleteSmsByThreadIds(editEntity.getCheckedList());
                }
                exitEditMode();
                editEntity.setEditor( false );
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves an open slide item or edit mode and consumes the key; only when
        // neither is active does it go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && ((adapter != null && adapter.hasOpenItem()) || (editEntity!=null&&editEntity.isEditor()))) {
            exitEditMode();
            editEntity.setEditor( false );
            adapter.notifyDataSetChanged();
            return true;
        }

        return super.onKeyDown( keyCode, event );
    }

    @Event(R.id.btn_right)
    private void onAddClick(View view){
        // Tapping the right title button while an item is slid open just closes that item; with no
        // adapter yet there is nothing to edit.
        if (adapter == null || adapter.hasOpenItem()) {
            SlideLayout.closeAllItem();
            return;
        }
        if(editEntity!=null){
            // Toggles edit mode and rebinds every row after the flag changes.
            editEntity.setEditor( !editEntity.isEditor() );
            adapter.notifyDataSetChanged();
            if (editEntity.isEditor()) {
                titleBar.setRightText( R.string.cancel );// 进入到编辑模式
                titleBar.setLeftVisible( View.GONE );
                showOptBar( this );
                searchBar.setSearchEnabled( false );
            } else {
                exitEditMode();// 退出编辑模式
            }
        }
    }

    @Event(R.id.btn_left)
    private void onEditClick(View view){
        // The left title button is the back arrow and simply closes the activity.
        finish();
    }

    @Event(R.id.frame_text_search)
    private void onChatSearch(View view){
        Intent intent = new Intent( this, SearchSmsActivity.class );
        // Passes search_from as 3, and the search bar is the shared element under the transition
        // name Search.
        intent.putExtra( "search_from", 3 );
        startActivity( intent, ActivityOptions
                .makeSceneTransitionAnimation( this, searchBar, "Search" ).toBundle() );
    }

    @Event(R.id.image_setting_sms)
    private void setDefaultSms(View view){
        MmsUtils.requestDefaultSmsApp(this);
    }
    /**
     * 数据加载完毕
     */
    @SwitchCase(value = 100003, info = "基础数据加载完成")
    private void onDataLoadFinish() {
        synchronized (this){
            // The flag is set under the same lock as updateCursor, so a load that finishes
            // concurrently either sees the flag or has already stored its cursor and is replayed
            // below.
            App.debugMode=true;
            if( smsCursor != null){
                // A cursor that arrived before this event is replayed as both the old and the new
                // cursor, so the adapter is built from it on the first pass.
                updateCursor(loader,smsCursor);
            }else{
                // Otherwise the loader is started here for the first time, with id 1.
                loader = startLoader(1, null, this);
            }

        }

    }


    /**
     * 联系人发生改变,并且同步完成,更新列表
     * */
    @SwitchCase(value = 100004, info = "联系人发生改变,并且同步完成,更新列表")
    private void onContactsSyncFinish() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    // 收到短信
    @SwitchCase( value = {600026, 600027}, info = "收到一条短信" )
    private void receiveSms() {
        // Only sets the flag; the scroll happens in updateList on the next diff update.
        pendingScrollToTop = true;
    }

    /**
     * 收到一条短信
     */
    @SwitchCase(value = 600025, info = "收到一条短信")
    private void receive(String phone, boolean smsEmpty) {
        pendingScrollToTop = true;
    }

    /**
     * 列表Item点击事件
     */
    @SwitchCase(value = 600040, info = "列表Item点击事件")
    private void onItemClick(int position) {

        // position indexes smsThreadList, so it must fall within the list currently shown.
        SmsThreadEntity threadEntity = smsThreadList.get( position );
        // Outside edit mode a click opens the thread in MmsSmsSendActivity, passing its draft if
        // one exists, and cancels that thread's notification.
        if (editEntity!=null && !editEntity.isEditor()  && threadEntity!=null) {
            adapter.notifyItemChanged( position );
            long threadId = threadEntity.getId();
            String recipientIds = threadEntity.getRecipientIds();
            String draft = threadEntity.getDraft(editEntity.getDraftThreadIdList());
            Bundle bundle = new Bundle();
            bundle.putLong( "threadId", threadId );
            bundle.putString( "recipientIds", recipientIds );
            if(draft!=null){
                bundle.putString( "sms_content", draft );
            }
            Intent intent = new Intent( this, MmsSmsSendActivity.class );
            intent.setAction( "ACTION_NORMAL" );
            intent.putExtras( bundle );
            startActivity( intent );
            NotificationHelper.cancelNotification(0,threadId);
        } else if(editEntity!=null && editEntity.isEditor()&& threadEntity!=null){
            long threadId = threadEntity.getId();
            boolean checked = editEntity.isChecked(threadId);
            editEntity.setDelChecked(threadId,!checked,threadEntity.getRead());
            adapter.notifyItemChanged(position);
            updateReadState(false);
        }
        LogUtil.d( "position = " + position);
    }

    /**
     * 列表Item删除事件
     */
    @SwitchCase(value = 600041, info = "列表Item删除事件")
    private void onItemDelClick(int position) {
        if(smsThreadList!=null){
            SmsThreadEntity smsThreadEntity=smsThreadList.get(position);
            if(smsThreadEntity!=null){
                // Only the database rows are deleted here; smsThreadList itself is not modified.
                SmsDbHelper.deleteSmsByThreadId(smsThreadEntity.getId());

            }
        }else{
            LogUtil.e("onItemDelClick smsThreadList is null");
        }
    }

    private void updateList(List<SmsThreadEntity> oldThreadList) {
        if (adapter == null) {
            // 首次刷新
            adapter = new MultiTypeAdapter<>( this, smsThreadList );
            adapter.registerHolder( NoticeHolder.class );// NoticeHolder 事件消息列表
            adapter.setOnSlideListener( this );
            recyclerView.setLayoutManager( new NotifyLinearLayoutManager( this, LinearLayoutManager.VERTICAL, false ) );
            // Change animations are switched off on the attached animator, so notifyItemChanged
            // calls from check toggles rebind rows without a cross-fade.
            recyclerView.setAdapter( adapter );
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations( false );
        } else{
            // The diff compares the previous cursor's entities with the new ones, so only changed
            // rows are rebound.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff( new SmsThreadDiffCallback( oldThreadList, smsThreadList ) );
            adapter.updateData(smsThreadList, diffResult);
            // Set by an incoming SMS; the flag is cleared once the scroll to the first row has
            // been done.
            if ( pendingScrollToTop ){
                recyclerView.getLayoutManager().scrollToPosition(0);
                pendingScrollToTop = false;
            }
        }
        // The current edit entity is handed over on every update, because each cursor supplies its
        // own edit entity.
        adapter.setExtra(editEntity);
    }


    private void exitEditMode() {
        // The null checks let this run before the edit entity, title bar, search bar or bottom bar
        // exist.
        if (editEntity != null ) {
            editEntity.clearCheckedList();
        }
        if (titleBar != null) {//退出编辑状态
            titleBar.setLeftResource( R.drawable.selector_btn_title_back );
            titleBar.setRightResource( R.drawable.selector_btn_title_edit );
            titleBar.setRightVisible( View.VISIBLE );
            titleBar.setLeftVisible( View.VISIBLE );
        }
        // With no threads checked, the delete button is disabled.
        setRightButtonEnabled(false);
        hideOptBar();
        if (searchBar != null) {
            searchBar.setSearchEnabled( true );
        }
        SlideLayout.closeAllItem();
    }

    ///////////////////////////底部操作栏///////////////////////////////////////
    private View optBar;                    // 底部操作栏
    private TextView leftButton;            // 左边按钮
    private TextView rightButton;           // 右边按钮
    private HashSet<Long> checkedIds; //未读的thread集合
    /**
     * 更新已读和删除的状态
     */
    private void updateReadState(boolean init) {
        // Only edit mode drives the bottom bar; outside it nothing changes.
        if(editEntity!=null && editEntity.isEditor()){
            LongSparseArray<Integer> checkedList = editEntity.getCheckedList();
            // The checked list maps a thread id to the read flag stored when it was checked, where
            // 0 means unread.
            int size = checkedList==null?0:checkedList.size();
            // With nothing checked, the left button offers All read, enabled only when some listed
            // thread is unread.
            if(size <=0){
                setRightButtonEnabled(false);
                setLeftText(R.string.text_all_read);
                setLeftEnabled(hasUnreadSms());
            }else{
                boolean read = false;
                for(int i=0;i<size;i++){
                    long id = checkedList.keyAt(i);
                    Integer checkedRead = checkedList.get(id);
                    // A checked unread thread enables Read; for example, checked {5: 1, 7: 0}
                    // gives read = true from thread 7.
                    if(checkedRead==0){
                        read = true;
                        continue;
                    }
                    // On a reload, re-marks checked threads as unread (0). Read threads are
                    // skipped, so every unread thread in the list is compared.
                    if (init) {
                        int count = smsThreadList==null?0:smsThreadList.size();
                        for (int j = 0; j < count; j++) {
                            SmsThreadEntity sms = smsThreadList.get( j );
                            int isRead = sms.getRead();
                            if (isRead == 0) {
                                if (id == sms.getId()) {
                                    editEntity.setDelChecked( sms.getId(), true,0 );
                                    read = true;
                                }
                            }
                        }

                    }

                }
                // With at least one check, delete is enabled and the left button switches to Read.
                setRightButtonEnabled(true);
                setLeftText(R.string.text_read);
                setLeftEnabled(read);
            }
        }

    }

    /**
     * Besides reporting whether any listed thread is unread, this adds every unread thread id to
     * checkedIds, which the All read button marks; ids are only added here.
     */
    private boolean hasUnreadSms() {
        int count = smsThreadList==null?0:smsThreadList.size();
        boolean isHasUnRead = false;
        for (int i = 0; i < count; i++) {
            SmsThreadEntity sms = smsThreadList.get( i );
            int isRead = sms.getRead();
            if (isRead == 0) {
                isHasUnRead=true;
                if(checkedIds==null){
                    checkedIds= new HashSet<>();
                }
                checkedIds.add( sms.getId());
            }
        }
        return isHasUnRead;
    }
    private void showOptBar( View.OnClickListener clickListener) {
        // The ViewStub is inflated on the first entry into edit mode, and later calls reuse the
        // bar and its buttons.
        if (optBar == null) {
            optBar = ((ViewStub) findViewById( R.id.stub_opt_bar )).inflate();
            leftButton = (TextView) optBar.findViewById( R.id.text_btn_left );
            rightButton = (TextView) optBar.findViewById( R.id.text_btn_right );
        }
        // Each entry into edit mode starts with nothing checked: All read is enabled if any thread
        // is unread, and delete is disabled.
        setLeftText(R.string.text_all_read);
        leftButton.setEnabled(hasUnreadSms());
        rightButton.setEnabled(false);
        leftButton.setOnClickListener( clickListener );
        rightButton.setOnClickListener( clickListener );
        optBar.setVisibility( View.VISIBLE );
        // Making the bar clickable keeps taps on it from reaching the list beneath.
        optBar.setClickable( true );
    }

    private void hideOptBar() {
        if (optBar != null) {
            optBar.setVisibility( View.GONE );
        }
    }

    /**
     * Like the setters below, this does nothing until the bottom bar has been inflated.
     */
    private void setRightButtonEnabled(boolean enabled) {
        if (rightButton != null) {
            rightButton.setEnabled( enabled );
        }
    }

    public void setLeftText(int resid) {
        if (leftButton != null) {
            String string = MmsUtils.getString( resid );
            leftButton.setText( string );
            // The tag mirrors the label so onClick can tell which mode the left button is in.
            leftButton.setTag( string );
        }
    }

    public void setLeftEnabled(boolean enabled) {
        if (leftButton != null) {
            leftButton.setEnabled( enabled );
        }
    }

    ///////////////////////////底部操作栏///////////////////////////////////////
}
