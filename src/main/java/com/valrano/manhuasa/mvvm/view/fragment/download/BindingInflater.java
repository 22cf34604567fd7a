package com.valrano.manhuasa.mvvm.view.fragment.download;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrano.manhuasa.databinding.FragmentDownloadBinding;
import com.valrano.manhuasa.mvvm.view.widget.SpaceRecyclerView;
import com.shulin.tools.widget.nestedscrolling.SpringLayout;
import com.shulin.tools.widget.nestedscrolling.SpringScrollView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * FragmentDownloadBinding.inflate 的函数引用
 */
public final class BindingInflater implements Function1<LayoutInflater, FragmentDownloadBinding> {

    /**
     * One shared instance. It keeps no state between calls.
     */
    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public FragmentDownloadBinding invoke(LayoutInflater inflater) {
        Intrinsics.checkNotNullParameter(inflater, "p1");
        // Inflated without a parent and not attached; the caller adds the returned root to its
        // container.
        View view = inflater.inflate(2131427469, null, false);
        // 记录当前查找的控件ID，缺失时用于报错
        int missingId = 2131231057;
        ImageView imageView = (ImageView) view.findViewById(2131231057);
        if (imageView != null) {
            missingId = 2131231092;
            ImageView ivDelete = (ImageView) view.findViewById(2131231092);
            if (ivDelete != null) {
                missingId = 2131231769;
                LinearLayout llCheckAll = (LinearLayout) view.findViewById(2131231769);
                if (llCheckAll != null) {
                    missingId = 2131231770;
                    LinearLayout llDelete = (LinearLayout) view.findViewById(2131231770);
                    if (llDelete != null) {
                        missingId = 2131231788;
                        LinearLayout llBottom = (LinearLayout) view.findViewById(2131231788);
                        if (llBottom != null) {
                            missingId = 2131231802;
                            LinearLayout llLike = (LinearLayout) view.findViewById(2131231802);
                            if (llLike != null) {
                                missingId = 2131231867;
                                SpringScrollView nsvNull = (SpringScrollView) view.findViewById(2131231867);
                                if (nsvNull != null) {
                                    missingId = 2131231931;
                                    SpaceRecyclerView rv = (SpaceRecyclerView) view.findViewById(2131231931);
                                    if (rv != null) {
                                        missingId = 2131231940;
                                        RecyclerView rvLike = (RecyclerView) view.findViewById(2131231940);
                                        if (rvLike != null) {
                                            missingId = 2131232007;
                                            SpringLayout springLayout = (SpringLayout) view.findViewById(2131232007);
                                            if (springLayout != null) {
                                                missingId = 2131232134;
                                                TextView tvCheckAll = (TextView) view.findViewById(2131232134);
                                                if (tvCheckAll != null) {
                                                    missingId = 2131232164;
                                                    TextView tvDelete = (TextView) view.findViewById(2131232164);
                                                    if (tvDelete != null) {
                                                        missingId = 2131232180;
                                                        TextView textView = (TextView) view.findViewById(2131232180);
                                                        if (textView != null) {
                                                            missingId = 2131232308;
                                                            ImageView ivCheckAll = (ImageView) view.findViewById(2131232308);
                                                            if (ivCheckAll != null) {
                                                                // The root is cast to RelativeLayout. Arguments must
                                                                // follow the binding constructor's order.
                                                                return new FragmentDownloadBinding((RelativeLayout) view,
                                                                        springLayout, rv, nsvNull, imageView, textView, llLike,
                                                                        rvLike, llBottom, llCheckAll, ivCheckAll, tvCheckAll,
                                                                        llDelete, ivDelete, tvDelete);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The ID is turned into its resource name for the message. A missing view fails inflation
        // rather than yielding a partial binding.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
