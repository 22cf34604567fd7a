/*
 * Opens the detail screen for a comic tapped in the liked-comics grid by putting the comic's id
 * into a Bundle under the key "id" and starting ComicDetailsActivity through ActivityRouter.
 */
package com.valrano.manhuasa.mvvm.view.fragment.download;

import android.os.Bundle;
import android.view.View;

import com.valrano.manhuasa.databinding.ItemComicList3Binding;
import com.valrano.manhuasa.mvvm.model.bean.Comic;
import com.valrano.manhuasa.mvvm.view.activity.ComicDetailsActivity;
import com.shulin.tools.base.BaseRecyclerViewAdapter;

import app.tools.core.util.ActivityRouter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 漫画点击事件监听实现类
 */
public final class ComicClickListener implements BaseRecyclerViewAdapter.OnItemClickListener {
    /**
     * 漫画条目点击事件实现
     *
     * @param view          被点击的view
     * @param bindingObject 条目的binding
     * @param dataObject    条目的数据
     * @param position      条目的位置
     */
    @Override
    public void onItemClick(View view, Object bindingObject, Object dataObject, int position) {
        // The casts run before the null checks, so an item of another type fails with
        // ClassCastException rather than the Kotlin null-check exception.
        ItemComicList3Binding binding = (ItemComicList3Binding) bindingObject;
        Comic data = (Comic) dataObject;
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(data, "data");
        Bundle bundle = new Bundle();
        bundle.putString("id", data.getId());
        ActivityRouter.startActivity(ComicDetailsActivity.class, bundle);
    }
}
