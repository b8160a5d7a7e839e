// Stand-in for the PelveDor SDK's entry point, which no registry here serves: it only logs that it started.
package pelvedor.sdk;

import android.app.Activity;
import android.util.Log;

public class PelveDorTerms {

    /** Told of the user's answer; the stand-in never asks, so it is never called. */
    public interface Listener {}

    public static void iagree(Activity activity, String appId, PelveDorSettings settings, Listener listener) {
        Log.i("PelveDor", "started with app id " + appId + ", min charge " + settings.minChargePercentToRun + "%");
    }
}
