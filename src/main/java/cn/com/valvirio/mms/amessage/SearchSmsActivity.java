/*
 * Search screen over SMS threads. A loader chosen by the search_from parameter delivers a
 * ConversationCursor2, and loadCursor copies its thread list, edit entity and mode flag while
 * holding the activity's lock. Search-bar text reaches filterWith and searchEntities through two
 * static bridges. searchEntities matches the key against contact names, the first contact's number
 * and two pinyin forms, over either the thread list or the cursor rows. Tapping a result opens the
 * matching conversation screen and finishes this one.
 */
package cn.com.valvirio.mms.amessage;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.avfunction.VFunctionActivity;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.SmsSearchEntity;
import cn.com.valvirio.mms.entity.SmsThreadEditEntity;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.loader.NotifyThreadLoader;
import cn.com.valvirio.mms.loader.ThreadListLoader;
import cn.com.valvirio.mms.sms.holder.SmsSearchHolder;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.PermissionUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_search)
public class SearchSmsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
    /**
     * TYPE_SMS is only used as the loader id in onCreate; onCreateLoader chooses the loader from
     * searchFrom, not from this id.
     */
    public static final int TYPE_SMS = 1;
    public static final int TYPE_THREAD = 2;
    public static final int TYPE_ALL = 3;
    @ViewInject(R.id.edit_search_bar)
    private EditText searchBar;

    @ViewInject(R.id.recycle_search)
    RecyclerView searchRecycler;

    @ViewInject(R.id.tv_no_result)
    TextView noResultView;

    MultiTypeAdapter<SmsSearchEntity> adapter;

    /**
     * cursor, threads, threadEditEntity and isThreadMode are written together in loadCursor and
     * read in searchEntities, both while holding the activity's monitor, so a search never mixes
     * data from two loads.
     */
    private ConversationCursor2 cursor;
    private SmsThreadEditEntity threadEditEntity;
    private boolean isThreadMode;
    private List<SmsThreadEntity> threads;
    /**
     * A value of 1, 2 or anything else chooses both the loader and the screen a tapped result
     * opens.
     */
    private int searchFrom;
    private Filter filter;
    /**
     * The position given to onItemClick is used as an index into this list.
     */
    List<SmsSearchEntity> results = new ArrayList<>();

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // data is cast to Cursor here and to ConversationCursor2 in loadCursor, so every loader
        // returned by onCreateLoader must deliver that type.
        loadCursor(loader, (Cursor) data);
    }

    /**
     * Static bridge that lets other classes in the package reach the private searchEntities.
     */
    static List querySearchEntities(SearchSmsActivity activity, CharSequence sequence) {
        return activity.searchEntities(sequence);
    }

    /**
     * Static bridge that lets other classes in the package reach the private filterWith.
     */
    static void applyFilter(SearchSmsActivity activity, Editable editable) {
        activity.filterWith(editable);
    }

    @Override
    public void onCreate(Bundle saved){
        super.onCreate(saved);
        registerHandler();
        // 1 is passed as the fallback, which leads onCreateLoader to NotifyThreadLoader.
        searchFrom = getParam("search_from", 1);
        // Without the required permissions no loader starts, so cursor stays null, isThreadMode
        // stays false, and every search returns an empty list.
        if (PermissionUtils.hasPermissions(AppConstants.requiredPermissions)) {
            startLoader(TYPE_SMS, null, this);
        }
        // Text typed before the first load finishes is searched while cursor is still null, so it
        // gets no entries.
        searchBar.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        MmsUtils.hideSoftInputFromFocus(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When isLocked() is true, focus is moved onto the result list.
        if(isLocked()) {
            searchRecycler.setFocusable(true);
            searchRecycler.setFocusableInTouchMode(true);
            searchRecycler.requestFocus();
        }
    }

    @Override
    public void onHook() {
        super.onHook();
        searchBar.requestFocus();
        // Puts the caret after the last character before showing the keyboard, for example at 3
        // for "abc".
        searchBar.setSelection(searchBar.getText().toString().length());
        MmsUtils.showSoftInput(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has handled the key.
        clearSearchText();
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored. A searchFrom of 1 gives NotifyThreadLoader, 2 gives the
        // conversation loader, and any other value gives ThreadListLoader.
        if (searchFrom == 1) {
            return new NotifyThreadLoader(this);
        }
        else if (searchFrom == 2) {
            return ConversationCursor2.createConversationLoader(this);
        }
        else {
            return new ThreadListLoader(this);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        //ignore
    }

    public void loadCursor(@NonNull Loader<Cursor> loader, Cursor data){
        // A null result keeps the previous data and adapter as they were.
        if (data == null) return;
        synchronized (this) {
            cursor = (ConversationCursor2)data;
            threads = cursor.getEntities();
            threadEditEntity = cursor.getEditEntity();
            isThreadMode = cursor.isFlagged();
        }
        // The first load only builds the adapter and list. Later loads rerun the current trimmed
        // keyword through the filter so results follow the new data; an empty keyword, or a filter
        // not yet created, skips this.
        if(adapter == null) {
            adapter = new MultiTypeAdapter<>(this);
            adapter.registerHolder(SmsSearchHolder.class);
            searchRecycler.setLayoutManager(new NotifyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
            searchRecycler.setAdapter(adapter);
            ((SimpleItemAnimator) searchRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            String keyword = searchBar.getText().toString().trim();
            if(!TextUtils.isEmpty(keyword) && filter != null){
                filter.filter(keyword);
            }
        }
    }

    @Event(R.id.tv_search_cancer)
    private void onSearchCancer(View view){
        MmsUtils.hideSoftInput(this, view);
        onBackPressed();
    }

    private void clearSearchText(){
        String keyword = searchBar.getText().toString();
        // setText is called only when there is text, so an empty bar gets no extra text-change
        // callback.
        if(!TextUtils.isEmpty(keyword)){
            searchBar.setText("");
        }
    }

    @SwitchCase(value = 600023, info = "短信点击搜索到的条目")
    private void onItemClick(int position){
        Bundle bundle;
        // A searchFrom of 2 opens VFunctionActivity with the thread id and recipients. Every other
        // value opens MmsSmsSendActivity and also passes the draft as sms_content when one exists.
        // Both paths call cancelNotification for the thread, and then this screen finishes.
        if (searchFrom == 2) {
            // position must lie inside results, or get throws IndexOutOfBoundsException.
            SmsSearchEntity entity = results.get(position);
            long threadId = entity.getThreadId();
            bundle = new Bundle();
            bundle.putLong("threadId", threadId);
            bundle.putString("recipientIds", entity.getRecipientIds());
            toActivity(VFunctionActivity.class, bundle);
            NotificationHelper.cancelNotification(0, threadId);
        }
        else {
            SmsSearchEntity entity = results.get(position);
            long threadId = entity.getThreadId();
            String recipients = entity.getRecipientIds();
            String draft = entity.getDraft();
            bundle = new Bundle();
            bundle.putLong("threadId", threadId);
            bundle.putString("recipientIds", recipients);
            if (draft != null) bundle.putString("sms_content", draft);
            toActivity(MmsSmsSendActivity.class, bundle);
            NotificationHelper.cancelNotification(0, threadId);
        }

        finish();
    }

    private void filterWith(Editable editable) {
        // The filter is created on the first text change and then reused, including by loadCursor
        // when new data arrives.
        if (filter == null) filter = new SearchSmsFilter(this);
        filter.filter(editable);
    }

    /**
     * Synchronized on the activity, the same monitor loadCursor uses. A row matches when the key
     * matches any of four strings: the joined contact names, the first contact's display mobile
     * (null with no contacts), the names' pinyin, or their pinyin initials. Each match adds one
     * entity built from the key.
     */
    private synchronized List<SmsSearchEntity> searchEntities(CharSequence constraint) {
        List<SmsSearchEntity> entities = new ArrayList<>();
        if (isThreadMode) {
            // In thread mode a null thread list counts as 0 threads and yields an empty list.
            int count = threads == null ? 0 : threads.size();
            for (int i = 0; i < count; i++) {
                SmsThreadEntity threadEntity = threads.get(i);
                List<ContactsDto> contacts = threadEntity.getAllContacts();
                String allContactName = SmsDbHelper.joinContactNames(contacts);
                String num = contacts != null && !contacts.isEmpty() ? contacts.get(0).getDisplayMobile() : null;
                String key = constraint.toString();
                if (StringUtils.matches(key, allContactName)
                    || StringUtils.matches(key, num)
                    || StringUtils.matches(key, StringUtils.toPinyin(allContactName))
                    || StringUtils.matches(key, StringUtils.toPinyinInitials(allContactName))
                ) {
                    SmsSearchEntity searchEntity = new SmsSearchEntity(key);
                    searchEntity.parseData(threadEntity, threadEditEntity, allContactName, num);
                    entities.add(searchEntity);
                }
            }
        }
        else {
            // A null or empty cursor yields an empty list; otherwise the rows are walked from the
            // first, which moves the shared cursor's position.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    List<ContactsDto> contacts = cursor.getContacts();
                    String allContactName = SmsDbHelper.joinContactNames(contacts);
                    String num = contacts != null && !contacts.isEmpty() ? contacts.get(0).getDisplayMobile() : null;
                    String key = constraint.toString();
                    if (StringUtils.matches(key, allContactName)
                        || StringUtils.matches(key, num)
                        || StringUtils.matches(key, StringUtils.toPinyin(allContactName))
                        || StringUtils.matches(key, StringUtils.toPinyinInitials(allContactName))
                    ){
                        SmsSearchEntity searchEntity = new SmsSearchEntity(key);
                        // parseData reads the cursor's current row, so it must run before
                        // moveToNext.
                        searchEntity.parseData(cursor, allContactName, num);
                        entities.add(searchEntity);
                    }
                } while (cursor.moveToNext());
            }
        }
        return entities;
    }

}
