package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.Params;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on the app's event bus, as the app's own handlers do, and keeps what it sees.
 */
public class Events {
    private final List<Params> seen = new CopyOnWriteArrayList<>();

    static Events listen() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(Params params) {
        seen.add(params);
    }

    /**
     * The arguments of the last event with the code, or null when none came.
     */
    Object[] last(int code) {
        Object[] args = null;
        for (Params params : seen) {
            if (params.getCode() == code) {
                args = params.getArgs();
            }
        }
        return args;
    }
}
