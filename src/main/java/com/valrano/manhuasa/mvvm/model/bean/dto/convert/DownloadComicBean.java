package com.valrano.manhuasa.mvvm.model.bean.dto.convert;

/** One chapter of a download-queue entry; status 5 means downloaded. Stored as JSON in the entry's row. */
public class DownloadComicBean {
    private String chapterName;
    private Integer position;
    private Integer status;

    public DownloadComicBean(String chapterName, Integer position, Integer status) {
        this.chapterName = chapterName;
        this.position = position;
        this.status = status;
    }

    public String getChapterName() {
        return chapterName;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getStatus() {
        return status;
    }
}
