/*
 * Feeds a list view from two parallel lists given by the caller. The row count and items come from
 * the pair list, and each icon from the drawable list at the same index. The drawable list must
 * therefore be at least as long as the pair list. Recycled row views are filled again instead of
 * being inflated anew.
 */
package precheck;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.ruler.R;

import java.util.ArrayList;

/**
 * Rows of the permission dialog: each permission's group label, what it is used for, and the
 * group icon, in the same order.
 */
public class PermissionListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * In each pair, first is the row title and second the summary.
     */
    private final ArrayList<Pair<String, String>> permissionInfoList;
    private final ArrayList<Drawable> drawableList;

    public PermissionListAdapter(Context context, ArrayList<Pair<String, String>> permissionInfoList, ArrayList<Drawable> drawableList) {
        this.context = context;
        this.permissionInfoList = permissionInfoList;
        this.drawableList = drawableList;
    }

    @Override
    public int getCount() {
        return permissionInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return permissionInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a row only while the lists keep
        // their order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with the parent for layout parameters but not attached to it, since the list
        // view adds the returned row itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.permission_item, parent, false);
        Pair<String, String> permissionInfo = permissionInfoList.get(position);
        ((TextView) view.findViewById(R.id.permission_title)).setText(permissionInfo.first);
        ((TextView) view.findViewById(R.id.permission_summary)).setText(permissionInfo.second);
        ((ImageView) view.findViewById(R.id.permission_icon)).setImageDrawable(drawableList.get(position));
        return view;
    }
}
