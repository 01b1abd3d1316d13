/*
 * Shows the runtime permissions the app needs, each with a granted flag, and lets the user request
 * one by tapping its row. fill_array builds the rows from CustomTools.check_permission. A tap
 * stores the row index in default SharedPreferences under "item_position" and calls
 * ActivityCompat.requestPermissions with a request code chosen from the permission name.
 * onRequestPermissionsResult reads and removes that index, marks the row granted or denied, and
 * refreshes the adapter. An optional "size" extra sets the height of the dialog layout, and the
 * apply button only closes the activity.
 */
package com.app.rtt.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import java.util.ArrayList;

public class Activity_Permissions_List extends ListActivity
{
    private final static String Tag = "RTT_Permissions_List";

    /**
     * Request codes passed to requestPermissions; the result handler finds the row through the
     * stored position, not through these codes.
     */
    private static final int GPS_BACK = 123456;
    private static final int SMS_BACK = 123457;
    private static final int PHONE_BACK = 123458;
    private static final int STORAGE_BACK = 123459;

    /**
     * True from onCreate until the first onResume or onPause; it only changes which message
     * onResume logs.
     */
    private boolean is_oncreate = false;

    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;

    private ArrayList<permission_info> data;
    private Adapter_Permissions_List adapter;

    private Button lateButton;

    /**
     * Height in pixels for R.id.dialog_layout, read from the "size" extra. A value of 0 leaves the
     * layout's height untouched on resume and in portrait.
     */
    private float size = 0;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The locale-wrapped context must reach super so resources resolve in the chosen language;
        // SplitCompat then lets the activity load resources from dynamically installed splits.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Commons.initLocale(this);

        // Logs size even in landscape, where it is not used.
        Logger.v(Tag, "Set layout height. New value = " + size, false);
        int orientation = getResources().getConfiguration().orientation;

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();

        // In landscape the height follows the window instead: a decor view 1080 px tall gives 980.
        // In portrait, size is applied only when it is non-zero.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            frameLayoutParams.height = getWindow().getDecorView().getHeight() - 100;
        else
        if (size != 0) frameLayoutParams.height = (int) size;

