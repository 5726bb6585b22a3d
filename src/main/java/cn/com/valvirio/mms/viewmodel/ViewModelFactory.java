/*
 * Model factory that builds a new instance of each supported class on every call. Five push models
 * are matched by exact class, and any BaseLoginRequest type is served by LoginModel. Every other
 * class falls through to the superclass lookup. Each model built here receives the application
 * through its constructor.
 */
package cn.com.valvirio.mms.viewmodel;

import cn.com.valvirio.mms.service2.LoginModel;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.model.ModelFactory;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vpush.database.PushDatabaseHolder;
import com.valvirio.vpush.models.ConnectionViewModel;
import com.valvirio.vpush.models.HttpClientModel;
import com.valvirio.vpush.models.PushDeviceModel;
import com.valvirio.vpush.models.PushRequestManager;

public class ViewModelFactory extends ModelFactory{
    public ViewModelFactory(ViewModelApplication application) {
        super(application);
    }

    @Override
    protected  <T extends BaseModel> T findModel(Class<T> tClass){
        if(HttpClientModel.class == tClass){
            return (T) new HttpClientModel(getApplication());
        }
        if(PushDatabaseHolder.class == tClass){
            return (T) new PushDatabaseHolder(getApplication());
        }
        if(ConnectionViewModel.class == tClass){
            return (T) new ConnectionViewModel(getApplication());
        }
        if(PushDeviceModel.class == tClass){
            return (T) new PushDeviceModel(getApplication());
        }
        if(PushRequestManager.class == tClass){
            return (T) new PushRequestManager(getApplication());
        }
        // Matches BaseLoginRequest and any subtype. Because the cast is unchecked, a caller asking
        // for a subtype that LoginModel does not implement gets a ClassCastException at its
        // assignment.
        if(BaseLoginRequest.class.isAssignableFrom(tClass)){
            return (T) new LoginModel(getApplication());
        }


        return super.findModel(tClass);
    }

}
