// Stand-in for Google Analytics for Android (not served): the hit builders ApplicationGlobal uses; each builds a
// map of hit parameters.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	protected static class HitBuilder<T extends HitBuilder<T>>
	{
		protected final Map<String, String> map = new HashMap<>();

		@SuppressWarnings("unchecked")
		protected T put(String key, String value)
		{
			map.put(key, value);
			return (T) this;
		}

		public Map<String, String> build()
		{
			return new HashMap<>(map);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
	{
		public ScreenViewBuilder()
		{
			put("&t", "screenview");
		}

		/**
		 * In this stub the product is dropped, so build() carries no product fields; in Google
		 * Analytics, addProduct adds the product's parameters to the hit.
		 */
		public ScreenViewBuilder addProduct(Product product)
		{
			return this;
		}
	}

	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder>
	{
		public ExceptionBuilder()
		{
			put("&t", "exception");
		}

		public ExceptionBuilder setDescription(String description)
		{
			return put("&exd", description);
		}

		public ExceptionBuilder setFatal(boolean fatal)
		{
			return put("&exf", fatal ? "1" : "0");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder>
	{
		public EventBuilder()
		{
			put("&t", "event");
		}

		public EventBuilder setCategory(String category)
		{
			return put("&ec", category);
		}

		public EventBuilder setAction(String action)
		{
			return put("&ea", action);
		}

		public EventBuilder setLabel(String label)
		{
			return put("&el", label);
		}
	}
}
