/*
 * Shows a paged list of comics inside a pull-to-refresh layout. initViews sets the status bar
 * padding and wires the view model and the adapter. setListeners then starts the first load, hooks
 * up refresh and load-more, and fills the list from the cached first page. Replies arrive in
 * onComicListLoaded, which replaces and caches page 1 and appends any later page. onError steps
 * the page counter back so the next load-more retries. page, needsLoad and hidden are shared
 * between these callbacks and setUserVisibleHint.
 */
package com.valrano.manhuasa.mvvm.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.valrano.manhuasa.databinding.FragmentHomeFreeBinding;
import com.valrano.manhuasa.databinding.ItemComicList1Binding;
import com.valrano.manhuasa.mvvm.model.bean.Comic;
import com.valrano.manhuasa.mvvm.model.bean.Page;
import com.valrano.manhuasa.mvvm.view.activity.ComicDetailsActivity;
import com.valrano.manhuasa.mvvm.view.adapter.ComicList1ViewAdapter;
import com.valrano.manhuasa.mvvm.viewmode.HomeFreeListViewModelImpl;
import com.shulin.tools.base.BaseFragment;
import com.shulin.tools.base.BaseRecyclerViewAdapter;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.bean.Bean;
import com.shulin.tools.widget.nestedscrolling.SpringLayout;

import app.main.mvvm.view.contract.HomeFreeListView;
import app.main.mvvm.view.contract.HomeFreeListViewModel;
import app.common.support.util.BundleUtils;
import app.tools.core.util.ActivityRouter;
import app.tools.core.util.JsonUtils;
import app.tools.core.util.CacheUtils;

import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.List;

public final class HomeFreeFragment extends BaseFragment<FragmentHomeFreeBinding> implements HomeFreeListView {
  /**
   * Click handler for views.
   */
  @Override public void onClick(View v) {
  }
  public static final int FIRST_PAGE = 0;

  public HomeFreeListViewModel viewModel;

  public ComicList1ViewAdapter adapter;

  public List<Comic> comicList;

  public int page;

  /**
   * Cleared once a visibility-driven first load has been requested, so setUserVisibleHint and
   * setListeners do not both start it. The hidden path in setListeners leaves it set.
   */
  public boolean needsLoad = true;

  /**
   * When true, the top frame is gone and setListeners loads at once without waiting for a
   * visibility hint.
   */
  public boolean hidden;

  /**
   * Pages are counted from FIRST_PAGE + 1, which is 1, and each request asks for 30 items, so a
   * refresh always starts over at page 1.
   */
  public final void loadFirstPage() {
    page = FIRST_PAGE + 1;
    viewModel.loadList(page, 30);
  }
  /**
   * Any reply whose code is not 200, or that carries no list, is ignored. page still holds the
   * number that was requested, so a page-1 reply replaces the adapter's data and is cached, while
   * any later page is appended.
   */
  @Override public void onComicListLoaded(Bean<Page> bean) {
    if (bean.getCode() == 200 && bean.getData() != null && bean.getData().getList() != null) {
      comicList = bean.getData().getList();
      if (page == FIRST_PAGE + 1) {
        if (comicList != null && adapter != null) {
          adapter.setData(comicList);
        }

        // Cache the first page for the next start
        Context context = getContext();
        if (context != null) {
          String key = BundleUtils.buildKey(HomeFreeFragment.class, new StringBuilder(), "comicList");
          String json = JsonUtils.toJson(comicList);
          if (json != null) {
            BundleUtils.putPreference(context, "context", key, "title", json, "content", key, Context.MODE_PRIVATE, key, json);
          }
        }
      } else {
        if (comicList != null && adapter != null) {
          adapter.addData(comicList);
        }
      }
    }
  }

