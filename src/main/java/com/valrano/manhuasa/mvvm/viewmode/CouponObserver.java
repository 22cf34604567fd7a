/*
 * Forwards coupon LiveData values to the view model's current view as a CouponListener, picking
 * the callback by type. The view is read on each change, so a view set or cleared after observing
 * starts is respected, and a null view drops the value.
 */
package com.valrano.manhuasa.mvvm.viewmode;

import androidx.lifecycle.Observer;

import com.shulin.tools.bean.Bean;

import shared.app.feature.mvvm.contract.CouponListener;

// type 0 forwards to onCouponInfo, type 1 to onCouponResult
public final class CouponObserver<T> implements Observer<T> {
    public final int type;
    public final Object viewModel;

    @Override
    public final void onChanged(T t) {
        switch (type) {
            case 0: {
                Bean bean = (Bean) t;
                // viewModel is held as Object and cast on each change, so it must be a
                // CouponViewModelImpl whose view implements CouponListener, or the cast throws.
                CouponListener couponListener = (CouponListener) ((CouponViewModelImpl) viewModel).view;
                if (couponListener != null) {
                    couponListener.onCouponInfo(bean);
                }
                return;
            }
            case 1: {
                Bean bean = (Bean) t;
                CouponListener couponListener = (CouponListener) ((CouponViewModelImpl) viewModel).view;
                if (couponListener != null) {
                    couponListener.onCouponResult(bean);
                }
                return;
            }
        }
        // Reached only for a type other than 0 or 1; throwing null raises a NullPointerException.
        throw null;
    }

    public CouponObserver(int type, Object viewModel) {
        this.type = type;
        this.viewModel = viewModel;
    }
}
