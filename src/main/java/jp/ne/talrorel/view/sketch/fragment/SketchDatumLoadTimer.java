/*
 * Countdown whose ticks do nothing. When it ends it removes the "is_unavaliable" key from the
 * Config preferences and then calls the supplied callback, such as
 * SketchDatumLoadAsyncTask.onFinish. The callback must not be null, because it is called without a
 * check.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.os.CountDownTimer;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

public class SketchDatumLoadTimer extends CountDownTimer {
    private SketchDatumLoadCallBack sketchDatumLoadCallBack;
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    public SketchDatumLoadTimer(long millisInFuture, long countDownInterval, SketchDatumLoadCallBack sketchDatumLoadCallBack) {
        super(millisInFuture, countDownInterval);
        this.sketchDatumLoadCallBack = sketchDatumLoadCallBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        SharedPreferencesUtil.removeKey(systemGlobal.getContext(),
                Constants.Config.class.getSimpleName(),
                "is_unavaliable");

        // The key is removed first, so the callback runs after the preference is already cleared.
        sketchDatumLoadCallBack.onFinish();
    }
}
