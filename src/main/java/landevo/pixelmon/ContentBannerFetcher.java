package landevo.pixelmon;

import android.util.Log;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ContentBannerFetcher {

    // Elements
    private static final String FETCH_URL_SPEC = "http://banner.example/modss/";

    /*
     * Telecharge les donnees en ligne et retourne une nouvelle instance d'un modele de banner.
     * De plus, cette fonction lance une exception IOException lorsqu'un probleme est surement
     * lie a la connexion reseau
     */
    public static BannerModel getBanner() throws IOException {
        try {
            Document mDoc = Jsoup.connect(FETCH_URL_SPEC)
                    .header("Content-type", "text/html")
                    .timeout(15000)
                    .get();

            // Recupere les elements necessaire a la construction du model
            String mTitle = mDoc.select("div[class='home_text']").get(0).child(0).text();
            String mDescr = mDoc.select("div[class='home_text']").get(0).child(1).text();

            String mDlUrl = mDoc.select("a").get(0).attr("href");
            String mImgUrl = FETCH_URL_SPEC + mDoc.select("img").get(0).attr("src");

            return new BannerModel(mImgUrl, mTitle, mDescr, mDlUrl);

        } catch (Exception e) {
            Log.e("ContentBannerFetcher", e.getLocalizedMessage(), e);
        }
        return null;
    }

}
