/*
 * Shows the downloaded chapters of one comic, whose id and completed-chapter count arrive as
 * intent extras. initView loads the comic's download-queue record from the shared DAO session,
 * sorts its chapter list by position and hands it to the list adapter. It then fills in the title
 * and count and logs a page-show analytics event. The back button is wired in setupListeners and
 * handled by onClick, which closes the screen.
 */
package com.valrano.manhuasa.mvvm.view.activity;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.valrano.manhuasa.R;
import com.valrano.manhuasa.databinding.ActivityDownloadListBinding;
import com.valrano.manhuasa.mvvm.model.bean.dto.ComicDownloadQueueBean;
import com.valrano.manhuasa.mvvm.model.bean.dto.DaoSession;
import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean;
import com.valrano.manhuasa.mvvm.view.adapter.download.ActivityDownloadListViewAdapter;
import com.shulin.tools.base.BaseActivity;

import app.main.core.data.db.DbManager;
import app.tools.core.util.AnalyticsTracker;

import org.greenrobot.greendao.AbstractDao;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class DownloadListActivity extends BaseActivity {
    public ActivityDownloadListViewAdapter adapter;

    @Override
    public ViewBinding createBinding() {
        return ActivityDownloadListBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setupListeners() {
        ((ActivityDownloadListBinding) getBinding()).ivFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Boxing the id lets a null view yield null, which falls through without finishing.
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        if (id != null && id.intValue() == R.id.iv_finish) {
            finish();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView() {
        View view = ((ActivityDownloadListBinding) getBinding()).fl;
        // Push the header below the status bar
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        view.setPadding(0, identifier > 0 ? getResources().getDimensionPixelSize(identifier) : -1, 0, 0);
        setStatusBarDarkText(true);
        String comicId = getIntent().getStringExtra("COMIC_ID");
        String completeCount = getIntent().getStringExtra("COMIC_COMPLETE_COUNT");
        this.adapter = new ActivityDownloadListViewAdapter(this);
        ((ActivityDownloadListBinding) getBinding()).rv.setLayoutManager(new LinearLayoutManager(this));
        ((ActivityDownloadListBinding) getBinding()).rv.setAdapter(this.adapter);
        ComicDownloadQueueBean comicDownloadQueueBean = null;
        DaoSession daoSession = DbManager.daoSession;
        // If the session is null the DAO stays null, so the load below throws a
        // NullPointerException that the catch swallows; the bean stays null, the list stays empty
        // and the title is set to null.
        AbstractDao comicDownloadQueueBeanDao = daoSession != null ? daoSession.getComicDownloadQueueBeanDao() : null;
        try {
            comicDownloadQueueBean = (ComicDownloadQueueBean) comicDownloadQueueBeanDao.load(comicId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (comicDownloadQueueBean != null) {
            List<DownloadComicBean> downloadComics = comicDownloadQueueBean.getDownloadComics();
            if (downloadComics != null) {
                // Lists of zero or one item skip sorting; longer ones are ordered ascending by
                // chapter position, so positions 3, 1, 2 display as 1, 2, 3.
                if (downloadComics.size() > 1) {
                    Collections.sort(downloadComics, new PositionComparator<>());
                }
                this.adapter.setData(downloadComics);
            }
        }
        ((ActivityDownloadListBinding) getBinding()).tvName.setText(comicDownloadQueueBean != null ? comicDownloadQueueBean.getComicTitle() : null);
        ((ActivityDownloadListBinding) getBinding()).tvCount.setText("共" + completeCount + "章");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("bookshelf", "comicDownDetail");
        // The event properties hold the single pair bookshelf=comicDownDetail before
        // addCommonParams adds the shared fields to the same object.
        JSONObject jSONObject = new JSONObject(linkedHashMap);
        AnalyticsTracker.addCommonParams(jSONObject);
        com.bytedance.applog.AppLog.onEventV3("PageShow", jSONObject);
    }
}
