/*
 * Static setters that pass day, month and weekday strings to DateView and DateWithDayView widgets,
 * skipping a null view so callers need not check first.
 */
package com.caltevan.cbn.controllers;

import com.caltevan.cbn.widgets.DateView;
import com.caltevan.cbn.widgets.DateWithDayView;

public class DateViewController {

    public static void setDateViewDay(DateView view ,String day){
        if(view != null){
            view.setDay(day);
        }
    }

    public static void setDateViewMonth(DateView view ,String month){
        if(view != null){
            view.setMonth(month);
        }
    }

    public static void setDateViewWeekDay(DateWithDayView view ,String weekday){
        if(view != null){
            view.setWeekday(weekday);
        }
    }

}
