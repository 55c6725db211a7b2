/*
 * Feeds an expandable list with one group per page label and one child row per comment object on
 * that page. The page list and the nested comment list are parallel: group i of datumPageList is
 * shown with the rows in commmentList.get(i), so both need the same length and order. Each child
 * row shows the object's subject and stores the object on its info button, and a tap hands it to
 * the listener set by setSketchCommentChildOnclickListener. setCommentList swaps in a rebuilt
 * nested list and asks the list to redraw.
 */
package jp.ne.talrorel.view.sketch.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.util.ObjectTypeUtil;
import jp.ne.talrorel.view.sketch.listener.SketchCommentChildOnclickListener;

import org.apache.commons.lang3.StringUtils;

public class SketchDatumCommentAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> datumPageList;
    /**
     * Outer index is the group (page) position and inner index is the child position within that
     * page.
     */
    private List<List<SketchObjectInfo>> commmentList;

    private SketchCommentChildOnclickListener sketchCommentChildOnclickListener;

    public SketchDatumCommentAdapter(Context context, List<String> datumPageList,
                                     List<List<SketchObjectInfo>> commmentList) {
        this.context = context;
        this.datumPageList = datumPageList;
        this.commmentList = commmentList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two-level lookup, so both positions must be within the current nested list.
        return commmentList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so with hasStableIds returning true an id names a slot, not a
        // particular comment.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final SketchObjectInfo sketchObjectInfo = (SketchObjectInfo) getChild(groupPosition, childPosition);
        // The row is built only when ObjectTypeUtil resolves the type to a non-blank string;
        // otherwise the view passed in is returned as it came.
        String objectType = ObjectTypeUtil.getObjectType(context, sketchObjectInfo.getObjectType());
        if (!StringUtils.isBlank(objectType)) {

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call with no parent, so the passed-in view is not
            // reused here.
            view = infalInflater.inflate(R.layout.sketch_comment_child_item, null);

            TextView commentInfo = (TextView) view.findViewById(R.id.comment_info);
            commentInfo.setText(sketchObjectInfo.getSubject());
            ImageButton commentInfoButton = (ImageButton) view.findViewById(R.id.comment_info_button);
            // The object rides on the button's tag, so the click handler reads it from the clicked
            // view rather than from captured positions.
            commentInfoButton.setTag(sketchObjectInfo);

            commentInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SketchObjectInfo o = (SketchObjectInfo) ((ImageButton) v).getTag();

                    // Clicks are delegated, so the listener must be set before any info button is
                    // tapped.
                    sketchCommentChildOnclickListener.Info(o);
                }
            });
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return commmentList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datumPageList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return datumPageList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String page = (String) getGroup(groupPosition);
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.sketch_comment_group_item, null);

        TextView commentPage = (TextView) view.findViewById(R.id.comment_page);
        commentPage.setTypeface(null, Typeface.BOLD);
        // Header text is the page string resource followed directly by the page label, joined with
        // no separator; for page "3" it is that resource text and then "3".
        commentPage.setText(StringUtils.join(new String[]{context.getResources().getString(R.string.page), String.valueOf(page)}));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only the comment list is replaced; the page list stays, so the new list needs the same
     * number of groups. notifyDataSetChanged makes the list re-query counts and rows.
     */
    public void setCommentList(List<List<SketchObjectInfo>> commmentList) {
        this.commmentList = commmentList;
        notifyDataSetChanged();
    }

    /**
     * Also called by SketchCommentFragment, which hands the same listener to the
     * ExpandableListView for child clicks and long clicks.
     */
    public void setSketchCommentChildOnclickListener(SketchCommentChildOnclickListener sketchCommentChildOnclickListener) {
        this.sketchCommentChildOnclickListener = sketchCommentChildOnclickListener;
    }
}
