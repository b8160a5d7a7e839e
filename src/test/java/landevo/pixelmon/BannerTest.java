/*
 * Each test clears the Banner singleton, starts a BannerSite server over a folder on a free port,
 * and sets that server as the JVM's HTTP proxy, so HTTP requests for banner.example are answered
 * from the folder. waitFor alternates real sleeps with main-looper time until the background load
 * shows a result. The cases are a full banner with image, download link and a close button that
 * appears later; an empty site, after which the banner closes itself; and a relative link that no
 * app can open.
 */
package landevo.pixelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import banner.BannerSite;

/** Runs Banner against the banner site stand-in, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Server for the current test; stopSite uses it, so every test must call startWithSite.
     */
    private HttpServer mSite;

    private Banner startWithSite(File folder) throws Exception {
        // The banner singleton outlives Robolectric's per-test application
        Field instance = BannerSinglet.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The field is static, so a null receiver is accepted, and clearing it makes the next
        // activity build a fresh instance bound to this test's application.
        instance.set(null, null);
        // Port 0 lets the OS pick a free port, which getAddress() then reports.
        mSite = BannerSite.start(folder, 0);
        // The proxy is set before the activity is built so that requests made during setup already
        // go through it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mSite.getAddress().getPort()));
        return Robolectric.buildActivity(Banner.class).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop gives up silently after 200 rounds, about 10 s of real sleep, and the asserts
        // that follow then report the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The sleep gives the loading thread time to work; idleFor runs posted callbacks and
            // any delayed ones that fall due in the next 100 ms of shadow clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @After
    public void stopSite() {
        mSite.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void showsServedBannerThenItsCloseButton() throws Exception {
        final Banner banner = startWithSite(new File("stubs/banner/site"));
        final TextView title = banner.findViewById(R.id.banner_title);
        final ImageView logo = banner.findViewById(R.id.banner_logo);
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);

        assertEquals("Sample Mod Pack", title.getText().toString());
        assertEquals("A sample banner served by the banner site stand-in.",
                ((TextView) banner.findViewById(R.id.banner_description)).getText().toString());
        Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        assertEquals(0xFF009688, shown.getPixel(0, 0));

        banner.findViewById(R.id.banner_download).performClick();
        assertEquals("http://banner.example/modss/download.html",
                shadowOf(banner).getNextStartedActivity().getDataString());

        final View close = banner.findViewById(R.id.banner_close);
        // The close button starts hidden and becomes visible only after main-looper time passes,
        // which waitFor supplies.
        assertEquals(View.GONE, close.getVisibility());
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, banner.findViewById(R.id.banner_layout_progress).getVisibility());

        close.performClick();
        assertTrue(banner.isFinishing());
    }

    @Test
    public void closesItselfWhenNoBannerIsServed() throws Exception {
        // An empty folder answers every path with 404, and the banner reacts by finishing.
        final Banner banner = startWithSite(Files.createTempDirectory("empty-site").toFile());
        waitFor(banner::isFinishing);
        assertTrue(banner.isFinishing());
    }

    @Test
    public void tapOnARelativeLinkThatNoAppOpensKeepsTheBanner() throws Exception {
        File site = Files.createTempDirectory("relative-site").toFile();
        new File(site, "modss").mkdir();
        Files.write(new File(site, "modss/index.html").toPath(), ("<div class='home_text'><h1>Mod</h1>"
                + "<p>Text</p></div><img src='logo.png'><a href='download.html'>Get</a>")
                .getBytes(StandardCharsets.UTF_8));
        final Banner banner = startWithSite(site);
        final TextView title = banner.findViewById(R.id.banner_title);
        waitFor(() -> title.length() > 0);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity matches, as a device would, so the tap takes the no-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        banner.findViewById(R.id.banner_main_layout).performClick();
        assertFalse(banner.isFinishing());
    }
}
