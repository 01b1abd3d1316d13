/*
 * Colors days in a Material date picker: days in myDates get the tertiary container color, and
 * days in selectedDates get the button tint color. The selected list wins when a day is in both
 * lists. Only days that are valid and not picked in the picker itself are colored; all others
 * return null and keep the default background.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;

import com.google.android.material.datepicker.DayViewDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrackDayDecorator extends DayViewDecorator {

    private ColorStateList backgroundHighlightColor;
    private ColorStateList selectedHighlightColor;
    private List<Calendar> myDates;
    private List<Calendar> selectedDates;

    public TrackDayDecorator(Context context, List<Calendar> myDates) {
        this.myDates = myDates;
        // Both colors are resolved once here from the given context.
        initialize(context);
        this.selectedDates = new ArrayList<>();
    }

    @Override
    public void initialize(Context context) {
        int color = context.getResources().getColor(R.color.md_theme_tertiaryContainer);
        int selectedColor = context.getResources().getColor(R.color.colorButtonTint);
        backgroundHighlightColor = ColorStateList.valueOf(color);
        selectedHighlightColor = ColorStateList.valueOf(selectedColor);
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes which days get the
     * selected color.
     */
    public List<Calendar> getSelectedDates() {
        return this.selectedDates;
    }

    /**
     * The caller's list is stored as is, not copied.
     */
    public void setSelectedDates(List<Calendar> list) {
        this.selectedDates = list;
        try {
            this.notifyAll();
        }
        catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public ColorStateList getBackgroundColor(Context context, int year, int month, int day, boolean valid, boolean selected) {
        // Checking the selected list first gives its color priority over the plain highlight.
        if (valid && !selected && shouldShowHighlightSelected(year, month, day)) {
            return selectedHighlightColor;
        } else {
            if (valid && !selected && shouldShowHighlight(year, month, day)) {
                return backgroundHighlightColor;
            } else {
                return null;
            }
        }
    }

    /**
     * Matches on year, Calendar.MONTH and day of month; the month argument is compared directly
     * with Calendar.MONTH, which counts from 0. The loop scans the whole list even after a match.
     */
    private boolean shouldShowHighlight(int year, int month, int day) {
        boolean bres = false;
        for (Calendar d : this.myDates) {
            int m = d.get(Calendar.MONTH);
            int d2 = d.get(Calendar.DAY_OF_MONTH);
            int y = d.get(Calendar.YEAR);

            if (m == month && d2 == day && y == year) {
                bres = true;
            }
        }

        return bres;
    }

    private boolean shouldShowHighlightSelected(int year, int month, int day) {
        boolean bres = false;
        for (Calendar d : this.selectedDates) {
            int m = d.get(Calendar.MONTH);
            int d2 = d.get(Calendar.DAY_OF_MONTH);
            int y = d.get(Calendar.YEAR);

            if (m == month && d2 == day && y == year) {
                bres = true;
            }
        }

        return bres;
    }

    public void setDates(List<Calendar> myDates) {
        this.myDates = myDates;
        try {
            this.notifyAll();
        }
        catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return myDates.size() + this.selectedDates.size();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
