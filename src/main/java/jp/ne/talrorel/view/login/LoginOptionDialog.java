/*
 * Lets the user pick a server URL from the string set stored under AutoList/auto_list, saves the
 * pick with a flag, and then opens the login dialog. onCreateView loads and sorts that set into
 * autoList, which also backs the list adapter. onCreateDialog sizes the window only on non-mobile
 * devices and turns off closing by an outside touch. onKey makes the Back key finish the whole
 * activity, not just the dialog.
 */
package jp.ne.talrorel.view.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

/**
 * Auto-list dialog. It lists the server URLs that autolist.php returned and stores the pick as the
 * base URL before the login dialog opens.
 */
public class LoginOptionDialog extends DialogFragment implements DialogInterface.OnKeyListener,
        AdapterView.OnItemClickListener {

    /**
     * Sorted copy of the stored set. The adapter shares this same list, so a clicked position
     * indexes it directly.
     */
    private List<String> autoList;

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.login_option, container);
        // The stored set has no order, so it is sorted for display.
        this.autoList = new ArrayList<String>(SharedPreferencesUtil.loadStringSetParam(
                this.getActivity(), Constants.AutoList.class.getSimpleName(), "auto_list"));
        Collections.sort(this.autoList);
        ListView optionList = (ListView) view.findViewById(R.id.option_list);
        optionList.setAdapter(new ArrayAdapter<String>(this.getActivity(), R.layout.login_server_list,
                R.id.server_name_text, this.autoList));
        optionList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(this.getActivity(), android.R.style.Animation_Dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int rotation = resources.getConfiguration().orientation;

        // Sized as LoginUpnpOptionDialog on non-mobile devices.
        if (!systemGlobal.isMobile()) {
            // Example: a 1200x1920 portrait screen gives a 960x960 window, and a 1920x1200
            // landscape screen gives 960x840. On mobile devices lp is left unchanged.
            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (dm.widthPixels * 0.8);
                lp.height = (int) (dm.heightPixels * 0.5);
            } else {
                lp.width = (int) (dm.widthPixels * 0.5);
                lp.height = (int) (dm.heightPixels * 0.7);
            }
        }
        dialog.getWindow().setAttributes(lp);
        dialog.setTitle(R.string.meeting_server);
        // With outside touches ignored, the dialog closes only by a list pick or by the Back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);

        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Any key down returns false after Back has finished the activity, so the dialog's own key
        // handling still runs. Key up and any other action are consumed by returning true.
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                break;

            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // 端末BACKキーにより終了
                        this.getActivity().finish();
                }
                return false;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the picked URL and a flag marking that a pick was made are saved under the AutoList
        // preferences.
        SharedPreferencesUtil.saveStringParam(this.getActivity(),
                Constants.AutoList.class.getSimpleName(),
                "selected_auto_list_url", this.autoList.get(position));
        SharedPreferencesUtil.saveBooleanParam(this.getActivity(),
                Constants.AutoList.class.getSimpleName(),
                "is_selected_auto_list_url", true);

        // This dialog is dismissed first. The login dialog is then shown through the activity's
        // fragment manager, so it does not depend on this fragment.
        this.dismiss();
        new LoginDialog().show(this.getActivity().getSupportFragmentManager(),
                LoginDialog.class.getSimpleName());
    }
}
