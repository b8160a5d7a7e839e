/*
 * The test finds the launcher activity from the package manager's launch intent instead of naming
 * a class. It builds that activity through setup(), which runs create, start, resume and visible,
 * then checks that it is FirstScreen showing its three labelled buttons.
 */
package landevo.pixelmon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its host does: the manifest's launcher activity, from the launch intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheMainScreenButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName fails if the manifest names a class that is not on the classpath, and
        // asSubclass fails if that class is not an Activity; launch is null, and getComponent
        // throws, if the manifest declares no launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(FirstScreen.class, activity.getClass());
        assertEquals("Mods", ((Button) activity.findViewById(R.id.button_mods)).getText().toString());
        assertEquals("How to", ((Button) activity.findViewById(R.id.button_how_to)).getText().toString());
        assertEquals("Install", ((Button) activity.findViewById(R.id.button_install)).getText().toString());
    }
}
