package com.valrano.manhuasa.mvvm.view.activity;

import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean;

import app.kit.base.util.LazyUtils;

import java.util.Comparator;

/**
 * Orders chapters by getPosition. Every element must be a DownloadComicBean, or compare throws
 * ClassCastException.
 */
public final class PositionComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return LazyUtils.compareValues(((DownloadComicBean) first).getPosition(), ((DownloadComicBean) second).getPosition());
    }
}
