/*
 * Inflates the download page layout and fetches its fourteen child views into a
 * FragmentDownloadBinding, serving as a Kotlin Function1 that DownloadFragment hands to its base
 * class as the binding factory. The views are looked up one at a time in a fixed order, with each
 * lookup nested inside the success of the one before. Before each lookup, missingId is set to the
 * id about to be fetched. If any lookup returns null, the nesting falls through and missingId
 * still names the first absent view, which the thrown NullPointerException then reports.
 */
package com.valrano.manhuasa.mvvm.view.fragment.download;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrano.manhuasa.R;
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
     * The class holds no state, so this one shared instance serves every caller, including
     * DownloadFragment.bindingInflater.
     */
    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public FragmentDownloadBinding invoke(LayoutInflater inflater) {
        // A null inflater fails at once with Kotlin's standard parameter-null exception naming
        // "p1".
        Intrinsics.checkNotNullParameter(inflater, "p1");
        // Inflated with no parent and attachToRoot false, so the caller must attach the returned
        // root itself; the root is later cast to RelativeLayout, so the layout's root must be one.
        View view = inflater.inflate(R.layout.fragment_download, null, false);
        // 记录当前查找的控件ID，缺失时用于报错
        int missingId = R.id.ivNull;
        ImageView ivNull = view.findViewById(R.id.ivNull);
        if (ivNull != null) {
            // Set before the lookup it names. For example, if ivNull and ivDelete are found but
            // llCheckAll is not, missingId still holds R.id.llCheckAll when control leaves the
            // nested checks.
            missingId = R.id.ivDelete;
            ImageView ivDelete = view.findViewById(R.id.ivDelete);
            if (ivDelete != null) {
                missingId = R.id.llCheckAll;
                LinearLayout llCheckAll = view.findViewById(R.id.llCheckAll);
                if (llCheckAll != null) {
                    missingId = R.id.llDelete;
                    LinearLayout llDelete = view.findViewById(R.id.llDelete);
                    if (llDelete != null) {
                        missingId = R.id.llBottom;
                        LinearLayout llBottom = view.findViewById(R.id.llBottom);
                        if (llBottom != null) {
                            missingId = R.id.llLike;
                            LinearLayout llLike = view.findViewById(R.id.llLike);
                            if (llLike != null) {
                                missingId = R.id.nsvNull;
                                SpringScrollView nsvNull = view.findViewById(R.id.nsvNull);
                                if (nsvNull != null) {
                                    missingId = R.id.rv;
                                    SpaceRecyclerView rv = view.findViewById(R.id.rv);
                                    if (rv != null) {
                                        missingId = R.id.rvLike;
                                        RecyclerView rvLike = view.findViewById(R.id.rvLike);
                                        if (rvLike != null) {
                                            missingId = R.id.springLayout;
                                            SpringLayout springLayout = view.findViewById(R.id.springLayout);
                                            if (springLayout != null) {
                                                missingId = R.id.tvCheckAll;
                                                TextView tvCheckAll = view.findViewById(R.id.tvCheckAll);
                                                if (tvCheckAll != null) {
                                                    missingId = R.id.tvDelete;
                                                    TextView tvDelete = view.findViewById(R.id.tvDelete);
                                                    if (tvDelete != null) {
                                                        missingId = R.id.tvNull;
                                                        TextView tvNull = view.findViewById(R.id.tvNull);
                                                        if (tvNull != null) {
                                                            missingId = R.id.ivCheckAll;
                                                            ImageView ivCheckAll = view.findViewById(R.id.ivCheckAll);
                                                            if (ivCheckAll != null) {
                                                                // Reached only when all fourteen lookups succeed;
                                                                // the arguments are positional, so their order
                                                                // follows the constructor's parameter order rather
                                                                // than the order of the lookups above.
                                                                return new FragmentDownloadBinding((RelativeLayout) view,
                                                                        springLayout, rv, nsvNull, ivNull, tvNull, llLike,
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
        // Reached only when some lookup returned null; the id is turned into its full resource
        // name so the message identifies the missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
