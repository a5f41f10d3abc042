/*
 * Backs a list of regions, each row showing a city name under an optional letter header, and
 * reports taps on a city name to the CountryNamePasser given at construction. getView binds a row,
 * and needsHeader compares the first pinyin letter of that row's city, from getFirstChar, with the
 * letter of the row before. A header therefore shows at position 0 and wherever the letter
 * changes, so headers group cleanly only when the list is ordered by that letter. One
 * HanyuPinyinOutputFormat, set up in the constructor, is shared by every getFirstChar call.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.RegionListModel;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class RegionListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<RegionListModel> item_list;
    private CountryNamePasser regionSelectorCallback;
    /**
     * Pinyin output writes ü as the Unicode character and drops tone marks, so a reading is plain
     * letters and its first char can serve as a header letter.
     */
    final HanyuPinyinOutputFormat outputFormat;
    
    public RegionListAdapter(Context context, List<RegionListModel> item_list,
            CountryNamePasser countryNamePasser) {
        this.item_list = item_list;
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.regionSelectorCallback = countryNamePasser;
        outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    @Override
    public int getCount() {
        return item_list.size();
    }

    @Override
    public RegionListModel getItem(int position) {
        return item_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row, not the region it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On a fresh view the holder becomes the click listener once; onClick reads holder.model
        // at click time, so rebinding below is enough for a recycled row to report its new item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.region_item_view, parent, false);
            holder = new ViewHolder();
            holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
            holder.tv_region_name = (TextView) convertView.findViewById(R.id.tv_region_name);
            if (holder.tv_region_name != null) {
                holder.tv_region_name.setOnClickListener(holder);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must be set on every bind, recycled or not, because onClick reports this model.
        holder.model = getItem(position);

        // Visibility is set both ways because a recycled row may still show a header from its
        // previous item.
        ViewController.setVisibility(holder.tv_header, needsHeader(position) ? View.VISIBLE
                : View.GONE);

        ViewController.setText(holder.tv_header, getFirstChar(holder.model),
                R.string.str_default_value_non_numeric);

        String city = holder.model.getCity();
        ViewController.setText(holder.tv_region_name, city,
                R.string.str_default_value_non_numeric);
        return convertView;
    }

    /**
     * Example: cities whose first letters resolve to b, b, c give true, false, true for positions
     * 0, 1, 2. Consecutive names that both yield "*" share a single header.
     */
    protected boolean needsHeader(int position) {
        boolean needsHeader;
        if (position == 0) {
            needsHeader = true;
        } else {
            RegionListModel currentModel = getItem(position);
            RegionListModel previousModel = getItem(position - 1);
            String currentFirstChar = getFirstChar(currentModel);
            String previousFirstchar = getFirstChar(previousModel);
            needsHeader = !currentFirstChar.equalsIgnoreCase(previousFirstchar);
        }
        return needsHeader;
    }

    // First letter of the city's pinyin, or "*" when it can't be determined
    protected String getFirstChar(RegionListModel model) {
        String firstChar = "*";
        if (null != model) {
            String city = model.getCity();
            try {
                // Only the first reading of a character with several readings is used. If the
                // format combination is rejected, or the name is empty or starts with no Chinese
                // character (no readings), the "*" default is kept.
                String[] readings = city.isEmpty() ? null
                        : PinyinHelper.toHanyuPinyinStringArray(city.charAt(0), outputFormat);
                if (readings != null) firstChar = String.valueOf(readings[0].charAt(0));
            } catch (BadHanyuPinyinOutputFormatCombination combination) {
            }
        }
        return firstChar;
    }

    /**
     * Holds a row's views and the model it currently shows, and is also the click listener for the
     * city name, so each row knows which item it stands for.
     */
    class ViewHolder implements View.OnClickListener {
        TextView tv_header;
        TextView tv_region_name;
        RegionListModel model;

        @Override
        public void onClick(View v) {
            // The listener is only ever attached to tv_region_name in this adapter, so the default
            // branch is not reached from here.
            switch (v.getId()) {
            case R.id.tv_region_name:
                if (null != model) {
                    regionSelectorCallback.onRegionSelected(model);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Callback the host supplies to receive the region a user taps; it is called from onClick on
     * the UI thread.
     */
    public interface CountryNamePasser {
        void onRegionSelected(RegionListModel model);
    }
}
