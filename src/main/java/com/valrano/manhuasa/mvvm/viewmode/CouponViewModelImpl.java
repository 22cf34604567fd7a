/*
 * Builds the coupon model and two LiveData streams, coupon info and coupon result, each watched by
 * a CouponObserver that forwards values to the view. Both fields stay null until createModel runs,
 * because they are created there rather than at construction.
 */
package com.valrano.manhuasa.mvvm.viewmode;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.valrano.manhuasa.mvvm.model.bean.CouponInfo;
import com.shulin.tools.base.BaseLiveData;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;

import shared.app.feature.mvvm.model.CouponModelImpl;
import app.tools.core.base.ModelHolder;

public final class CouponViewModelImpl extends BaseViewModel {
    public BaseLiveData<Bean<CouponInfo>> couponLiveData;
    public BaseLiveData<Bean<CouponInfo>> couponResultLiveData;

    @Override
    public ModelHolder createModel() {
        CouponModelImpl couponModel = new CouponModelImpl();
        this.couponLiveData = new BaseLiveData<>();
        Observer<Bean<CouponInfo>> couponObserver = new CouponObserver<>(0, this);
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        // The observer is attached only if a lifecycle owner is set at this moment; otherwise
        // values posted to couponLiveData reach no listener.
        if (lifecycleOwner != null) couponLiveData.observe(lifecycleOwner, couponObserver);
        this.couponResultLiveData = new BaseLiveData<>();
        Observer<Bean<CouponInfo>> couponResultObserver = new CouponObserver<>(1, this);
        LifecycleOwner lifecycleOwner1 = this.lifecycleOwner;
        // The owner is read again for the second stream, so with no owner neither stream is
        // observed.
        if (lifecycleOwner1 != null) couponResultLiveData.observe(lifecycleOwner1, couponResultObserver);
        return couponModel;
    }
}
