/*
 * Lists subscribed categories, each row showing the category title and a preview of its most
 * recent video: a thumbnail, name and description. getView reads the row's CategoryModel through
 * the bounds-checked getItem. When the category has a recent video, it tints the title with the
 * video's channel theme color and lays out the preview by article type. With no recent video, the
 * row falls back to black title text, a placeholder image and default strings.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.media.MediaModel;

import java.util.List;

public class SubscriptionsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInfalter;
    private List<CategoryModel> items_list;

    public SubscriptionsAdapter(Context context, List<CategoryModel> items_list) {
        this.context = context;
        this.items_list = items_list;
        mInfalter = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items_list == null ? 0 : items_list.size();
    }

    @Override
    public CategoryModel getItem(int position) {
        // Returns null rather than throwing for a null list or a position outside 0 to size - 1.
        return items_list != null && position >= 0 && items_list.size() > position ? items_list
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInfalter.inflate(R.layout.item_subscription, parent, false);
            holder = new ViewHolder();
            // Kept as a plain View because it is only ever shown or hidden.
            holder.ref_video_thumb = convertView.findViewById(R.id.ref_video_thumb);
            holder.tv_subscriptions_name = (TextView) convertView
                    .findViewById(R.id.tv_subscriptions_name);
            holder.iv_video_thumb = (ImageView) convertView.findViewById(R.id.iv_video_thumb);
            holder.tv_video_name = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.tv_video_desc = (TextView) convertView.findViewById(R.id.tv_video_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryModel = getItem(position);
        ViewController.setText(holder.tv_subscriptions_name, holder.categoryModel.getTitle(),
                R.string.str_default_value_non_numeric);

        MediaModel video = holder.categoryModel.getMost_recent_video();
        if (null != video) {
            // The channel theme color string is parsed with Color.BLACK as the fallback for the
            // title.
            String subscriptions_color = video.getChannel_theme_color();
            ViewController.setTextColor(holder.tv_subscriptions_name,
                    ColorController.parseColor(subscriptions_color, Color.BLACK));

            // Text-only articles hide the thumbnail area and clear the name's margins; the cast
            // needs the name's layout params to be LinearLayout.LayoutParams.
            if (video.getArticle_type().equals("text-without-thumbnail")) {
                ViewController.hideView(holder.ref_video_thumb);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.tv_video_name
                        .getLayoutParams();
                param.setMargins(0, 0, 0, 0);
                holder.tv_video_name.setLayoutParams(param);
            } else {
                ViewController.showView(holder.ref_video_thumb);
                String thumb = video.getThumbnail();
                MediaController.setImageThumbnail(holder.iv_video_thumb, thumb,
                        R.drawable.ic_small_video_preview);
            }

            String video_name = video.getName();
            ViewController.setText(holder.tv_video_name, video_name,
                    R.string.str_default_value_non_numeric);

            String video_desc = video.getDesc();
            // isEmpty is true for both null and "", so the description is hidden in either case
            // and shown again otherwise, which matters for recycled rows.
            if (TextUtils.isEmpty(video_desc)) {
                ViewController.hideView(holder.tv_video_desc);
            } else {
                ViewController.showView(holder.tv_video_desc);
                ViewController.setText(holder.tv_video_desc, video_desc,
                        R.string.str_default_value_non_numeric);
            }
        } else {
            // Passes null with Color.BLACK as the fallback, so the title gets the same default
            // color used above.
            ViewController.setTextColor(holder.tv_subscriptions_name,
                    ColorController.parseColor(null, Color.BLACK));
            // With no video, the thumbnail area shows the placeholder drawable and both texts get
            // the default string, so a recycled row drops the previous category's preview.
            ViewController.showView(holder.ref_video_thumb);
            if (null != holder.iv_video_thumb) {
                holder.iv_video_thumb.setImageResource(R.drawable.ic_small_video_preview);
            }

            ViewController.setText(holder.tv_video_name, R.string.str_default_value_non_numeric);
            ViewController.showView(holder.tv_video_desc);
            ViewController.setText(holder.tv_video_desc, R.string.str_default_value_non_numeric);
        }

        return convertView;
    }

    public class ViewHolder {
        CategoryModel categoryModel;
        TextView tv_subscriptions_name;
        ImageView iv_video_thumb;
        TextView tv_video_name;
        TextView tv_video_desc;
        View ref_video_thumb;

        public CategoryModel getCategoryModel() {
            return categoryModel;
        }

        public void setCategoryModel(CategoryModel categoryModel) {
            this.categoryModel = categoryModel;
        }

    }

}
