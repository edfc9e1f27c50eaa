/*
 * Integer payment result codes; the plugins here pass PAY_FAILED or PAY_CANCEL to PayManager's
 * failure callback.
 */
package com.lordarex.sdk.plugin.constants;

public class StateCode {

	public final class PayStateCode {
		
		public static final int PAY_SUCCESS = 0;
		public static final int PAY_FAILED = 1;
		public static final int PAY_CANCEL = 2;
		public static final int PAY_UNKNOWN = 4;
	}
}
