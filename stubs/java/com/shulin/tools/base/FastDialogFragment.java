// Stands in for the base library's quick dialog (com.shulin.tools.base.FastDialogFragment): a binding shown as a dialog.
package com.shulin.tools.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function1;

public class FastDialogFragment extends DialogFragment {
    public interface Listener {
        void onBind(ViewBinding binding);
    }

    private Function1<? super LayoutInflater, ? extends ViewBinding> bindingInflater;
    private Listener listener;

    public FastDialogFragment setBindingInflater(Function1<? super LayoutInflater, ? extends ViewBinding> bindingInflater) {
        this.bindingInflater = bindingInflater;
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager fm) {
        show(fm, getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewBinding binding = bindingInflater.invoke(inflater);
        if (listener != null) listener.onBind(binding);
        return binding.getRoot();
    }
}
