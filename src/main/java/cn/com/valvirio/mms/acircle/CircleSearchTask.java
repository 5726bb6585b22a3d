/*
 * Loads all circles of activity.searchType from CircleListDao in the background and caches them in
 * activity.allCircles. It then shows the no-result view on the UI thread, whatever the list holds.
 */
package cn.com.valvirio.mms.acircle;

import android.view.View;

import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * 圈子搜索，初始任务
 */
class CircleSearchTask extends AbsTask<List<CircleListDto>> {

    final CircleSearchActivity activity;

    CircleSearchTask(CircleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<CircleListDto> doBackground() throws Throwable {
        // The list is written to the activity from the background thread, before onSuccess runs.
        activity.allCircles = CircleListDao.getCircleByType(activity.searchType);
        return activity.allCircles;
    }

    @Override
    protected void onSuccess(List<CircleListDto> result) {
        activity.noResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Errors from the query leave the UI unchanged.
     */
    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
