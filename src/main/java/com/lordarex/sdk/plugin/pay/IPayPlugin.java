/*
 * The single entry point each payment channel implements; each plugin reports its result through
 * PayManager rather than through a return value.
 */
package com.lordarex.sdk.plugin.pay;

import android.app.Activity;

public interface IPayPlugin {
	void pay(Activity context,String orderInfo,String orderExtra);
}
