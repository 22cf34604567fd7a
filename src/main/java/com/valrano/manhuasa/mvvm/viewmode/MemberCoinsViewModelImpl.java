/*
 * Exposes member coin data through memberCoinsLiveData, watched by a MemberCoinsObserver when a
 * lifecycle owner is set. Its model is ExchangeVipModelImpl, the same model class the exchange
 * view model builds.
 */
package com.valrano.manhuasa.mvvm.viewmode;

import androidx.lifecycle.LifecycleOwner;

import com.valrano.manhuasa.mvvm.model.bean.MemberCoins;
import com.shulin.tools.base.BaseLiveData;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;

import shared.app.feature.mvvm.model.ExchangeVipModelImpl;
import shared.app.feature.mvvm.observer.MemberCoinsObserver;
import app.tools.core.base.ModelHolder;

public final class MemberCoinsViewModelImpl extends BaseViewModel {

    public final BaseLiveData<Bean<MemberCoins>> memberCoinsLiveData;

    @Override
    public ModelHolder createModel() {
        ExchangeVipModelImpl exchangeVipModel = new ExchangeVipModelImpl();
        MemberCoinsObserver observer = new MemberCoinsObserver(this);
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) memberCoinsLiveData.observe(lifecycleOwner, observer);
        return exchangeVipModel;
    }

    {
        // Created at construction, so the final field is non-null even before createModel attaches
        // the observer.
        memberCoinsLiveData = new BaseLiveData<>();
    }
}
