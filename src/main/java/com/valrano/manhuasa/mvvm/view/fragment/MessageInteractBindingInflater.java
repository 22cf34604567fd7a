/*
 * Builds the binding for the interaction message list. It inflates the layout with no parent,
 * finds the empty-state layout and the list, and passes the root to the binding twice: once as the
 * root and once as the spring layout. MessageInteractFragment uses INSTANCE as its inflater.
 */
package com.valrano.manhuasa.mvvm.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.FragmentMessageInteractBinding;
import com.shulin.tools.widget.nestedscrolling.SpringLayout;

import kotlin.jvm.functions.Function1;

public final class MessageInteractBindingInflater implements
    Function1<LayoutInflater, FragmentMessageInteractBinding> {
  public static final MessageInteractBindingInflater INSTANCE = new MessageInteractBindingInflater();

  /**
   * Inflates the layout and binds its views.
   */
  public final FragmentMessageInteractBinding invoke(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.fragment_message_interact, null, false);
    int id = R.id.ll_comment_null;
    LinearLayout llCommentNull = rootView.findViewById(id);
    if (llCommentNull != null) {
      id = R.id.rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv != null) {
        return new FragmentMessageInteractBinding((SpringLayout) rootView, llCommentNull, rv, (SpringLayout) rootView);
      }
    }
    // id names the first required view that was not found.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
