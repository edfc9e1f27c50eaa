package com.lordarex.sdk.plugin.pay;

import android.app.Activity;

public abstract interface IPayPlugin {
	public abstract void pay(Activity context,String orderInfo,String orderExtra);
}
