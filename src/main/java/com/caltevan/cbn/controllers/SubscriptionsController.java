/*
 * Toggles a user's subscription to a category and restyles a subscribe button between its two
 * looks. requestSubscription reads the login state from PreferencesController, then either shows
 * the login alert or calls the remove or request method on CategoriesServerRequests, depending on
 * the category's isSubscribed flag, and hands the listener along. The two button methods build a
 * state-dependent background and text colour from one channel colour. The subscribe look is a
 * filled button with white text, and the unsubscribe look is its inverse: a white button with
 * coloured text and border.
 */
package com.caltevan.cbn.controllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.network.serverRequests.CategoriesServerRequests;

public class SubscriptionsController {

    /**
     * A logged-out user gets the login alert even when category is null. A logged-in user with a
     * null category gets neither a request nor an alert. The call is chosen from the locally held
     * isSubscribed flag, so a subscribed category is sent a removal and an unsubscribed one a
     * request.
     */
    public static void requestSubscription(Context applicationContext, NetworkResponseInterface mListener, CategoryModel category) {
        PreferencesController preferencesController = PreferencesController.getInstance(applicationContext);
        if(!preferencesController.isUserLoggedIn())
            UserController.showLoginAlert(applicationContext);
        else if(category != null) {
            if(category.isSubscribed())
                CategoriesServerRequests.removeSubscription(applicationContext, mListener, category);
            else
                CategoriesServerRequests.requestSubscription(applicationContext, mListener, category);
        }
    }

    /**
     * defaultChannelColor is a colour resource id that is resolved through Resources before use.
     * color_hex is handed to ColorController.parseColor together with that resolved colour. A null
     * button means no work is done.
     */
    public static void setSubscribeButtonToSubscribe(Context applicationContext, String color_hex, int defaultChannelColor, TextView bt_subscribe) {
        if (bt_subscribe != null) {
            Resources res = applicationContext.getResources();


            int defaultColor = res.getColor(defaultChannelColor);
            int white = res.getColor(R.color.white);
            int color = ColorController.parseColor(color_hex, defaultColor);

            final int[] statePressed = {android.R.attr.state_pressed};
            final int[] stateHovered = {android.R.attr.state_hovered};
            final int[] stateFocused = {android.R.attr.state_focused};
            final int[] stateDefault = {};

            // Two drawables are loaded, each mutated off the shared resource state, so the normal
            // and pressed looks can be coloured separately.
            GradientDrawable bg_statePressed = (GradientDrawable) res.getDrawable(R.drawable.bg_subscribe).mutate();
            GradientDrawable bg_stateNormal = (GradientDrawable) res.getDrawable(R.drawable.bg_subscribe).mutate();

            // Pressed, hovered and focused share the inverted look, a white fill with a border in
            // the channel colour, so the outline stays while the fill drops out.
            bg_statePressed.setColor(white);
            bg_statePressed.setStroke(res.getDimensionPixelSize(R.dimen.default_border), color);
            bg_stateNormal.setColor(color);
            bg_stateNormal.setStroke(res.getDimensionPixelSize(R.dimen.default_border), color);

            // The first state set that matches wins, so the empty default set goes last.
            StateListDrawable background = new StateListDrawable();
            background.addState(stateFocused, bg_statePressed);
            background.addState(stateHovered, bg_statePressed);
            background.addState(statePressed, bg_statePressed);
            background.addState(stateDefault, bg_stateNormal);

            bt_subscribe.setBackground(background);

            // ColorStateList also takes the first spec that matches, and it pairs states with
            // colors by index, so both arrays keep the empty default set last. Index 3 gives white
            // text on the filled normal background, and indexes 0 to 2 give coloured text on the
            // white pressed background.
            final int[][] states = new int[][]{
                    statePressed,
                    stateHovered,
                    stateFocused,
                    stateDefault,
            };
            final int[] colors = new int[]{
                    color,
                    color,
                    color,
                    white
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            bt_subscribe.setTextColor(colorStateList);
            // The label is "+ " followed by the localised subscribe string, whereas the
            // unsubscribe look sets its string resource with no prefix.
            bt_subscribe.setText(String.format("+ %s", res.getString(R.string.str_subscribe)));
        }
    }

    /**
     * Mirrors setSubscribeButtonToSubscribe with fill and text colours swapped, so calling one or
     * the other flips the same button between the two looks. Each call replaces the background and
     * text colours outright.
     */
    public static void setSubscribeButtonToUnSubscribe(Context applicationContext, String color_hex, int defaultChannelColor, TextView bt_subscribe) {
        if (bt_subscribe != null) {
            Resources res = applicationContext.getResources();


            int defaultColor  = res.getColor(defaultChannelColor);
            int white         = res.getColor(R.color.white);
            int color         =  ColorController.parseColor(color_hex, defaultColor);

            final int[] statePressed = { android.R.attr.state_pressed };
            final int[] stateHovered = { android.R.attr.state_hovered };
            final int[] stateFocused = { android.R.attr.state_focused };
            final int[] stateDefault = { };

            GradientDrawable bg_statePressed = (GradientDrawable) res.getDrawable(R.drawable.bg_subscribe).mutate();
            GradientDrawable bg_stateNormal = (GradientDrawable) res.getDrawable(R.drawable.bg_subscribe).mutate();

            // Pressed states get the channel-colour fill here, and the normal state is white with
            // the same border, the reverse of the subscribe look.
            bg_statePressed.setColor(color);
            bg_statePressed.setStroke(res.getDimensionPixelSize(R.dimen.default_border), color);
            bg_stateNormal.setColor(white);
            bg_stateNormal.setStroke(res.getDimensionPixelSize(R.dimen.default_border), color);

            StateListDrawable background = new StateListDrawable();
            background.addState(stateFocused  , bg_statePressed);
            background.addState(stateHovered  , bg_statePressed);
            background.addState(statePressed  , bg_statePressed);
            background.addState(stateDefault  , bg_stateNormal);

            bt_subscribe.setBackground(background);

            final int[][] states = new int[][]{
                    statePressed,
                    stateHovered,
                    stateFocused,
                    stateDefault,
            };
            // Paired index by index with states: white text while pressed, hovered or focused over
            // the filled background, and the channel colour otherwise over the white one.
            final int[] colors = new int[] {
                    white ,
                    white ,
                    white ,
                    color
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            bt_subscribe.setTextColor(colorStateList);
            bt_subscribe.setText(R.string.str_unsubscribe);
        }
    }
}
