/*
 * Shows an alert that no file is loaded. Its only button, OK, opens SketchActivity and finishes
 * the current activity. Dismissing the alert any other way leaves the current activity in place.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.ne.talrorel.R;
import jp.ne.talrorel.view.sketch.SketchActivity;

public class SketchDatumLoadDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.no_file_loaded);
		builder.setMessage(R.string.file_convert_msg1);

		builder.setPositiveButton(R.string.confirm_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startSketchActivity();
					}
				});

		return builder.create();
	}

	/**
	 * SketchActivityを起動する
	 */
	private void startSketchActivity() {
		Intent intent = new Intent(getActivity(), SketchActivity.class);
		getActivity().startActivity(intent);
		// finish() runs after startActivity, so the new activity takes over and Back no longer
		// returns to the one that showed this alert.
		getActivity().finish();

	}
}
