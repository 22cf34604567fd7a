/*
 * Holds one queued comic: its id, which the DAO uses as the primary key, its title and its chapter
 * list. The fields are package-private so that ComicDownloadQueueBeanDao can read them and
 * overwrite them directly when it refills an existing entity.
 */
package com.valrano.manhuasa.mvvm.model.bean.dto;

import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean;

import java.util.List;

/** greenDAO entity: one comic in the download queue (key: comic id) with its chapters. */
public class ComicDownloadQueueBean {
    String comicId;
    String comicTitle;
    List<DownloadComicBean> downloadComics;

    public ComicDownloadQueueBean(String comicId, String comicTitle, List<DownloadComicBean> downloadComics) {
        this.comicId = comicId;
        this.comicTitle = comicTitle;
        this.downloadComics = downloadComics;
    }

    public String getComicId() {
        return comicId;
    }

    public String getComicTitle() {
        return comicTitle;
    }

    public List<DownloadComicBean> getDownloadComics() {
        return downloadComics;
    }
}
