/*
 * Reads the circles of activity.circleType from CircleListDao off the UI thread. On success it
 * either fills the adapter and shows the list, or hides the list and shows the no-data text.
 */
package cn.com.valvirio.mms.acircle;

import android.view.View;

import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;

import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

/**
 * 圈子列表，从本地拉取数据任务
 */
class LocalCircleLoadTask extends AbsTask<List<CircleListDto>> {

    final CircleListActivity activity;

    LocalCircleLoadTask(CircleListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<CircleListDto> doBackground() {
        return CircleListDao.getCircleByType(activity.circleType);
    }

    @Override
    protected void onSuccess(List<CircleListDto> listDtos) {

        // A null result is logged as a count of 0.
        LogUtil.i("=== getDataFromLocal = " + (listDtos == null ? 0 : listDtos.size()));

        // Null and empty results both take the no-data branch.
        if (listDtos != null && listDtos.size() > 0) {
            // Both branches do nothing while the adapter or noDataText is still null, leaving the
            // views as they were.
            if (activity.adapter != null && activity.noDataText != null) {
                activity.noDataText.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.adapter.setData(listDtos);
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            if (activity.adapter != null && activity.noDataText != null) {
                activity.recyclerView.setVisibility(View.GONE);
                activity.noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Load errors are ignored, so the screen keeps its previous state.
     */
    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
