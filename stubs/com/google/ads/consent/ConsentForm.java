// Stand-in for the consent library (com.google.ads.consent), which no registry here serves:
// a plain dialog that offers the ad options given to the builder and stores the choice.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Context mContext;
    private final URL mPrivacyUrl;
    private final ConsentFormListener mListener;
    private final List<ConsentStatus> mOptions;

    private ConsentForm(Builder builder) {
        mContext = builder.mContext;
        mPrivacyUrl = builder.mPrivacyUrl;
        mListener = builder.mListener;
        mOptions = builder.mOptions;
    }

    /**
     * Nothing is loaded here, and the answer comes at once on the calling thread, unlike the
     * library, which fetches its form over the network and answers later.
     */
    public void load() {
        if (mPrivacyUrl == null) {
            mListener.onConsentFormError("No privacy policy URL");
        } else {
            mListener.onConsentFormLoaded();
        }
    }

    /**
     * Shows a plain list dialog instead of the library's web-page form, and a choice here always
     * reports false for the ad-free preference.
     */
    public void show() {
        String[] labels = new String[mOptions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mOptions.get(i) == ConsentStatus.PERSONALIZED ? "Personalized ads" : "Non-personalized ads";
        }
        new AlertDialog.Builder(mContext)
                .setTitle("Ads and your data (" + mPrivacyUrl + ")")
                .setCancelable(false)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus status = mOptions.get(which);
                        ConsentInformation.getInstance(mContext).setConsentStatus(status);
                        mListener.onConsentFormClosed(status, false);
                    }
                })
                .show();
        mListener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context mContext;
        private final URL mPrivacyUrl;
        private ConsentFormListener mListener;
        private final List<ConsentStatus> mOptions = new ArrayList<>();

        public Builder(Context context, URL privacyUrl) {
            mContext = context;
            mPrivacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            mOptions.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            mOptions.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
