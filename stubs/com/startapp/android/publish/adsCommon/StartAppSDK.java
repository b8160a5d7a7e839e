// Stand-in for the StartApp ad SDK, which no registry here serves: it only logs that it started.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "started with app id " + appId + ", return ads " + returnAds);
    }
}
