/*
 * Lists intercepted SMS in a vertical RecyclerView whose adapter uses InterceptSmsViewHolder rows.
 * Loading runs as a LoadInterceptTask on an xUtils background task. It starts once from
 * initRecycler, again for the handler code 600035, and again after each deletion under code
 * 500040.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.InterceptSmsViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.InterceptDao;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_sms_intercept)
public class SmsInterceptActivity extends BaseActivity {
    @ViewInject(R.id.recycler_intercept)
    private RecyclerView interceptRecycler;

    MultiTypeAdapter<InterceptSmsDto> interceptAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initRecycler();
    }

    private void initRecycler() {
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip
        // relayout of itself.
        interceptRecycler.setHasFixedSize(true);
        interceptRecycler.setLayoutManager(new NotifyLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        interceptAdapter = new MultiTypeAdapter<>(this);
        interceptAdapter.registerHolder(InterceptSmsViewHolder.class);

        interceptRecycler.setAdapter(interceptAdapter);
        // The default item animator is a DefaultItemAnimator, a SimpleItemAnimator subclass, so
        // this cast holds while no other animator is set.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) interceptRecycler.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);    // 会更改会话项时，禁用更改动画，防止闪烁
        getDateFromDb();
    }

    @SwitchCase(info = "收到一条拦截短信", value = 600035)
    private void getDateFromDb() {
        x.task().start(new LoadInterceptTask(this));
    }

    @Event(R.id.id_button_back)
    private void back(View view) {
        finish();
    }

    /**
     * The int received is passed as the id of the SMS to delete; the whole list is then reloaded
     * rather than removing a single row.
     */
    @SwitchCase(info = "刪除拦截的短信", value = 500040)
    private void onDelInterceptSms(int pos) {
        InterceptDao.delSmsById(pos);
        getDateFromDb();
    }
}
