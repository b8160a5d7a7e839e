/*
 * Step-by-step install guide. A ViewPager shows one HowToFragment per page, with the page count
 * taken from DataManager, and a Next button walks the pages and becomes Install on the last one.
 * Install copies a zip from the assets into the public Downloads folder on a background task; on
 * API 23 and above the copy first waits for the write-storage permission. After a successful copy
 * every attached HowToFragment is asked to show its rating dialog, whose buttons call back into
 * this activity through RatingDialogListener. Interstitial and banner ads use FirstScreen's
 * consent-aware request builder.
 */
package landevo.pixelmon;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class HowTo extends AppCompatActivity implements RatingDialogListener {

    /**
     * Request code that onRequestPermissionsResult matches to route the storage permission answer
     * to the copy.
     */
    private static final int PERMISSION_WRITE_CODE = 10101;

    // UI
    protected ViewPager mSlider;
    protected Button mNextButton;
    protected AdView mAdView;

    // Data
    private int mSize;
    /**
     * Written only by the Next button, from the pager's current page just before it is compared.
     */
    private int mIndex;

    private InterstitialAd mInterstitialAd;

    public static void start(Context context) {
        Intent intent = new Intent(context, HowTo.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);

        // Ads pub
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(FirstScreen.ADMOB_INTER_ID);
        mInterstitialAd.loadAd(FirstScreen.createRequest(this));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(FirstScreen.createRequest(HowTo.this));
            }
        });


        // Taille
        mSize = DataManager.getInstance(this).getCount();

        // Setup le slider
        mSlider = (ViewPager) findViewById(R.id.view_pager);
        // FragmentStatePagerAdapter calls getItem whenever a page's fragment has to be created,
        // including neighbouring pages that the pager builds ahead of display.
        mSlider.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                // Update le button selon la page affichee
                updateNextButton(mSlider.getCurrentItem());

                // Because getItem runs on every fragment creation, a loaded interstitial can be
                // shown whenever a page with index 0 to 6 is created, not only when it is swiped
                // to.
                if (mInterstitialAd.isLoaded() && position < 7) {
                    mInterstitialAd.show();
                }

                // position, not the current item, selects the page content, since getItem may be
                // building a neighbour; the button update above uses the current item.
                return HowToFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // mSize is read once in onCreate; with 0 pages the pager stays empty.
                return mSize;
            }
        });
        mSlider.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the button label in step with swipes as well as with Next taps.
                updateNextButton(position);
            }
        });

        // Setup du bouton suivant
        mNextButton = (Button) findViewById(R.id.button_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIndex = mSlider.getCurrentItem();

                // With mSize 5, taps on pages 0 to 3 advance one page and a tap on page 4
                // installs; with mSize 0 every tap installs, since 0 < -1 is false.
                if (mIndex < mSize - 1) {
                    mSlider.setCurrentItem(mIndex + 1);
                } else {

                    // Installe le mod
                    install();

                }
            }
        });

        // Setup la banner d'advertising
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest mRequest = FirstScreen.createRequest(this);
        mAdView.loadAd(mRequest);
    }

    // Le bouton affiche Install sur la derniere page
    private void updateNextButton(int page) {
        // Page mSize - 1 is the last; the same test drives the install-or-advance choice in the
        // Next button.
        if (page == mSize - 1) {
            mNextButton.setText(R.string.button_install);
        } else {
            mNextButton.setText(R.string.button_next);
        }
    }

    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        // Ouvre google play
        try {
            // Opens this app's own store listing through the market: scheme; if no app handles it,
            // the error is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Log.e("HowTo", e.getLocalizedMessage());
        }
    }

    @Override
    public void onNeutralButtonClicked() {}

    @Override
    public void onNegativeButtonClicked() {
        // A negative rating answer closes the guide.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; any other code is ignored.
        switch (requestCode) {
                case PERMISSION_WRITE_CODE:
                    // Copie seulement si la permission est accordee
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        copyFromAssets();
                    } else {
                        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                    }
                    return;
        }
    }

    protected boolean checkWritePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // Install la modpack
    private void copyFromAssets() {
        // The absolute path of the public Downloads folder is passed as the task's single
        // parameter.
        new CopyFromAssetsTask().execute(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
    }

    private void install() {
        // Runtime permissions apply above API 22 (LOLLIPOP_MR1); below that no request is made and
        // the copy starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkWritePermission()) {
                // The copy then continues from onRequestPermissionsResult if the user grants the
                // permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_CODE);
            } else {
                copyFromAssets();
            }
        } else {
            copyFromAssets();
        }
    }

    private class CopyFromAssetsTask extends AsyncTask<String, Integer, File> {

        private static final String DOWNLOAD_ASSETS = "download";
        /**
         * The same name is used for the asset under download/ and for the output file in the
         * destination folder.
         */
        private String assetFilename = "PokeCraftMod.zip";

        @Override
        protected File doInBackground(String... params) {
            String destinationFolder = params[0];
            AssetManager mManager = getAssets();

            // An existing file with this name is overwritten, because FileOutputStream opens it
            // for writing from the start.
            File out = new File(destinationFolder, assetFilename);
            // try-with-resources closes both streams even if the copy fails part-way.
            try (InputStream in = mManager.open(DOWNLOAD_ASSETS + '/' + assetFilename);
                 OutputStream output = new FileOutputStream(out)) {

                // Copies in 1 KB chunks; read returns -1 at the end of the asset, and only the
                // bytes read are written, so a final partial chunk of 300 bytes writes 300.
                byte[] buffer = new byte[1024];

                int length;
                while ((length = in.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }

                output.flush();

                return out;
            } catch (Exception mException) {
                // Any exception, such as a missing asset or a destination that cannot be written,
                // is logged and becomes a null result, which onPostExecute reports as a failed
                // download.
                Log.e("MainFrgament", "Error while copying file", mException);
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            // Si le fichier est pas null on peut vraiment remplacer
            if (file != null) {
                Toast.makeText(HowTo.this, R.string.download_finished, Toast.LENGTH_SHORT).show();
                // Montre la popup pour reviewBox
                FragmentManager fm = getSupportFragmentManager();
                // Every HowToFragment the manager currently holds is asked to show the rating
                // dialog; because the pager keeps neighbouring pages alive, this can be more than
                // one.
                List<Fragment> mCurrentFragments = fm.getFragments();
                for (Fragment f : mCurrentFragments) {
                    if (f instanceof HowToFragment) {
                        ((HowToFragment) f).showRateDialog();
                    }
                }
            } else {
                // A failed copy shows a long toast and no rating prompt.
                Toast.makeText(HowTo.this, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
