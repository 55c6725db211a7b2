/*
 * Carries sync commands from a sending thread to the handler's thread and applies them to the
 * sketch screen. As in SketchPageHandler, setCallBack stores the receiver, paint parameters and
 * type per thread, and sendMessageAtTime prepends msg.obj to them. handleMessage then unpacks the
 * array into fields. Quiz, message, lock, sync-off and pointer commands act on dialogs or on the
 * current SketchView. Other types may first select the tab whose tag equals the file name in
 * msg.obj, then ask the receiver to switch pages. The fields keep the last message's values so
 * onPostExcute can replay that switch after a reload.
 */
package jp.ne.talrorel.provider.handler;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.quiz.Quiz;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.login.PasswordDialog;
import jp.ne.talrorel.view.sketch.SketchActivity;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchQuizDialogFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Applies a received sync command on the UI thread. The branch is chosen by the SketchType given
 * to setCallBack before the message was sent, not by msg.what.
 */
public class SketchTabHandler extends Handler implements DatumReloadCallBack {

    private SystemGlobal systemGlobal;
    private SketchSyncReceiverApplicationImpl sketchSyncReceiverApplicationImpl;
    private SketchBaseParam sketchBaseParam;
    private SketchType sketchType;
    /**
     * Kept per sending thread; values persist and are reused by that thread's later sends until
     * setCallBack is called again.
     */
    private final ThreadLocal<Object[]> callBack = new ThreadLocal<Object[]>();

    public SketchTabHandler() {
        systemGlobal = SystemGlobal.getInstance();
    }


