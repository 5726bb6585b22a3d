package cn.com.valvirio.mms;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

/**
 * Installing the default bus, as App.onCreate does once per process, makes the new bus the
 * default even when threads left over from an earlier test in the same JVM have already asked for
 * one (in a new process nothing can have asked before the application starts).
 */
@Implements(value = EventBusBuilder.class, isInAndroidSdk = false)
public class ShadowEventBusBuilder {
    @RealObject
    private EventBusBuilder builder;

    @Implementation
    protected EventBus installDefaultEventBus() throws ReflectiveOperationException {
        synchronized (EventBus.class) {
            EventBus bus = builder.build();
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, bus);
            return bus;
        }
    }
}
