package com.aditya.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aditya.filebrowser.fileoperations.Operations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the file browser library's FileChooser (library not served by any registry here):
 * lists a directory (starting at the "INITIAL_DIRECTORY" extra, else external storage), opens a
 * folder on tap, ".." goes up, and a tapped file is returned as a file Uri in the result's data
 * with RESULT_OK. What is listed follows Operations' filter. Only single selection is offered;
 * the "lang" extra is not read, the app's own locale applies.
 */
public class FileChooser extends Activity {

    protected File currentDir;
    protected TextView pathText;
    protected ListView listView;
    protected final List<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String initial = getIntent().getStringExtra("INITIAL_DIRECTORY");
        currentDir = initial != null && !initial.equals("") && new File(initial).isDirectory()
                ? new File(initial) : Environment.getExternalStorageDirectory();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathText = new TextView(this);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        pathText.setPadding(pad, pad, pad, pad);
        root.addView(pathText);
        Button selectButton = createSelectButton();
        if (selectButton != null) {
            root.addView(selectButton);
        }
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                showDirectory(file);
            } else {
                returnResult(file);
            }
        });
        setResult(RESULT_CANCELED);
        showDirectory(currentDir);
    }

    /** The button that picks the shown folder; a file chooser has none. */
    protected Button createSelectButton() {
        return null;
    }

    // ALL and FILES list everything: folders stay listed so they can be opened.
    protected boolean isListed(File file) {
        switch (Operations.getInstance(this).getmCurrentFilterOption()) {
            case FOLDER:
                return file.isDirectory();
            default:
                return true;
        }
    }

    protected void showDirectory(File dir) {
        currentDir = dir;
        pathText.setText(dir.getAbsolutePath());
        entries.clear();
        List<String> names = new ArrayList<>();
        File parentDir = dir.getParentFile();
        if (parentDir != null) {
            entries.add(parentDir);
            names.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            });
            for (File file : files) {
                if (isListed(file)) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    protected void returnResult(File file) {
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }
}
