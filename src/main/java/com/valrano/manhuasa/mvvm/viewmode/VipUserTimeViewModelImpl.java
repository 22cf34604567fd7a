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

    /**
     * Two streams, use info and result, are created and observed before the model is built. Both
     * fields stay null until this runs.
     */
    @Override
    public UserModel createModel() {
        vipUseLiveData = new BaseLiveData<>();
        Observer<Bean<VipUseBean>> t = new Observer<Bean<VipUseBean>>() {
            @Override
            public void onChanged(Bean<VipUseBean> vipUseBeanBean) {
                // Read on each update, so a listener set after createModel still receives values.
                // A null listener drops them.
                VipUserTimeListener t1 = view;
                if (t1 != null) t1.onVipUse(vipUseBeanBean);
            }
        };
        LifecycleOwner t1 = lifecycleOwner;
        if (t1 != null) vipUseLiveData.observe(t1, t);
        vipResultLiveData = new BaseLiveData<>();
        Observer<Bean<Object>> t2 = new Observer<Bean<Object>>() {
            @Override
            public void onChanged(Bean<Object> t) {
                // The result payload is untyped, so it is forwarded as a raw Bean.
                Bean bean1 = (Bean) t;
                VipUserTimeListener exchangeListener = view;
                if (exchangeListener != null) exchangeListener.onVipResult(bean1);
            }
        };
        LifecycleOwner t3 = lifecycleOwner;
        // Without a lifecycle owner neither stream is observed, and the listener receives nothing.
        if (t3 != null) vipResultLiveData.observe(t3, t2);
        VipUserTimeModelImpl vipUserTimeModelImpl = new VipUserTimeModelImpl();
        return vipUserTimeModelImpl;
    }
}
