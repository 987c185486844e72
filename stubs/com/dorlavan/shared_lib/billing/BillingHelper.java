package com.dorlavan.shared_lib.billing;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the in-app billing client of the older screens (no billing library is served):
 * it connects to nothing, buys nothing and always answers "unpaid".
 */
public class BillingHelper {
	public BillingHelper(Context context, String base64PublicKey) {
	}

	/** Would connect to the store's billing service; the stand-in has none. */
	public void start() {
	}

	/** Unpaid, always. */
	public boolean isPaid() {
		return false;
	}

	/** Would start the purchase flow; the stand-in starts nothing, so the state stays unpaid. */
	public void purchase(Activity activity) {
	}
}
