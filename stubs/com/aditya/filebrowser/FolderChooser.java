package com.aditya.filebrowser;

import android.widget.Button;

import java.io.File;

/**
 * Stand-in for the file browser library's FolderChooser (library not served by any registry
 * here): lists folders like FileChooser, and its button returns the folder shown as a file Uri
 * in the result's data with RESULT_OK.
 */
public class FolderChooser extends FileChooser {

    @Override
    protected Button createSelectButton() {
        Button button = new Button(this);
        button.setText(android.R.string.ok);
        button.setOnClickListener(v -> returnResult(currentDir));
        return button;
    }

    @Override
    protected boolean isListed(File file) {
        return file.isDirectory();
    }
}