        linearLayout.setLayoutParams(frameLayoutParams);
    }

    private AppCompatDelegate mDelegate;

    private void setSupportActionBar(Toolbar toolbar)
    {
        getDelegate().setSupportActionBar(toolbar);
    }

    private AppCompatDelegate getDelegate()
    {
        // Created lazily on first use, with no callback, and then reused.
        if (mDelegate == null)
            mDelegate = AppCompatDelegate.create(this, null);

        return mDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);

        setContentView(R.layout.custom_list);

        Logger.i(Tag, "onCreate", false);

        is_oncreate = true;

        if (getIntent().getExtras() != null)
        {
            Bundle bundle = getIntent().getExtras();
            // getFloat returns 0 when the extra is absent, which turns the height override off.
            size = bundle.getFloat("size");
        }

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings_editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        data = new ArrayList<>();
        fill_array();

        // The adapter is built over the same data list that fill_array filled.
        adapter = new Adapter_Permissions_List(this, R.layout.checked_list_row_hint, data);

        lateButton = (Button) findViewById(R.id.apply);
        lateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); // CHOICE_MODE_MULTIPLE - что бы можно было выделить много. CHOICE_MODE_SINGLE - для одного

        listView.setOnItemClickListener((dialog, contentView, which, id) ->
        {
            permission_info permissionInfo = (permission_info) dialog.getItemAtPosition(which);
            // Stays 0 when the permission matches none of the four names.
            int request = 0;

            // commit writes synchronously, so the index is stored before the system dialog opens
            // and can be read back in onRequestPermissionsResult.
            settings_editor.putInt("item_position", which);
            settings_editor.commit();

            String perm_group = permissionInfo.get_group();

            if (perm_group.equals(Manifest.permission.ACCESS_FINE_LOCATION))
                request = GPS_BACK;
            else
                if (perm_group.equals(Manifest.permission.RECEIVE_SMS))
                    request = SMS_BACK;
                else
                    if (perm_group.equals(Manifest.permission.READ_PHONE_STATE)) request = PHONE_BACK;
                    else
                        if (perm_group.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) request = STORAGE_BACK;


            String[] permissions = new String[]{perm_group};
            // Only the tapped row's single permission is requested on each tap.
            ActivityCompat.requestPermissions(this, permissions, request);
        });
    }

    private permission_info fill_data(String title, String summary, String perm_group, boolean checked)
    {
        permission_info new_row = new permission_info();
        new_row.set_title(title);
        new_row.set_summary(summary);
        new_row.set_permission_group(perm_group);
        new_row.set_checked(checked);
        return new_row;
    }

    private void fill_array()
    {
        // Clears and rebuilds the list, so calling it again refreshes the granted flags instead of
        // appending rows.
        if (data == null)
            data = new ArrayList<>();
        else
            data.clear();

        // The storage row appears only when FileUtils.isNewApiRequired() is false. The list is
        // therefore either two rows (storage, GPS) or one (GPS), and the position saved on a tap
        // depends on this order.
        if (!FileUtils.isNewApiRequired())
            data.add(fill_data(this.getString(R.string.permission_Storage_title), this.getString(R.string.permission_Storage_summary), Manifest.permission.WRITE_EXTERNAL_STORAGE, CustomTools.check_permission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        data.add(fill_data(this.getString(R.string.permission_GPS_title), this.getString(R.string.permission_GPS_summary), Manifest.permission.ACCESS_FINE_LOCATION, CustomTools.check_permission(this, Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPause()
    {
        super.onPause();

        Logger.i(Tag, "onPause", false);
        is_oncreate = false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onResume()
    {
        super.onResume();

        Logger.i(Tag, "onResume", false);

        if (!is_oncreate)
        {
            Logger.i(Tag, "onResume. Create false", false);
        }
        else
        {
            Logger.i(Tag, "onResume. Create true", false);
            is_oncreate = false;
        }

        Logger.v(Tag, "Set layout height. New value = " + size, false);

        // Applied on every resume, including the first one after onCreate.
        if (size != 0)
        {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dialog_layout);
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            frameLayoutParams.height = (int) size;
            linearLayout.setLayoutParams(frameLayoutParams);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Logger.i(Tag, "onRequestPermissionsResult", false);

        // -1 means no tap is pending; a result that arrives without a stored index is ignored.
        int position = settings.getInt("item_position", -1);

        if (position >= 0)
        {
            // Removed before use so that a later result cannot reuse the same index.
            settings_editor.remove("item_position");
            settings_editor.commit();

            permission_info permissionInfo = (permission_info) adapter.getItem(position);

            // An empty grantResults array, which Android delivers when a request is interrupted,
            // counts as denied.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                permissionInfo.set_checked(true);
                // The label switches to the ready text after a grant; a later denial leaves the
                // label as it is.
                lateButton.setText(getString(R.string.ready_button));
            }
            else
                permissionInfo.set_checked(false);

            adapter.UpdateData(position, permissionInfo);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i(Tag, "onActivityResult", false);
    }

    /**
     * Only logs, then defers to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Logger.v(Tag, "onKeyDown",false);
        Logger.v(Tag, "return super.onKeyDown(keyCode, event)",false);

        return super.onKeyDown(keyCode, event);
    }


    /**
     * One list row: display title and summary, the manifest permission name (returned by
     * get_group) and whether it is currently granted. As a non-static inner class, each instance
     * needs an enclosing activity instance.
     */
    public class permission_info
    {
        private String pemission_title, permission_summary, permission_group;
        private boolean permission_checked;

        public void set_title(String new_title)
        {
            pemission_title = new_title;
        }
        public void set_summary(String new_summary)
        {
            permission_summary = new_summary;
        }
        public void set_permission_group(String new_group)
        {
            permission_group = new_group;
        }
        public void set_checked(boolean new_state)
        {
            permission_checked = new_state;
        }

        public String get_title()
        {
            return pemission_title;
        }
        public String get_summary()
        {
            return permission_summary;
        }
        public String get_group()
        {
            return permission_group;
        }
        public boolean get_checked()
        {
            return permission_checked;
        }
    }
}
