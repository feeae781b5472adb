// Stands in for the Umeng game analytics agent: a pay event is logged instead of sent.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
	public static void pay(double amount, String item, int count, double price, int source) {
		Log.i("UMGameAgent", "pay(" + amount + ", " + item + ", " + count + ", " + price + ", " + source + ")");
	}
}
