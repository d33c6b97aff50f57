/*
 * Serves the menu rows for a list-backed popup: getView inflates a row layout only when no
 * recycled view is offered, and keeps its two child views in a ViewHolder stored as the view's
 * tag.
 */
package slideshow.moviemaker.photostovideomaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the menu popup, each an icon and a title, in the order of the given list.
 */
public class ListPopupWindowAdapter extends BaseAdapter {

    private Context context;
    private List<Menuitems> items;

    public ListPopupWindowAdapter(Context context, List<Menuitems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Menuitems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id; items have no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.menuIcon);
            holder.title = convertView.findViewById(R.id.menuTitle);
            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so the children need not be looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        // Icon and title are set on every bind, replacing what a recycled row showed before.
        holder.icon.setImageResource(getItem(position).getIcon());
        holder.title.setText(getItem(position).getTitle());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
