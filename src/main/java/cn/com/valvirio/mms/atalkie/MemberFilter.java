/*
 * Filters the all-member list by search text. performFiltering runs on the filter's worker thread
 * and reads activity.members, and publishResults then replaces the adapter data on the main
 * thread.
 */
package cn.com.valvirio.mms.atalkie;

import android.widget.Filter;

import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

class MemberFilter extends Filter {
    final TalkieAllMemberActivity activity;

    MemberFilter(TalkieAllMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // 如果搜索框内容为空，就恢复原始数据
        if (constraint == null || constraint.length() == 0) {
            results.values = activity.members;
        } else {
            // 非空则过滤数据
            List<TalkieMemberDto> filterList = new ArrayList<>();
            for (TalkieMemberDto itemDto : activity.members) {
                // The query and the name are both upper-cased so that name matching ignores case.
                // The mobile number is matched as-is against the upper-cased query, and the pinyin
                // and pinyin initials of the upper-cased name are checked too. For the query "ab",
                // a member matches if "AB" occurs in any of the four strings.
                String charText = constraint.toString().toUpperCase();
                String mobile = itemDto.getDisplayMobile();
                String name = UserSession.resolveContactName(mobile, itemDto.getContactName()).toUpperCase();
                if (mobile.contains(charText) || name.contains(charText) || StringUtils.toPinyin(name).contains(charText)|| StringUtils.toPinyinInitials(name).contains(charText)) {
                    filterList.add(itemDto);
                }
            }

            results.values = filterList;
        }
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<TalkieMemberDto> searchList = (List<TalkieMemberDto>) results.values;
        if (activity.memberAdapter != null) {
            activity.memberAdapter.setData(searchList);
        }
    }
}
