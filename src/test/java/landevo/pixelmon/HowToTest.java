/*
 * Robolectric tests of the HowTo pager: paging through its seven steps, and the install, which
 * copies assets/download/PokeCraftMod.zip into the public Downloads folder and then shows a toast
 * and the rating dialog. The copy finishes later than the click, so waitForInstall polls until a
 * dialog appears. The permission tests cover storage access granted in advance and access granted
 * only in answer to the request; the last test drives the rating dialog's buttons.
 */
package landevo.pixelmon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HowToTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Where a finished install must leave the file; in the no-permission test it must not exist
     * before the grant.
     */
    private final File mInstalled = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PokeCraftMod.zip");

    private HowTo startOnLastPage() {
        HowTo activity = Robolectric.buildActivity(HowTo.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // On the last page the next button acts as install, as the paging test shows; idle() runs
        // the page change that was posted to the main looper.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void waitForInstall() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; a dialog appearing is the sign that the copy has
        // ended.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertInstalled(HowTo activity) throws Exception {
        try (InputStream asset = activity.getAssets().open("download/PokeCraftMod.zip")) {
            // The copied file must match the bundled asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(mInstalled.toPath()));
        }
        assertEquals(activity.getString(R.string.download_finished), ShadowToast.getTextOfLatestToast());
        // The latest dialog is expected to be the rating prompt shown after the copy.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void pagesThroughTheStepsAndEndsOnInstall() {
        HowTo activity = Robolectric.buildActivity(HowTo.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Button next = activity.findViewById(R.id.button_next);
        String[] texts = activity.getResources().getStringArray(R.array.texts);
        // The loop below pages up to texts.length - 1, so the array size and the adapter count
        // must agree for it to end on the install page.
        assertEquals(7, pager.getAdapter().getCount());

        TextView text = pager.getChildAt(0).findViewById(R.id.how_to_text);
        assertEquals(texts[0], text.getText().toString());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.how_to_image)).getDrawable());

        for (int page = 1; page < texts.length; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(activity.getString(R.string.button_install), next.getText().toString());
    }

    private HowTo installWithPermission() throws InterruptedException {
        // Granting before the activity starts lets the click install at once, with no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        HowTo activity = startOnLastPage();
        activity.findViewById(R.id.button_next).performClick();
        waitForInstall();
        return activity;
    }

    @Test
    public void installWithPermissionCopiesTheModAndAsksForRating() throws Exception {
        assertInstalled(installWithPermission());
    }

    @Test
    public void installWithoutPermissionAsksThenCopiesOnTheAnswer() throws Exception {
        HowTo activity = startOnLastPage();

        activity.findViewById(R.id.button_next).performClick();
        // Without the grant the click only requests the permission and copies nothing yet.
        assertArrayEquals(new String[]{PERMISSION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(mInstalled.exists());

        // Calls the result callback directly, as the system would once the user grants the
        // permission.
        activity.onRequestPermissionsResult(10101, new String[]{PERMISSION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForInstall();

        assertInstalled(activity);
    }

    @Test
    public void ratingDialogOpensStoreOrClosesTutorial() throws Exception {
        HowTo activity = installWithPermission();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The positive button opens the app's market page; idle() runs the work that the click
        // posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=landevo.pixelmon",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The same dialog is used again for the other button; the negative button finishes the
        // tutorial activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
