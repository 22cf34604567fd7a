// Stands in for the base library's list adapter (com.shulin.tools.base.BaseRecyclerViewAdapter): data list, binding per row, item clicks.
package com.shulin.tools.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<D, B extends ViewBinding> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.Holder> {
    public interface OnItemClickListener<B, D> {
        void onItemClick(View view, B binding, D data, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ViewBinding binding;

        public Holder(ViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    protected final Context context;
    protected final int layoutId;
    private final List<D> data = new ArrayList<>();
    public OnItemClickListener<? super B, ? super D> onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this(context, null, 0);
    }

    public BaseRecyclerViewAdapter(Context context, List<D> data, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        if (data != null) this.data.addAll(data);
    }

    public ViewBinding createViewBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return createViewBindingFromView(inflater.inflate(layoutId, parent, false));
    }

    public ViewBinding createViewBindingFromView(View view) {
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither createViewBinding nor createViewBindingFromView");
    }

    public abstract void bindItem(B binding, D data, int position);

    public void bindItemView(View root, B binding, D data, int position) {
        root.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, binding, data, position);
        });
    }

    public List<D> getData() {
        return data;
    }

    public void setData(List<D> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<D> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(createViewBinding(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        B binding = (B) holder.binding;
        D item = data.get(position);
        bindItem(binding, item, position);
        bindItemView(binding.getRoot(), binding, item, position);
    }
}
