// Stand-in for the Umeng analytics SDK's agent, a service that cannot be reached from here. It logs,
// under the tag "Umeng", each call and the values it would send.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void setSessionContinueMillis(long millis) {
        Log.i("Umeng", "setSessionContinueMillis " + millis);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int duration) {
        Log.i("Umeng", "onEventValue " + eventId + " " + params + " " + duration);
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
    }
}
