/*
 * Builds the VIP user-time model and two LiveData streams: VIP use details, passed to onVipUse,
 * and a VIP result, passed to onVipResult on the current view. Both fields are created in
 * createModel, so they are null until it runs. Each observer is attached only if a lifecycle owner
 * is present then.
 */
package com.valrano.manhuasa.mvvm.viewmode;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.valrano.manhuasa.mvvm.model.bean.VipUseBean;
import com.shulin.tools.base.BaseLiveData;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;

import app.comic.core.mvvm.contract.UserModel;
import shared.app.feature.mvvm.contract.VipUserTimeListener;
import app.comic.core.mvvm.model.VipUserTimeModelImpl;

public final class VipUserTimeViewModelImpl extends BaseViewModel<VipUserTimeListener, UserModel> {

    public BaseLiveData<Bean<VipUseBean>> vipUseLiveData;
    public BaseLiveData<Bean<Object>> vipResultLiveData;

    @Override
    public UserModel createModel() {
        vipUseLiveData = new BaseLiveData<>();
        Observer<Bean<VipUseBean>> vipUseObserver = new Observer<Bean<VipUseBean>>() {
            @Override
            public void onChanged(Bean<VipUseBean> vipUseBeanBean) {
                // view is read when each value arrives; with no view set the observer skips the
                // value.
                VipUserTimeListener listener = view;
                if (listener != null) listener.onVipUse(vipUseBeanBean);
            }
        };
        LifecycleOwner owner = lifecycleOwner;
        if (owner != null) vipUseLiveData.observe(owner, vipUseObserver);
        vipResultLiveData = new BaseLiveData<>();
        Observer<Bean<Object>> vipResultObserver = new Observer<Bean<Object>>() {
            @Override
            public void onChanged(Bean<Object> t) {
                // The result payload is untyped, so it is forwarded as Bean<Object>.
                VipUserTimeListener listener = view;
                if (listener != null) listener.onVipResult(t);
            }
        };
        // Checked again for the second stream; without an owner neither stream is observed and
        // posted values reach no listener.
        LifecycleOwner resultOwner = lifecycleOwner;
        if (resultOwner != null) vipResultLiveData.observe(resultOwner, vipResultObserver);
        // The model is built last, after both streams and their observers exist.
        return new VipUserTimeModelImpl();
    }
}
