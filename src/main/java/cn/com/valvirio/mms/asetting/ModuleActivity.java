/*
 * Offers five fixed modules in a list and hands the chosen one back to the caller as the "module"
 * result extra. registerHandler is called in onCreate. checkModule carries @SwitchCase with code
 * 500001 and is not called from this file; when it runs, it sets RESULT_OK and closes the screen.
 */
package cn.com.valvirio.mms.asetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.ModuleViewHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.entity.ModuleEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_module)
public class ModuleActivity extends BaseActivity {
    @ViewInject(R.id.recycle_module)
    private RecyclerView moduleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        loadModules();
    }

    /**
     * Ids 0 to 4 follow list order, each paired with its localized title.
     */
    private void loadModules() {
        List<ModuleEntity> datas = new ArrayList<>();
        datas.add(new ModuleEntity(0, getString(R.string.text_sms)));
        datas.add(new ModuleEntity(1, getString(R.string.text_group)));
        datas.add(new ModuleEntity(2, getString(R.string.text_talkie)));
        datas.add(new ModuleEntity(3, getString(R.string.text_circle)));
        datas.add(new ModuleEntity(4, getString(R.string.text_other)));
        moduleList.setLayoutManager(new LinearLayoutManager(this));
        MultiTypeAdapter adapter = new MultiTypeAdapter(this);
        // ModuleViewHolder is registered before the data is set, so the adapter has a holder type
        // for the entities it receives.
        adapter.registerHolder(ModuleViewHolder.class);
        adapter.setData(datas);
        moduleList.setAdapter(adapter);
    }

    @SwitchCase(info = "所选模块", value = 500001)
    private void checkModule(String msg) {
        Intent intent = new Intent();
        // The received message string is passed back unchanged as the "module" extra.
        intent.putExtra("module", msg);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Event(R.id.left_btn)
    private void back(View v) {
        finish();
    }
}
