/*
 * Pairs the text of one guide page with its decoded picture; DataManager builds one per page at
 * startup, and the picture may be null if decoding failed.
 */
package landevo.pixelmon;

import android.graphics.Bitmap;

public class DataInstall {

    // Data
    protected String mName; // TITLE
    protected Bitmap mPicture; // LOGO

    public DataInstall(String mName, Bitmap mPicture) {
        this.mName = mName;
        this.mPicture = mPicture;
    }

    // Getter
    public String getName() {
        return mName;
    }

    public Bitmap getPicture() {
        return mPicture;
    }
}
