/*
 * Null and empty checks for strings, plus helpers that put text into views and substitute a
 * default string resource when the text is null or empty.
 */
package com.caltevan.cbn.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.widgets.FooterButton;

public class StringUtils {

	/**
	 * Only a null reference counts, so "" returns false here, unlike isEmpty.
	 */
	public static boolean isNull(String string) {
        boolean result = false;
		if (string == null) {
			result = true;
		}

		return result;
	}

	public static boolean isNotNull(String string) {
		return !isNull(string);
	}

	public static boolean isEmpty(String string) {
		return TextUtils.isEmpty(string);
	}

	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	/**
	 * True only for "", because TextUtils.isEmpty also accepts null.
	 */
	public static boolean isEmptyButNotNull(String string) {
		return (isNull(string)) ? false : isEmpty(string);
	}

	/**
	 * Gives the same result as isNotEmpty, since null is already treated as empty.
	 */
	public static boolean haveText(String string) {
		return (isNull(string)) ? false : isNotEmpty(string);
	}

	/** 设置文本，文本为空时显示默认值。
	 * @param textView 目标控件
	 * @param data 字符串
	 */
	public static void setText(TextView textView, String data) {
		if (textView != null) {
			if (isEmpty(data)) {
				textView.setText(R.string.str_default_value_non_numeric);
			} else {
				textView.setText(data);
			}
		}
	}

	/**
	 * Applies the same fallback as the TextView overload, using FooterButton's own setText
	 * methods.
	 */
	public static void setText(FooterButton textView, String data) {
		if (textView != null) {
			if (isEmpty(data)) {
				textView.setText(R.string.str_default_value_non_numeric);
			} else {
				textView.setText(data);
			}
		}
	}
}
