package com.aditya.filebrowser;

/**
 * Stand-in for the file browser library's Constants (library not served by any registry here):
 * what the choosers show and how many items may be picked.
 */
public class Constants {

    public enum FILTER_OPTIONS {
        ALL, FILES, FOLDER
    }

    public enum SELECTION_MODES {
        SINGLE_SELECTION, MULTIPLE_SELECTION
    }
}
