/*
 * Shows the list of conversations from a ConversationCursor2 loader and manages swipe-to-delete,
 * multi-select deletion and back navigation. After permissions are granted a loader starts. Each
 * new cursor goes through onCursorChanged, which copies selection state from the old cursor,
 * switches between list and status views, and either builds the adapter or diffs old against new
 * rows. Redrawing is held back until App.debugMode is true; the 100003 handler sets it and then
 * replays the kept cursor or starts the loader. Methods marked with SwitchCase handle numbered
 * events such as item clicks, delete requests and incoming messages. The confirm callbacks call
 * back into exitEditMode, cursor and adapter.
 */
package cn.com.valvirio.mms.avfunction;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.SearchSmsActivity;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MessageListAdapter;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.diff.MessageCursorDiffCallback;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.sms.holder.SwipeDeleteHolder;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.SearchBarAnimView;
import cn.com.valvirio.mms.widget.SlideLayout;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_vfun_sms)
public class VFunctionListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks , View.OnClickListener, SlideLayout.OnSlideListener{

    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;
    @ViewInject(R.id.text_status)
    private TextView statusText;
    @ViewInject(R.id.frame_text_search)
    private SearchBarAnimView searchBar;
    @ViewInject(R.id.text_default_sms)
    private TextView defaultSmsText;
    @ViewInject(R.id.recycler_msg)
    private RecyclerView recyclerView;

    /**
     * Created once by setupAdapter for the first cursor; later cursors are swapped in with
     * setCursor. The confirm callbacks in this package read it directly.
     */
    MessageListAdapter<ConversationCursor2> adapter;

    //loader
    Loader<Cursor> loader;

    //游标
    ConversationCursor2 cursor;

    //是否正在请求滑动到顶部
    private boolean pendingScrollToTop;

    /**
     * Mirrors the enabled state of the opt bar's delete button and is stored even before that bar
     * is inflated.
     */
    private boolean deleteEnabled;//删除是否可用
    private View optBar; //操作条
    /**
     * Both are created lazily by showOptBar from a ViewStub, so they stay null until edit mode is
     * first entered; the setters below check for null.
     */
    private TextView leftButton, rightButton; //操作条左右键

    //是否被V信打开
    private boolean fromValvirioM;

    /**
     * Loaders come from onCreateLoader, which builds Cursor loaders, so the data is cast and
     * forwarded.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorChanged(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        //是否由V信打开的
        Intent intent = getIntent();
        // Only the launch intent is read here; onNewIntent updates the flag for later deliveries.
        if(intent != null){
            fromValvirioM = intent.getBooleanExtra("isFromValvirioM", false);
        }
        //请求权限
        requestPermission(new PermissionCallbackImpl(this), AppConstants.requiredPermissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("SyncContactsDiff", "onDestroy: VFunctionListActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //默认短信提示的显示状态
        int visible = MmsUtils.isDefaultSmsApp(this) ? View.GONE :View.VISIBLE;
        // Runs on every resume, so the prompt goes away once this app has become the default SMS
        // app, for example after returning from setDefaultSms.
        defaultSmsText.setVisibility(visible);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch.
        setIntent(intent);
        //是否由V信打开的
        fromValvirioM = intent.getBooleanExtra("isFromValvirioM", false);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every loader id gets the same conversation loader; id and args are ignored.
        return ConversationCursor2.createConversationLoader(this);
    }

    /**
     * Swaps in the new cursor and refreshes the screen. When onDataLoadFinish replays the kept
     * cursor, the old and new cursor are the same object.
     */
    public void onCursorChanged(@NonNull Loader<Cursor> loader, Cursor data) {
        ConversationCursor2 oldCursor;

        // Holds the same lock as onDataLoadFinish, so the cursor swap and the App.debugMode check
        // cannot interleave with that handler. While debugMode is false the new cursor is kept,
        // but no view is touched.
        synchronized (this) {
            oldCursor = cursor;
            cursor = (ConversationCursor2) data;

            //数据复用
            cursor.copyStateFrom(oldCursor);

            //基础数据未加载完成时不刷新界面
            if(!App.debugMode) return;
        }

        //如果Cursor有值,则显示没有则隐藏
        if(cursor != null && cursor.getCount() > 0){

            //按钮显示状态
            if(adapter == null || !adapter.isSliding()) {
                // Only updated when no row is swiped open, because onSlide hides this button while
                // a row is sliding.
                titleBar.setRightVisible(View.VISIBLE);
                // The button reads Cancel in select mode and Edit otherwise.
                int text = cursor.isSelectMode() ? R.string.cancel : R.string.text_edit;
                titleBar.setRightText(text);
            }

            recyclerView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);

        }else{
            // A null or empty cursor hides the list, the search bar and the Edit button, and shows
            // the status text instead.
            titleBar.setRightVisible(View.GONE);
            recyclerView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);

