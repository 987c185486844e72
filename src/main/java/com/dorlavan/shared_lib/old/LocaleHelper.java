/*
 * Returns a context whose resources use the chosen language and also sets that language as the
 * default locale for the whole process. Callers must use the returned context instead of the one
 * they passed in.
 */
package com.dorlavan.shared_lib.old;

import android.content.Context;
import android.content.res.Configuration;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/** Applies the language chosen in the "pref_language" setting ("default" keeps the system one). */
public final class LocaleHelper
{
	public static Context applyLocale(Context context)
	{
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_language", "default");
		// With "default", or when nothing is stored, the same context comes back unchanged.
		if ("default".equals(language)) return context;

		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration);
	}
}
