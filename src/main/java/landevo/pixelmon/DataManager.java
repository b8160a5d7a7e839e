/*
 * Loads the guide pages once per process. The constructor pairs each file listed in the pics asset
 * folder with the string at the same index in the texts array, decodes the picture and keeps the
 * pairs in a list. getInstance creates the single instance lazily, and the index-based getters
 * read from that list, returning null for any index outside it.
 */
package landevo.pixelmon;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataManager {

    private static final String PICTURE_ASSETS = "pics";
    // Elements
    private static DataManager sInstance; // SINGLETON

    // Context
    private Context mContext;
    private AssetManager mAssetManager;
    // Data
    private List<DataInstall> mElements = new ArrayList<>();

    // Actions
    private DataManager(Context context) {
        mContext = context;

        mAssetManager = mContext.getAssets();

        // Vide les donnees, juste au cas ou
        mElements.clear();

        // Lis les donnees depuis assets
        try {
            String[] pictureNames = mAssetManager.list(PICTURE_ASSETS);
            String[] texts = mContext.getResources().getStringArray(R.array.texts);

            // Only as many pages as the shorter array are built: with 8 pictures and 6 texts, the
            // last 2 pictures are ignored.
            for (int i = 0, total = Math.min(pictureNames.length, texts.length) ;
                 i < total ; i++) {
                // Recupere le texte et l'image
                String text = texts[i];
                // A picture that cannot be opened or decoded is stored as null, so getImage can
                // return null even for an index in range.
                Bitmap picture = readPicture(PICTURE_ASSETS + '/' + pictureNames[i]);

                mElements.add(new DataInstall(
                        text,
                        picture
                ));
            }

        } catch (IOException e) {
            // An IOException here can only come from listing the folder, before any page is added,
            // so the instance is left with no pages and getCount returns 0.
            Log.e("DataManager", "Error while init", e);
        }
    }

    // Assets
    private Bitmap readPicture(String path) {
        Bitmap mImage = null;
        try (InputStream in = mAssetManager.open(path)) {
            mImage = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            Log.e("DataManager", "Error while reading picture from " + path, e);
        }

        return mImage;
    }

    // GETTERS
    public static DataManager getInstance(Context context) {
        // Only the application context is kept, so the cached instance does not hold on to the
        // activity that first asked for it.
        if (sInstance == null) {
            sInstance = new DataManager(context.getApplicationContext());
        }
        return sInstance;
    }


    public Bitmap getImage(int index) {
        if (index < 0 || index >= mElements.size()) {
            return null;
        }
        return mElements.get(index).getPicture();
    }

    public String getText(int index) {
        if (index < 0 || index >= mElements.size()) {
            return null;
        }
        return mElements.get(index).getName();
    }

    public int getCount() {
        return mElements.size();
    }

}
