/*
 * Shows the user's interaction messages as a paged, pull-to-refresh list and reports the unread
 * count to an optional UnreadListener. initViews wires the view model and the adapter and requests
 * page 1 at once. setListeners adds refresh, load-more and the adapter's unread callback.
 * onInteractMessagesLoaded replaces or appends rows depending on page, toggles the empty view and
 * forwards the unread count from the reply. onError steps page back after a failed later page.
 */
package com.valrano.manhuasa.mvvm.view.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valrano.manhuasa.databinding.FragmentMessageInteractBinding;
import com.valrano.manhuasa.mvvm.model.bean.message.InteractMessage;
import com.valrano.manhuasa.mvvm.model.bean.message.MessageList;
import com.valrano.manhuasa.mvvm.model.bean.message.SystemMessage;
import com.valrano.manhuasa.mvvm.view.adapter.MessageInteractViewAdapter;
import com.valrano.manhuasa.mvvm.viewmode.MessageViewModelImpl;
import com.shulin.tools.base.BaseFragment;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;
import com.shulin.tools.widget.nestedscrolling.SpringLayout;

import app.main.mvvm.view.contract.MessageView;
import app.main.mvvm.view.contract.MessageViewModel;

import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class MessageInteractFragment extends BaseFragment<FragmentMessageInteractBinding> implements MessageView {
  /**
   * Click handler for views.
   */
  @Override public void onClick(View v) {
  }
  @Override public void onActionResult(Bean<Object> bean) {

  }

  /**
   * Get view binding inflater.
   */
  @Override public Function1<LayoutInflater, FragmentMessageInteractBinding> getBindingInflater() {
    return MessageInteractBindingInflater.INSTANCE;
  }

  /**
   * Receives every unread-count change, whether it comes from a loaded page or from the adapter.
   */
  public interface UnreadListener {
    void onUnreadCountChanged(int unreadCount);
  }

  public static final int FIRST_PAGE = 0;

  public MessageViewModel viewModel;

  public MessageInteractViewAdapter adapter;

  public int page;

  public int unreadCount;

  /**
   * May be null; every notification checks it before calling it.
   */
  public UnreadListener listener;

  public final void loadFirstPage() {
    page = FIRST_PAGE + 1;
    viewModel.loadInteractMessages(page, 30);
  }
  @Override public void onInteractMessagesLoaded(Bean<MessageList<InteractMessage>> bean) {
    if (bean.getCode() == 200) {
      // Only a non-empty list counts as data. An empty or missing list on page 1 clears the rows
      // and shows the empty view with unread set to 0. On a later page it changes nothing, so the
      // rows already loaded stay.
      if (!((bean.getData() != null ? bean.getData().getList() : null) == null || bean.getData().getList().isEmpty())) {
        if (page == FIRST_PAGE + 1) {
          if (bean.getData() != null && bean.getData().getList() != null) {
            adapter.setData(bean.getData().getList());
          }
        } else {
          if (bean.getData() != null && bean.getData().getList() != null) {
            adapter.addData(bean.getData().getList());
          }
        }
        getBinding().llCommentNull.setVisibility(View.GONE);
        // The count is taken from the reply, not from the rows, and is forwarded for every page.
        // For example, a page-2 reply with unread 4 sets unreadCount to 4.
        unreadCount = bean.getData().getUnread();
        if (listener != null) {
          listener.onUnreadCountChanged(unreadCount);
        }
      } else if (page == FIRST_PAGE + 1) {
        adapter.clear();
        getBinding().llCommentNull.setVisibility(View.VISIBLE);
        unreadCount = 0;
        if (listener != null) {
          listener.onUnreadCountChanged(unreadCount);
        }
      }
    }
  }
  @Override public void onSystemMessagesLoaded(Bean<MessageList<SystemMessage>> bean) {

  }

  @Override public void onError(Throwable e) {
    // A failed later page is asked for again by the next load-more.
    if (page > FIRST_PAGE + 1) {
      // For example, a failed page 3 sets page to 2, so the next load-more asks for page 3 again.
      // Page 1 stays at 1.
      page -= 1;
    }
  }

  @Override public void initViews() {
    BaseViewModel baseViewModel = new ViewModelProvider(this).get(MessageViewModelImpl.class);
    if ((Object) this instanceof Activity) {
      baseViewModel.contextRef = new WeakReference<>(((Activity) (Object) this).getBaseContext());
    } else {
      baseViewModel.contextRef = new WeakReference<>(getContext());
    }
    baseViewModel.view = this;
    baseViewModel.lifecycleOwner = this;
    baseViewModel.model = baseViewModel.createModel();
    viewModel = (MessageViewModel) baseViewModel;
    // requireNonNull throws if the fragment has no activity at this point.
    adapter = new MessageInteractViewAdapter(Objects.requireNonNull(getActivity()));
    getBinding().rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    getBinding().rv.setAdapter(adapter);

    // Page 1 is requested as soon as the views are set up, with no visibility check.
    loadFirstPage();
  }

  @Override public void setListeners() {
    getBinding().springLayout.setRefreshEnabled(true);
    getBinding().springLayout.setLoadMoreEnabled(true);
    getBinding().springLayout.setOnRefreshLoadMoreListener(new SpringLayout.RefreshLoadMoreListener() {

      @Override public void onRefresh() {
        loadFirstPage();
      }

      @Override public void onLoadMore() {
        page += 1;
        viewModel.loadInteractMessages(page, 30);
      }
    });

    // The adapter reports count changes too. These overwrite unreadCount and reach the listener
    // the same way as a count from a loaded page.
    adapter.unreadCountListener = new MessageInteractViewAdapter.UnreadCountListener() {

      @Override public void onUnreadCountChanged(int unreadCount) {
        MessageInteractFragment.this.unreadCount = unreadCount;

        if (listener != null) {
          listener.onUnreadCountChanged(unreadCount);
        }
      }
    };
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

  }
}
