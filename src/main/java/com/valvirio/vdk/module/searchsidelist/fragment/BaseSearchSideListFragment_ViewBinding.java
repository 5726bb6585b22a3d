/*
 * Binds the five views of BaseSearchSideListFragment by id into its protected fields and clears
 * them again on unbind. The constructor looks up each view in source and fails if one is missing
 * or has the wrong type, so the layout must contain all five ids. unbind may run once: a second
 * call finds target null and throws.
 */
package com.valvirio.vdk.module.searchsidelist.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.widget.listrecycler.EmptyView;
import com.valvirio.vdk.support.widget.listrecycler.ListRecycler;
import com.valvirio.vdk.support.widget.search.SearchEditText;
import com.valvirio.vdk.support.widget.sidebar.SideBar;

public class BaseSearchSideListFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the bindings as already cleared.
     */
    private BaseSearchSideListFragment target;

    @UiThread
    public BaseSearchSideListFragment_ViewBinding(BaseSearchSideListFragment target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when the view is absent or is not a
        // SearchEditText.
        target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", SearchEditText.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        target.mListRecycler = Utils.findRequiredViewAsType(source, R.id.list_recycler, "field 'mListRecycler'", ListRecycler.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", SideBar.class);
        target.mLetterDialogTv = Utils.findRequiredViewAsType(source, R.id.letter_dialog_tv, "field 'mLetterDialogTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be nulled first, before the views are cleared.
        BaseSearchSideListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchEt = null;
        target.mEmptyView = null;
        target.mListRecycler = null;
        target.mSideBar = null;
        target.mLetterDialogTv = null;
    }
}
