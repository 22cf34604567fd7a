/*
 * Builds the my-home model and a LiveData of MyInfo beans whose values go to the view's
 * onMessageInfo.
 */
package com.valrano.manhuasa.mvvm.viewmode;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.valrano.manhuasa.mvvm.model.bean.message.MyInfo;
import com.shulin.tools.base.BaseLiveData;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;

import app.comic.core.mvvm.contract.MyHomeListener;
import app.main.shared.mvvm.contract.MyHomeModel;
import app.main.shared.mvvm.model.MyHomeModelImpl;

public final class MyHomeViewModelImpl extends BaseViewModel<MyHomeListener, MyHomeModel> {
    public BaseLiveData<Bean<MyInfo>> myInfoLiveData;

    @Override
    public MyHomeModel createModel() {
        // Created inside createModel, so the field is null before it runs; the observer is
        // attached only when a lifecycle owner exists at that time.
        myInfoLiveData = new BaseLiveData<>();
        Observer<Bean<MyInfo>> myInfoObserver = new Observer<Bean<MyInfo>>() {
            @Override
            public void onChanged(Bean<MyInfo> myInfoBean) {
                // The view is read per value, so a null view at delivery time drops the bean.
                MyHomeListener listener = view;
                if (listener != null) listener.onMessageInfo(myInfoBean);
            }
        };
        LifecycleOwner owner = lifecycleOwner;
        if (owner != null) myInfoLiveData.observe(owner, myInfoObserver);
        return new MyHomeModelImpl();
    }
}
