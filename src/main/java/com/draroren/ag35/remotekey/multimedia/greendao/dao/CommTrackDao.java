package com.draroren.ag35.remotekey.multimedia.greendao.dao;

import android.content.Context;

import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.greendao.CommTrackBeanDao;
import com.draroren.ag35.remotekey.multimedia.greendao.DaoMaster;
import com.draroren.ag35.remotekey.multimedia.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The play history (table COMM_TRACK_BEAN): one row per user and track (key "userId|trackId"), so
 * playing a track again replaces its row. Every query lists the newest play first.
 */
public class CommTrackDao {
    private static Context sessionContext;
    private static DaoSession session;

    private static synchronized CommTrackBeanDao dao(Context context) {
        Context app = context.getApplicationContext();
        if (session == null || sessionContext != app) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, "multimedia_history.db", null) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    DaoMaster.dropAllTables(db, true);
                    onCreate(db);
                }
            };
            session = new DaoMaster(helper.getWritableDb()).newSession();
            sessionContext = app;
        }
        return session.getCommTrackBeanDao();
    }

    /** Stores the track, replacing the user's earlier row for it. */
    public static void insert(Context context, CommTrackBean track) {
        dao(context).insertOrReplace(track);
    }

    public static void save(Context context, CommTrackBean track) {
        insert(context, track);
    }

    public static void saveTrack(Context context, CommTrackBean track) {
        insert(context, track);
    }

    /** Writes the rows back as they are now, in one transaction. */
    public static void insertAll(Context context, List<CommTrackBean> tracks) {
        dao(context).insertOrReplaceInTx(tracks);
    }

    public static void trimTracks(Context context, List<CommTrackBean> tracks) {
        insertAll(context, tracks);
    }

    /** Updates rows that are stored already, in one transaction. */
    public static void update(Context context, List<CommTrackBean> tracks) {
        dao(context).updateInTx(tracks);
    }

    public static void updateList(Context context, List<CommTrackBean> tracks) {
        update(context, tracks);
    }

    /** Removes these rows, in one transaction. */
    public static void deleteTracks(Context context, List<CommTrackBean> tracks) {
        dao(context).deleteInTx(tracks);
    }

    /** The user's history, newest first. */
    public static List<CommTrackBean> queryAll(Context context, String userId) {
        return newestFirst(dao(context).queryBuilder()
                .where(CommTrackBeanDao.Properties.UserId.eq(userId)));
    }

    /** The user's history of one type ("音乐", "电台", ...), newest first. */
    public static List<CommTrackBean> queryTracks(Context context, String userId, String type) {
        return newestFirst(dao(context).queryBuilder()
                .where(CommTrackBeanDao.Properties.UserId.eq(userId), CommTrackBeanDao.Properties.Type.eq(type)));
    }

    /** The user's history of one type from one source, newest first. */
    public static List<CommTrackBean> query(Context context, String userId, String type, String source) {
        return newestFirst(dao(context).queryBuilder()
                .where(CommTrackBeanDao.Properties.UserId.eq(userId), CommTrackBeanDao.Properties.Type.eq(type),
                        CommTrackBeanDao.Properties.Source.eq(source)));
    }

    public static List<CommTrackBean> queryTracksBySource(Context context, String userId, String type, String source) {
        return query(context, userId, type, source);
    }

    private static List<CommTrackBean> newestFirst(QueryBuilder<CommTrackBean> builder) {
        return builder.orderDesc(CommTrackBeanDao.Properties.LastPlayTime).list();
    }
}
