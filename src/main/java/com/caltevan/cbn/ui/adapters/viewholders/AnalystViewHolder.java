/*
 * Binds an analyst category row: on top of the shared category and video binding, it shows the
 * analyst's name, job title, company, avatar and a subscribe button tinted with the channel theme
 * color. findViews and setListeners call the parent versions first, so the inherited views and
 * listeners are in place before the subscription views are looked up and wired. A tap on the
 * subscribe button either asks the user to log in or hands the bound category to
 * SubscriptionsController.requestSubscription. Every other click falls through to the parent
 * handler. updateView reads the category set through setCategoryModel and the media model derived
 * from it.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.SubscriptionsController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;
import com.caltevan.cbn.widgets.CircleImageView;

import java.util.Locale;

public class AnalystViewHolder extends CategoryViewHolder implements View.OnClickListener {
    protected ViewGroup vg_subscribe;
    protected TextView bt_subscribe;
    protected CircleImageView iv_subscription_icon;
    protected TextView tv_subscription_name;
    protected TextView tv_subscription_info;
    protected TextView tv_company_name;

    /**
     * Narrows the inherited categoryModel to AnalystModel. The cast throws ClassCastException if
     * another CategoryModel subclass was set, so this holder must only be given analyst models.
     */
    public AnalystModel getCategoryModel() {
        return (AnalystModel) categoryModel;
    }

    public AnalystViewHolder(View itemView, NetworkResponseInterface networkResponseInterface, ChannelVideoListAdapter parent) {
        super(itemView, networkResponseInterface, parent);
    }

    /**
     * Runs the parent's lookup first, then finds the subscription views inside the same row view.
     * An id absent from the layout leaves its field null.
     */
    protected void findViews(View v){
        super.findViews(v);
        vg_subscribe = (ViewGroup) v.findViewById(R.id.vg_subscribe);
        bt_subscribe = (TextView) v.findViewById(R.id.bt_subscribe);
        iv_subscription_icon = (CircleImageView) v.findViewById(R.id.iv_subscription_icon);
        tv_subscription_name = (TextView) v.findViewById(R.id.tv_subscription_name);
        tv_subscription_info = (TextView) v.findViewById(R.id.tv_subscription_info);
        tv_company_name = (TextView) v.findViewById(R.id.tv_company_name);
    }
    protected void setListeners(){
        super.setListeners();
        // Both the button and its container route to this holder's onClick. Only bt_subscribe has
        // its own case there, so taps on vg_subscribe reach the parent's onClick.
        ViewController.setClickListener(bt_subscribe, this);
        ViewController.setClickListener(vg_subscribe, this);
    }
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.bt_subscribe:
                // Subscribing needs a logged-in user. Without one, only the login alert is shown
                // and no request is sent.
                if(!PreferencesController.getInstance(context).isUserLoggedIn()){
                    UserController.showLoginAlert(context);
                }else{
                    SubscriptionsController.requestSubscription(context, networkResponseInterface, categoryModel);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Calls the parent binding first, then overlays the analyst details. The color string is the
     * media model's channel theme color, or null when no media model is bound.
     * ColorController.parseColor gets R.color.analysts_channel_color as the fallback, and the same
     * raw string is passed on to the subscribe-button styling.
     */
    public void updateView(){
        super.updateView();
        AnalystModel analystModel = getCategoryModel();
        MediaModel model = getMediaModel();
        String color = null;
        if(model != null){
            color = model.getChannel_theme_color();
        }
        int parsedColor = ColorController.parseColor(color, R.color.analysts_channel_color, context);
        ViewController.setTextColor(tv_subscription_name, parsedColor);
        // The icon border is only recolored when the layout supplied the icon.
        if(iv_subscription_icon != null){
            iv_subscription_icon.setBorderColor(parsedColor);
        }

        if(analystModel != null){
            ViewController.setText(tv_subscription_name, analystModel.getTitle(), R.string.str_default_value_non_numeric);
            ViewController.setText(tv_subscription_info, analystModel.getJob_title(), R.string.str_empty);
            String company_naem = analystModel.getCompany().getTitle();
            // A null or empty company title hides the company line. Otherwise the line is set and
            // shown again, because a reused holder may have hidden it for an earlier row.
            if(TextUtils.isEmpty(company_naem)){
                ViewController.hideView(tv_company_name);
            }else {
                tv_company_name.setText(company_naem);
                ViewController.showView(tv_company_name);
            }
            // Builds the avatar address from the analyst id; for id 42 the path ends in
            // /categories/42/avatar. Locale.ENGLISH keeps %d in ASCII digits, and
            // ic_analyst_avatar is passed as the placeholder.
            String defaultAvatar = String.format(Locale.ENGLISH, "http://media.example/api/categories/%d/avatar", analystModel.getId());
            MediaController.setImageThumbnail(iv_subscription_icon, defaultAvatar, R.drawable.ic_analyst_avatar);
            // Subscribed analysts get the unsubscribe style, others the subscribe style. Both use
            // the same color string and fallback resource.
            if(analystModel.isSubscribed()){
                SubscriptionsController.setSubscribeButtonToUnSubscribe(context, color, R.color.analysts_channel_color, bt_subscribe);
            }else{
                SubscriptionsController.setSubscribeButtonToSubscribe(context, color, R.color.analysts_channel_color, bt_subscribe);
            }
        }else{
            // With no analyst model, the row falls back to placeholders: tv_list_video_comments is
            // hidden, the name and info get their default resources, the avatar becomes the
            // default drawable and the button takes the subscribe style.
            ViewController.hideView(tv_list_video_comments);
            ViewController.setText(tv_subscription_name, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_subscription_info, R.string.str_empty);
            iv_subscription_icon.setImageResource(R.drawable.ic_analyst_avatar);
            SubscriptionsController.setSubscribeButtonToSubscribe(context, color, R.color.analysts_channel_color, bt_subscribe);
        }
    }
}
