/*
 * Shows the download queue stored in the greenDAO database, offers an edit mode for selecting and
 * deleting entries, and when the list is empty requests liked comics through a view model for
 * display in a grid. reloadDownloads is the central refresh: it runs from initView, from
 * pull-to-refresh and from certain bus events, filters the queue into the adapter, then updates
 * the empty view, which is what triggers the liked-comics load that comes back through
 * showLikeComics. Selection lives in the adapter's checkedList. updateCheckAllState and
 * updateDeleteButton derive allChecked and anyChecked from it, and onClick acts on those flags, so
 * both methods are called after every change to the list.
 */
package com.valrano.manhuasa.mvvm.view.fragment.download;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.FragmentDownloadBinding;
import com.valrano.manhuasa.databinding.ItemFragmentDownloadBinding;
import com.valrano.manhuasa.mvvm.model.bean.Comic;
import com.valrano.manhuasa.mvvm.model.bean.dto.ComicDownloadQueueBean;
import com.valrano.manhuasa.mvvm.model.bean.dto.DaoSession;
import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean;
import com.valrano.manhuasa.mvvm.view.adapter.ComicList3ViewAdapter;
import com.valrano.manhuasa.mvvm.view.adapter.download.FragmentDownloadViewAdapter;
import com.valrano.manhuasa.mvvm.viewmode.ComicLikeViewModelImpl;
import com.shulin.tools.base.BaseFragment;
import com.shulin.tools.base.BaseRecyclerViewAdapter;
import com.shulin.tools.base.BaseViewModel;
import com.shulin.tools.base.FastDialogFragment;
import com.shulin.tools.bean.Bean;
import com.shulin.tools.widget.nestedscrolling.SpringLayout;

import app.main.core.data.db.DbManager;
import app.core.mvvm.view.contract.ComicLikeView;
import app.core.mvvm.view.contract.ComicLikeViewModel;
import app.core.mvvm.view.page.callback.RefreshCallback;
import app.core.mvvm.view.page.fragment.download.DeleteDialogInit;
import app.core.mvvm.view.page.fragment.download.DeleteDialogListener;
import com.valrano.manhuasa.mvvm.view.utils.StringUtils;
import common.tools.core.event.BusEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.AbstractDao;

/**
 * 下载页面
 */
public final class DownloadFragment extends BaseFragment<FragmentDownloadBinding> implements ComicLikeView {

    /**
     * adapter
     */
    public FragmentDownloadViewAdapter adapter;

    /**
     * 是否全选
     */
    public boolean allChecked;

    /**
     * 是否有选中的comic
     */
    public boolean anyChecked;

    /**
     * 喜愛漫畫相关viewModel
     */
    public ComicLikeViewModel likeViewModel;

    public static final int DEFAULT_POSITION = 0;

    /**
     * 喜愛漫畫的adapter
     */
    public ComicList3ViewAdapter likeAdapter;

    /**
     * 下载列表刷新完成后的回调
     */
    public RefreshCallback refreshCallback;

