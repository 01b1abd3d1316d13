/*
 * Builds the Room database that holds the single table top_sheet_params. createOpenHelper gives a
 * RoomOpenHelper a delegate that creates, drops and checks the schema at version 1 and passes
 * lifecycle events on to registered callbacks. The configuration's factory then turns that
 * callback into the concrete SQLite helper. createInvalidationTracker watches the same table so
 * observers hear of changes. The DAO is built lazily once and shared through topParamsDao, and
 * clearAllTables empties the table in a transaction before compacting the file.
 */
package com.app.rtt.settings.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TopParamsDb_Impl extends TopParamsDb {
  /**
   * Volatile so that the double-checked locking in topParamsDao hands other threads a fully built
   * DAO.
   */
  private volatile TopParamsDao _topParamsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 1 given to the delegate and the two hash strings passed after it let
    // RoomOpenHelper decide on open whether to create, migrate or only validate the schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column matches a TopSheetParam field, with booleans stored as INTEGER NOT NULL;
        // itemCode is the only nullable column. IF NOT EXISTS makes a repeat run harmless.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `top_sheet_params` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `shown` INTEGER NOT NULL, `headerShow` INTEGER NOT NULL, `showIfClosed` INTEGER NOT NULL, `itemCode` TEXT, `itemName` INTEGER NOT NULL, `measure` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row. That row holds the schema hash,
        // which must equal the first hash given to RoomOpenHelper because later opens compare
        // against it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eb19cf54646978bfa5e6449805be6f2e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped, so room_master_table survives. Callbacks are told
        // through onDestructiveMigration after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `top_sheet_params`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so both see
        // the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema, where each Column gives name, type, NOT NULL and primary-key position.
        // Here id is key position 1, every other column is 0, and itemCode alone allows null.
        final HashMap<String, TableInfo.Column> _columnsTopSheetParams = new HashMap<String, TableInfo.Column>(8);
        _columnsTopSheetParams.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSheetParams.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSheetParams.put("shown", new TableInfo.Column("shown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSheetParams.put("headerShow", new TableInfo.Column("headerShow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSheetParams.put("showIfClosed", new TableInfo.Column("showIfClosed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSheetParams.put("itemCode", new TableInfo.Column("itemCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSheetParams.put("itemName", new TableInfo.Column("itemName", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopSheetParams.put("measure", new TableInfo.Column("measure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopSheetParams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopSheetParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopSheetParams = new TableInfo("top_sheet_params", _columnsTopSheetParams, _foreignKeysTopSheetParams, _indicesTopSheetParams);
        final TableInfo _existingTopSheetParams = TableInfo.read(_db, "top_sheet_params");
        // Any difference in columns, types, nullability, keys or indices from what TableInfo.read
        // finds fails the open, with both layouts in the message.
        if (!_infoTopSheetParams.equals(_existingTopSheetParams)) {
          return new RoomOpenHelper.ValidationResult(false, "top_sheet_params(com.app.rtt.settings.dao.TopSheetParam).\n"
                  + " Expected:\n" + _infoTopSheetParams + "\n"
                  + " Found:\n" + _existingTopSheetParams);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "eb19cf54646978bfa5e6449805be6f2e", "68baf00fe8a8d45d01566856024cf6cf");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only top_sheet_params is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "top_sheet_params");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `top_sheet_params`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the deletions into the main file before VACUUM. VACUUM is
      // skipped while a transaction is still open because it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO needs, so Room can check that they were supplied.
    _typeConvertersMap.put(TopParamsDao.class, TopParamsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public TopParamsDao topParamsDao() {
    // Fast path without the lock. The second null check inside synchronized stops two racing
    // threads from each creating a DAO.
    if (_topParamsDao != null) {
      return _topParamsDao;
    } else {
      synchronized(this) {
        if(_topParamsDao == null) {
          _topParamsDao = new TopParamsDao_Impl(this);
        }
        return _topParamsDao;
      }
    }
  }
}
