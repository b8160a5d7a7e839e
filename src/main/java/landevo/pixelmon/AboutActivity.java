/*
 * A screen that only shows the about layout; other code opens it through start(), from any
 * Context, with an explicit intent carrying no extras.
 */
package landevo.pixelmon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the caller is expected to pass an Activity;
        // Android can refuse a start from other contexts without that flag.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
