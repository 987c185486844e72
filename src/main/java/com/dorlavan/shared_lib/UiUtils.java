package com.dorlavan.shared_lib;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog helper of the older screens.
 */
public class UiUtils {
	/**
	 * Asks the question; only the positive answer runs onConfirm.
	 */
	public static void showConfirmDialog(Context context, String question, DialogInterface.OnClickListener onConfirm) {
		new AlertDialog.Builder(context)
				.setMessage(question)
				.setPositiveButton(android.R.string.ok, onConfirm)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
