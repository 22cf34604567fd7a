// Stands in for the base library's item-driven adapter (com.shulin.tools.base.BaseRichRecyclerViewAdapter): each item brings its layout and binds itself.
package com.shulin.tools.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseRichRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract static class Item {
        public final int layoutId;

        protected Item(int layoutId) {
            this.layoutId = layoutId;
        }

        public abstract void onBind(View view, int position);
    }

    private final List<Item> items = new ArrayList<>();

    public BaseRichRecyclerViewAdapter(Context context) {
    }

    public List<Item> getItems() {
        return items;
    }

    public void setData(List<? extends Item> list) {
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).onBind(holder.itemView, position);
    }
}
