/*
 * Main menu screen. onCreate initialises the two ad SDKs, loads an interstitial and a banner ad,
 * and wires three buttons to the about screen, the how-to screen, or the how-to screen followed by
 * the custom banner. It then asks the consent SDK for the user's status. Outside the EEA the
 * PelveDor SDK is started at once; in the EEA an undecided status leads to a consent form whose
 * answer is saved in preferences before PelveDor starts. createRequest, also used by HowTo, reads
 * the consent status each time it builds a request, so ads requested after the form closes follow
 * the user's new choice.
 */
package landevo.pixelmon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.MalformedURLException;
import java.net.URL;

import pelvedor.sdk.PelveDorSettings;
import pelvedor.sdk.PelveDorTerms;

public class FirstScreen extends AppCompatActivity {

    public static final String STARTAPP_SDK_ID = "YOUR_STARTAPP_APP_ID";
    public static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static final String ADMOB_INTER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private static final String EU_CONSENT_URL = "https://www.google.com/about/company/user-consent-policy.html";

    /**
     * SharedPreferences key recording whether the consent form ended with PERSONALIZED; when
     * absent it reads as false.
     */
    public static final String PREF_CONSENT_PERS = "pref consent pers";

    /**
     * Reloaded by the listener set below after every close, so a later button tap can show a fresh
     * ad.
     */
    private InterstitialAd mInterstitialAd;

