/*
 * Base fragment for a searchable list with a letter side bar. It binds the search box, the list,
 * the empty view, the side bar and the letter popup, and hands every query and every letter touch
 * to the view model. Text changes call searchAndGroup and side-bar touches call locateLetter. The
 * view model answers through the two observers registered in afterViewModelInit: one replaces the
 * adapter's items and the other scrolls the list. Subclasses supply the adapter through
 * createAdapter, which initStateView calls once.
 */
package com.valvirio.vdk.module.searchsidelist.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.R2;
import com.valvirio.vdk.base.adapter.BaseRecyclerAdapter;
import com.valvirio.vdk.base.fragment.LazyLoadingFragment;
import com.valvirio.vdk.input.SoftInputUtils;
import com.valvirio.vdk.module.searchsidelist.viewmodel.BaseSearchSideListViewModel;
import com.valvirio.vdk.support.widget.listrecycler.EmptyView;
import com.valvirio.vdk.support.widget.listrecycler.ListRecycler;
import com.valvirio.vdk.support.widget.search.SearchEditText;
import com.valvirio.vdk.support.widget.sidebar.SideBar;

import java.util.List;

/**
 * 支持搜索，并且侧边导航列表的Fragment的基类.
 */

public abstract class BaseSearchSideListFragment<ViewModel extends BaseSearchSideListViewModel>
        extends LazyLoadingFragment<ViewModel> {

    @BindView(R2.id.search_et)
    protected SearchEditText mSearchEt;
    @BindView(R2.id.empty_view)
    protected EmptyView mEmptyView;
    @BindView(R2.id.list_recycler)
    protected ListRecycler mListRecycler;
    @BindView(R2.id.side_bar)
    protected SideBar mSideBar;
    @BindView(R2.id.letter_dialog_tv)
    protected TextView mLetterDialogTv;

    /**
     * Set only in initStateView from createAdapter and null before then, so setListData must not
     * run earlier.
     */
    protected BaseRecyclerAdapter adapter;

    @Override
    protected int getLayoutResByClass() {
        return R.layout.layout_fragment_search_side_list;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initStateView(View inflatedView) {
        super.initStateView(inflatedView);
        adapter = createAdapter();
        mListRecycler.setAdapter(adapter);
        mSideBar.setTextView(mLetterDialogTv);
        // Registers mEmptyView with the list. Its hint uses the no-contacts image and text, and
        // its button is hidden.
        mListRecycler.setEmptyView(mEmptyView);
        mEmptyView.setHintDrawable(R.mipmap.list_empty_no_contacts);
        mEmptyView.setHintText(R.string.list_empty_no_contacts);
        mEmptyView.setBtnVisibility(false);
        // Each touched letter goes to locateLetter, which posts a position only if that letter has
        // a group in the current list.
        mSideBar.setOnTouchingLetterChangedListener(s -> getViewModel().locateLetter(s));
        mSearchEt.setOnTextChangeListener(this::onSearchTextChanged);
        // 触摸后隐藏键盘
        View.OnTouchListener onTouchListener = (view, motionEvent) -> {
            EditText searchEt = mSearchEt.getSearchEt();
            SoftInputUtils.hideSoftInputFromWindow(getContext(), searchEt.getWindowToken());
            // Returning false leaves the touch unconsumed, so the side bar still picks letters and
            // the list still scrolls after the keyboard hides.
            return false;
        };
        mSideBar.setOnTouchListener(onTouchListener);
        mListRecycler.setOnTouchListener(onTouchListener);
    }

    @Override
    public void afterViewModelInit() {
        super.afterViewModelInit();
        // Both observers are tied to this fragment's lifecycle. The list observer replaces the
        // adapter items and the position observer scrolls.
        getViewModel().observe(this, this::setListData, this::scrollToPosition);
    }

    protected void setListData(List<Object> listData) {
        adapter.setItems(listData);
    }

    protected void scrollToPosition(int position) {
        // Offset 0 puts the item at the top edge, so a letter's header lands at the top of the
        // list.
        mListRecycler.getLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    /**
     * 创建RecyclerView的Adapter.
     *
     * @return RecyclerView的Adapter.
     */
    protected abstract BaseRecyclerAdapter createAdapter();

    protected void onSearchTextChanged(String stripped) {
        // Each text change starts a new sorted, grouped search, and the result comes back through
        // the list observer.
        getViewModel().searchAndGroup(stripped);
    }

    public void hideSideBar() {
        // The list's layout params must be RelativeLayout.LayoutParams or the cast throws. The end
        // margin is reset so the list is no longer inset for the hidden bar.
        mSideBar.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) mListRecycler.getLayoutParams()).setMarginEnd(0);
    }
}
