/*
 * Caches font metadata in two tables: fonts, holding a version and a custom flag per font name,
 * and font_styles, holding a download URL per font name and style. The constructor builds an
 * insert and an update adapter for each table. The inserts differ on conflicts: fonts ignores a
 * conflicting row, while font_styles aborts with an error. Each write runs in its own transaction
 * on __db, and each read binds its string arguments to a pooled query, maps the cursor, then
 * closes it and releases the statement in a finally block. isFontStylesAvailableInCache links the
 * tables by requiring the stored font version to match before styles count as present.
 */
package com.bralatec.sell.localstorage.impl.db.user.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.impl.db.user.entities.FontStylesTable;
import com.bralatec.sell.localstorage.impl.db.user.entities.FontsTable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class FontInfoDao_Impl extends FontInfoDao {
  private final RoomDatabase __db;

  /**
   * One adapter per table and operation, each built once in the constructor and reused for every
   * call.
   */
  private final EntityInsertionAdapter<FontsTable> __insertionAdapterOfFontsTable;

  private final EntityInsertionAdapter<FontStylesTable> __insertionAdapterOfFontStylesTable;

  private final EntityDeletionOrUpdateAdapter<FontsTable> __updateAdapterOfFontsTable;

  private final EntityDeletionOrUpdateAdapter<FontStylesTable> __updateAdapterOfFontStylesTable;

  public FontInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFontsTable = new EntityInsertionAdapter<FontsTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `fonts` (`font_name`,`font_version`,`is_custom_font`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FontsTable value) {
        if (value.getFontName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFontName());
        }
        if (value.getFontVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFontVersion());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0; getFontConfigInfo turns any non-zero value back into
        // true.
        _tmp = value.isCustomFont() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfFontStylesTable = new EntityInsertionAdapter<FontStylesTable>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict throws out of insertFontStyles and its transaction
        // rolls back, whereas a conflicting fonts row is silently skipped.
        return "INSERT OR ABORT INTO `font_styles` (`font_name`,`style`,`download_url`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FontStylesTable value) {
        if (value.getFontName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFontName());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStyle());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
      }
    };
    this.__updateAdapterOfFontsTable = new EntityDeletionOrUpdateAdapter<FontsTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `fonts` SET `font_name` = ?,`font_version` = ?,`is_custom_font` = ? WHERE `font_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FontsTable value) {
        if (value.getFontName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFontName());
        }
        if (value.getFontVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFontVersion());
        }
        final int _tmp;
        _tmp = value.isCustomFont() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The WHERE value is the entity's own font_name, so a font is matched by name and cannot
        // be renamed; a null name matches no row.
        if (value.getFontName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFontName());
        }
      }
    };
    this.__updateAdapterOfFontStylesTable = new EntityDeletionOrUpdateAdapter<FontStylesTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `font_styles` SET `font_name` = ?,`style` = ?,`download_url` = ? WHERE `font_name` = ? AND `style` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FontStylesTable value) {
        if (value.getFontName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFontName());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStyle());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
        // The row is matched by its current font_name and style, so only download_url can really
        // change; a null in either key matches nothing.
        if (value.getFontName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFontName());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStyle());
        }
      }
    };
  }

  @Override
  public long insert(final FontsTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under INSERT OR IGNORE an existing row for the same key stays as it is and the returned id
      // is -1, so a changed version needs update or insertOrUpdate.
      long _result = __insertionAdapterOfFontsTable.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertFontStyles(final FontStylesTable fontStyle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; a conflict throws here instead of yielding -1.
      long _result = __insertionAdapterOfFontStylesTable.insertAndReturnId(fontStyle);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FontsTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFontsTable.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFontStyles(final FontStylesTable fontStyle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFontStylesTable.handle(fontStyle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final FontsTable obj) {
    // The parent's implementation runs in one transaction, without the suspending-transaction
    // check the other writers make; an exception skips setTransactionSuccessful and rolls back
    // everything it wrote.
    __db.beginTransaction();
    try {
      super.insertOrUpdate(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean isFontStylesAvailableInCache(final String fontName, final String fontVersion) {
    // count(...) > 0 yields 0 or 1, and an aggregate without GROUP BY always yields one row, so
    // limit 1 changes nothing. The join keeps only styles whose font row has the asked version:
    // styles stored for "Roboto" under version "1" give false when "2" is asked.
    final String _sql = "SELECT count(font_styles.font_name) > 0 as isExists FROM font_styles INNER JOIN fonts ON fonts.font_name=font_styles.font_name  WHERE fonts.font_name=? AND fonts.font_version=?  limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (fontName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fontName);
    }
    _argIndex = 2;
    // A null argument binds NULL, and `=` against NULL never holds, so a null name or version
    // always gives false.
    if (fontVersion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fontVersion);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0) != 0;
      } else {
        // Fallback only, since the aggregate query always returns a row.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FontsTable getFontConfigInfo(final String fontName) {
    final String _sql = "SELECT * FROM fonts WHERE font_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fontName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fontName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFontName = CursorUtil.getColumnIndexOrThrow(_cursor, "font_name");
      final int _cursorIndexOfFontVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "font_version");
      final int _cursorIndexOfIsCustomFont = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom_font");
      final FontsTable _result;
      // Only the first row is mapped; a font that is not cached gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpFontName;
        if (_cursor.isNull(_cursorIndexOfFontName)) {
          _tmpFontName = null;
        } else {
          _tmpFontName = _cursor.getString(_cursorIndexOfFontName);
        }
        final String _tmpFontVersion;
        if (_cursor.isNull(_cursorIndexOfFontVersion)) {
          _tmpFontVersion = null;
        } else {
          _tmpFontVersion = _cursor.getString(_cursorIndexOfFontVersion);
        }
        final boolean _tmpIsCustomFont;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustomFont);
        // Any non-zero stored value reads as true, matching the 1 or 0 written by the adapters.
        _tmpIsCustomFont = _tmp != 0;
        _result = new FontsTable(_tmpFontName,_tmpFontVersion,_tmpIsCustomFont);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getFontStyleDownloadUrl(final String fontName, final String style) {
    final String _sql = "SELECT download_url FROM font_styles WHERE font_name=? AND style=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (fontName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fontName);
    }
    _argIndex = 2;
    if (style == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, style);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Null comes back both when no row matches and when the stored download_url is NULL, so
      // callers cannot tell these cases apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Map<String, String> getFontStyleDownloadUrl(final String fontName) {
    final String _sql = "SELECT style, download_url FROM font_styles WHERE font_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fontName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fontName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      // LinkedHashMap keeps styles in cursor order; no matching rows give an empty map, never
      // null.
      final Map<String, String> _result = new LinkedHashMap<String, String>();
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfStyle)) {
          // A NULL style becomes a null key, which LinkedHashMap accepts.
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfStyle);
        }
        // A NULL URL is put unconditionally and overwrites any earlier URL for that style, whereas
        // a non-null URL is kept only if the style is not present yet: rows (bold, u1), (bold, u2)
        // give bold→u1, but rows (bold, u1), (bold, NULL) give bold→null.
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _result.put(_tmpKey,null);
        } else {
          final String _tmpValue;
          if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getString(_cursorIndexOfDownloadUrl);
          }
          if (!_result.containsKey(_tmpKey)) {
            _result.put(_tmpKey, _tmpValue);
          }
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converter has to be supplied from outside for this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
