/*
 * Fills a grid of search tags from a list of strings, each cell a text view whose background color
 * depends on its position. Cells are recycled through a ViewHolder kept in the view's tag, and
 * text that StringUtils.isNull flags falls back to the default string resource.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.utils.StringUtils;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<String> items_list;

    public SearchGridAdapter(Context context, List<String> items_list) {
        this.context = context;
        this.items_list = items_list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items_list.size();
    }

    @Override
    public String getItem(int position) {
        return items_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Resources come from the constructor's context and resolve the grid colors below.
        Resources res = context.getResources();
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_video_grid, parent, false);
            holder = new ViewHolder();
            holder.bt_search_grid = (TextView) convertView.findViewById(R.id.bt_search_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = getItem(position);
        // Both branches set text, so a recycled cell doesn't keep an old label.
        if (StringUtils.isNull(name)) {
            holder.bt_search_grid.setText(R.string.str_default_value_non_numeric);
        } else {
            holder.bt_search_grid.setText(name);
        }
        // Only positions 0 to 5 get a color, taken in order from grid_blue through grid_green; for
        // example, position 3 gets grid_orange. From position 6 on, the background is left as the
        // view already has it.
        switch (position) {

        case 0:
            holder.bt_search_grid.setBackgroundColor(res.getColor(R.color.grid_blue));
            break;
        case 1:
            holder.bt_search_grid.setBackgroundColor(res.getColor(R.color.grid_purple));
            break;
        case 2:
            holder.bt_search_grid.setBackgroundColor(res.getColor(R.color.grid_magenda));
            break;
        case 3:
            holder.bt_search_grid.setBackgroundColor(res.getColor(R.color.grid_orange));
            break;
        case 4:
            holder.bt_search_grid.setBackgroundColor(res.getColor(R.color.grid_yellow));
            break;
        case 5:
            holder.bt_search_grid.setBackgroundColor(res.getColor(R.color.grid_green));
            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * Caches the cell's one text view, so findViewById runs only at inflation.
     */
    class ViewHolder {
        TextView bt_search_grid;
    }

}
