/*
 * Collects a feedback message and a contact detail, checks their lengths and submits them through
 * a lazily created view model. The view model is built on first access and wired back to this
 * activity as its view and lifecycle owner. Its result comes back through onFeedbackSubmitted,
 * which shows a thank-you toast and closes the screen on success. A text watcher toggles the
 * word-count hint while the user types.
 */
package com.valrano.manhuasa.mvvm.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.ActivityFeedbackBinding;
import com.valrano.manhuasa.mvvm.viewmode.MyFeedbackViewModelImpl;
import com.shulin.tools.base.BaseActivity;
import com.shulin.tools.bean.Bean;

import com.valrano.manhuasa.mvvm.view.utils.StringUtils;
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils;
import app.main.core.ui.contract.MyFeedbackView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.lang.ref.WeakReference;

public final class FeedbackActivity extends BaseActivity implements MyFeedbackView {
    /**
     * Creation is deferred until the first getValue call, which only happens when a valid
     * submission is sent, so a screen closed without submitting never builds the view model.
     */
    public final Lazy<MyFeedbackViewModelImpl> viewModel = LazyKt.lazy(new Function0<MyFeedbackViewModelImpl>() {
        @Override
        public MyFeedbackViewModelImpl invoke() {
            FeedbackActivity activity = FeedbackActivity.this;
            MyFeedbackViewModelImpl baseViewModel = new ViewModelProvider(activity).get(MyFeedbackViewModelImpl.class);
            // Attach the view model to this screen before first use
            baseViewModel.contextRef = new WeakReference<>(activity.getBaseContext());
            baseViewModel.lifecycleOwner = activity;
            baseViewModel.view = activity;
            baseViewModel.model = baseViewModel.createModel();
            return baseViewModel;
        }
    });

    @Override
    public ViewBinding createBinding() {
        return ActivityFeedbackBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_finish) {
            finish();
            return;
        }
        if (id == R.id.tv_submit) {
            String content = ((ActivityFeedbackBinding) getBinding()).etContent.getText().toString();
            String contact = ((ActivityFeedbackBinding) getBinding()).etContact.getText().toString();
            // Lengths are counted in UTF-16 chars of the raw text. A 9-character message stops
            // here with a toast, and the contact check only runs once the message has at least 10.
            if (content.length() < 10) {
                String string = getString(R.string.feedback_page_text_10);
                // A null resource string falls back to an empty toast; otherwise the text passes
                // through StringUtils.convert before it is shown.
                ToastUtils.show(this, string != null ? StringUtils.convert(string, "lf") : "");
                return;
            } else if (contact.length() < 6) {
                String string = getString(R.string.tip_input_contact);
                ToastUtils.show(this, string != null ? StringUtils.convert(string, "lf") : "");
                return;
            }
            // Both checks passed: the content is at least 10 characters and the contact at least
            // 6.
            this.viewModel.getValue().submitFeedback(content, contact);
        }
    }

    @Override
    public void onFeedbackSubmitted(Bean<Object> bean) {
        // Only code 200 shows the success toast and closes the screen; any other code leaves the
        // form open with no message.
        if (bean.getCode() == 200) {
            String string = getString(R.string.feedback_page_text_15);
            ToastUtils.show(this, string != null ? StringUtils.convert(string, "lf") : "");
            finish();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void setupListeners() {
        ((ActivityFeedbackBinding) getBinding()).ivFinish.setOnClickListener(this);
        ((ActivityFeedbackBinding) getBinding()).tvSubmit.setOnClickListener(this);
        ((ActivityFeedbackBinding) getBinding()).etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Hide the word count hint once there is input
                if ((String.valueOf(editable).length() > 0 ? 1 : 0) != 0) {
                    // The hint is shown again below when the field is cleared.
                    ((ActivityFeedbackBinding) getBinding()).wordCount.setVisibility(View.GONE);
                    return;
                }
                ((ActivityFeedbackBinding) getBinding()).wordCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    @Override
    public void initView() {
        FrameLayout frameLayout = ((ActivityFeedbackBinding) getBinding()).fl;
        // Push the header below the status bar
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        frameLayout.setPadding(0, identifier > 0 ? getResources().getDimensionPixelSize(identifier) : -1, 0, 0);
        setStatusBarDarkText(true);
    }
}
