/*
 * Filters SMS search results for the search screen. Under Filter's contract, performFiltering runs
 * on a worker thread and publishResults then runs on the main thread. An empty keyword hides both
 * the list and the no-result view, and zero matches show the no-result view. Any matches go to the
 * adapter with a DiffUtil pass against the previous results.
 */
package cn.com.valvirio.mms.amessage;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;

import java.util.List;

import cn.com.valvirio.mms.diff.SmsSearchDiffCallback;
import cn.com.valvirio.mms.entity.SmsSearchEntity;

class SearchSmsFilter extends Filter {

    final SearchSmsActivity activity;

    SearchSmsFilter(SearchSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // Returning null instead of an empty result lets publishResults tell an empty keyword
            // apart from a search that found nothing.
            return null;
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = SearchSmsActivity.querySearchEntities(activity, keyword);
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence keyword, FilterResults results) {
        if (results == null) {
            activity.noResultView.setVisibility(View.GONE);
            activity.searchRecycler.setVisibility(View.GONE);
            return;
        }
        List<SmsSearchEntity> entityList = (List<SmsSearchEntity>) results.values;
        // A null list and a list with no entries are both treated as no matches.
        if ((entityList != null ? entityList.size() : 0) <= 0) {
            activity.noResultView.setVisibility(View.VISIBLE);
        } else {
            activity.noResultView.setVisibility(View.GONE);
            activity.searchRecycler.setVisibility(View.VISIBLE);
            activity.adapter.setData(entityList);
            // 反馈结果
            SmsSearchDiffCallback diffCallback = new SmsSearchDiffCallback(activity.results, entityList);
            // calculateDiff runs with move detection off and compares the stored results with the
            // new list. The stored results are then replaced, so the next diff starts from this
            // list.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, false);
            diffResult.dispatchUpdatesTo(activity.adapter);
            activity.results = entityList;
        }
    }
}
