/*
 * Holds the app-setting LiveData for a view model whose model is AppSettingModelImpl. createModel
 * builds the model and attaches an AppSettingObserver to appSettingLiveData only when a lifecycle
 * owner is set; without one the LiveData still exists but nothing observes it.
 */
package com.valrano.manhuasa.mvvm.viewmode;

import androidx.lifecycle.LifecycleOwner;

import com.valrano.manhuasa.mvvm.model.bean.AppSetting;
import com.shulin.tools.base.BaseLiveData;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;

import shared.app.feature.mvvm.contract.AppSettingContract;
import shared.app.feature.mvvm.contract.AppSettingView;
import shared.app.feature.mvvm.model.AppSettingModelImpl;
import shared.app.feature.mvvm.observer.AppSettingObserver;

public final class AppSettingViewModelImpl extends BaseViewModel<AppSettingView, AppSettingContract> {

    public final BaseLiveData<Bean<AppSetting>> appSettingLiveData;

    @Override
    public AppSettingContract createModel() {
        AppSettingModelImpl appSettingModel = new AppSettingModelImpl();
        AppSettingObserver observer = new AppSettingObserver(this);
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) appSettingLiveData.observe(lifecycleOwner, observer);
        return appSettingModel;
    }

    {
        // Set in the instance initializer, so the final field holds one LiveData for the object's
        // life and createModel only adds an observer to it.
        appSettingLiveData = new BaseLiveData<>();
    }
}
