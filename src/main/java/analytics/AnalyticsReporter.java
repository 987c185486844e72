package analytics;

import java.util.Collections;

import android.app.Application;

import io.appmetrica.analytics.AppMetrica;

public final class AnalyticsReporter {
    public final Application application;
    public final String[] tags;

    public AnalyticsReporter(Application application, String... tags) {
        this.application = application;
        // The varargs array is kept as passed, not copied, so a caller's later writes to it show
        // here.
        this.tags = tags;
    }

    // The value is sent as the only key of the event's attributes, with no value of its own.
    public final void reportEvent(String name, String value) {
        AppMetrica.reportEvent(name,
                Collections.<String, Object>singletonMap(value, null));
    }

}
