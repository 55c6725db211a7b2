/*
 * One page of the sketch pager. It reads the zero-based "page_num" argument, turns it into a
 * one-based page label, and builds a SketchViewBehaviorApplicationImpl for that page inside the
 * drawarea layout. getSketchView returns that view, which stays null until onCreateView has run.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.view.sketch.view.SketchView;
import jp.ne.talrorel.view.sketch.view.behavior.SketchViewBehaviorApplicationImpl;

public class SketchDatumFragment extends Fragment {

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    private SketchView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sketch_datum, container, false);

        // For example, page_num 0 gives "1", matching the labels "1".."n" that SketchLeftFragment
        // builds.
        String page = String.valueOf(getArguments().getInt("page_num") + 1);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.drawarea);

        // The layout is passed to the sketch view and the view is then added to it.
        view = new SketchViewBehaviorApplicationImpl(getActivity(), page, linearLayout);

        linearLayout.addView(view);
        return v;
    }

    public SketchView getSketchView() {
        return view;
    }
}
