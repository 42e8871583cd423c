/*
 * Implements the local_video DAO: both inserts run one shared insertion adapter inside a
 * transaction, and the query returns LiveData that recomputes on the database query executor. The
 * LiveData registers an invalidation observer on its first computation. After that, any write to
 * local_video, including the inserts here, reruns the same bound query and pushes a fresh list to
 * observers.
 */
package com.android.moonvideo.review.model;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalVideoDao_Impl implements LocalVideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalVideo> __insertionAdapterOfLocalVideo;

  public LocalVideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalVideo = new EntityInsertionAdapter<LocalVideo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite generates one; OR REPLACE means a row whose
        // path is already stored is deleted and the new row takes a fresh id.
        return "INSERT OR REPLACE INTO `local_video`(`id`,`path`,`create_time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalVideo value) {
        stmt.bindLong(1, value.getId());
        // Null paths are bound as SQL NULL, and the unique index allows several NULL paths.
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        stmt.bindLong(3, value.create_time);
      }
    };
  }

  @Override
  public void bulkInsert(final List<LocalVideo> videos) {
    // All rows commit together: if any insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls every row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalVideo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LocalVideo video) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalVideo.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<LocalVideo>> getLocalVideo(final int lastPageId, final int pageSize) {
    final String _sql = "SELECT * FROM local_video WHERE id > ? AND id <= ? + ?";
    // The statement comes from a shared pool sized for three arguments and goes back to it only in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastPageId);
    _argIndex = 2;
    // lastPageId is bound twice, once for each end of the id window.
    _statement.bindLong(_argIndex, lastPageId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageSize);
    return new ComputableLiveData<List<LocalVideo>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LocalVideo> compute() {
        // Created once, on the first compute; the field keeps a strong reference because the
        // tracker holds the observer only weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("local_video") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale so compute runs again while the LiveData is active.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
          final List<LocalVideo> _result = new ArrayList<LocalVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalVideo _item;
            _item = new LocalVideo();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _item.path = null;
            } else {
              _item.path = _cursor.getString(_cursorIndexOfPath);
            }
            _item.create_time = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
