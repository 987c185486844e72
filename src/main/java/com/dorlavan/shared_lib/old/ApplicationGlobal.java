/*
 * Sets up app-wide startup work and sends Google Analytics hits. onCreate applies the locale,
 * resets the StrictMode VM policy, creates the GoogleAnalytics instance and sends one screen view
 * through the app tracker. Every later send goes through getTracker, which needs analytics to be
 * set, so it must run only after onCreate. Events and ad impressions go to both the app and the
 * global tracker, while exceptions go to the app tracker only.
 */
package com.dorlavan.shared_lib.old;

import android.app.Application;
import android.os.StrictMode;
import android.util.SparseArray;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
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

	/**
	 * Trackers created so far, keyed by TrackerId ordinal (0 for the app tracker, 1 for the global
	 * one), filled lazily by getTracker.
	 */
	private SparseArray<Tracker> trackers = new SparseArray<>(2);

	private GoogleAnalytics analytics;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Используем локализацию
		LocaleHelper.applyLocale(this);

		try
		{
			// An empty builder yields a VM policy with no checks enabled, replacing any earlier
			// one; if this throws, the failure is sent as an exception hit.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		catch (Throwable e)
		{
			logException(e);
		}

		analytics = GoogleAnalytics.getInstance(this);
		analytics.enableAutoActivityReports(this);
		Tracker appTracker = getTracker(TrackerId.APP_TRACKER);
		HitBuilders.ScreenViewBuilder sendBuilder = new HitBuilders.ScreenViewBuilder();
		appTracker.send(sendBuilder.build());
	}

	/**
	 * Gets the {@link Tracker} for tracking.
	 */
	private Tracker getTracker(TrackerId trackerId)
	{
		// Locking on this makes the check-then-create step atomic, so each TrackerId gets only one
		// Tracker even with concurrent callers.
		synchronized (this)
		{
			if (trackers.get(trackerId.ordinal()) == null)
			{
				// Builds the tracker for this id, sets its currency field to RUB and caches it, so
				// later calls return the same instance.
				Tracker t = null;
				switch (trackerId)
				{
					case APP_TRACKER:
						t = analytics.newTracker(R.xml.ga_app_tracker);
						break;
					case GLOBAL_TRACKER:
						t = analytics.newTracker("UA-00000000-0");
						break;
					default:
						break;
				}

				// Set custom currency code
				t.set("&cu", "RUB");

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
		// The description is the "#My#" marker, the exception's simple class name and only the top
		// stack frame, sent as a fatal hit.
		descr.append(ex.getStackTrace()[0].toString());

		sendFatalError(descr.toString());
	}

	public void sendFatalError(String string)
	{
		HitBuilders.ExceptionBuilder exceptionBuilder = new HitBuilders.ExceptionBuilder().setDescription(string).setFatal(true);
		Tracker appTracker = getTracker(TrackerId.APP_TRACKER);
		appTracker.send(exceptionBuilder.build());
	}

	public void sendEvent(String category, String action, String label)
	{
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
		getTracker(TrackerId.APP_TRACKER).send(eventBuilder.build());
		// Each tracker gets its own build() of the same builder.
		getTracker(TrackerId.GLOBAL_TRACKER).send(eventBuilder.build());
	}

	public void sendAdImpression(AdEvent adEvent, AdInfo adInfo)
	{
		if (adEvent == null) return;
		try
		{
			// The price is the fixed text "59.00", parsed to 59.0; anything thrown while building
			// or sending the hit is swallowed below.
			Product productAction = new Product()
					.setId(adInfo.getId()).setName("Admob ads")
					.setBrand(ThemeUtils.getAppName(this)).setPrice(parsePrice("59.00")).setQuantity(1);

			// Настройка хита события Admob.
			HitBuilders.ScreenViewBuilder hitBuilder = new HitBuilders.ScreenViewBuilder().addProduct(productAction);

			getTracker(TrackerId.APP_TRACKER).send(hitBuilder.build());
			getTracker(TrackerId.GLOBAL_TRACKER).send(hitBuilder.build());
		}
		catch (Throwable t)
		{}
	}

	/**
	 * Takes the first run of digits and separators from the text, drops whitespace, then decides
	 * what a comma means: with no dot and at most one comma it is a decimal point ("1,5" becomes
	 * 1.5), otherwise commas are thousands separators ("1,234.5" becomes 1234.5). Text with no
	 * digits throws InvalidParameterException.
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
