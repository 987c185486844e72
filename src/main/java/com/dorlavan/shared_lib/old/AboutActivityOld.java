package com.dorlavan.shared_lib.old;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorlavan.shared_lib.R;
import com.dorlavan.shared_lib.ThemeUtils;

/**
 * The older about screen's e-mail action: a letter to the feedback address, the app's name as
 * subject.
 */
public class AboutActivityOld {
	public static void sendEmail(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.feedback_email) });
		intent.putExtra(Intent.EXTRA_SUBJECT, ThemeUtils.getAppName(context));
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_chooser_title)));
	}
}
