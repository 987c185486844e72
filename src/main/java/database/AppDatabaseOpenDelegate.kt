/*
 * Room's open helper calls these hooks. It calls createAllTables for a new database file,
 * onValidateSchema to compare the stored alarm table with what the entity expects, and onOpen once
 * the file is ready. The column set in createAllTables and the one in onValidateSchema describe
 * the same table, so a change to one must be copied to the other.
 */
package database

import androidx.room.RoomOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dorlavan.alarmclock.db.AppDatabase

/** The open-helper delegate of [AppDatabase]: creates, drops, opens and checks the alarm table. */
class AppDatabaseOpenDelegate(val database: AppDatabase) : RoomOpenHelper.Delegate(1) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        // Column names, types, NOT NULL flags and the key must match the columns in
        // onValidateSchema, or validation fails when the database is opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS `alarm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `nextTime` INTEGER NOT NULL, `ringTime` INTEGER NOT NULL, `repeatType` TEXT NOT NULL, `repeatInterval` INTEGER NOT NULL, `tonePath` TEXT NOT NULL, `snoozeDuration` INTEGER NOT NULL, `isEnable` INTEGER NOT NULL, `isVibrate` INTEGER NOT NULL, `isSmoothness` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed row 42 holds the schema's identity hash, which Room compares on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '385156b1c86037fc226ecafb60bdef44')")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Drops only the alarm table; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `alarm`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        // Passes the open database to AppDatabase, which keeps it and starts invalidation
        // tracking, so observers of the alarm table are told about changes.
        database.onOpened(db)
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes full-text-search sync triggers before a migration runs.
        dropFtsSyncTriggers(db)
    }

    override fun onPostMigrate(db: SupportSQLiteDatabase) {}

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val columns = HashMap<String, TableInfo.Column>(11)
        // Only id has primary-key position 1; a position of 0 on the other columns means they are
        // not part of the key.
        columns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        columns["name"] = TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["nextTime"] = TableInfo.Column("nextTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["ringTime"] = TableInfo.Column("ringTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["repeatType"] = TableInfo.Column("repeatType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["repeatInterval"] = TableInfo.Column("repeatInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["tonePath"] = TableInfo.Column("tonePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["snoozeDuration"] = TableInfo.Column("snoozeDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["isEnable"] = TableInfo.Column("isEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["isVibrate"] = TableInfo.Column("isVibrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["isSmoothness"] = TableInfo.Column("isSmoothness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        // No foreign keys and no indices are expected.
        val expected = TableInfo("alarm", columns, HashSet(0), HashSet(0))
        val existing = TableInfo.read(db, "alarm")
        // Any difference, such as a missing column or a changed type, fails validation, and the
        // message shows both the expected and the found table.
        if (expected != existing) {
            return RoomOpenHelper.ValidationResult(false, "alarm(app.alarm2.Alarm).\n Expected:\n$expected\n Found:\n$existing")
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }
}
