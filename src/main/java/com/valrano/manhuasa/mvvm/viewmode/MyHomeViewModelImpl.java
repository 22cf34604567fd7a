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
        // The LiveData must exist before the observer is attached to it. The model is built only
        // after that wiring.
        myInfoLiveData = new BaseLiveData<>();
        Observer<Bean<MyInfo>> t1 = new Observer<Bean<MyInfo>>() {
            @Override
            public void onChanged(Bean<MyInfo> myInfoBean) {
                // Read at update time, so clearing the listener stops delivery without detaching
                // the observer.
                MyHomeListener t1 = view;
                if (t1 != null) t1.onMessageInfo(myInfoBean);
            }
        };
        LifecycleOwner t = lifecycleOwner;
        if (t != null) myInfoLiveData.observe(t, t1);
        MyHomeModelImpl myHomeModelImpl = new MyHomeModelImpl();
        return myHomeModelImpl;
    }
}