    @Override
    public void handleMessage(Message msg) {
        // sent holds [original obj, receiver, param, type]; restoring msg.obj lets the branches
        // below read the payload directly.
        Object[] sent = (Object[]) msg.obj;
        msg.obj = sent[0];
        sketchSyncReceiverApplicationImpl = (SketchSyncReceiverApplicationImpl) sent[1];
        sketchBaseParam = (SketchBaseParam) sent[2];
        sketchType = (SketchType) sent[3];
        // Used only by the tab search in the final branch.
        int tabCount = ((FragmentActivity) systemGlobal.getContext()).getActionBar().getTabCount();
        if (sketchType == SketchType.POOLING) {
            // enquetehandle
            Quiz quiz = (Quiz) msg.obj;
            // For POOLING, msg.obj carries the Quiz shown in a dialog fragment.
            FragmentManager fm = systemGlobal.getActivity().getSupportFragmentManager();
            SketchQuizDialogFragment quizDialogFragment = new SketchQuizDialogFragment();
            quizDialogFragment.quiz = quiz;
            quizDialogFragment.show(fm, SketchQuizDialogFragment.class.getSimpleName());
        } else if (sketchType == SketchType.CONTROL_MSG) {
            // For CONTROL_MSG, msg.obj is the alert text.
            String msgText = (String) msg.obj;
            AlertDialog.Builder dlg =
                    new AlertDialog.Builder(systemGlobal.getActivity());
            dlg.setTitle(R.string.msg_alert);
            dlg.setMessage(msgText);
            dlg.setPositiveButton("OK", null);
            dlg.show();
        } else if (sketchType == SketchType.CONTROL_LOCKON) {
            // control handle
            String teacher = (String) msg.obj;
            FragmentManager fm = systemGlobal.getActivity().getSupportFragmentManager();
            PasswordDialog passwordDialog = new PasswordDialog();
            // Kept globally so a later CONTROL_LOCKOFF can dismiss this dialog.
            systemGlobal.setPasswordDialog(passwordDialog);
            passwordDialog.password = teacher;
            passwordDialog.show(fm, PasswordDialog.class.getSimpleName());
        } else if (sketchType == SketchType.CONTROL_LOCKOFF) {
            // control handle
            if (null != systemGlobal.getPasswordDialog()) {
                // Cleared after dismissing, so a repeated lock-off finds nothing and does nothing.
                systemGlobal.getPasswordDialog().dismiss();
                systemGlobal.setPasswordDialog(null);
            }
        } else if (sketchType == SketchType.CONTROL_SYNC_OFF) {
            MenuItem syncItem = systemGlobal.getMenu().findItem(R.id.action_bar_sync);
            syncItem.setIcon(R.drawable.ic_sync_off);
            // ステータスバーの背景色変更
            Window window = systemGlobal.getActivity().getWindow();
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are
            // required for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(systemGlobal.getActivity().getResources().getColor(R.color.viewer_green));
        } else if (sketchType == SketchType.CONTROL_POINTER_SET) {
            // The current page is the zero-based index SketchPageHandler saved under the selected
            // file's name in the Sketch preference file.
            int currPage = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getActivity(),
                    Constants.Sketch.class.getSimpleName(),
                    systemGlobal.getSelectedDatumFile().getFile());
            // View tags are one-based: saved index 2 finds the view tagged "SketchView3".
            final SketchView mSketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + Integer.toString(currPage + 1));
            // Clearing first removes any earlier pointer, so only one stamp is shown.
            mSketchView.clear();
            // Looks the pointer drawable up by name at runtime.
            int drawableIconId = systemGlobal.getContext().getResources()
                    .getIdentifier("ic_pointer", "drawable",
                            systemGlobal.getContext().getPackageName());
            Bitmap stampBitmap = BitmapFactory.decodeResource(systemGlobal.getContext().getResources(), drawableIconId);
            Paint mP = new Paint();
            Canvas mCanvas = mSketchView.getCanvas();
            final Canvas mCanvas1 = mCanvas;
            // The received point is scaled to view pixels: start X 100 at PDF scale 1.5 puts the
            // stamp's left edge at x 150.
            mCanvas1.drawBitmap(stampBitmap, sketchBaseParam.getStartPointX()
                    * systemGlobal.getPDFScale(), sketchBaseParam.getStartPointY() * systemGlobal.getPDFScale(), mP);
        } else if (sketchType == SketchType.CONTROL_POINTER_RESET || sketchType == SketchType.ALL_CLEAR) {
            // Pointer reset only clears the view; all-clear first removes the stored objects, then
            // clears the view the same way.
            if (sketchType == SketchType.ALL_CLEAR) {
                // Like the clear tool: the current page's objects leave the .dat file and the DB.
                new SketchSerializeApplicationImpl().serializeClearList();
                new DBSketchObjectApplicationImpl().clearObjectInfo();
            }
            int currPage = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getActivity(),
                    Constants.Sketch.class.getSimpleName(),
                    systemGlobal.getSelectedDatumFile().getFile());
            final SketchView mSketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + Integer.toString(currPage + 1));
            mSketchView.clear();
        } else {
            String switchDatumFileName = "";
            if (msg.obj != null) {
                // A null payload leaves an empty name instead of failing in toString.
                switchDatumFileName = msg.obj.toString();
            }

            String currentTabTag = systemGlobal.getSelectedDatumFile().getFile();

            // When the command targets the file already shown, no tab change is needed; tab and
            // screen-mode commands then skip the page switch.
            if (StringUtils.equals(switchDatumFileName, currentTabTag)) {
                switch (sketchType) {
                    case CONTROL_TAB:
                        break;
                    case CONTROL_FULLSCREEN:
                        break;
                    case CONTROL_NORMALSCREEN:
                        break;
                    default:{
                        sketchSyncReceiverApplicationImpl.switchPage(sketchBaseParam, sketchType);
                    }
                }

            } else {
                // Otherwise the tab tagged with that file name is searched for. The file list is
                // indexed by tab position, so both must stay in the same order.
                for (int i = 0; i < tabCount; i++) {
                    ActionBar.Tab tab = ((FragmentActivity) systemGlobal.getContext()).getActionBar().getTabAt(i);
                    String tag = tab.getTag().toString();
                    // The loop does not stop at a match, so if several tabs share the tag, each is
                    // selected in turn and the last one stays.
                    if (StringUtils.equals(tag, switchDatumFileName)) {

                        DatumFile datumFile = systemGlobal.getDatumFileList().get(i);
                        systemGlobal.setSelectedDatumFile(datumFile);
                        ((FragmentActivity) systemGlobal.getContext()).getActionBar().getTabAt(i).select();
                        // CONTROL_TAB only changes the tab; other types, including screen-mode
                        // commands aimed at another file, also switch the page.
                        switch (sketchType) {
                            case CONTROL_TAB:
                                break;
                            default:{
                                sketchSyncReceiverApplicationImpl.switchPage(sketchBaseParam, sketchType);
                            }
                        }
                    }
                }
            }

            // Fullscreen
            if (sketchType == SketchType.CONTROL_FULLSCREEN) {
                // Each mode change is applied only when the activity is not already in that mode,
                // so a repeated command changes nothing.
                if (!((SketchActivity) systemGlobal.getActivity()).isFullScreen()) {
                    ((SketchActivity) systemGlobal.getActivity()).FullScreen(false);
                }
            } else if (sketchType == SketchType.CONTROL_NORMALSCREEN) {
                if (((SketchActivity) systemGlobal.getActivity()).isFullScreen()) {
                    ((SketchActivity) systemGlobal.getActivity()).NormalScreen(false);
                }
            }
        }
    }

    /**
     * Must be called before each sendMessage; the values travel with the next message this thread
     * sends.
     */
    public void setCallBack(SketchSyncReceiverApplicationImpl sketchSyncReceiverApplicationImpl, SketchBaseParam sketchBaseParam, SketchType sketchType) {
        callBack.set(new Object[] {sketchSyncReceiverApplicationImpl, sketchBaseParam, sketchType});
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // All send methods route here; msg.obj is wrapped as [original obj, receiver, param, type]
        // from the calling thread's setCallBack.
        msg.obj = ArrayUtils.add(callBack.get(), 0, msg.obj);
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void onPostExcute() {
        // Called after a DatumReloadAsyncTask finishes. It replays the page switch with the fields
        // left by the last handled message, so at least one handleMessage must come first.
        sketchSyncReceiverApplicationImpl.switchPage(sketchBaseParam, sketchType);
    }
}
