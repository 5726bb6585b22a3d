/*
 * Applies the reply to a like of the event at the list position captured when the callback was
 * built. On success, on the UI thread, it records the like in the local table, updates the
 * in-memory item and redraws the adapter; on failure it only shows a toast.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class CircleMoreDetailLikeCallback extends Action {

    private final CircleMoreDetailEventFragment fragment;
    private final int position;

    CircleMoreDetailLikeCallback(CircleMoreDetailEventFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                CircleEventDao.updateIsLike(fragment.events.get(position).getGroupId(), fragment.events.get(position).getShareId());
                CircleEventDto eventDto = fragment.events.get(position);
                if (eventDto != null) {
                    String likeCount = eventDto.getLikeCount();
                    // The like flag is stored as "0", and the count is parsed, raised by one and
                    // stored back as text, so "4" becomes "5". A count that is not a plain integer
                    // throws NumberFormatException.
                    eventDto.setIsLike("0");
                    eventDto.setLikeCount("" + (Integer.valueOf(likeCount) + 1));
                }
                fragment.eventAdapter.setData(fragment.events);
                fragment.eventAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.circle_like_fail);
            }
        });
    }
}
