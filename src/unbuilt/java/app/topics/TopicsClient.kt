/*
 * Wraps a delegate of type f that is built only by create. create returns null below API 30 and
 * whenever x0.a_2.a.a() gives less than 4. fetchTopics passes a block calling delegate.b(request)
 * to x_2.c and hands the result to ViewUtils.toFuture.
 */
package app.topics

import C0.a_2
import C0.d_2
import C0.f
import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import d5.x_2
import i5.o_2
import util.ViewUtils

class TopicsClient(val delegate: f) {
    companion object {
        @JvmStatic
        fun create(context: Context): TopicsClient? {
            // A value of 5 or more passes 1 to d_2 and exactly 4 passes 0; any other value gives
            // null.
            val topicsManager = if (Build.VERSION.SDK_INT >= 30 && x0.a_2.a.a() >= 5) {
                d_2(
                    context.getSystemService(TopicsManager::class.java),
                    1
                )
            } else if (Build.VERSION.SDK_INT >= 30 && x0.a_2.a.a() == 4) {
                d_2(
                    context.getSystemService(TopicsManager::class.java),
                    0
                )
            } else null
            return if (topicsManager != null)
                TopicsClient(topicsManager)
            else null
        }
    }

    fun fetchTopics(request: a_2): b3.a_2 {
        val scope = x_2.a(o_2.a)
        val deferred = x_2.c(scope) { delegate.b(request) }
        return ViewUtils.toFuture(deferred)
    }
}
