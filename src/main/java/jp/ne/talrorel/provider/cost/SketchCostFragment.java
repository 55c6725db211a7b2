/*
 * Fragment that, on each resume, builds a COST request carrying the user, course and room ids as
 * XML and drives a background ReceiverLoopThread with it, handing that thread the inflated view. A
 * new thread is started only when ThreadUtil reports none running under TAG; otherwise the found
 * thread is just given the current view. Pausing or destroying the fragment interrupts the thread,
 * and the next resume reuses or restarts it.
 */
package jp.ne.talrorel.provider.cost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverLoopThread;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.provider.util.ThreadUtil;

/**
 * CostがあるかないかをPolling
 *
 */
public class SketchCostFragment extends Fragment {

	private static final String TAG = SketchCostFragment.class.getSimpleName();

	private View view;

	/**
	 * Null until the first resume that finds an interval preference; after that it holds whichever
	 * loop thread was started or found.
	 */
	private ReceiverLoopThread	receiverLoopThread;

	private SystemGlobal systemGlobal;

	public SketchCostFragment() {
		super();
		systemGlobal = SystemGlobal.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sketch_cost_layout, container, false);
		return view;
	}

	private void initCost() {
		RequestParam requestParam = new RequestParam();
		requestParam.setContext(systemGlobal.getContext());
		requestParam.setRequestType(RequestType.COST);
		requestParam.setXmlData(getRequestXML());

		String msgint = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(),
				"jp.ne.talrorel_preferences", "setting_receive_message_interval");
		// If no interval is saved, no polling starts at all.
		if (!ObjectUtil.isEmpty(msgint)) {
			// The stored string is multiplied by 6000, so "5" gives 30000. A non-numeric value
			// throws NumberFormatException out of onResume.
			final int msgInterval = Integer.parseInt(msgint) * 6000;

			// reuse the polling thread if one is already running
			if (ThreadUtil.isThreadAlreadyRun(TAG)) {
				receiverLoopThread = ThreadUtil.getCurrentThread(TAG);
				if (!ObjectUtil.isEmpty(receiverLoopThread)) {
					// Only the view is passed, so the request built above and the new interval are
					// not applied to the found thread.
					receiverLoopThread.updateView(view);
				}

			} else {
				receiverLoopThread = new ReceiverLoopThread(requestParam, msgInterval, view);
				// The name is the TAG that the ThreadUtil lookups above are keyed on.
				receiverLoopThread.setName(TAG);
				receiverLoopThread.start();
			}
		}
	}

	/**
	 * Ids are appended without escaping; a null id becomes the text "null", and a null user, datum
	 * file or datum throws NullPointerException.
	 */
	private String getRequestXML() {
		StringBuilder xmlData = new StringBuilder();
		xmlData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlData.append("<XMLData>");
		xmlData.append("<UserID>").append(systemGlobal.getUser().getUserId()).append("</UserID>");
		xmlData.append("<CourseID>").append(systemGlobal.getSelectedDatumFile().getCourseId()).append("</CourseID>");
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		xmlData.append("<RoomID>").append(roomId).append("</RoomID>");
		xmlData.append("</XMLData>");
		return xmlData.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (!ObjectUtil.isEmpty(receiverLoopThread)) {
			receiverLoopThread.interrupt();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Polling is interrupted while the fragment is out of the foreground; onResume then calls
		// initCost again.
		if (!ObjectUtil.isEmpty(receiverLoopThread)) {
			receiverLoopThread.interrupt();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		initCost();
	}

}
