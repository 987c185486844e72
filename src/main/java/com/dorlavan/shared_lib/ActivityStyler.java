/*
 * The concrete subclass must itself implement Callbacks, because the base casts this to that
 * interface wherever it needs the subclass. initActivity registers for preference changes and
 * creates the billing helper. It must run before the options menu is built, since
 * onCreateOptionsMenu asks that helper whether the app is paid. onDestroy undoes the preference
 * registration. applyStyle is static, so other activities can use it as well.
 */
package com.dorlavan.shared_lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavan.preference.AboutFragment;
import com.dorlavan.shared_lib.billing.BillingHelper;
import com.dorlavan.shared_lib.old.ThemePreferenceOld;
import com.dorlavan.shared_lib.smallclass.ThemeButton;


/**
 * Base of the older main screen: the chosen theme's colour, the shared preferences (changes go to
 * {@link Callbacks#onPreferenceChanged}), the billing helper and the store, about and billing menu
 * items that the subclass names through {@link Callbacks}.
 */
public abstract class ActivityStyler extends AppCompatActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * If the subclass does not implement this interface, the cast in callbacks() throws
	 * ClassCastException at the first menu or preference event.
	 */
	public interface Callbacks {
		void inflateMenu(Menu menu);

		int getGooglePlayMenuId();

		int getAboutMenuId();

		int getBillingMenuId();

		void onPreferenceChanged(String key);

		String getBase64PublicKey();
	}

	/**
	 * Null until initActivity runs; onDestroy checks for this, so an activity destroyed before
	 * initActivity ran does not fail.
	 */
	protected SharedPreferences sharedPreferences;
	/**
	 * Built with the key from getBase64PublicKey; it is read when the menu is built and when the
	 * billing item is picked.
	 */
	protected BillingHelper activityHelper;

	/**
	 * Gives the action bar and every {@link ThemeButton} under root the colour of the chosen
	 * theme; a theme without that colour leaves them as they are.
	 */
	public static void applyStyle(Activity activity, View root) {
		int color = ThemePreferenceOld.getThemeColor(activity);
		if (color == 0) return;
		if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
			((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
		applyButtonColor(root, color);
	}

	/**
	 * Walks the view tree depth first. A ThemeButton that is also a ViewGroup is coloured and its
	 * children are still visited.
	 */
	private static void applyButtonColor(View view, int color) {
		if (view instanceof ThemeButton) ((ThemeButton) view).setGradientBackground(color);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) applyButtonColor(group.getChildAt(i), color);
		}
	}

	private Callbacks callbacks() {
		return (Callbacks) this;
	}

	protected void initActivity() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		activityHelper = new BillingHelper(this, callbacks().getBase64PublicKey());
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initActivity.
		if (sharedPreferences != null) sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		callbacks().onPreferenceChanged(key);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		callbacks().inflateMenu(menu);
		// The billing item is hidden once the helper reports the app as paid; if the menu has no
		// item with that id, nothing is changed.
		MenuItem billing = menu.findItem(callbacks().getBillingMenuId());
		if (billing != null) billing.setVisible(!activityHelper.isPaid());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Ids are checked in the order store, about, billing. If the subclass returns one id for
		// two of these, only the first matching branch runs.
		if (id == callbacks().getGooglePlayMenuId()) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
			return true;
		}
		if (id == callbacks().getAboutMenuId()) {
			new AboutFragment().show(getSupportFragmentManager(), null);
			return true;
		}
		if (id == callbacks().getBillingMenuId()) {
			activityHelper.purchase(this);
			return true;
		}
		// Items that match none of the three ids go to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
