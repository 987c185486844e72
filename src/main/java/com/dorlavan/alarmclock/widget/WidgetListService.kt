/*
 * Supplies the widget's collection view with a new AlarmWidgetFactory built on the application
 * context, whatever the request intent holds.
 */
package com.dorlavan.alarmclock.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.AlarmWidgetFactory

class WidgetListService: RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = AlarmWidgetFactory(applicationContext)
}
