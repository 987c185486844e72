/*
 * Room's delete-or-update adapter for the alarm table; any mode other than 0 takes the update
 * path, in both the query and the binding, so the two must stay in step.
 */
package app.alarm2

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/** Deletes (mode 0) or updates (mode 1) the alarm row with the alarm's id. */
class AlarmDeletionOrUpdateAdapter(database: RoomDatabase, val mode: Int) : EntityDeletionOrUpdateAdapter<Alarm>(database) {

    override fun createQuery(): String = when (mode) {
        0 -> "DELETE FROM `alarm` WHERE `id` = ?"
        else -> "UPDATE OR ABORT `alarm` SET `id` = ?,`name` = ?,`nextTime` = ?,`ringTime` = ?,`repeatType` = ?,`repeatInterval` = ?,`tonePath` = ?,`snoozeDuration` = ?,`isEnable` = ?,`isVibrate` = ?,`isSmoothness` = ? WHERE `id` = ?"
    }

    public override fun bind(statement: SupportSQLiteStatement, entity: Alarm) {
        when (mode) {
            0 -> statement.bindLong(1, entity.id)
            else -> {
                bindAlarm(statement, entity)
                // bindAlarm fills placeholders 1 to 11 in SET order, so the WHERE id is
                // placeholder 12.
                statement.bindLong(12, entity.id)
            }
        }
    }
}
