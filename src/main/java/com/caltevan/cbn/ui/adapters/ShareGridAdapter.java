/*
 * Shows one page of share targets in a grid and, when a target is tapped, shares the current media
 * item's link to Weibo, a WeChat chat or WeChat Moments. The full target list is split into pages
 * of PAGE_COUNT. getCount, getItem and getItemId all turn a page-local position into a list index
 * using currentPageIndex, which is fixed at construction, so each page needs its own adapter. Each
 * cell's ShareItemViewHolder is both its view cache and its click listener, and it reads the outer
 * adapter's mediaModel, context and activity when clicked.
 */
package com.caltevan.cbn.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.AppController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.ShareGridModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.ui.fragments.FragmentVideoDetails;
import com.caltevan.cbn.utils.WeiboShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;
import java.util.Locale;

public class ShareGridAdapter extends BaseAdapter {
    /**
     * Format string with one %d slot, which onClick fills with the media id.
     */
    private static final String SHARE_URL = "http://mvms.media.example/frontend/video/%d/wechat-share";
    
    private Context context;
    private LayoutInflater mInflater;
    private List<ShareGridModel> list_items;

    private MediaModel mediaModel;
    private CategoryModel categoryModel;
    private Activity activity;
    
    private int currentPageIndex;
    /**
     * Cells per page, and also the stride from page index to list index.
     */
    private int PAGE_COUNT = 6;

    public ShareGridAdapter(Activity activity, Context context, MediaModel mediaModel,
            CategoryModel categoryModel, List<ShareGridModel> list_items, int currentPageIndex) {
        this.activity = activity;
        this.context = context;
        this.mediaModel = mediaModel;
        this.categoryModel = categoryModel;
        this.list_items = list_items;
        mInflater = LayoutInflater.from(this.context);
        this.currentPageIndex = currentPageIndex;
    }

    // Number of items shown on the current page, at most PAGE_COUNT
    @Override
    public int getCount() {
        int resource_size = list_items.size();
        int current_pagesize = currentPageIndex * PAGE_COUNT;

        // Example with 14 targets: page 0 gives 14 - 0 = 14, capped to 6; page 1 gives 8, capped
        // to 6; page 2 gives 2. The count is only meaningful while currentPageIndex * PAGE_COUNT
        // does not exceed the list size.
        int remainCount = resource_size - current_pagesize;
        if (remainCount >= PAGE_COUNT) {
            remainCount = PAGE_COUNT;
        }
        return remainCount;
    }

    @Override
    public ShareGridModel getItem(int position) {
        // Turns a page-local position into a list index: on page 2, position 1 maps to 2 * 6 + 1 =
        // 13.
        int newPosition = currentPageIndex * PAGE_COUNT + position;
        return list_items.get(newPosition);
    }

    @Override
    public long getItemId(int position) {
        int newPosition = currentPageIndex * PAGE_COUNT + position;
        // Ids are list-wide indices, not page-local positions.
        return newPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItemViewHolder holder;
        if (convertView == null) {
            holder = new ShareItemViewHolder();

            convertView = mInflater.inflate(R.layout.item_share_grid, parent, false);
            holder.bt_grid_item = (TextView) convertView.findViewById(R.id.bt_grid_share);
            // The listener is set once at inflation; the model is swapped on every bind below, so
            // a recycled cell shares the target it currently shows.
            holder.bt_grid_item.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ShareItemViewHolder) convertView.getTag();
        }
        // The model must be set before updateViews, which reads it.
        holder.setShareGridModel(getItem(position));
        holder.updateViews();
        return convertView;
    }

    public class ShareItemViewHolder implements View.OnClickListener {
        TextView bt_grid_item;
        ShareGridModel shareGridModel;

        public void updateViews() {
            int name_id = shareGridModel.getNameResourceId();
            ViewController.setText(bt_grid_item, name_id, R.string.str_default_value_non_numeric);

            int image_id = shareGridModel.getImageResourceId();
            // A negative image id means no icon; passing zeros clears all compound drawables, so a
            // recycled cell drops its old icon.
            if (image_id < 0) {
                bt_grid_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                bt_grid_item.setCompoundDrawablesWithIntrinsicBounds(0, image_id, 0, 0);
            }
        }

        public ShareGridModel getShareGridModel() {
            return shareGridModel;
        }

        public void setShareGridModel(ShareGridModel shareGridModel) {
            this.shareGridModel = shareGridModel;
        }

        /**
         * Makes a WeChat request transaction id from the current time in milliseconds, prefixed
         * with type when one is given; a null type gives the bare number. Two calls in the same
         * millisecond give the same id.
         */
        private String buildWeChatTransaction(String type) {
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }
        
        /**
         * Shows a long toast when WeChat is not installed, so a false result both blocks the share
         * and tells the user why.
         */
        private boolean isWehcatInstalled() {
            boolean isInstalled = AppController.getInstance().isWeChatInstalled();
            if(!isInstalled){
                Toast.makeText(context,context.getString(R.string.err_not_install_wechat), Toast.LENGTH_LONG).show();
            }
            return isInstalled;
        }

        @Override
        public void onClick(View v) {
            final ShareGridModel shareGridModel = getShareGridModel();
            // Nothing is shared unless the cell has a target and the adapter has a media item.
            if (null != shareGridModel && null != mediaModel) {
                String title = mediaModel.getName();
                String description = mediaModel.getDesc();
                // Locale.ENGLISH keeps the id in ASCII digits whatever the device locale; an id of
                // 42 fills the %d slot as 42.
                String shareUrl = String.format(Locale.ENGLISH, SHARE_URL, mediaModel.getId());
                // The WeChat chat and Moments differ only in scene. Any other id does nothing.
                switch (shareGridModel.getId()) {
                 case FragmentVideoDetails.ID_WEIBO:
                     // Weibo sharing is handed to a new WeiboShare built from the context, the
                     // activity's intent, the title and the link; the object is not kept.
                     new WeiboShare(context, activity.getIntent(), title,shareUrl);
                     break;
                 case FragmentVideoDetails.ID_WECHAT:
                     if (isWehcatInstalled()) {
                         // Wraps the link in a webpage object and a message carrying the title and
                         // description, then sends it as a chat-session request through
                         // AppController.
                         WXWebpageObject webpage = new WXWebpageObject();
                         webpage.webpageUrl = shareUrl;
                         WXMediaMessage msg = new WXMediaMessage(webpage);
                         msg.title = title;
                         msg.description = description;
                         SendMessageToWX.Req req = new SendMessageToWX.Req();
                         req.transaction = buildWeChatTransaction(null);
                         req.message = msg;
                         req.scene = SendMessageToWX.Req.WXSceneSession;
                         AppController.getInstance().sendWXRequest(req);
                     }
                     break;
                 case FragmentVideoDetails.ID_MOMENTS:
                     if (isWehcatInstalled()) {
                         WXWebpageObject webpage = new WXWebpageObject();
                         webpage.webpageUrl = shareUrl;
                         WXMediaMessage msg = new WXMediaMessage(webpage);
                         msg.title = title;
                         msg.description = description;
                         SendMessageToWX.Req req = new SendMessageToWX.Req();
                         req.transaction = buildWeChatTransaction(null);
                         req.message = msg;
                         req.scene = SendMessageToWX.Req.WXSceneTimeline;
                         AppController.getInstance().sendWXRequest(req);
                     }
                     break;
                }
            }
        }
    }
}
