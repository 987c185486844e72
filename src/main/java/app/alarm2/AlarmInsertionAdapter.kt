package app.alarm2

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/** Inserts an alarm row; an id of 0 lets the database pick the id. */
class AlarmInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<Alarm>(database) {

    override fun createQuery(): String =
        "INSERT OR ABORT INTO `alarm` (`id`,`name`,`nextTime`,`ringTime`,`repeatType`,`repeatInterval`,`tonePath`,`snoozeDuration`,`isEnable`,`isVibrate`,`isSmoothness`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

    public override fun bind(statement: SupportSQLiteStatement, entity: Alarm) {
        bindAlarm(statement, entity)
    }
}

/** Binds the eleven columns of the alarm row; the repeat is stored from [Alarm.repeat]. */
fun bindAlarm(statement: SupportSQLiteStatement, entity: Alarm) {
    statement.bindLong(1, entity.id)
    statement.bindString(2, entity.name)
    statement.bindLong(3, entity.nextTime)
    statement.bindLong(4, entity.ringTime)
    statement.bindString(5, entity.repeat.type)
    statement.bindLong(6, entity.repeat.interval.toLong())
    statement.bindString(7, entity.tonePath)
    statement.bindLong(8, entity.snoozeDuration.toLong())
    statement.bindLong(9, if (entity.isEnable) 1L else 0L)
    statement.bindLong(10, if (entity.isVibrate) 1L else 0L)
    statement.bindLong(11, if (entity.isSmoothness) 1L else 0L)
}
