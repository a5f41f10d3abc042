/*
 * Null-tolerant helpers over Android views, where each method does nothing when its view argument
 * is null, except getWidth and getHeight, which return 0. The setText overloads share one rule:
 * they show a fallback string resource when the given text is null or empty. The size helpers copy
 * one view's unconstrained measured size into another view's layout parameters.
 */
package com.caltevan.cbn.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltevan.cbn.widgets.CategoryNameView;
import com.caltevan.cbn.widgets.FooterButton;

/**
 * Functions:
 *
 * General:
 *     <b>setButtonUnChecked</b><br>
 *     <b>setButtonChecked</b><br>
 *     <b>hideView</b><br>
 *     <b>showView</b><br>
 *     <b>getWidth</b><br>
 *     <b>getHeight</b><br>
 *     <b>setWidth</b><br>
 *     <b>setHeight</b><br>
 *     <b>setClickListener</b><br>
 *     <b>setText</b><br>
 *     <b>setTextColor</b><br>
 *     <b>setCategoryColor</b><br>
 *     <b>setImageResource</b><br>
 *     <b>setEnable</b><br>
 *     <b>hideKeyboard</b><br>
 *     <b>populateImageViewFromBase64Data</b><br>Puts a base64 image into an image view
 *     <b>setVisibility</b><br>sets the visibility of a given view
 *
 */
public class ViewController {
    public static void setButtonUnChecked(RadioButton radio_button) {
        if (radio_button != null) {
            radio_button.setChecked(false);
        }
    }

    public static void setButtonChecked(RadioButton radio_button) {
        if (radio_button != null) {
            radio_button.setChecked(true);
        }
    }

    /**
     * GONE removes the view from layout so its neighbours close up the space, while
     * setViewInvisible below uses INVISIBLE, which hides the view but keeps its space.
     */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setViewInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UNSPECIFIED serves as the whole measure spec, meaning size 0 in unspecified mode, so the
     * view reports the width it wants with no parent limit. The view is remeasured as a side
     * effect, and the result can differ from its laid-out width.
     */
    public static int getWidth(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return 0;
    }

    public static int getHeight(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Calling setLayoutParams again is what applies the change, because editing the returned
     * object alone does not request a new layout. A view with no layout params yet, such as one
     * not added to a parent, is left unchanged.
     */
    public static void setWidth(View viewToChange, View viewToMatch) {
        if (viewToChange != null && viewToMatch != null) {
            ViewGroup.LayoutParams lp = viewToChange.getLayoutParams();
            if (lp != null) {
                lp.width = getWidth(viewToMatch);
                viewToChange.setLayoutParams(lp);
            }
        }
    }

    /**
     * Same as setWidth, using the other view's unconstrained measured height.
     */
    public static void setHeight(View viewToChange, View viewToMatch) {
        if (viewToChange != null && viewToMatch != null) {
            ViewGroup.LayoutParams lp = viewToChange.getLayoutParams();
            if (lp != null) {
                lp.height = getHeight(viewToMatch);
                viewToChange.setLayoutParams(lp);
            }
        }
    }

    /**
     * A null or empty string shows defaultImage. Otherwise the string is decoded from base64 with
     * DEFAULT flags, and the bytes are decoded into a full-size bitmap with no downsampling.
     */
    public static void populateImageViewFromBase64Data(ImageView imageView, String Base64Image, int defaultImage){
        if(imageView != null){
            if(TextUtils.isEmpty(Base64Image)){
                imageView.setImageResource(defaultImage);
            }else{
                byte[] decodedString = Base64.decode(Base64Image, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setImageBitmap(decodedByte);
            }
        }
    }

    /**
     * A null listener on a non-null view clears any existing click listener.
     */
    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * visibility is passed straight through, so it is expected to be View.VISIBLE, INVISIBLE or
     * GONE.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both show defaultRes. A string of only spaces
     * is not empty and is shown as given.
     */
    public static void setText(TextView textView, String text, int defaultRes) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setText(defaultRes);
            } else {
                textView.setText(text);
            }
        }
    }

    public static void setText(TextView textView, int res) {
        if (textView != null) {
            textView.setText(res);
        }
    }

    /**
     * Same fallback rule for styled text, and the Spanned is set with its spans kept.
     */
    public static void setText(TextView textView, Spanned text, int defaultRes) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setText(defaultRes);
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Html.fromHtml turns the markup into styled text, so tags are rendered rather than shown
     * literally.
     */
    public static void setTextAsHtml(TextView textView, String html, int defaultRes) {
        if (textView != null) {
            if (TextUtils.isEmpty(html)) {
                textView.setText(defaultRes);
            } else {
                textView.setText(Html.fromHtml(html));
            }
        }
    }

    /**
     * A res of 0 or below counts as no resource, since real resource ids are positive. For
     * example, res = 0 shows defaultRes.
     */
    public static void setText(TextView textView, int res, int defaultRes) {
        if (textView != null) {
            if (res <= 0){
                textView.setText(defaultRes);
            }else {
                textView.setText(res);
            }
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Applies the TextView empty-text fallback to a CategoryNameView.
     */
    public static void setText(CategoryNameView categoryNameView, String text, int defaultRes) {
        if (categoryNameView != null) {
            if (TextUtils.isEmpty(text)) {
                categoryNameView.setText(defaultRes);
            } else {
                categoryNameView.setText(text);
            }
        }
    }

    public static void setCategoryColor(CategoryNameView categoryNameView, int color) {
        if (categoryNameView != null) {
            categoryNameView.setCategoryColor(color);
        }
    }

    public static void setImageResource(ImageView imageView, int res) {
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    public static void setEnable(View view, boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    /**
     * Asks the input method service to hide the soft keyboard for the EditText's window token,
     * with no flags.
     */
    public static void hideKeyboard(EditText editText){
        if(editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Applies the same empty-text fallback to a FooterButton.
     */
    public static void setText(FooterButton footerButton, String text, int defaultRes) {
        if (footerButton != null) {
            if (TextUtils.isEmpty(text)) {
                footerButton.setText(defaultRes);
            } else {
                footerButton.setText(text);
            }
        }
    }
}
