/*
 * Startup screen that writes default settings once on first launch and then shows a splash layout
 * chosen for the current orientation, with a background color read from resources. Each launch
 * also resets the AutoList preferences, creates the SystemGlobal instance and its sketch
 * parameters, and after one second posts a SplashHandler to continue.
 */
package jp.ne.talrorel.view.splash;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

public class SplashActivity extends FragmentActivity {
    private static final String PREF_KEY_SHORTCUT_ADDED = "PREF_KEY_SHORTCUT_ADDED";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        boolean shortCutWasAlreadyAdded =
                sharedPreferences.getBoolean(PREF_KEY_SHORTCUT_ADDED, false);

        // The flag lives in this activity's private preferences, so the defaults are written only
        // on the first run and later user changes are kept.
        if (!shortCutWasAlreadyAdded) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PREF_KEY_SHORTCUT_ADDED, true);
            editor.commit();
            SharedPreferencesUtil.saveStringParam(this, "jp.ne.talrorel_preferences",
                    "construction_setting", "3");
            SharedPreferencesUtil.saveBooleanParam(this, "jp.ne.talrorel_preferences",
                    "setting_save_loginid", true);

        }
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of the layout calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.splash_portrait);
            findViewById(R.id.splash_image_portrait).setBackgroundColor(
                    Color.parseColor(getString(R.string.splash_color)));
        } else {
            setContentView(R.layout.splash_landscape);
            findViewById(R.id.splash_image_landscape).setBackgroundColor(
                    Color.parseColor(getString(R.string.splash_color)));
        }

        SharedPreferencesUtil.resetPreferences(this, Constants.AutoList.class.getSimpleName());
        // SystemGlobal and its sketch parameters are set up here, before the delayed handler runs
        // and before any later screen reads them.
        SystemGlobal systemGlobal = SystemGlobal.newInstance();
        systemGlobal.initSketchParam(this);
        startSplash();
    }

    private void startSplash() {
        Handler handler = new Handler();
        // Posted on this thread's looper with a 1000 ms delay; the splash stays visible until
        // then.
        handler.postDelayed(new SplashHandler(this), 1000);
    }
}
