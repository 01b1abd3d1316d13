package com.aditya.filebrowser.fileoperations;

import android.content.Context;

import com.aditya.filebrowser.Constants;

/**
 * Stand-in for the file browser library's Operations (library not served by any registry here):
 * the shared state the choosers read, here the filter of what they list.
 */
public class Operations {

    private static Operations instance;

    private Constants.FILTER_OPTIONS mCurrentFilterOption = Constants.FILTER_OPTIONS.ALL;

    public static synchronized Operations getInstance(Context context) {
        if (instance == null) {
            instance = new Operations();
        }
        return instance;
    }

    public void setmCurrentFilterOption(Constants.FILTER_OPTIONS option) {
        mCurrentFilterOption = option;
    }

    public Constants.FILTER_OPTIONS getmCurrentFilterOption() {
        return mCurrentFilterOption;
    }
}
