/*
 * Base ViewModel that reaches models and logging through the application's repository, keeps typed
 * data channels in an int-keyed map and runs background work with RxJava. Channels are registered
 * by scanning the owner for ViewModelBizType methods or through registerDataObserver; setValue and
 * postValue then push to the channel under a type key. All doWork overloads end in one
 * subscription on a keyed scheduler, observed on the main thread by default, whose errors are
 * logged and whose Disposable is cached for onCleared to dispose. After onCleared both caches are
 * null, so pushes only log a warning and new subscriptions still run but are no longer tracked.
 */
package com.valvirio.vdk.base.viewmodel;

import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.observer.DefaultObserver;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.base.observer.ViewModelObserver;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.support.annotation.ViewModelBizType;
import com.valvirio.vdk.support.logging.LevelFilterLogger;
import com.valvirio.vdk.support.third.rx.CallingTask;
import com.valvirio.vdk.support.third.rx.ErrorConsumer;
import com.valvirio.vdk.support.third.rx.SchedulersCache;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

public abstract class SupportViewModel extends AndroidViewModel implements RepositoryOwner {

    /**
     * Disposables of the subscriptions made in doWorkFinal; disposed and dropped in onCleared.
     */
    private Set<Disposable> mCache = CollectionUtils.newSet();
    /**
     * One channel per data type key; registering the same key again replaces the earlier channel.
     */
    private Map<Integer, ObservableData> mDataCache = new ArrayMap<>();

    public SupportViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    @Override
    @NonNull
    public ViewModelApplication getApplicationContext() {
        return (ViewModelApplication) super.getApplication();
    }

    /**
     * Unchecked cast: the Repository type expected at the call site must match the application's
     * repository, or a ClassCastException is raised there.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public <Repository extends BaseRepository> Repository getRepository() {
        return (Repository) getApplicationContext().getRepository();
    }

    /**
     * getModel and getNotReleaseModel both delegate to the repository, which decides how the two
     * differ.
     */
    @Override
    @NonNull
    public <Model extends BaseModel> Model getModel(Class<Model> modelClass) {
        return (Model) getRepository().getModel(modelClass);
    }

    @Override
    @NonNull
    public <Model extends BaseModel> Model getNotReleaseModel(Class<Model> modelClass) {
        return (Model) getRepository().getNotReleaseModel(modelClass);
    }

    @Override
    @NonNull
    public LevelFilterLogger getLog() {
        return getRepository().getLog();
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        CollectionUtils.forEachWhile(mCache, disposable -> {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            return false;
        });
        mCache.clear();
        // Nulling the caches marks the ViewModel as cleared; getDataByType and
        // addDisposableToCache check for null and log instead of failing.
        mCache = null;
        mDataCache.clear();
        mDataCache = null;
    }


    /**
     * 扫描 owner 中带 {@link ViewModelBizType} 注解的方法，为每个业务类型注册数据观察
     */

    @CallSuper
    public void register(LifecycleOwner owner) {
        // getDeclaredMethods covers only methods declared on the owner's own class, not inherited
        // ones; each annotated method gets a DefaultObserver bound to the owner with a
        // ViewModelObserver wrapping the method, stored under the annotation's value.
        Class<? extends LifecycleOwner> viewModelClass = owner.getClass();
        for (Method method : viewModelClass.getDeclaredMethods()) {
            ViewModelBizType sp = method.getAnnotation(ViewModelBizType.class);
            if (sp != null) {
                DefaultObserver observer = new DefaultObserver();
                observer.observe(owner, new ViewModelObserver(owner, method));
                mDataCache.put(sp.value(), observer);
            }
        }
    }

    /**
     * Register the data observer
     * 注册数据订阅者，统一用int作为数据的type key
     *
     *
     * @param owner    the {@link android.arch.lifecycle.LifecycleOwner} define data owner
     * @param type     the data type
     * @param liveData the {@link ObservableData} of data
     * @param observer the {@link Observer} of data change
     * @param <Entity> define the generic of data
     */
    public <Entity> void registerDataObserver(LifecycleOwner owner, int type
            , ObservableData<Entity> liveData, Observer<Entity> observer) {
        // Fail fast with these messages before anything is observed or stored.
        Objects.requireNonNull(owner, "LifecycleOwner must be not null");
        Objects.requireNonNull(liveData, "BaseLiveData must be not null");
        Objects.requireNonNull(observer, "Observer must be not null");
        liveData.observe(owner, observer);
        // Stored under type, replacing any earlier channel with that key.
        mDataCache.put(type, liveData);
    }

    /**
     * Rejects null values; an unknown type only logs a warning, so a mistyped key shows up only in
     * the log.
     */
    public void setValue(int type, Object value) {
        Objects.requireNonNull(value, "The Value must be not null!!!");
        ObservableData<Object> liveData = getDataByType(type);
        if (liveData != null) {
            liveData.setValue(value);
        } else {
            getLog().warn("The ", type, " unmatched LiveData!");
        }
    }

    /**
     * Same as setValue but through the channel's postValue; BaseAppInitViewModel uses it from its
     * init callback.
     */
    public void postValue(int type, Object value) {
        Objects.requireNonNull(value, "The Value must be not null!!!");
        ObservableData<Object> data = getDataByType(type);
        if (data != null) {
            data.postValue(value);
        } else {
            getLog().warn("The ", type, " unmatched LiveData!");
        }
    }


