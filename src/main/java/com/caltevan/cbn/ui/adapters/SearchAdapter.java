/*
 * Shows a list of search entries, one text row per SearchModel, reusing row views through a
 * ViewHolder kept in each view's tag. A row whose searched item text StringUtils.isNull flags
 * shows the default string resource instead.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.models.SearchModel;
import com.caltevan.cbn.utils.StringUtils;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given, not copied, so later changes to the caller's list appear once the adapter is
     * notified.
     */
    private List<SearchModel> searched_items;
    private LayoutInflater mInflater;

    public SearchAdapter(Context context, List<SearchModel> searched_items) {
        this.context = context;
        this.searched_items = searched_items;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return searched_items.size();
    }

    @Override
    public SearchModel getItem(int position) {
        return searched_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_entry, parent, false);
            holder = new ViewHolder();
            holder.tv_searched_item = (TextView) convertView.findViewById(R.id.tv_searched_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.searchModel = getItem(position);
        
        String name = holder.searchModel.getSearched_item();
        // Both branches set text, so a recycled row never keeps its previous item's label.
        if (StringUtils.isNull(name)) {
            holder.tv_searched_item.setText(R.string.str_default_value_non_numeric);
        } else {
            holder.tv_searched_item.setText(name);
        }
        
        return convertView;
    }

    class ViewHolder {
        TextView tv_searched_item;
        SearchModel searchModel;
    }

}
