/*
 * Exposes the network file model's upload and download calls in blocking and asynchronous forms.
 * Each async variant wraps the blocking call in doWork on an operation scheduler keyed to this
 * instance, with success or error delivered on the main thread. Progress ticks are rescheduled
 * through reportProgress onto a second, callback scheduler, so the transfer thread does not run
 * the caller's callback itself. Both schedulers are recycled when the activity is destroyed.
 */
package com.valvirio.vdk.base.viewmodel;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.support.callback.ThreeArgCallback;
import com.valvirio.vdk.support.entity.FileProviderResult;
import com.valvirio.vdk.support.location.NetworkFileModel;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 *
 * 以BaseViewModel为基类的网络文件模块，支持 doWork异步操作
 *
 */
public class FileProviderViewModel extends BaseViewModel {
    /**
     * Keys come from hashCode, so each instance gets its own pair, e.g. hash 42 gives
     * "42:operation" and "42:callback"; onActivityDestroy recycles the same two keys.
     */
    private final String operationKey = hashCode() + ":operation";
    private final String callbackKey = hashCode() + ":callback";

    public FileProviderViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    protected NetworkFileModel getFileModel() {
        return getModel(NetworkFileModel.class);
    }

    /**
     * Overrides must call super so both keyed schedulers are released after the base teardown.
     */
    @Override
    @CallSuper
    protected void onActivityDestroy() {
        super.onActivityDestroy();
        getSchedulersModel().recycle(operationKey);
        getSchedulersModel().recycle(callbackKey);
    }

    private Scheduler getOperationScheduler(){
        return getScheduler(operationKey);
    }

    private Scheduler getCallbackScheduler(){
        return getScheduler(callbackKey);
    }

    /**
     * Runs on the calling thread and passes on the certificate, key store and IO exceptions of the
     * file model.
     */
    public FileProviderResult processFile(String localFile, String topic, File file)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return getFileModel().upload(localFile, topic, file);
    }

    /**
     * Errors thrown by processFile are logged by SupportViewModel.doWork and then reach the error
     * consumer.
     */
    public void processFileAsync(String localFile, String topic, File file
            , Consumer<FileProviderResult> success, Consumer<? super Throwable> error){
        doWork(()->processFile(localFile,topic,file)
                ,getOperationScheduler(),success,error);
    }
    /**
     * Blocking upload that hands the callback straight to the model, so it runs on whatever thread
     * the upload uses.
     */
    public FileProviderResult processFileWithProgress(String localFile, String topic, File file, ThreeArgCallback<Long, Long, Float> callback)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return getFileModel().upload(localFile, topic, file, callback);
    }
    /**
     * Each tick is relayed through reportProgress, so the callback runs on the callback scheduler
     * while the upload continues on the operation scheduler.
     */
    public void processFileWithProgressAsync(String localFile, String topic, File file
            , ThreeArgCallback<Long, Long, Float> callback
            , Consumer<FileProviderResult> success, Consumer<? super Throwable> error){
        doWork(()->getFileModel().upload(localFile,topic,file,(done,total,fraction)->reportProgress(callback,done,total,fraction))
        ,getOperationScheduler(),success,error);
    }
    /**
     * Wraps one tick in a Callable returning true so it fits doWork; the result is ignored, and
     * errors are logged and handed to getDefaultConsumer, null in SupportViewModel. Each tick is a
     * separate subscription whose Disposable is kept in the cache until onCleared.
     */
    private void reportProgress(ThreeArgCallback<Long, Long, Float> callback,
                               Long done,Long total,Float fraction){
        doWork(()->{callback.invoke(done, total, fraction); return true;}
        ,getCallbackScheduler(),t->{}
        ,getDefaultConsumer());
    }
    /**
     * Blocking download of the topic's file to zipPath with md5str passed on; the boolean is
     * whatever the model reports.
     */
    public boolean checkFile(String topic, String zipPath,String md5str)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return getFileModel().download(topic, zipPath, md5str);
    }
    /**
     * Same call as checkFile, run on the operation scheduler with the boolean delivered to success
     * on the main thread.
     */
    public void checkFileAsync(String topic, String zipPath,String md5str
            ,Consumer<Boolean> success, Consumer<? super Throwable> error){
        doWork(()-> getFileModel().download(topic,zipPath,md5str)
                ,getOperationScheduler(),success,error);
    }

    /**
     * Blocking variant that passes the callback straight to the model, so it runs on the download
     * thread.
     */
    public boolean checkFileWithProgress(String topic, String zipPath, String md5str
            , ThreeArgCallback<Long, Long, Float> callback)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return getFileModel().download(topic, zipPath,md5str, callback);
    }

    /**
     * Ticks are relayed through reportProgress as in processFileWithProgressAsync.
     */
    public void checkFileWithProgressAsync(String topic, String zipPath, String md5str
            ,ThreeArgCallback<Long, Long, Float> callback
            , Consumer<Boolean> success, Consumer<? super Throwable> error){
        doWork(()-> getFileModel().download(topic,zipPath,md5str,(done,total,fraction)->reportProgress(callback,done,total,fraction))
                ,getOperationScheduler(),success,error);
    }

    /**
     * Downloads only the range given by offset and length; both go to the model unchanged.
     */
    public boolean checkFileRange(String topic, String zipPath, int offset, int length,String md5str)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return getFileModel().download(topic, zipPath, offset, length,md5str);
    }
    public void checkFileRangeAsync(String topic, String zipPath, int offset, int length,String md5str
            ,Consumer<Boolean> success, Consumer<? super Throwable> error){
        doWork(()-> getFileModel().download(topic,zipPath, offset, length,md5str)
                ,getOperationScheduler(),success,error);
    }

    /**
     * Blocking ranged download; the callback runs on the download thread.
     */
    public boolean checkFileRangeWithProgress(String topic, String zipPath, int offset, int length,String md5str
            , ThreeArgCallback<Long, Long, Float> callback)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return getFileModel().download(topic, zipPath, offset, length,md5str, callback);
    }

    public void checkFileRangeWithProgressAsync(String topic, String zipPath, int offset, int length,String md5str
            ,ThreeArgCallback<Long, Long, Float> callback
            , Consumer<Boolean> success, Consumer<? super Throwable> error){
        // Ranged async download whose ticks go through reportProgress like the other async
        // progress variants.
        doWork(()-> getFileModel().download(topic,zipPath,offset,length,md5str,(l1,l2,f)->reportProgress(callback,l1,l2,f))
                ,getOperationScheduler(),success,error);
    }
}
