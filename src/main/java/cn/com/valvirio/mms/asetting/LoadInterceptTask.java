package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.database.dao.InterceptDao;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * 拦截短信列表，从本地拉取数据任务
 */
class LoadInterceptTask extends AbsTask<List<InterceptSmsDto>> {

    final SmsInterceptActivity activity;

    LoadInterceptTask(SmsInterceptActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<InterceptSmsDto> doBackground() {
        // Runs on a worker thread, so it only reads the database; the list is shown in onSuccess.
        return InterceptDao.getInterceptMms();
    }

    @Override
    protected void onSuccess(List<InterceptSmsDto> list) {
        activity.interceptAdapter.setData(list);
        activity.interceptAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
