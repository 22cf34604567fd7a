/*
 * Orders download chapter entries ascending by position; although generic, it casts both arguments
 * to DownloadComicBean, so other element types throw ClassCastException.
 */
package com.valrano.manhuasa.mvvm.view.activity;

import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class PositionComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((DownloadComicBean) first).getPosition(), ((DownloadComicBean) second).getPosition());
    }
}