    // Consent Form
    private ConsentForm mConsentForm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Init el ads pub
        MobileAds.initialize(this, ADMOB_APP_ID);
        StartAppSDK.init(this, STARTAPP_SDK_ID, true);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ADMOB_INTER_ID);
        // The first load is started before the listener is attached; the listener only matters
        // once an ad has been shown and closed.
        mInterstitialAd.loadAd(createRequest(this));

        // Lance un nouvel ads
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a new ad here lets isLoaded() become true again before the next
                // button tap.
                mInterstitialAd.loadAd(createRequest(FirstScreen.this));
            }
        });

        // Boutons de navigation
        Button mModsButton = (Button) findViewById(R.id.button_mods);
        mModsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen is started first, so the ad appears on top of it and closing the
                // ad reveals that screen.
                AboutActivity.start(FirstScreen.this);
                // The ad is shown only if one has finished loading; otherwise the tap just
                // navigates without waiting.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        Button mHowToButton = (Button) findViewById(R.id.button_how_to);
        mHowToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button shows no interstitial; it opens the how-to screen and then the
                // custom banner over it.
                HowTo.start(FirstScreen.this);

                // Banner banner
                Banner.start(FirstScreen.this);
            }
        });

        Button mInstallButton = (Button) findViewById(R.id.button_install);
        mInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HowTo.start(FirstScreen.this);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Configure la banner Google
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // The null check lets a layout without the banner view still open.
        if (mAdView != null) {
            mAdView.loadAd(createRequest(this));
        }

        // Check la conformite RGPD
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String publisherId = "pub-XXXXXXXXXXXXXXXX";

        // DEBUG ONLY
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        // The answer arrives asynchronously through this listener; until then createRequest uses
        // whatever status the SDK already held.
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                    // In the EEA a status that is already PERSONALIZED or NON_PERSONALIZED is only
                    // logged and PelveDor is not started; any other status, such as unknown, goes
                    // to the consent form.
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            Log.e("FirstScreen", consentStatus.toString());
                            break;
                        default:
                            initConsentForm(EU_CONSENT_URL);
                            // initConsentForm leaves mConsentForm null when the saved preference
                            // already says personalized, and then the form is skipped and PelveDor
                            // starts directly.
                            if (mConsentForm != null) {
                                // load() is asynchronous; the form is shown from
                                // onConsentFormLoaded once its content is ready.
                                mConsentForm.load();
                            } else {
                                // Lance PelveDor sans formulaire de consentement
                                PelveDorSettings settings = PelveDorSettings.factory().setMinChargePercentToRun(30);
                                // The same settings, with the value 30, are built on each of the
                                // three paths that call iagree.
                                PelveDorTerms.iagree(FirstScreen.this, "YOUR_PELVEDOR_APP_ID", settings, null);
                            }
                            break;

                    }

                } else {
                    // User is not in the EEA.
                    PelveDorSettings settings = PelveDorSettings.factory().setMinChargePercentToRun(30);
                    // Outside the EEA the consent form is skipped and iagree is called at once.
                    PelveDorTerms.iagree(FirstScreen.this, "YOUR_PELVEDOR_APP_ID", settings, null);
                }

            }
            // On failure nothing else happens: no form is shown and iagree is not called during
            // this launch.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e("FirstScreen", errorDescription);
            }
        });

    }

    // Helpers
    public static AdRequest createRequest(Context context) {
        // Builds an ad request from the consent status stored at call time: NON_PERSONALIZED
        // attaches the extras bundle, and every other status, including unknown, gives a plain
        // request.
        AdRequest mRequest;

        // Configure la request
        Bundle extras = new Bundle();
        // npa=1 is the AdMob extra for non-personalized ads; the bundle is built on every call but
        // attached only in the NON_PERSONALIZED branch.
        extras.putString("npa", "1");

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        ConsentStatus status = consentInformation.getConsentStatus();

        if (status.equals(ConsentStatus.NON_PERSONALIZED)) {
            mRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            mRequest = new AdRequest.Builder().build();
        }


        return mRequest;
    }

    /*
     * Helpers autres
     */
    private void initConsentForm(String uriString) {
        // The form is built only when the saved preference is false, which is also the value on a
        // fresh install.
        if (!isConsentPersonized()) {
            URL mConsentUrl = null;
            try {
                mConsentUrl = new URL(uriString);
            } catch (MalformedURLException e) {
                // A malformed URL is only logged, and the builder below then receives a null URL.
                Log.e("FirstScreen", e.getLocalizedMessage());
            }
            mConsentForm = new ConsentForm.Builder(this, mConsentUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Shows the form as soon as its content has loaded, after load() was
                            // called from onConsentInfoUpdated.
                            if (mConsentForm != null) {
                                mConsentForm.show();
                            }
                        }

                        @Override
                        public void onConsentFormOpened() {}

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                            // Only PERSONALIZED saves true; any other result saves false, which
                            // keeps initConsentForm willing to build the form on a later launch.
                            if (consentStatus == ConsentStatus.PERSONALIZED) {
                                setConsentPersonized(true);
                            } else {
                                setConsentPersonized(false);
                            }

                            // Lance PelveDor
                            PelveDorSettings settings = PelveDorSettings.factory().setMinChargePercentToRun(30);
                            // PelveDor starts once the form closes, whichever option the user
                            // picked.
                            PelveDorTerms.iagree(FirstScreen.this, "YOUR_PELVEDOR_APP_ID", settings, null);
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            // A form error is only shown as a toast, and iagree is not called on
                            // this path.
                            Toast.makeText(FirstScreen.this, errorDescription, Toast.LENGTH_LONG).show();
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
        }
    }

    public void setConsentPersonized(boolean personized) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() writes to disk asynchronously, but isConsentPersonized sees the new value at
        // once.
        prefs.edit().putBoolean(PREF_CONSENT_PERS, personized).apply();
    }

    public boolean isConsentPersonized() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean(PREF_CONSENT_PERS, false);
    }

    /**
     * Opens a store search for the publisher appId, using the market: scheme when an installed app
     * handles it and the web URL otherwise; if even the web URL has no handler, the exception is
     * logged and a toast is shown.
     */
    public void openPlayMarket(String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:" + appId));
            // resolveActivity returns null when no installed app handles market: URIs, which
            // selects the web fallback.
            if (getPackageManager().resolveActivity(intent, 0) != null) {
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:" + appId));
                startActivity(intent);
            }
        } catch (ActivityNotFoundException mException) {
            Log.e("FirstScreen", mException.getLocalizedMessage());
            Toast.makeText(this, R.string.error_google_play, Toast.LENGTH_LONG).show();
        }
    }

}
