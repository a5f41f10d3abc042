/*
 * Scales an amount by the largest Chinese numeral unit it exceeds and formats the scaled value
 * through the matching string resource.
 */
package com.caltevan.cbn.utils;

import android.content.Context;

import com.caltevan.cbn.R;

public class ChineseNumeralsUtils {
    public static final double WAN = 10000.00;
    public static final double YI = 100000000.00;
    public static final double QIAN = 1000.00;
    public static final double BAI = 100.00;
    public static final double SHI = 10.00;

    public static final String getChineseNumber(Context context, double value) {
        // The comparisons are strict, so 25000 gives str_wan with 2.5 but exactly 10000 falls to
        // str_qian with 10.0. Values of 10 or less, including zero and negatives, go unscaled to
        // str_yuan.
        return (value > YI) ? context.getString(R.string.str_yi, value / YI) : ((value > WAN) ?
                context.getString(R.string.str_wan, value / WAN) :
                ((value > QIAN) ? context.getString(R.string.str_qian, value / QIAN) :
                        ((value > BAI) ? context.getString(R.string.str_bai, value / BAI) :
                                ((value > SHI) ? context.getString(R.string.str_shi, value / SHI) :
                                        context.getString(R.string.str_yuan, value)))));
    }
}
