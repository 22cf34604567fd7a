/*
 * Maps ComicDownloadQueueBean to one SQLite table for greenDAO. The comic id is a TEXT primary key
 * and the title a plain column, while the chapter list is turned into JSON by Gson on write and
 * parsed back on read. The column indexes in Properties, the bind positions and the cursor offsets
 * must stay in step, so adding a column means changing all three.
 */
package com.valrano.manhuasa.mvvm.model.bean.dto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** DAO for table "COMIC_DOWNLOAD_QUEUE_BEAN"; the chapters are kept as a JSON column. */
public class ComicDownloadQueueBeanDao extends AbstractDao<ComicDownloadQueueBean, String> {
    public static final String TABLENAME = "COMIC_DOWNLOAD_QUEUE_BEAN";

    public static class Properties {
        public final static Property ComicId = new Property(0, String.class, "comicId", true, "COMIC_ID");
        public final static Property ComicTitle = new Property(1, String.class, "comicTitle", false, "COMIC_TITLE");
        public final static Property DownloadComics = new Property(2, String.class, "downloadComics", false, "DOWNLOAD_COMICS");
    }

    /**
     * One Gson instance serves every call; Gson is thread-safe, so sharing it is fine.
     */
    private static final Gson GSON = new Gson();
    /**
     * Full generic type of the chapter list; with a raw List, Gson would return maps instead of
     * DownloadComicBean objects.
     */
    private static final Type CHAPTERS = new TypeToken<ArrayList<DownloadComicBean>>() {}.getType();

    public ComicDownloadQueueBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists decides between failing on an existing table and leaving it alone;
        // DaoMaster.OpenHelper passes false.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"COMIC_DOWNLOAD_QUEUE_BEAN\" ("
                + "\"COMIC_ID\" TEXT PRIMARY KEY NOT NULL ,\"COMIC_TITLE\" TEXT,\"DOWNLOAD_COMICS\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicDownloadQueueBean entity) {
        // Clearing first matters because the statement may be reused; otherwise a null title or
        // chapter list would keep the previous row's value instead of being NULL.
        stmt.clearBindings();
        // Precondition: comicId must not be null, as the column is a NOT NULL key.
        stmt.bindString(1, entity.comicId);
        if (entity.comicTitle != null) stmt.bindString(2, entity.comicTitle);
        // Written as a JSON array, e.g. one chapter "Ch1" at position 0 with status 5 becomes
        // [{"chapterName":"Ch1","position":0,"status":5}]; an empty list is stored as [] and not
        // as NULL.
        if (entity.downloadComics != null) stmt.bindString(3, GSON.toJson(entity.downloadComics));
    }

    /**
     * Same binding for the platform SQLiteStatement; keep it identical to the DatabaseStatement
     * version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicDownloadQueueBean entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.comicId);
        if (entity.comicTitle != null) stmt.bindString(2, entity.comicTitle);
        if (entity.downloadComics != null) stmt.bindString(3, GSON.toJson(entity.downloadComics));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the same reader work when these columns start later in a wider cursor.
        return cursor.getString(offset);
    }

    @Override
    public ComicDownloadQueueBean readEntity(Cursor cursor, int offset) {
        // Columns are read in Properties order: the id at offset, the title at offset+1 and the
        // chapters at offset+2.
        return new ComicDownloadQueueBean(cursor.getString(offset), cursor.getString(offset + 1), chapters(cursor, offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, ComicDownloadQueueBean entity, int offset) {
        // Refills an existing entity in place, using the same column layout as the constructor
        // form.
        entity.comicId = cursor.getString(offset);
        entity.comicTitle = cursor.getString(offset + 1);
        entity.downloadComics = chapters(cursor, offset + 2);
    }

    private static List<DownloadComicBean> chapters(Cursor cursor, int index) {
        // A NULL column yields an empty mutable list instead of null; malformed JSON makes Gson
        // throw.
        return cursor.isNull(index) ? new ArrayList<>() : GSON.fromJson(cursor.getString(index), CHAPTERS);
    }

    @Override
    protected final String updateKeyAfterInsert(ComicDownloadQueueBean entity, long rowId) {
        // The key is the comic id, not the SQLite rowid, so inserting leaves the entity's key
        // unchanged.
        return entity.comicId;
    }

    @Override
    public String getKey(ComicDownloadQueueBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.comicId : null;
    }

    @Override
    public boolean hasKey(ComicDownloadQueueBean entity) {
        // An entity without a comic id counts as having no key.
        return entity.comicId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities to be updated by key.
        return true;
    }
}
