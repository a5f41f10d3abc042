/*
 * Static Android helpers: converting between strings and Uri, showing toasts, and round-tripping
 * objects through JSON with Gson. It also shows the soft keyboard, desaturates drawables and
 * encodes drawable resources as Base64 PNG text. Several helpers replace a null input with an
 * empty or null result instead of throwing.
 */
package com.caltevan.cbn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class Utils {

	public static Uri stringToUri(String uri) {
		Uri creatUri = null;
		if (StringUtils.isNull(uri)) {
			// A null string is parsed as an empty string rather than being passed to Uri.parse.
			creatUri = Uri.parse("");
		} else {
			creatUri = Uri.parse(uri);
		}
		return creatUri;
	}

	public static String uriToString(Uri uri) {
		return (uri == null) ? "" : uri.toString();
	}

	public static void showToast(Context context, String message, boolean isLong) {
		// An empty message is still shown; only a null message is skipped.
		if (!StringUtils.isNull(message)) {
			if (isLong) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Unlike the String overload, there is no guard here; stringId must resolve through
	 * context.getString.
	 */
	public static void showToast(Context context, int stringId, boolean isLong) {
		if (isLong) {
			Toast.makeText(context, context.getString(stringId), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT).show();
		}
	}

	public static String objectToString(Object object) {
		String resultString = "";
		if (object == null) {
			return resultString;
		}
		Gson gson = new Gson();
		resultString = gson.toJson(object);
		return resultString;
	}

	public static Object stringToObject(String jsonString, Class<?> cls) {
		Object result = null;
		// Only null returns early; an empty string goes on to Gson. Callers must cast the result
		// to cls themselves.
		if (StringUtils.isNull(jsonString)) {
			return result;
		}
		Gson gson = new Gson();
		result = gson.fromJson(jsonString, cls);
		return result;
	}

    public static void showKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks the input method to show the keyboard even though the user did not
            // explicitly request it.
            manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

	/**
	 * 将彩色的Drawable对象转换为灰色的Drawable对象。
	 * @param drawable 彩色的Drawable对象。
	 * @return 返回灰色的Drawable对象。
     */
	public static Drawable convertToGrayscale(Drawable drawable) {
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps each pixel to gray. The filter is set on the passed drawable itself,
		// which is then returned, so every user of that same instance turns gray.
		cm.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		drawable.setColorFilter(filter);

		return drawable;
	}

	public static String getDrawableResourceBase64String(Context context, int drawableId) {
		String base64String = null;
		// Returns null when the context is null or drawableId is not positive.
		if ((context != null) && (drawableId > 0)) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    drawableId);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 90 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
			byte[] bytes = baos.toByteArray();
			// The bitmap is recycled once its bytes have been copied out, since nothing reads it
			// afterwards.
			bitmap.recycle();
			// Base64.DEFAULT inserts line breaks into the encoded text.
			base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
		}

		return base64String;
	}
}
