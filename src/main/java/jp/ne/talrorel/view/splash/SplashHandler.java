package jp.ne.talrorel.view.splash;

import android.app.Activity;
import android.content.Intent;

import jp.ne.talrorel.view.login.LoginActivity;

/**
 * Posted by SplashActivity; opens the login screen and closes the splash.
 */
public class SplashHandler implements Runnable {

    private Activity activity;

    public SplashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
