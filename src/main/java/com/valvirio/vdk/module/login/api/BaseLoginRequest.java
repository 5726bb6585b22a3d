/*
 * Contract for a login backend built on BaseModel. Subclasses report their login type and handle
 * password and app logins, each returning an int result. They also upload a login file, where the
 * path may be null but the token may not, and save the login token. Any of these may throw. They
 * also supply the endpoint base URL, request path and app key.
 */
package com.valvirio.vdk.module.login.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.entity.PwdLoginResult;

import java.io.File;

public abstract class BaseLoginRequest extends BaseModel {

    public BaseLoginRequest(ViewModelApplication application) {
        super(application);
    }

    /**
     * 获取当前请求的登录类型
     */
    protected abstract int getLoginType();

    /**
     * 处理密码登录请求
     */
    public abstract int handlePwdLogin(int loginType, PwdLoginResult pwdResult) throws Exception;

    /**
     * 处理app登录请求
     */
    public abstract int handleAppLogin(AppLoginResult appResult) throws Exception;

    /**
     * 上传登录文件
     */
    public abstract boolean uploadLoginFile(AppLoginResult appResult, @Nullable File path, @NonNull String token) throws Exception;

    /**
     * 保存登录token
     */
    public abstract boolean saveLoginToken(AppLoginResult appResult, String token) throws Exception;

    /**
     * All three endpoint getters are declared non-null, so implementations must never return null
     * for them.
     */
    @NonNull
    public abstract String getBaseUrl();

    @NonNull
    public abstract String getRequestPath();

    @NonNull
    public abstract String getAppKey();
}