            //没网络 或者 出现异常
            if(NetworkUtil.isNetworkAvailable()){
                // With a network available, the empty state means there are no messages; otherwise
                // the network-error text and image are shown.
                statusText.setText(R.string.no_msg);
                MmsUtils.setTopDrawableRes(statusText,R.drawable.ic_no_content);
            }else{
                statusText.setText(R.string.net_exception);
                MmsUtils.setTopDrawableRes(statusText,R.drawable.ic_no_net);
            }
        }

        //List
        if(adapter == null){
            // First cursor: builds the adapter and layout, so no diff is needed.
            setupAdapter(cursor);

        }else{
            adapter.setCursor(cursor);
            // setCursor runs first, so the rebinding triggered by the dispatched updates reads the
            // new cursor. The diff animates only the rows that changed between the old and new
            // cursor.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MessageCursorDiffCallback(oldCursor, cursor));
            diffResult.dispatchUpdatesTo(adapter);

            LogUtil.i( "<<<<刷新一次"+cursor.getCount());

            // Set by the incoming-message handlers. It is applied once on the next diffed refresh
            // and then cleared, so it waits if this refresh built the adapter.
            if (pendingScrollToTop) {
                recyclerView.getLayoutManager().scrollToPosition(0);
                pendingScrollToTop = false;
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        LogUtil.d("onLoaderReset.");
    }


    /**
     * Click handler for the opt bar's delete button, which showOptBar wires to this activity. It
     * copies the checked thread strings into an array and opens a confirm dialog. The dialog's
     * callback deletes using that array and the checked position map.
     */
    @Override
    public void onClick(View v) {
        //完成
        if(v.getId() == R.id.text_btn_right){
            if(cursor != null){
                final LongSparseArray<Integer> threadPostionArray = cursor.getCheckedPositions();
                final StringSparseSet threadIdSet = cursor.getCheckedStrings();
                // A null string set gives a zero-length id array.
                int size = threadIdSet == null ? 0 : threadIdSet.size();
                //得到选择的线程ID
                final String[] threadIds = new String[size];
                for (int i = 0; i < threadIds.length; i++) {
                    threadIds[i] = threadIdSet.get(i);
                }
                //删除的时候提示
                ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
                confirmDialog.setMessage(MmsUtils.getString(R.string.vf_tip_del_thread));
                confirmDialog.setListener(new ConfirmDeleteThreadsCallback(VFunctionListActivity.this, threadIds, threadPostionArray));
                confirmDialog.showDialog();
            }else{
                //退出编辑
                exitEditMode();

                cursor.setSelectMode(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 列表Item点击
     * @param position
     */
    @SwitchCase(value = 610002,info = "列表Item点击事件")
    private void onItemClick(int position){
        // Outside select mode, this opens the conversation and cancels its notification. In select
        // mode it toggles the row's checked state and enables delete while at least one thread is
        // checked.
        if(cursor != null && ! cursor.isSelectMode() && cursor.moveToPosition(position)){
            long threadId = cursor.getThreadId();

            Bundle bundle = new Bundle();
            bundle.putLong("threadId",threadId);
            bundle.putString("recipientIds", cursor.getRecipientIds());
            toActivity(VFunctionActivity.class, bundle);
            NotificationHelper.cancelNotification(0, threadId);

            //多选模式
        }else if(cursor != null && cursor.isSelectMode() && cursor.moveToPosition(position)){
            long threadId = cursor.getThreadId();
            boolean enable = cursor.isChecked(threadId);
            // The position map and the string set are both toggled under the same threadId,
            // keeping them in step; onClick reads positions from one and ids from the other.
            cursor.setCheckedPosition(threadId, !enable, cursor.getRead());//设置状态
            String mobile = cursor.getMobiles();
            cursor.setCheckedString(threadId, !enable, mobile);//设置状态

            adapter.notifyItemChanged(position);

            LongSparseArray<Integer> array = cursor.getCheckedPositions();
            int size = array == null ? 0 : array.size();
            // For example, unchecking the last checked row leaves size 0, which disables the
            // delete button.
            setDeleteEnabled(size > 0);
        }
    }

    /**
     * 列表Item删除事件
     * @param position
     */
    @SwitchCase(value = 610003, info = "列表Item删除事件")
    private void onItemDelClick(int position){
        // Fed by the swipe-delete action. The one-element array holds the row's getMobiles value
        // and is passed as the thread ids; the callback itself reads the thread id from the
        // cursor's current row.
        if(cursor != null && cursor.moveToPosition(position)){
            //得到线程ID
            final String[] threadIds = new String[1];
            threadIds[0] = cursor.getMobiles();
            //删除的时候提示
            ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
            confirmDialog.setMessage(MmsUtils.getString(R.string.vf_tip_del_thread));
            confirmDialog.setListener(new ConfirmDeleteThreadCallback(VFunctionListActivity.this, position, threadIds));
            confirmDialog.showDialog();
        }else{
            LogUtil.e("onItemDelClick mmsSmsCursor is null");
        }
    }

    /**
     * left is true while a row is swiped open: the left button reads Done, Edit is hidden and
     * search is off. false restores Close, Edit and search.
     */
    @Override
    public void onSlide(boolean left) {
        if(left){
            titleBar.setLeftText(R.string.text_done);
            titleBar.setRightVisible(View.GONE);
            if(searchBar != null) searchBar.setSearchEnabled(false);
        }else{
            titleBar.setLeftText(R.string.close);
            titleBar.setRightVisible(View.VISIBLE);
            if(searchBar != null) searchBar.setSearchEnabled(true);
        }
    }

    /**
     * 编辑/准备从V信删除
     */
    @Event(R.id.btn_right)
    private void onAddClick(View view){
        //如果正在滑动删除
        if(adapter.isSliding()){
            // While a row is swiped open, this button only closes it and does not toggle select
            // mode.
            SlideLayout.closeAllItem();
        }else{
            // onCursorChanged hides this button whenever the cursor is null or empty.
            if(cursor == null) throw  new RuntimeException("No data is querying");

            // Toggles select mode and rebinds every row so each redraws in the new mode.
            cursor.setSelectMode(!cursor.isSelectMode());
            adapter.notifyDataSetChanged();

            if(cursor.isSelectMode()){
                //切换状态
                titleBar.setRightText(R.string.cancel);
                titleBar.setLeftVisible(View.GONE);
                // The activity is the delete button's listener, routing to onClick; the button
                // starts disabled until a row is checked.
                showOptBar(this);
                setRightButtonVisible(true);
                searchBar.setSearchEnabled(false);
            }else{
                exitEditMode();
            }
        }
    }

    /**
     * 关闭页面
     */
    @Event(R.id.btn_left)
    private void onEditClick(View view){
        //如果正在滑动删除
        if(adapter != null && adapter.isSliding()){
            SlideLayout.closeAllItem();
        }else{
            // Event 610016 is sent on close only when the page was not opened with
            // isFromValvirioM, which matches the back-key path in onKeyDown.
            if(! fromValvirioM){
                EventSender.send(610016);
            }
            finish();
        }
    }
    /**
     * 跳转短信搜索界面
     *
     * @param view
     */
    @Event(R.id.frame_text_search)
    private void onChatSearch(View view) {
        // Passes search_from 2 to SearchSmsActivity and uses the search bar as the shared element
        // named Search for the transition.
        Intent intent = new Intent(this, SearchSmsActivity.class);
        intent.putExtra("search_from", 2);
        // 设置转换动画
        startActivity(intent,
                ActivityOptions.makeSceneTransitionAnimation(this, searchBar, "Search").toBundle());
    }

    /**
     * 设置默认短信
     * @param view
     */
    @Event(R.id.text_default_sms)
    private void setDefaultSms(View view){
        // The result shows on the next onResume, which checks the default app again.
        MmsUtils.requestDefaultSmsApp(this);
    }

    /**
     * 当基础数据加载完成,加载游标
     */
    @SwitchCase(value = 100003, info = "基础数据加载完成")
    private void onDataLoadFinish(){
        // Uses the same lock as onCursorChanged; Java monitors are reentrant, so the nested
        // synchronized inside onCursorChanged does not block. If a cursor arrived while redrawing
        // was held back, it is replayed now; otherwise loader 1 is started.
        synchronized (this){
            //标记可以进行界面的刷新
            App.debugMode = true;
            //刷新页面
            if(cursor != null){
                onCursorChanged(loader, cursor);
            }else{
                loader = startLoader(1, null, this);
            }
        }
    }

    /**
     * 联系人发生改变,并且同步完成,更新列表
     */
    @SwitchCase(value = 100004, info = "联系人发生改变,并且同步完成,更新列表")
    private void onContactsSyncFinish(){
        // Only rebinds the visible data; the cursor is not reloaded.
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * 收到一条短信
     */
    @SwitchCase(value = {600026, 600027}, info = "收到一条短信")
    private void receiveSms(){
        // Only marks the request; the scroll happens in onCursorChanged after the next diffed
        // refresh.
        pendingScrollToTop = true;
    }

    /**
     * 收到一条短信
     */
    @SwitchCase(value = 600025, info = "收到一条短信")
    private void receive(String target, boolean needSync){
        // Both arguments are ignored; the effect is the same as receiveSms.
        pendingScrollToTop = true;
    }

    //与UI页面相关的控制方法

    private void setupAdapter(final ConversationCursor2 cursor){
        //cursor 引用
        adapter = new MessageListAdapter<ConversationCursor2>(this, cursor);
        //开启滑动删除
        adapter.registerViewHolder(SwipeDeleteHolder.class);
        //设置一个stateChanged
        adapter.setOnSlideListener(this);

        // Vertical and not reversed, so position 0 is the top row that pendingScrollToTop scrolls
        // to.
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        //不需要changedAnimator，不然，notifyChanged更新的那项，会闪一下
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    //编辑模式相关
    /**退出编辑*/
    final void exitEditMode() {
        // Clears the checked state but leaves select mode alone; callers switch select mode off
        // themselves, either before or after this call.
        if(cursor != null) cursor.clearSelection();
        //切换状态
        titleBar.setRightText(R.string.text_edit);
        titleBar.setLeftText(R.string.close);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setLeftVisible(View.VISIBLE);
        this.setRightButtonVisible(true);
        setDeleteEnabled(false);
        hideOptBar();
        searchBar.setSearchEnabled(true);
        //如果正在滑动删除
        if(adapter.isSliding()){
            SlideLayout.closeAllItem();
        }
    }

    /** 显示操作条 */
    public void showOptBar(View.OnClickListener listener){
        // The ViewStub is inflated only on first use, and later calls reuse the saved views. Each
        // call resets the bar: the left button is hidden, delete is disabled and relabelled, and
        // the listener is replaced.
        if(optBar == null){
            optBar = ((ViewStub)findViewById(R.id.stub_opt_bar)).inflate();
            leftButton = (TextView) optBar.findViewById(R.id.text_btn_left);
            rightButton = (TextView) optBar.findViewById(R.id.text_btn_right);
        }
        leftButton.setVisibility(View.GONE);
        rightButton.setEnabled(false);
        rightButton.setText(R.string.text_v_delete);
        rightButton.setOnClickListener(listener);

        optBar.setVisibility(View.VISIBLE);
        // A clickable bar consumes touches, so taps on it do not reach the views beneath.
        optBar.setClickable(true);
    }

    /** 隐藏操作条 */
    public void hideOptBar(){
        if(optBar != null){
            optBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag even if the button does not exist yet; showOptBar does not read this flag
     * and always starts the button disabled.
     */
    public void setDeleteEnabled(boolean enabled) {
        this.deleteEnabled = enabled;
        if(rightButton != null) rightButton.setEnabled(deleteEnabled);
    }

    public void setRightButtonVisible(boolean visible){
        // false means INVISIBLE, so the button keeps its layout space.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if(rightButton != null) rightButton.setVisibility(visibility);
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back first leaves swipe or select mode. Event 610016 is sent only when back was not
            // consumed and the page was not opened with isFromValvirioM.
            boolean handled = handleBackPressed();
            //如果没消化掉
            if(!handled && !fromValvirioM){
                EventSender.send(610016);
            }
            // A back press that was not handled falls through to the default handling.
            return handled || super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回按钮拦截,
     * 如果正在滑动删除或是多选状态,点击返回,退出多选
     */
    private boolean handleBackPressed(){

        // With no cursor nothing can be in edit state, so back is left to the default handling.
        if(cursor == null) return false;

        // && binds tighter than ||, so this reads as (adapter exists and is sliding) or (cursor is
        // in select mode).
        if(adapter != null && adapter.isSliding() || cursor != null && cursor.isSelectMode()){

            exitEditMode();

            // exitEditMode leaves select mode on, so it is cleared and the list redrawn here.
            cursor.setSelectMode(false);
            adapter.notifyDataSetChanged();

            return true;
        }else{
            return false;
        }
    }

}
