package landevo.pixelmon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class Banner extends AppCompatActivity {

    // Delais
    protected static final long DELAY_MS_CLOSE = 5000;

    // List de contenu en ligne
    protected BannerModel mBannerModel = null;

    // UI
    protected ImageView mLogoView;
    protected ImageView mCloseView;
    protected TextView  mTitleView;
    protected TextView  mDescriptionView;
    protected Button    mDownloadButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, Banner.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // Actions
    @Override
    protected void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_banner_custom);

        // Active le clique sur le corps de la banner
        findViewById(R.id.banner_main_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBannerModel != null) {
                            openLink(mBannerModel.getDownloadUrl());
                        }
                    }
                }
        );

        // Setup image
        mLogoView = (ImageView) findViewById(R.id.banner_logo);

        // Setup view militaire de la mort (ferme la banner)
        mCloseView = (ImageView) findViewById(R.id.banner_close);
        mCloseView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        // Setup du bouton d'intallation
        mDownloadButton = (Button) findViewById(R.id.banner_download);
        mDownloadButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBannerModel != null) {
                            openLink(mBannerModel.getDownloadUrl());
                        }
                    }
                }
        );

        // Setup le text view
        mTitleView = (TextView) findViewById(R.id.banner_title);
        mDescriptionView = (TextView) findViewById(R.id.banner_description);

        // Configure les donnee issus de la banner
        mBannerModel = BannerSinglet.getInstance(this).getBanner();
        if (mBannerModel == null) {
            // Lance un nouvel fetch (la banner n'a pas encore ete recupere)
            new BannerTask().execute();
        } else {
            // N'as pas eu besoin d'attendre la recuperation de la banner, on l'a deja!
            // Charge le model
            Picasso.with(this)
                    .load(mBannerModel.getImgLogoUrl())
                    .error(R.drawable.error_load)
                    .into(mLogoView);
            mTitleView.setText(mBannerModel.getTitle());
            mDescriptionView.setText(mBannerModel.getDescription());
            // Demarre le compteur magique
            new ProgressTask().execute(DELAY_MS_CLOSE);
        }
    }

    /*
     * Ouvre un lien dans le navigateur.
     */
    protected void openLink(String mUrl) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(mUrl));
        try {
            startActivity(mIntent);
        } catch (ActivityNotFoundException mException) {
            Log.e("Custom Banner Activity", "No app opens " + mUrl, mException);
        }
    }

    // Tache de compte a rebours visuel
    private class ProgressTask extends AsyncTask<Long, Integer, Void> {

        private View mProgressLayout;
        private TextView mProgessTextView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressLayout = findViewById(R.id.banner_layout_progress);
            mProgessTextView = (TextView) findViewById(R.id.banner_textview_progress);
        }

        @Override
        protected Void doInBackground(Long... params) {
            int seconds = (int) (params[0] / 1000);

            for (int i = 0 ; i <= seconds ; i++) {
                try {
                    Thread.sleep(1000);
                    publishProgress(seconds - i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgessTextView.setText("" + values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mProgressLayout.setVisibility(View.GONE);
            mCloseView.setVisibility(View.VISIBLE);
        }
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
                Banner.this.finish();
                return;
            }

            // Lance le compteur le plus rapidement possible
            new ProgressTask().execute(DELAY_MS_CLOSE);

            // Charge les donnees en ligne
            mBannerModel = mModel;

            // Charge les donnees recu sur les elements vues
            Picasso.with(Banner.this)
                    .load(mBannerModel.getImgLogoUrl())
                    .error(R.drawable.error_load)
                    .into(mLogoView);
            mTitleView.setText(mBannerModel.getTitle());
            mDescriptionView.setText(mBannerModel.getDescription());
        }
    }
}