  @Override public void onError(Throwable e) {
    // A failed later page is asked for again by the next load-more.
    if (page > FIRST_PAGE + 1) {
      // Page 1 is left as it is, so page never drops below 1. For example, a failed page 3 sets
      // page to 2, and the next load-more asks for page 3 again.
      page -= 1;
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Before initViews has made the view model, setListeners loads instead.
    if (needsLoad && isVisibleToUser && viewModel != null) {
      loadFirstPage();
      needsLoad = false;
    }
  }

  /**
   * Get view binding inflater.
   */
  @Override public Function1<LayoutInflater, FragmentHomeFreeBinding> getBindingInflater() {
    return HomeFreeBindingInflater.INSTANCE;
  }

  @Override public void initViews() {
    final Context context = getContext();
    // Without a context nothing is set up here, so viewModel and adapter stay null.
    if (context != null) {
      if (!hidden) {
        getBinding().fl.setVisibility(View.VISIBLE);
        // Top padding equal to the status bar height
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no status_bar_height dimension, getIdentifier returns 0 and the
        // top padding falls back to -1.
        getBinding().fl.setPadding(0, identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : -1, 0, 0);
      } else {
        getBinding().fl.setVisibility(View.GONE);
      }
      // The view model is wired by hand: context, view and lifecycle owner are set, then
      // createModel runs, and only after that is it cast to the contract type that loadFirstPage
      // calls.
      BaseViewModel baseViewModel = new ViewModelProvider(this).get(HomeFreeListViewModelImpl.class);
      if ((Object) this instanceof Activity) {
        baseViewModel.contextRef = new WeakReference<>(((Activity) (Object) this).getBaseContext());
      } else {
        baseViewModel.contextRef = new WeakReference<>(getContext());
      }
      baseViewModel.view = this;
      baseViewModel.lifecycleOwner = this;
      baseViewModel.model = baseViewModel.createModel();
      viewModel = (HomeFreeListViewModel) baseViewModel;

      adapter = new ComicList1ViewAdapter(context);
      adapter.style = 1;

      getBinding().rv.setLayoutManager(new LinearLayoutManager(getContext()));
      getBinding().rv.setAdapter(adapter);
      // With no item animator, replacing or appending data does not animate the rows.
      getBinding().rv.setItemAnimator(null);
    }
  }

  @Override public void setListeners() {
    if (hidden) {
      loadFirstPage();
    } else if (needsLoad && getUserVisibleHint()) {
      // A page reported visible before its view existed loads now.
      loadFirstPage();
      needsLoad = false;
    }
    if (adapter != null) {
      adapter.onItemClickListener = new ItemClickListener();
    }
    getBinding().refresh.setRefreshEnabled(true);
    getBinding().refresh.setLoadMoreEnabled(true);
    getBinding().refresh.setOnRefreshLoadMoreListener(new SpringLayout.RefreshLoadMoreListener() {

      @Override public void onRefresh() {
        loadFirstPage();
      }

      // Load-more raises page before it sends the request, so onComicListLoaded sees a page above
      // 1 and appends the rows. If the request fails, onError steps page back.
      @Override public void onLoadMore() {
        page += 1;
        viewModel.loadList(page, 30);
      }
    });

    // Show the cached list, if any
    Context context = getContext();
    if (context != null) {
      // This is the same key that onComicListLoaded builds, so it reads the list that the last
      // successful page-1 load cached. The list is shown only if it holds at least one comic.
      String key = BundleUtils.buildKey(HomeFreeFragment.class, new StringBuilder(), "comicList");
      comicList = CacheUtils.INSTANCE.load(context, key, new TypeToken<List<Comic>>() {});
    } else {
      comicList = null;
    }
    if (comicList != null && !comicList.isEmpty() && adapter != null) {
      adapter.setData(comicList);
    }
  }

  /**
   * Opens the comic details screen and passes the tapped comic's id under "id" in the bundle.
   */
  public static final class ItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<ItemComicList1Binding, Comic> {

    @Override
    public void onItemClick(View view, ItemComicList1Binding binding, Comic data, int position) {
      Bundle bundle = new Bundle();
      bundle.putString("id", data.getId());
      ActivityRouter.startActivity(ComicDetailsActivity.class, bundle);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

  }
}
