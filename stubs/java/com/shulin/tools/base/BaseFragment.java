// Stands in for the base library's fragment (com.shulin.tools.base.BaseFragment): binding, hooks, EventBus.
package com.shulin.tools.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.tools.core.event.BusEvent;
import kotlin.jvm.functions.Function1;

public abstract class BaseFragment<B extends ViewBinding> extends Fragment implements View.OnClickListener {
    private B binding;
    private boolean loaded;

    public abstract Function1<LayoutInflater, B> getBindingInflater();

    public B getBinding() {
        return binding;
    }

    public void init() {}
    public void initView() {}
    public void initViews() {}
    public void initUserViewModel() {}
    public void observeData() {}
    public void setListeners() {}
    public void initListener() {}
    public void onLazyLoad() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent<Object> event) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = getBindingInflater().invoke(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView();
        initViews();
        initUserViewModel();
        observeData();
        setListeners();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
