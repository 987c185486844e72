package com.dorlavan.shared_lib.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorlavan.shared_lib.R;
import com.dorlavan.shared_lib.ThemeUtils;
import com.dorlavan.shared_lib.sync.SignInConfig;

public class SyncDescrActivityOld extends AppCompatActivity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks
{

	public static String beforeTextExtra = "extra_before_text";

	private GoogleApiClient signInClient = null;
	private SignInButton signInButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Применяем платео
		super.onCreate(savedInstanceState);
		ThemePreferenceOld.applyTheme(this);

		setContentView(R.layout.act_sync_descr);
		setTitle(R.string.sync);
		ScreenTracker.trackScreen(this);

		signInButton = findViewById(R.id.sign_out_button);
		signInButton.setOnClickListener(this);

		// Only the first TextView child of the button is relabeled with the sign-out text.
		for (int i = 0; i < signInButton.getChildCount(); i++)
		{
			View v = signInButton.getChildAt(i);
			if (v instanceof TextView)
			{
				TextView tv = (TextView) v;
				tv.setText(R.string.sign_out);
				break;
			}
		}

		Intent thisIntent = getIntent();
		Bundle bundle;
		String title;
		if ((bundle = thisIntent.getExtras()) != null
				&& bundle.containsKey(beforeTextExtra))
			title = bundle.getString(beforeTextExtra);
		else title = "";

		TextView descrTextView = findViewById(R.id.text_descr);
		// Здесь расчитываем.
		String developerAndApp = "Exampledev - " + ThemeUtils.getAppName(this);
		// The layout text is used as a format string with one %s, filled with developerAndApp; the
		// title is prepended with a space, so without the extra the text starts with a space.
		descrTextView.setText(String.format(
				"%s %s",
				title,
				String.format(descrTextView.getText().toString(), developerAndApp)));

		// Built once per instance; after a click clears it, it is not rebuilt until onCreate runs
		// again.
		if (signInClient == null)
			signInClient = new GoogleApiClient.Builder(getApplicationContext())
					.addApi(Auth.GOOGLE_SIGN_IN_API, SignInConfig.getSignInOptions())
					.addConnectionCallbacks(this).build();

		// If already connected, onConnected(null) is called directly, which shows the button.
		if (signInClient.isConnected()) onConnected(null);
		else signInClient.connect();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (signInClient != null) signInClient.disconnect();
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(LocaleHelper.applyLocale(newBase));
	}

	@Override
	public void onConnectionSuspended(int i)
	{
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		// The Bundle is not read, so the onConnected(null) call from onCreate works.
		signInButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.sign_out_button)
		{
			// Sign out only if the client is connected.
			if (signInClient != null && signInClient.isConnected())
			{
				signInClient.clearDefaultAccountAndReconnect();
				signInClient.disconnect();
			}
			// Cleared and hidden even when not connected; onDestroy then skips disconnect().
			signInClient = null;
			signInButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