    /**
     * Returns null both for an unknown key and after onCleared; the stored channel is returned as
     * ObservableData<Object>.
     */
    private ObservableData<Object> getDataByType(int type) {
        return mDataCache == null ? null : mDataCache.get(type);
    }

    protected void addDisposableToCache(Disposable disposable) {
        if (mCache == null) {
            getLog().infoValue("addDisposableToCache , mCache is null !");
        } else {
            mCache.add(disposable);
        }
    }
    /**
     * The overloads chain down to doWorkFinal: a missing error handler becomes getDefaultConsumer,
     * a missing success handler a no-op, an int value type a setValue on that channel, and the
     * scheduler defaults to getWorkScheduler with results observed on the main thread.
     */
    protected void doWork(CallingTask.CallingAction action) {
        doWork(action, getDefaultConsumer());
    }
    protected void doWork(CallingTask.CallingAction action,
                          Consumer<Throwable> onError) {
        // CallingTask is passed as the Callable, and its result is discarded by the empty success
        // consumer.
        doWork(new CallingTask(action), o->{}, onError);
    }

    protected void doWork(CallingTask.CallingAction action
            , Runnable next, Consumer<Throwable> onError) {
        doWork(new CallingTask(action), o->next.run(), onError);
    }

    protected <T> void doWork(Callable<T> callable, int valueType) {
        doWork(callable, valueType, getDefaultConsumer());
    }

    protected <T> void doWork(Callable<T> callable, Consumer<T> onSuccess) {
        doWork(callable, onSuccess, getDefaultConsumer());
    }

    protected <T> void doWork(Callable<T> callable, int valueType,
                              Consumer<? super Throwable> onError) {
        // E.g. doWork(loader, 5) delivers loader's result through setValue to the channel
        // registered under 5, on the main thread.
        doWork(callable, t -> setValue(valueType, t), onError);
    }

    protected <T> void doWork(Callable<T> callable, Consumer<T> onSuccess,
                              Consumer<? super Throwable> onError) {
        doWork(callable, getWorkScheduler(), onSuccess, onError);
    }
    /**
     * The key is this instance; BaseServiceViewModel recycles the same key on ON_DESTROY.
     */
    protected Scheduler getWorkScheduler(){
        return getScheduler(this);
    }
    protected Scheduler getScheduler(Object key) {
        return getSchedulersModel().getScheduler(key);
    }
    protected SchedulersCache getSchedulersModel() {
        return getModel(SchedulersCache.class);
    }
    protected <T> void doWork(Callable<T> callable
            , Scheduler subSchedule
            , Consumer<T> onSuccess, Consumer<? super Throwable> onError) {
        doWork(callable, subSchedule, AndroidSchedulers.mainThread(), onSuccess, onError);
    }

    protected <T> void doWork(Callable<T> callable
            , Scheduler subSchedule, Scheduler observeSchedule
            , Consumer<T> onSuccess, Consumer<? super Throwable> onError) {
        doWork(Observable.fromCallable(callable), subSchedule, observeSchedule, onSuccess, onError);
    }

    protected <T> void doWork(Observable<T> observable
            , Scheduler subSchedule, Scheduler observeSchedule
            , Consumer<T> onSuccess, Consumer<? super Throwable> onError) {
        // Raw Consumer: when the application has a non-empty app name, the handler is wrapped in
        // ErrorConsumer; otherwise it is used as is, possibly null.
        Consumer temp =
                enableBugly() ? new ErrorConsumer(onError) : onError;
        doWorkFinal(observable, subSchedule, observeSchedule, onSuccess, throwable -> {
            // UnknownHostException is logged by its string alone; other errors go to the logger
            // whole with a fixed message.
            if (throwable instanceof UnknownHostException) {
                getLog().errorValue(throwable.toString());
            } else {
                getLog().errorValue(throwable, "BaseViewModel doWork() exception");
            }
            // A null handler is allowed and the error is then only logged; the subscription still
            // has an error consumer, so RxJava does not raise OnErrorNotImplementedException.
            if (temp != null) {
                temp.accept(throwable);
            }
        });
    }

    private boolean enableBugly() {
        return !TextUtils.isEmpty(getApplicationContext().getAppName());
    }


    /**
     * 最终执行订阅，并把 Disposable 加入缓存，在 onCleared 时统一 dispose
     */
    protected <T> void doWorkFinal(Observable<T> observable, Scheduler subSchedule
            , Scheduler observeSchedule, Consumer<T> onSuccess, Consumer<? super Throwable> onError) {
        // subscribeOn picks the thread running the source and observeOn the thread receiving
        // results; subscribing starts the work at once, before the Disposable is cached.
        addDisposableToCache(observable.subscribeOn(subSchedule).observeOn(observeSchedule)
                .subscribe(onSuccess, onError));
    }

    /**
     * Null by default, so doWork calls without an explicit handler only log their errors;
     * subclasses can override this to supply one.
     */
    protected Consumer<Throwable> getDefaultConsumer() {
        return null;
    }

}
