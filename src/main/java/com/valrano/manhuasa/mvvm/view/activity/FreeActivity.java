/*
 * Hosts a HomeFreeFragment in a full-screen container that closes the activity when tapped. It
 * pushes the header below the status bar and shows a dialog from DialogHelper on start.
 */
package com.valrano.manhuasa.mvvm.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.ActivityFreeBinding;
import com.valrano.manhuasa.mvvm.view.fragment.HomeFreeFragment;
import com.shulin.tools.base.BaseActivity;

import app.main.core.ui.common.util.DialogHelper;

public final class FreeActivity extends BaseActivity {
    @Override
    public ViewBinding createBinding() {
        return ActivityFreeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setupListeners() {
        ((ActivityFreeBinding) getBinding()).flContent.setOnClickListener(view -> finish());
    }

    @Override
    public void initView() {
        FrameLayout frameLayout = ((ActivityFreeBinding) getBinding()).fl;
        // Push the header below the status bar
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        frameLayout.setPadding(0, identifier > 0 ? getResources().getDimensionPixelSize(identifier) : -1, 0, 0);
        HomeFreeFragment homeFreeFragment = new HomeFreeFragment();
        // The fragment's hidden flag is set before the fragment is added, so it already holds that
        // value when the transaction runs.
        homeFreeFragment.hidden = true;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, homeFreeFragment).commit();
        DialogHelper.show(DialogHelper.INSTANCE, this, null, null, 6);
    }
}
