/*
 * Creates the VIP exchange model and four LiveData streams: member coins, the exchange list, the
 * exchange result and currency details. Each stream gets an anonymous observer that passes its
 * value to the matching ExchangeVipListener callback on the current view. The fields are assigned
 * inside createModel, so they are null until it runs. Each observer is attached only when a
 * lifecycle owner is present at that time.
 */
package com.valrano.manhuasa.mvvm.viewmode;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.valrano.manhuasa.mvvm.model.bean.MemberCoins;
import com.valrano.manhuasa.mvvm.model.bean.VipCurrencyDetails;
import com.valrano.manhuasa.mvvm.model.bean.VipExchange;
import com.shulin.tools.base.BaseLiveData;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;

import shared.app.feature.mvvm.contract.ExchangeVipListener;
import shared.app.feature.mvvm.model.ExchangeVipModelImpl;
import app.tools.core.base.ModelHolder;

import java.util.List;

public final class ExchangeVipViewModelImpl extends BaseViewModel {
    public BaseLiveData<Bean<MemberCoins>> memberCoinsLiveData;
    public BaseLiveData<Bean<List<VipExchange>>> exchangeListLiveData;
    public BaseLiveData<Bean<Object>> exchangeResultLiveData;
    public BaseLiveData<Bean<List<VipCurrencyDetails>>> currencyDetailsLiveData;

    @Override
    public ModelHolder createModel() {
        ExchangeVipModelImpl exchangeVipModel = new ExchangeVipModelImpl();
        memberCoinsLiveData = new BaseLiveData<>();
        // view is read when a value arrives, not when the observer is made, so the callback
        // reaches whichever view is set then; a null view drops the value.
        Observer<Bean<MemberCoins>> memberCoinsObserver = new Observer<Bean<MemberCoins>>() {
            @Override
            public void onChanged(Bean<MemberCoins> t) {
                // The cast needs the view to implement ExchangeVipListener; a view of another type
                // fails here with a ClassCastException on the first value.
                ExchangeVipListener exchangeListener = (ExchangeVipListener) view;
                if (exchangeListener != null) exchangeListener.onMemberCoins(t);
            }
        };
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        // lifecycleOwner is re-read before each observe call, and nothing between the calls
        // assigns it, so with no owner set none of the four streams is observed.
        if (lifecycleOwner != null) memberCoinsLiveData.observe(lifecycleOwner, memberCoinsObserver);
        exchangeListLiveData = new BaseLiveData<>();
        Observer<Bean<List<VipExchange>>> exchangeListObserver = new Observer<Bean<List<VipExchange>>>() {
            @Override
            public void onChanged(Bean<List<VipExchange>> t) {
                ExchangeVipListener exchangeListener = (ExchangeVipListener) view;
                if (exchangeListener != null) exchangeListener.onVipExchangeList(t);
            }
        };
        LifecycleOwner lifecycleOwner1 = this.lifecycleOwner;
        if (lifecycleOwner1 != null) exchangeListLiveData.observe(lifecycleOwner1, exchangeListObserver);
        exchangeResultLiveData = new BaseLiveData<>();
        // Bean<Object> carries the exchange result with no typed payload.
        Observer<Bean<Object>> exchangeResultObserver = new Observer<Bean<Object>>() {
            @Override
            public void onChanged(Bean<Object> t) {
                ExchangeVipListener exchangeListener = (ExchangeVipListener) view;
                if (exchangeListener != null) exchangeListener.onExchangeResult(t);
            }
        };
        LifecycleOwner lifecycleOwner2 = this.lifecycleOwner;
        if (lifecycleOwner2 != null)
            exchangeResultLiveData.observe(lifecycleOwner2, exchangeResultObserver);

        currencyDetailsLiveData = new BaseLiveData<>();
        Observer<Bean<List<VipCurrencyDetails>>> currencyDetailsObserver = new Observer<Bean<List<VipCurrencyDetails>>>() {
            @Override
            public void onChanged(Bean<List<VipCurrencyDetails>> t) {
                ExchangeVipListener exchangeVipListener = (ExchangeVipListener) view;
                if (exchangeVipListener != null) exchangeVipListener.onCurrencyDetails(t);
            }
        };
        LifecycleOwner lifecycleOwner3 = this.lifecycleOwner;
        if (lifecycleOwner3 != null)
            currencyDetailsLiveData.observe(lifecycleOwner3, currencyDetailsObserver);
        // Only the model is returned; the four streams are reached through the public fields.
        return exchangeVipModel;
    }
}
