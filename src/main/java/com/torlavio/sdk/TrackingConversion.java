/*
 * Forwards game analytics actions to the TrackingConversionSDK singleton, reading the needed
 * values out of each action's SDKParams. The constructor initialises that SDK, so an instance must
 * exist before any report; createRole and enterGame report nothing.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.util.Log;

public class TrackingConversion implements IAction
{

	public TrackingConversion(Activity activity) {
		Log.d("MARSDK", "rangers ==================== cus");
		TrackingConversionSDK.getInstance().initSDK();
	}

	@Override
	public boolean isSupportMethod(String name) {
		return true;
	}

	@Override
	public void register(SDKParams params) {
		TrackingConversionSDK.getInstance().Register(params);
	}

	@Override
	public void login(SDKParams params) {
		TrackingConversionSDK.getInstance().Login(params);
	}

	@Override
	public void buy(SDKParams params) {
		// Expects the keys targetID, targetCount and amount; count and amount are read and passed
		// as integers.
		String item = params.getString("targetID");
		int num = params.getInt("targetCount");
		int amount = params.getInt("amount");
		TrackingConversionSDK.getInstance().buy(item,num,amount);
	}

	@Override
	public void purchase(SDKParams params) {
		Log.w("MARSDK", "purchase: ");
		// A null or empty parameter set is skipped without reporting.
		if(params == null || params.getConfings().size() <= 0){
			Log.w("MARSDK", "login: params is null,not report");
			return;
		}
		TrackingConversionSDK.getInstance().pay(params);
	}

	@Override
	public void createRole(SDKParams params) {

	}

	@Override
	public void enterGame(SDKParams params) {

	}

	@Override
	public void levelUp(SDKParams params) {
		int levelup = params.getInt("levelup");
		TrackingConversionSDK.getInstance().levelup(levelup);
	}

	@Override
	public void task(SDKParams params) {
		// Only the first key found, in the order start, fail, finish, is reported; a parameter set
		// with none of these keys reports nothing.
		if(params.contains("startLevel")){
			String level = params.getString("startLevel");
			TrackingConversionSDK.getInstance().startLevel(level);
		}
		else if(params.contains("failLevel")){
			String level = params.getString("failLevel");
			TrackingConversionSDK.getInstance().failLevel(level);
		}
		else if (params.contains("finishLevel")){
			String level = params.getString("finishLevel");
			TrackingConversionSDK.getInstance().finishLevel(level);
		}
	}

	@Override
	public void customEvent(String name, SDKParams params) {
		// Passes the whole configuration map from params along with the event name.
		TrackingConversionSDK.getInstance().customEvent(name,params.getConfings());
	}
}
