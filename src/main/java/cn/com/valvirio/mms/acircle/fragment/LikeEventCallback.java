/*
 * Applies a like reply to the event at a stored position in the dynamic feed. Success updates the
 * like flag in the database, raises the in-memory count, marks the row liked and redraws the whole
 * list through the adapter. Failure shows a toast.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class LikeEventCallback extends Action {
    final CircleDynamicFragment fragment;
    final int position;

    LikeEventCallback(CircleDynamicFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onResult(final JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                // Success with no event list or a null row at the position does nothing.
                if (fragment.circleEvents == null || fragment.circleEvents.get(position) == null) {
                    return;
                }
                // 动态点赞成功
                CircleEventDto dto = fragment.circleEvents.get(position);
                //修改数据库互动的点赞状态
                CircleEventDao.updateIsLike(dto.getGroupId(), dto.getShareId());
                //原来基础上赞数量加1
                dto.setLikeCount(String.valueOf(Integer.valueOf(dto.getLikeCount()) + 1));
                //已点赞
                dto.setIsLike("0");
                // The whole list is handed back and redrawn, not just the changed row; the count
                // string is parsed and raised by one, so "4" becomes "5".
                fragment.adapter.setData(fragment.circleEvents);
                fragment.adapter.notifyDataSetChanged();

            } else {
                ToastUtils.show(R.string.circle_like_fail);
            }
        });
    }


}
