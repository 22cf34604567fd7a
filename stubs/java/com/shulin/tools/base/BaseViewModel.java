// Stands in for the base library's view model (com.shulin.tools.base.BaseViewModel): the screen wires its fields.
package com.shulin.tools.base;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

public class BaseViewModel<V, M> extends ViewModel {
    public V view;
    public M model;
    public LifecycleOwner lifecycleOwner;
    public WeakReference<Context> contextRef;

    public M createModel() {
        return null;
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }
}
