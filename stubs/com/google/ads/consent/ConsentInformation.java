// Stand-in for the consent library (com.google.ads.consent), which no registry here serves:
// it keeps the consent status in SharedPreferences and asks no server. Where the user is stays
// unknown unless a debug geography is set, and unknown counts as the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private static final String PREFS = "consent_information";
    private static final String KEY_STATUS = "consent_status";

    private static ConsentInformation sInstance;

    private final SharedPreferences mPrefs;
    private DebugGeography mDebugGeography;

    private ConsentInformation(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsentInformation(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        mDebugGeography = debugGeography;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return mDebugGeography == null || mDebugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(mPrefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        mPrefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }
}
