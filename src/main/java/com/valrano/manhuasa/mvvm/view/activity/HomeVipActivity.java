/*
 * Hosts a HomeVipFragment in its content container, adding it in initView; it registers no
 * listeners and its onClick ignores every view.
 */
package com.valrano.manhuasa.mvvm.view.activity;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.ActivityHomeVipBinding;
import com.valrano.manhuasa.mvvm.view.fragment.HomeVipFragment;
import com.shulin.tools.base.BaseActivity;

public final class HomeVipActivity extends BaseActivity {
    @Override
    public void onClick(View view) {
    }

    @Override
    public ViewBinding createBinding() {
        return ActivityHomeVipBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // commit schedules the add rather than running it at once, so the fragment attaches after
        // initView returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new HomeVipFragment()).commit();
    }

    @Override
    public void setupListeners() {
    }
}
