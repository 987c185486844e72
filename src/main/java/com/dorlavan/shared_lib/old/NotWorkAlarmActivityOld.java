/*
 * Shows a scrollable screen built entirely in code that explains why alarms may not fire, with an
 * optional title taken from the beforeTextExtra extra. On Android M and later it adds a button
 * that opens battery-optimization settings for this app. The options menu offers back navigation
 * and sending an email through AboutActivityOld.
 */
package com.dorlavan.shared_lib.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlavan.shared_lib.R;
import com.dorlavan.shared_lib.ThemeUtils;
import com.dorlavan.shared_lib.smallclass.ThemeButton;

public class NotWorkAlarmActivityOld extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Применяем платео
		super.onCreate(savedInstanceState);
		// The theme is applied before any view is created, so the views built below pick up its
		// styles.
		ThemePreferenceOld.applyTheme(this);

		Intent thisIntent = getIntent();
		Bundle bundle;
		String title;
		if ((bundle = thisIntent.getExtras()) != null
				&& bundle.containsKey(beforeTextExtra))
			title = bundle.getString(beforeTextExtra);
		else title = "";
		setTitle(title);

		// Создаем все программно.
		// Создаем текущий Activity
		TextView tw = new TextView(this);
		tw.setText(R.string.pref_not_work_alarm);
		// Before API 23 only the Context-taking setTextAppearance exists; the single-argument form
		// is used from API 23 on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			tw.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		else tw.setTextAppearance(android.R.style.TextAppearance_Medium);

		int spacing = ThemeUtils.dpToPx(5);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(spacing, spacing, spacing, spacing);

		layout.addView(tw);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ThemeButton button = new ThemeButton(this);
			button.setAllCaps(false);
			button.setText(R.string.optimization_settings);
			button.setGradientBackground(ThemePreferenceOld.getThemeColor(this));
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					String packageName = getPackageName();
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					// If the app is already exempt, the general list of optimization settings
					// opens; otherwise the system asks the user to exempt this package, passed as
					// a package: URI.
					if (pm.isIgnoringBatteryOptimizations(packageName))
						intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
					else
					{
						intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
						intent.setData(Uri.parse("package:" + packageName));
					}
					startActivity(intent);
				}
			});
			int iconSize = ThemeUtils.dpToPx(20);
			Drawable settingsDrawable = getResources().getDrawable(R.drawable.ic_menu_settings);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to a 20dp
			// square first.
			settingsDrawable.setBounds(0, 0, iconSize, iconSize);
			button.setCompoundDrawables(settingsDrawable, null , null , null);
			button.setCompoundDrawablePadding(spacing);
			// The button wraps its text width, is 40dp tall and sits 10dp below the message.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					ThemeUtils.dpToPx(40));
			params.setMargins(0 , ThemeUtils.dpToPx(10) , 0 , 0);
			layout.addView(button , params);
		}

		// Wrapping in a ScrollView keeps the text reachable when it is taller than the screen.
		ScrollView scrollView = new ScrollView(this);
		// Инициализация View
		scrollView.addView(layout);
		// Устанавливаем контент экрана
		setContentView(scrollView);

		ScreenTracker.trackScreen(this);
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Wraps the base context with the app's chosen locale so resources load in that language.
		super.attachBaseContext(LocaleHelper.applyLocale(newBase));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_not_work_alarm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		if (id == R.id.menu_email)
		{
			AboutActivityOld.sendEmail(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Intent extra key for the screen title; callers put a String under it, and without it the
	 * title is empty.
	 */
	public static String beforeTextExtra = "extra_before_text";
}
