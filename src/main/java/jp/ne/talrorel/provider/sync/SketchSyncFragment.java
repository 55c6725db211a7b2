/*
 * Keeps one background thread receiving sync messages while this fragment is in the foreground.
 * onResume builds a receive-sync-message request and starts a ReceiverLoopThread, or takes over
 * one already running under the same name. onPause and onDestroy notify that thread if it is
 * waiting and then interrupt it. The thread name TAG is the key ThreadUtil uses to find, check and
 * notify it.
 */
package jp.ne.talrorel.provider.sync;

import android.support.v4.app.Fragment;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverLoopThread;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.provider.util.ThreadUtil;

public class SketchSyncFragment extends Fragment {

    private static final String TAG = SketchSyncFragment.class.getSimpleName();

    private ReceiverLoopThread receiverLoopThread;

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    /**
     * Starts the thread receiving sync messages, or reuses it if it is already running.
     */
    private void initSync() {
        RequestParam param = new RequestParam();
        param.setContext(systemGlobal.getContext());
        param.setRequestType(RequestType.RECEIVE_SYNC_MESSAGE);
        param.setUserId(systemGlobal.getUser().getUserId());

        String msgint = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
                "jp.ne.talrorel_preferences",
                "setting_receive_message_interval");
        // With no stored interval, nothing is started and receiverLoopThread keeps whatever it
        // held before. A stored "30" would give a 30000 ms interval.
        if (ObjectUtil.isEmpty(msgint))
            return;

        // interval is stored in seconds
        int msgInterval = Integer.parseInt(msgint) * 1000;

        // This lookup works only because a started thread is named TAG below. That lets a resumed
        // fragment reuse the running thread instead of starting a second receiver.
        if (ThreadUtil.isThreadAlreadyRun(TAG)) {
            receiverLoopThread = ThreadUtil.getCurrentThread(TAG);
        }
        else {
            receiverLoopThread = new ReceiverLoopThread(param, msgInterval);
            receiverLoopThread.setName(TAG);
            receiverLoopThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!ObjectUtil.isEmpty(receiverLoopThread)) {
            // A thread blocked waiting under TAG is notified first, then interrupted, so the loop
            // is stopped in either state.
            if (ThreadUtil.isThreadWaiting(TAG))
                ThreadUtil.notify(TAG);
            receiverLoopThread.interrupt();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!ObjectUtil.isEmpty(receiverLoopThread)) {
            if (ThreadUtil.isThreadWaiting(TAG))
                ThreadUtil.notify(TAG);
            receiverLoopThread.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initSync();
    }

}
