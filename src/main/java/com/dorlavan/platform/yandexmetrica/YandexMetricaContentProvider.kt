/*
 * A content provider that exposes no data. Its onCreate sets the App flag, and every data method
 * returns null or 0. The system creates content providers before Application.onCreate, so the flag
 * is set early in process startup.
 */
package com.dorlavan.platform.yandexmetrica

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.dorlavan.alarmclock.App

class YandexMetricaContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        App.yandexMetricaIsInitialized = true
        // true tells the system the provider loaded successfully.
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?,
        selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
