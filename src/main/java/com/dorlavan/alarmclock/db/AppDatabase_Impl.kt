/*
 * Room database implementation for the alarm table. It builds the SQLite open helper around an
 * open delegate, tracks changes to the alarm table, and hands out one shared AlarmDao. Room calls
 * createOpenHelper and createInvalidationTracker while setting up the database. Callers then reach
 * data through getAlarmDao, and clearAllTables wipes the table from a background thread. The
 * converter and migration hooks report that nothing extra is needed.
 */
package com.dorlavan.alarmclock.db

import app.alarm2.AlarmDao
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import database.AppDatabaseOpenDelegate
import java.util.Collections

class AppDatabase_Impl : AppDatabase() {
  @Volatile
  private var _alarm: AlarmDao? = null

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper wraps the open delegate, and the two hash strings are passed along to it
    // unchanged.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, AppDatabaseOpenDelegate(this), "385156b1c86037fc226ecafb60bdef44", "21bfaafe73066b16f138ac48c5dfeea3")
    val _helperConfiguration: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_helperConfiguration)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Only the alarm table is observed; the empty maps mean there are no shadow tables and no
    // views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "alarm")
  }

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `alarm`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs after endTransaction so the deleted rows are checkpointed out of the write-ahead log.
      // VACUUM is skipped while an outer transaction is still open, because SQLite refuses VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    // AlarmDao needs no type converters.
    _typeConvertersMap.put(AlarmDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getAlarmDao(): AlarmDao {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two racing threads from each creating one.
    if (_alarm != null) {
      return _alarm!!
    }
    synchronized(this) {
      if (_alarm == null) {
        _alarm = AlarmDao(this)
      }
      return _alarm!!
    }
  }
}
