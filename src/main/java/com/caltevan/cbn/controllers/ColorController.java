/*
 * Parses color strings. When Color.parseColor throws, for a null or unrecognized string, each
 * overload falls back to a different value: the action bar color constant, a given color int, or a
 * color resource read from the context.
 */
package com.caltevan.cbn.controllers;

import android.content.Context;
import android.graphics.Color;

public class ColorController {

    public static final int parseColor(String color){
        int res;

        try{
            res = Color.parseColor(color);
        }catch (Exception e){
            res = Color.parseColor(Constants.action_bar_color);
        }

        return res;
    }

    public static final int parseColor(String color, int defRes){
        int res = defRes;

        try{
            res = Color.parseColor(color);
        }catch (Exception e){}

        return res;
    }

    public static final int parseColor(String color, int defRes, Context context){
        int res;

        try{
            res = Color.parseColor(color);
        }catch (Exception e){
            // Here defRes is a resource id, not a color value.
            res = context.getResources().getColor(defRes);
        }

        return res;
    }

}
