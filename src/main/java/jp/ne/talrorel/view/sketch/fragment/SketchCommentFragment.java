/*
 * Shows the comments of each page of the selected file in an expandable list, one group per page.
 * In onActivityCreated it reads the page labels from the arguments and loads each page's sketch
 * objects from the database, dropping those of type "BRUSH". It then wires the adapter and a click
 * listener that share the nested list. notifyCommentListChange rebuilds the list and hands the new
 * instance to both. The fragment registers itself in SystemGlobal so other code can call that
 * refresh.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.view.sketch.adapter.SketchDatumCommentAdapter;
import jp.ne.talrorel.view.sketch.listener.SketchCommentChildOnclickListener;

public class SketchCommentFragment extends Fragment {

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    private View view;
    private List<String> datumPageList;
    private List<List<SketchObjectInfo>> commmentList;
    private ExpandableListView commentListView;
    private SketchDatumCommentAdapter sketchDatumCommentAdapter;
    private SketchCommentChildOnclickListener sketchCommentChildOnclickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sketch_comment_item, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The "datum_page_list" argument sets the groups and their order.
        datumPageList = getArguments().getStringArrayList("datum_page_list");
        // Runs before the adapter is built because the adapter constructor takes commmentList.
        setCommentList();
        commentListView = (ExpandableListView) view.findViewById(R.id.comment_list);
        sketchDatumCommentAdapter = new SketchDatumCommentAdapter(getActivity(), datumPageList, commmentList);
        commentListView.setAdapter(sketchDatumCommentAdapter);

        sketchCommentChildOnclickListener = new SketchCommentChildOnclickListener(commmentList);
        // The listener's list view field is assigned directly, and it is set before the listener
        // is attached.
        sketchCommentChildOnclickListener.listView = commentListView;
        commentListView.setOnChildClickListener(sketchCommentChildOnclickListener);
        commentListView.setOnItemLongClickListener(sketchCommentChildOnclickListener);

        // The adapter needs this listener for the info buttons on its child rows.
        sketchDatumCommentAdapter.setSketchCommentChildOnclickListener(sketchCommentChildOnclickListener);

        // Expands every group so all comments are visible from the start.
        for (int i = 0; i < datumPageList.size(); i++) {
            commentListView.expandGroup(i);
        }
        // Registered last, so a refresh call arriving through SystemGlobal finds the adapter and
        // listener already in place.
        systemGlobal.setSketchCommentFragment(this);
    }

    private void setCommentList() {
        // A new outer list is built on each call, so the adapter and listener keep the old one
        // until their setters receive this one.
        commmentList = new ArrayList<List<SketchObjectInfo>>();

        DatumFile datumFile = systemGlobal.getSelectedDatumFile();
        String courseId = datumFile.getCourseId();
        String fileName = datumFile.getFile();
        for (String page : datumPageList) {
            // Queries by course id, file name and page label, one query per page.
            List<SketchObjectInfo> sketchObjectInfoList = getDBSketchObjectApplication().getSketchObjectInfoList(courseId, fileName, page);
            // Removal goes through the iterator so the list can be changed while it is walked.
            Iterator<SketchObjectInfo> ii = sketchObjectInfoList.iterator();
            while (ii.hasNext()) {
                SketchObjectInfo o = ii.next();
                // Objects need a non-null type here, since equals is called on it.
                if (o.getObjectType().equals("BRUSH")) {
                    ii.remove();
                }
            }
            // One inner list is added per page, even when it is empty, which keeps inner indexes
            // aligned with the page list.
            commmentList.add(sketchObjectInfoList);
        }
    }

    public void notifyCommentListChange() {
        // commentListView is set only in onActivityCreated, so an earlier call does nothing.
        if (!ObjectUtil.isEmpty(commentListView)) {
            setCommentList();
            sketchDatumCommentAdapter.setCommentList(commmentList);
            sketchCommentChildOnclickListener.setCommentList(commmentList);
        }
    }

    private DBSketchObjectApplication getDBSketchObjectApplication() {
        // Returns a new instance per call, which means one per page during setCommentList.
        return new DBSketchObjectApplicationImpl();
    }

}
