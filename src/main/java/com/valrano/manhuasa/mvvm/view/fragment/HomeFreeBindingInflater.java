/*
 * Builds the view binding for the free home list. It inflates the layout with no parent, looks up
 * the frame, the list and the spring layout in that order, and passes them into the binding
 * together with the root, cast to a LinearLayout. HomeFreeFragment hands the shared INSTANCE to
 * its base class as its inflater.
 */
package com.valrano.manhuasa.mvvm.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.FragmentHomeFreeBinding;
import com.valrano.manhuasa.mvvm.view.widget.SpaceRecyclerView;
import com.shulin.tools.widget.nestedscrolling.SpringLayout;

import kotlin.jvm.functions.Function1;

public final class HomeFreeBindingInflater implements
    Function1<LayoutInflater, FragmentHomeFreeBinding> {
  public static final HomeFreeBindingInflater INSTANCE = new HomeFreeBindingInflater();

  /**
   * Inflates the layout and binds its views.
   */
  public final FragmentHomeFreeBinding invoke(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.fragment_home_free, null, false);
    int id = R.id.fl;
    FrameLayout fl = rootView.findViewById(id);
    if (fl != null) {
      id = R.id.rv;
      SpaceRecyclerView rv = rootView.findViewById(id);
      if (rv != null) {
        id = R.id.refresh;
        SpringLayout refresh = rootView.findViewById(id);
        if (refresh != null) {
          return new FragmentHomeFreeBinding((LinearLayout) rootView, fl, refresh, rv);
        }
      }
    }
    // id still holds the last ID looked up, so the exception names the first required view that
    // was not found.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
