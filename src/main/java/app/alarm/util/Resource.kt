package app.alarm.util

/** The result of a background task: the data it produced, or the error it failed with. */
class Resource<out T>(val data: T?, val error: Throwable? = null)