    /**
     * Returned from getBindingInflater; it points to the stateless shared BindingInflater rather
     * than creating a new factory.
     */
    public final Function1<LayoutInflater, FragmentDownloadBinding> bindingInflater = BindingInflater.INSTANCE;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent<Object> event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only these five codes reload the download list; every other event code is ignored.
        int code = event.code;
        // 与下载列表相关的事件，重新加载列表
        switch (code) {
            case 102:
            case 103:
            case 107:
            case 113:
            case 667:
                reloadDownloads();
                break;
            default:
                break;
        }
    }

    @Override
    public Function1<LayoutInflater, FragmentDownloadBinding> getBindingInflater() {
        return bindingInflater;
    }

    @Override
    public void initView() {
        Context context = getContext();
        // When there is no context, everything below, including the first reload, is skipped and
        // adapter, likeAdapter and likeViewModel stay null, yet setListeners, reloadDownloads and
        // updateEmptyView all dereference them.
        if (context != null) {
            // The view model is wired by hand: context reference, lifecycle owner, this fragment
            // as its ComicLikeView and a freshly created model are all set before it is stored as
            // likeViewModel, which loadLikeComics later relies on.
            BaseViewModel viewModel = new ViewModelProvider(this).get(ComicLikeViewModelImpl.class);
            if ((Object) this instanceof Activity) {
                Context baseContext = ((Activity) (Object) this).getBaseContext();
                viewModel.contextRef = new WeakReference<>(baseContext);
            } else {
                viewModel.contextRef = new WeakReference<>(getContext());
            }
            viewModel.lifecycleOwner = this;
            viewModel.view = this;
            viewModel.model = viewModel.createModel();
            likeViewModel = (ComicLikeViewModel) viewModel;

            adapter = new FragmentDownloadViewAdapter(context);
            RecyclerView rv = getBinding().rv;
            Intrinsics.checkNotNullExpressionValue(rv, "binding.rv");
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv = getBinding().rv;
            Intrinsics.checkNotNullExpressionValue(rv, "binding.rv");
            rv.setAdapter(adapter);
            rv = getBinding().rv;
            Intrinsics.checkNotNullExpressionValue(rv, "binding.rv");
            rv.setItemAnimator(null);

            likeAdapter = new ComicList3ViewAdapter(context);

            rv = getBinding().rvLike;
            Intrinsics.checkNotNullExpressionValue(rv, "binding.rvLike");
            // The three-column grid has nested scrolling turned off, so it does not take part in
            // nested scroll dispatch with its parent.
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            rv = getBinding().rvLike;
            Intrinsics.checkNotNullExpressionValue(rv, "binding.rvLike");
            rv.setAdapter(likeAdapter);
            rv = getBinding().rvLike;
            Intrinsics.checkNotNullExpressionValue(rv, "binding.rvLike");
            rv.setNestedScrollingEnabled(false);
            // Runs only after both adapters and likeViewModel exist, because reloadDownloads and
            // updateEmptyView use all three.
            reloadDownloads();
        }
    }


    @Override
    public void setListeners() {
        // Pull-to-refresh starts enabled; setEditMode turns it off while editing and back on
        // afterwards.
        getBinding().springLayout.setRefreshEnabled(true);
        getBinding().springLayout.setOnRefreshLoadMoreListener(new SpringLayout.RefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // empty method
            }

            @Override
            public void onRefresh() {
                reloadDownloads();
            }
        });
        // This handler does not change checkedList; it only re-derives the check-all and delete
        // controls from whatever state checkedList has when the click arrives.
        adapter.onItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object bindingObject, Object dataObject, int position) {
                ItemFragmentDownloadBinding binding = (ItemFragmentDownloadBinding) bindingObject;
                ComicDownloadQueueBean data = (ComicDownloadQueueBean) dataObject;
                Intrinsics.checkNotNullParameter(binding, "binding");
                Intrinsics.checkNotNullParameter(data, "data");
                updateCheckAllState();
                updateDeleteButton();
            }
        };
        likeAdapter.onItemClickListener = new ComicClickListener();

        // The fragment itself handles both bottom-bar buttons, dispatched by view id in onClick.
        getBinding().llCheckAll.setOnClickListener(this);
        getBinding().llDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            case R.id.llCheckAll: {
                // Every entry is set to the opposite of allChecked. For example, with three items
                // and two checked, allChecked is false, so all three become true, and the
                // following updateCheckAllState then sets allChecked to true.
                boolean checked = !allChecked;
                int size = adapter.checkedList.size();
                for (int index = 0; index < size; index++) {
                    adapter.checkedList.set(index, checked);
                }
                adapter.notifyDataSetChanged();
                updateCheckAllState();
                updateDeleteButton();
                break;
            }
            case R.id.llDelete:
                // The delete dialog appears only when anyChecked is true, which updateDeleteButton
                // sets once it finds a checked entry; the listener receives both the dialog and
                // this fragment.
                if (anyChecked) {
                    FastDialogFragment deleteDialog = new FastDialogFragment().setBindingInflater(DeleteDialogInit.INSTANCE);
                    deleteDialog.setListener(new DeleteDialogListener(deleteDialog, this));
                    FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "requireActivity.supportFragmentManager");
                    deleteDialog.showDialog(supportFragmentManager);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新下載內容.
     */
    public final void reloadDownloads() {
        // downloads stays null when there is no DaoSession or loadAll throws, in which case data
        // stays empty and the adapter is cleared below.
        Iterable downloads = null;
        List data = new ArrayList();
        DaoSession daoSession = DbManager.daoSession;
        AbstractDao downloadQueueDao = daoSession != null ? daoSession.getComicDownloadQueueBeanDao() : null;
        try {
            // Inside the try block, so a missing DaoSession becomes a logged exception and an
            // empty list instead of a crash.
            Intrinsics.checkNotNull(downloadQueueDao);
            downloads = downloadQueueDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloads != null) {
            Iterator iterator = downloads.iterator();
            while (iterator.hasNext()) {
                ComicDownloadQueueBean comicDownloadQueueBean = (ComicDownloadQueueBean) iterator.next();
                Intrinsics.checkNotNullExpressionValue(comicDownloadQueueBean, "comicDownloadQueueBean");
                Iterable downloadComics = comicDownloadQueueBean.getDownloadComics();
                // This null check sits outside the try block, so a queue entry whose chapter list
                // is null throws NullPointerException out of reloadDownloads.
                Intrinsics.checkNotNullExpressionValue(downloadComics, "comicDownloadQueueBean.downloadComics");
                Iterator comicIterator = downloadComics.iterator();
                // A queue entry is kept only if at least one chapter has status 5, and the scan
                // stops at the first match; null statuses are skipped. For example, chapter
                // statuses 1, null, 5 keep the entry on the third chapter.
                boolean hasStatus = false;
                while (true) {
                    if (comicIterator.hasNext()) {
                        DownloadComicBean chapter = (DownloadComicBean) comicIterator.next();
                        Integer status = chapter.getStatus();
                        if (status != null && status == 5) {
                            hasStatus = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }

                if (hasStatus) {
                    data.add(comicDownloadQueueBean);
                }
            }
        }
        // An empty result clears the adapter instead of passing an empty list to setData.
        if (!data.isEmpty()) {
            adapter.setData(data);
        } else {
            adapter.clear();
        }

        // Must come after the adapter is filled, because it reads the item count; the refresh
        // callback fires last, so it sees the final list and empty-view state.
        updateEmptyView();
        RefreshCallback callback = refreshCallback;
        if (callback != null) {
            callback.onRefreshed();
        }
    }

    /**
     * 更新空狀態View.
     */
    public final void updateEmptyView() {
        // Liked comics are requested every time the list turns out empty, so each refresh of an
        // empty queue sends a new request.
        if (adapter.getItemCount() != 0) {
            getBinding().nsvNull.setVisibility(View.GONE);
        } else {
            likeViewModel.loadLikeComics();
            getBinding().nsvNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    /**
     * 顯示返回的數據
     *
     * @param bean 数据bean对象
     */
    @Override
    public void showLikeComics(Bean<List<Comic>> bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        // Only a 200 code with non-null data fills the grid and shows llLike; any other response
        // leaves the grid and its visibility untouched, and nothing here hides it again.
        if (bean.getCode() == 200 && bean.getData() != null) {
            likeAdapter.setData(bean.getData());
            LinearLayout like = getBinding().llLike;
            Intrinsics.checkNotNullExpressionValue(like, "binding.llLike");
            like.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新全选按钮的狀態
     */
    public final void updateCheckAllState() {
        // With no items, the control shows the check-all label and the unchecked icon, and
        // allChecked is reset regardless of what checkedList holds.
        if (adapter.getItemCount() == 0) {
            TextView tvCheckAll = getBinding().tvCheckAll;
            Intrinsics.checkNotNullExpressionValue(tvCheckAll, "binding.tvCheckAll");
            String string = getString(R.string.download_check_all);
            tvCheckAll.setText(string != null ? StringUtils.convert(string, "lf") : "");
            getBinding().ivCheckAll.setImageResource(R.drawable.ic_uncheck);
            allChecked = false;
        } else {
            // The first false entry sets the unchecked state and stops; reaching the end without
            // one sets the checked state. So every entry has to be true for allChecked to become
            // true.
            Iterator localIterator = adapter.checkedList.iterator();
            while (true) {
                if (!localIterator.hasNext()) {
                    TextView tvCheckAll = getBinding().tvCheckAll;
                    Intrinsics.checkNotNullExpressionValue(tvCheckAll, "binding.tvCheckAll");
                    String string = getString(R.string.download_delete_cancel_all);
                    tvCheckAll.setText(string != null ? StringUtils.convert(string, "lf") : "");
                    getBinding().ivCheckAll.setImageResource(R.drawable.ic_checked);
                    allChecked = true;
                    return;
                } else {
                    boolean checked = ((Boolean) localIterator.next()).booleanValue();
                    if (!checked) {
                        TextView tvCheckAll = getBinding().tvCheckAll;
                        Intrinsics.checkNotNullExpressionValue(tvCheckAll, "binding.tvCheckAll");
                        String string = getString(R.string.download_check_all);
                        tvCheckAll.setText(string != null ? StringUtils.convert(string, "lf") : "");
                        getBinding().ivCheckAll.setImageResource(R.drawable.ic_uncheck);
                        allChecked = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新刪除按鈕的狀態
     */
    public final void updateDeleteButton() {
        Context context = getContext();
        if (context != null) {
                // The first true entry marks delete as selectable and sets anyChecked; an empty or
                // all-false list sets the unselectable look and false. With no context nothing
                // runs, and anyChecked keeps its previous value.
                Iterator checkedIterator = adapter.checkedList.iterator();
                while (true) {
                    if (!checkedIterator.hasNext()) {
                        getBinding().tvDelete.setTextColor(ContextCompat.getColor(context, R.color.selector_delete));
                        getBinding().ivDelete.setImageResource(R.drawable.btn_unselectable);
                        anyChecked = false;
                        break;
                    }
                    boolean checked = ((Boolean) checkedIterator.next()).booleanValue();
                    if (checked) {
                        getBinding().tvDelete.setTextColor(ContextCompat.getColor(context, R.color.button_color));
                        getBinding().ivDelete.setImageResource(R.drawable.btn_selectable);
                        anyChecked = true;
                        break;
                    }
                }

        }
    }

    /**
     * 設置编辑模式
     *
     * @param editMode 是否開啟编辑模式
     */
    public final void setEditMode(boolean editMode) {
        // Both controls are recomputed from checkedList as it stands on entry, before any
        // selections are cleared below.
        updateCheckAllState();
        updateDeleteButton();
        if (editMode) {
            LinearLayout bottom = getBinding().llBottom;
            Intrinsics.checkNotNullExpressionValue(bottom, "binding.llBottom");
            bottom.setVisibility(View.VISIBLE);
        } else {
            LinearLayout bottom = getBinding().llBottom;
            Intrinsics.checkNotNullExpressionValue(bottom, "binding.llBottom");
            bottom.setVisibility(View.GONE);
        }

        // Pull-to-refresh is disabled while editing, so the list is not reloaded underneath an
        // active selection.
        getBinding().springLayout.setRefreshEnabled(!editMode);
        adapter.editMode = editMode;
        // Leaving edit mode unchecks every selected entry, so the next edit session starts with
        // nothing selected.
        if (!editMode) {
            int size = adapter.checkedList.size();
            for (int index = 0; index < size; index++) {
                if (adapter.checkedList.get(index).booleanValue()) {
                    adapter.checkedList.set(index, Boolean.FALSE);
                }
            }
        }
        // A full rebind so every row picks up the new editMode flag and any cleared checks.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
