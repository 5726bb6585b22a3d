/*
 * Drives the search on a ForwardSearchActivity as an Android Filter. performFiltering clears the
 * activity's position map, then yields either the filterEntries result for the typed text or the
 * whole forwardList. publishResults shows or hides the no-result view, then stores the list as
 * filteredList and hands it to the adapter.
 */
package cn.com.valvirio.mms.acommon;

import android.view.View;
import android.widget.Filter;

import java.util.List;

class ForwardFilter extends Filter {
    ForwardFilter(ForwardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // The map is cleared before filterEntries runs, so any positions it records start fresh
        // for each query.
        activity.positionMap.clear();
        FilterResults filterResults = new FilterResults();
        List value;
        if (charSequence != null && charSequence.length() > 0) {
            value = activity.filterEntries(charSequence);
        } else {
            value = activity.forwardList;
        }
        filterResults.values = value;
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        List list = (List) filterResults.values;
        if (list == null || list.isEmpty()) {
            activity.noResultView.setVisibility(View.VISIBLE);
        } else {
            activity.noResultView.setVisibility(View.GONE);
        }
        activity.filteredList = list;
        activity.adapter.setData(activity.filteredList);
    }

    final ForwardSearchActivity activity;
}
