/*
 * Shows each page label with a thumbnail image in a list. The constructor builds the bitmap path
 * once from shared state: the user id, the selected course id and the selected file name, joined
 * with the platform path separator. getView reuses a recycled row when given one, sets the label,
 * fetches the page's bitmap from SystemGlobal by page and that path, and scales a mutable
 * ARGB_8888 copy into the row's ImageView.
 */
package jp.ne.talrorel.view.sketch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.BitmapUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;

import org.apache.commons.lang3.StringUtils;

/*
 * サムネイルのアダプタ
 */
public class SketchThumbnailListAdapter extends ArrayAdapter<String> {

    private static final String TAG = SketchThumbnailListAdapter.class.getSimpleName();
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();
    private String fileName;
    private List<String> datumPageList;

    public SketchThumbnailListAdapter(Context context, List<String> datumPageList) {
        super(context, android.R.layout.simple_expandable_list_item_1, datumPageList);

        // Needs the user and the selected datum file to be set in SystemGlobal before
        // construction.
        this.fileName = StringUtils.join(new String[]{systemGlobal.getUser().getUserId(), File.separator,
                systemGlobal.getSelectedDatumFile().getCourseId(), File.separator,
                systemGlobal.getSelectedDatumFile().getFile()});
        this.datumPageList = datumPageList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row was passed in, so existing rows keep their layout.
        if (ObjectUtil.isEmpty(convertView)) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sketch_thumbnail_item, parent, false);
        }

        String page = getItem(position);
        TextView pageView = (TextView) convertView.findViewById(R.id.page);
        pageView.setText(page);

        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        // A white background sits behind the image and is what shows when no bitmap is found for
        // the page.
        thumbnail.setBackgroundColor(Color.WHITE);

        Bitmap bitmapTmp = systemGlobal.getDatumBitmap(page, fileName);
        if (!ObjectUtil.isEmpty(bitmapTmp)) {
            // A mutable ARGB_8888 copy is made so scaling and recycling act on the copy, not on
            // the bitmap held by SystemGlobal.
            Bitmap bitmap = bitmapTmp.copy(Bitmap.Config.ARGB_8888, true);
            thumbnail.setImageBitmap(BitmapUtil.resizeBitmapToThumbnail(bitmap, thumbnail));
            recycleBitmap(position, bitmap);
        }

        return convertView;
    }

    //表示位置の前後2件の範囲外のページがある場合、bitmapのメモリを解放する
    private void recycleBitmap(int position, Bitmap bitmap) {
        // The window spans two positions on either side; for position 5 it is 3 to 7.
        final int prePosition = position - 2;
        final int nextPosition = position + 2;

        for (int i = 0; i < datumPageList.size(); i++) {
            if ((i < prePosition) || (i > nextPosition)) {
                bitmap.recycle();
            }
        }
    }
}
