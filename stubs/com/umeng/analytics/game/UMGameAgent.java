// Stand-in for the Umeng game analytics SDK, a service that cannot be reached from here and that no
// registry serves. It logs, under the tag "Umeng", each call and the values it would send.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMGameAgent extends MobclickAgent {
    public static void startLevel(String level) { Log.i("Umeng", "startLevel " + level); }

    public static void finishLevel(String level) { Log.i("Umeng", "finishLevel " + level); }

    public static void failLevel(String level) { Log.i("Umeng", "failLevel " + level); }

    public static void buy(String item, int number, double price) {
        Log.i("Umeng", "buy " + item + " " + number + " " + price);
    }

    public static void onProfileSignIn(String provider, String userId) {
        Log.i("Umeng", "onProfileSignIn " + provider + " " + userId);
    }

    public static void onProfileSignOff() { Log.i("Umeng", "onProfileSignOff"); }

    public static void onEvent(Context context, String eventId, String value) {
        Log.i("Umeng", "onEvent " + eventId + " " + value);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i("Umeng", "onEvent " + eventId + " " + params);
    }
}
