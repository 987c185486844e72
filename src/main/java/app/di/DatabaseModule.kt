package app.di

/** The module that [DatabaseFactory] belongs to: it provides the database and its DAO. */
class DatabaseModule
