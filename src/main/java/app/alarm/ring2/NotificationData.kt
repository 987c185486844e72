package app.alarm.ring2

/**
 * What the ring notification shows: the alarm id its intents carry (null for none), the title, and
 * whether it may open the ring screen full screen.
 */
data class NotificationData(val id: Long?, val label: String, val showFullScreen: Boolean)
