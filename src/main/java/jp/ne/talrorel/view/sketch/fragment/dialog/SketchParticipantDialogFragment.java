package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

/**
 * Shows the participant list of the meeting: the ACTIVIE_USER reply kept in the Datum
 * preferences, as the page of a WebView.
 */
public class SketchParticipantDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.datum_participant_dialog, container, false);
		getDialog().setTitle(R.string.participant);

		String activeUser = SharedPreferencesUtil.loadStringParam(getActivity(),
				Constants.Datum.class.getSimpleName(), Constants.Datum.METTING_ACTIVE_USER, "");
		WebView webView = (WebView) v.findViewById(R.id.participant_webview);
		webView.loadDataWithBaseURL(null, activeUser, "text/html", "UTF-8", null);
		return v;
	}
}
