package com.dorlavan.shared_lib.old;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.SparseArray;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.h;
import com.dorlavan.shared_lib.R;
import com.dorlavan.shared_lib.ThemeUtils;
import com.dorlavan.shared_lib.ads.AdEvent;
import com.dorlavan.shared_lib.ads.AdInfo;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationGlobal extends Application
{
	/*
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerId
	{
		APP_TRACKER, GLOBAL_TRACKER,
	}

	private SparseArray<h> trackers = new SparseArray<>(2);

	private d analytics;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Используем локализацию
		LocaleHelper.applyLocale(this);

		// Installs a VM policy built with no detections, replacing any set earlier; a failure here
		// is reported and startup goes on.
		try
		{
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		catch (Throwable e)
		{
			logException(e);
		}

		// Analytics must be set before any getTracker call, because a tracker is built from it the
		// first time it is requested.
		analytics = d.a((Context) this);
		analytics.a(this);
		h appTracker = getTracker(TrackerId.APP_TRACKER);
		e.d sendBuilder = new e.d();
		appTracker.a(sendBuilder.a());
	}

	/**
	 * Gets the {@link h} for tracking.
	 */
	private h getTracker(TrackerId trackerId)
	{
		// Locked on the application so each tracker is built once even when called from several
		// threads; later calls return the cached one.
		synchronized (this)
		{
			if (trackers.get(trackerId.ordinal()) == null)
			{
				h t = null;
				switch (trackerId)
				{
					case APP_TRACKER:
						t = analytics.a(R.xml.ga_app_tracker);
						break;
					case GLOBAL_TRACKER:
						t = analytics.a("UA-00000000-0");
						break;
					default:
						break;
				}

				// Set custom currency code
				t.a("&cu", "RUB");

				// Keyed by enum ordinal, so each TrackerId fills one slot of the two-slot array.
				trackers.append(trackerId.ordinal(), t);
			}
			return trackers.get(trackerId.ordinal());
		}
	}

	public void logException(Throwable ex)
	{
		StringBuilder descr = new StringBuilder();
		descr.append("#My#");
		descr.append(ex.getClass().getSimpleName());
		descr.append(": ");
		descr.append(ex.getStackTrace()[0].toString());

		sendFatalError(descr.toString());
	}

	public void sendFatalError(String string)
	{
		e.b exceptionBuilder = new e.b().a(string).a(true);
		h appTracker = getTracker(TrackerId.APP_TRACKER);
		appTracker.a(exceptionBuilder.a());
	}

	public void sendEvent(String category, String action, String label)
	{
		e.a eventBuilder = new e.a().a(category).b(action).c(label);
		getTracker(TrackerId.APP_TRACKER).a(eventBuilder.a());
		// The same event goes to both trackers, with the builder's result built separately for
		// each.
		getTracker(TrackerId.GLOBAL_TRACKER).a(eventBuilder.a());
	}

	public void sendAdImpression(AdEvent adEvent, AdInfo adInfo)
	{
		if (adEvent == null) return;
		try
		{
			com.google.android.gms.analytics.a.a productAction = new com.google.android.gms.analytics.a.a()
					.a(adInfo.getId()).b("Admob ads")
					.c(ThemeUtils.getAppName(this)).a(parsePrice("59.00")).a(1);

			// Настройка хита события Admob.
			e.d hitBuilder = new e.d().a(productAction);

			getTracker(TrackerId.APP_TRACKER).a(hitBuilder.a());
			getTracker(TrackerId.GLOBAL_TRACKER).a(hitBuilder.a());
		}
		catch (Throwable t)
		{}
	}

	/**
	 * Pulls the first number out of a price string. Whitespace is removed; a single comma with no
	 * dot is a decimal mark ("59,00" gives 59.0), otherwise commas are dropped as grouping
	 * ("1,234.50" gives 1234.5). Throws InvalidParameterException when no digit is found.
	 */
	private double parsePrice(String price) throws InvalidParameterException
	{
		Pattern pattern = Pattern.compile("(\\d+[[\\.,\\s]\\d+]*)");
		Matcher matcher = pattern.matcher(price);
		if (!matcher.find()) throw new InvalidParameterException(price + " is not a valid parameter.");
		String string = matcher.group().replaceAll("\\s+", "");

		if (string.contains(","))
		{
			if (!string.contains(".") && (string.length() - string.replace(",", "").length()) <= 1) string = string
					.replace(",", ".");
			else string = string.replace(",", "");
		}

		return Double.parseDouble(string);
	}
}
