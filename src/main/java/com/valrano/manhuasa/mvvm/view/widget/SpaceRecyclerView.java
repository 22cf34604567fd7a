package com.valrano.manhuasa.mvvm.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list view, used in layouts by its class name. */
public class SpaceRecyclerView extends RecyclerView {
    public SpaceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
