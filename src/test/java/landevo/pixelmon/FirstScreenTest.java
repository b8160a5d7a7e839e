/*
 * Robolectric tests of the first screen: consent handling on a first and a later start, the
 * buttons that open the about and how-to screens, and the store-link fallback. Consent status
 * lives in ConsentInformation's preferences, so the @Before step clears that singleton. Each test
 * builds the activity with start(), and click() returns the intent that the click started.
 */
package landevo.pixelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    @Before
    public void forgetConsentOfEarlierTests() throws Exception {
        // The consent singleton outlives Robolectric's per-test application
        Field instance = ConsentInformation.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Without this the instance would keep the previous test's SharedPreferences, and a status
        // stored there would make the first-start test skip the form.
        instance.set(null, null);
    }

    private FirstScreen start() {
        return Robolectric.buildActivity(FirstScreen.class).setup().get();
    }

    private Intent click(FirstScreen activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // getNextStartedActivity removes one intent per call and returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartInEeaOpensConsentFormAndChoiceIsStored() {
        FirstScreen activity = start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Nothing is logged under the PelveDor tag while the form is open, so the SDK starts only
        // after a choice is made.
        assertTrue(ShadowLog.getLogsForTag("PelveDor").isEmpty());

        // Item 0 is the first option the form lists; the asserts below show that it is the
        // personalized one.
        shadowOf(form).clickOnItem(0);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(FirstScreen.PREF_CONSENT_PERS, false));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        // The 30% comes from the settings FirstScreen passes when it starts the SDK after the
        // choice.
        assertTrue(ShadowLog.getLogsForTag("PelveDor").get(0).msg.contains("min charge 30%"));
    }

    @Test
    public void laterStartWithNonPersonalizedSkipsFormAndAsksNpa() {
        // A status stored before the activity starts plays the part of an answer given on an
        // earlier run.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication())
                .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        FirstScreen activity = start();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An npa value of "1" in the AdMob network extras asks for non-personalized ads.
        assertEquals("1", FirstScreen.createRequest(activity)
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void modsOpensAboutScreenWithItsText() {
        Intent intent = click(start(), R.id.button_mods);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The first child of android.R.id.content is the root of the layout given to
        // setContentView.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }

    @Test
    public void installOpensHowToAndHowToAddsTheBannerOnTop() {
        FirstScreen activity = start();
        assertEquals(HowTo.class.getName(), click(activity, R.id.button_install).getComponent().getClassName());

        // Robolectric hands the started activities back newest first
        assertEquals(Banner.class.getName(), click(activity, R.id.button_how_to).getComponent().getClassName());
        assertEquals(HowTo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openPlayMarketFallsBackToWebThenToasts() {
        FirstScreen activity = start();
        activity.openPlayMarket("Landevo");
        assertEquals("https://play.google.com/store/search?q=pub:Landevo",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here no activity accepts any intent, so every attempt to open the store fails and
        // only the toast is left.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.openPlayMarket("Landevo");
        assertEquals(activity.getString(R.string.error_google_play), ShadowToast.getTextOfLatestToast());
    }
}
