/*
 * Holds the four strings scraped for one promotional banner (logo image URL, title, description
 * and download link), set once in the constructor and only read back through the getters.
 */
package landevo.pixelmon;

public class BannerModel {

    // Elements
    protected String mImgLogoUrl;
    protected String mTitle;
    protected String mDescription;

    /**
     * Link opened in the browser when the banner body or its download button is tapped.
     */
    protected String mDownloadUrl;

    // Actions
    public BannerModel(String mImgLogoUrl, String mTitle, String mDescription, String mDownloadUrl) {
        this.mImgLogoUrl = mImgLogoUrl;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.mDownloadUrl = mDownloadUrl;
    }

    // Getters
    public String getImgLogoUrl() {
        return mImgLogoUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
