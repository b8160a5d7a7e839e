package landevo.pixelmon;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public class BannerSinglet {

    // Singleton
    private static BannerSinglet sInstance;

    // Element
    private Context mContext;

    private BannerModel mBanner;

    // Actions
    private BannerSinglet(Context context) {
        mContext = context;

        // Recupere la banner en ligne
        new BannerTask().execute();
    }

    public static BannerSinglet getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BannerSinglet(context.getApplicationContext());
        }
        return sInstance;
    }

    // Getters
    public BannerModel getBanner() {
        return mBanner;
    }

    private class BannerTask extends AsyncTask<Void, Integer, BannerModel> {

        @Override
        protected BannerModel doInBackground(Void... voids) {
            BannerModel mModel = null;
            try {
                mModel = ContentBannerFetcher.getBanner();
            } catch (IOException mException) {
                Log.e("Custom Banner Activity", "Error while loading banner content", mException);
            }

            return mModel;
        }

        @Override
        protected void onPostExecute(BannerModel mModel) {
            if (mModel == null) {
                // Le model ne contient pas d'erreur d'exception, donc nous considerons que l'erreur
                // est presente sur le fetcher de banner
                return;
            }

            // Charge les donnees en ligne
            mBanner = mModel;
        }
    }
}
