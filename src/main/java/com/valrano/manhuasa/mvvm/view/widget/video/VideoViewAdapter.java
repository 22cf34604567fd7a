/*
 * Binds VideoBean items to rows inflated from item_pumpkin_video in a BaseRecyclerViewAdapter.
 * Each bind wires the row and its bean together. The video view gets an availability callback
 * holding the adapter, bean, binding and position. The bean receives size-change, play, pause and
 * stop listeners that each hold the row's binding, so later events raised on the bean act on that
 * row's views.
 */
package com.valrano.manhuasa.mvvm.view.widget.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.ItemPumpkinVideoBinding;
import com.valrano.manhuasa.mvvm.model.bean.VideoBean;
import com.shulin.tools.base.BaseRecyclerViewAdapter;

import common.PlayerControlListener;

import shared.app.feature.mvvm.view.widget.video.AvailableCallback;
import shared.app.feature.mvvm.view.widget.video.PlayListener;
import shared.app.feature.mvvm.view.widget.video.VideoSizeChangedListener;

public final class VideoViewAdapter extends BaseRecyclerViewAdapter<VideoBean, ItemPumpkinVideoBinding> {
    @Override
    public ViewBinding createViewBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Inflated with attachToRoot false so that bind receives the item root itself; when
        // attaching is asked for, it is done by hand on the next line.
        View view = inflater.inflate(R.layout.item_pumpkin_video, parent, false);
        if (attachToRoot) parent.addView(view);
        return ItemPumpkinVideoBinding.bind(view);
    }

    @Override
    public ViewBinding createViewBindingFromView(View view) {
        return ItemPumpkinVideoBinding.bind(view);
    }

    @Override
    public void bindItem(ItemPumpkinVideoBinding binding, VideoBean data, int position) {
        binding.videoView.setAvailable(new AvailableCallback(this, data, binding, position));
        // Both image views are set on every bind, so a row bound again for another item starts
        // with iv shown and ivPlay hidden instead of keeping the earlier item's state.
        binding.iv.setVisibility(View.VISIBLE);
        binding.ivPlay.setVisibility(View.GONE);
        // These listeners take the binding, not the position, so they work on the row's views
        // directly.
        data.setOnVideoSizeChanged(new VideoSizeChangedListener(binding));
        data.setOnPlay(new PlayListener(this, binding));
        // The first argument selects the action: 0 for pause, 1 for stop
        data.setOnPause(new PlayerControlListener(0, binding));
        data.setOnStop(new PlayerControlListener(1, binding));
        ConstraintLayout constraintLayout = binding.getRoot();
        bindItemView(constraintLayout, binding, data, position);
    }

    protected VideoViewAdapter() {
        super(null, null, 0);
    }
}
