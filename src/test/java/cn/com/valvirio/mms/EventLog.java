package cn.com.valvirio.mms;

import cn.com.valvirio.mms.core.Params;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on the app's event bus, as the app's own handlers do, and keeps the codes it sees.
 */
public class EventLog {
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    public static EventLog listen() {
        EventLog log = new EventLog();
        EventBus.getDefault().register(log);
        return log;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(Params params) {
        codes.add(params.getCode());
    }

    public boolean saw(int code) {
        return codes.contains(code);
    }
}
