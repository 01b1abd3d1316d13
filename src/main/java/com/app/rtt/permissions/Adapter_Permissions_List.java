/*
 * Rows are built from the list the adapter was given. UpdateData changes an entry in place, and
 * getView reads that entry again each time a row is drawn. A recycled row therefore gets its
 * title, summary and check set anew every time.
 */
package com.app.rtt.permissions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.rtt.viewer.R;

import java.util.ArrayList;

/**
 * List adapter of the permissions screen: one row per permission with its title, its summary and a
 * check mark showing whether it is granted.
 */
public class Adapter_Permissions_List extends ArrayAdapter<Activity_Permissions_List.permission_info> {
    private final int resource;
    /**
     * The same list object is handed to ArrayAdapter, so the adapter's count and items match what
     * getView reads.
     */
    private final ArrayList<Activity_Permissions_List.permission_info> data;

    public Adapter_Permissions_List(Activity_Permissions_List context, int resource, ArrayList<Activity_Permissions_List.permission_info> data) {
        super(context, resource, data);
        this.resource = resource;
        this.data = data;
    }

    /* Replaces the row at position, e.g. after the permission was granted or denied */
    public void UpdateData(int position, Activity_Permissions_List.permission_info info) {
        // position must lie within the list, or set throws IndexOutOfBoundsException. A row
        // already on screen shows the new entry only once it is drawn again.
        data.set(position, info);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        // A new row is inflated only when there is no recycled one to reuse.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        Activity_Permissions_List.permission_info info = data.get(position);

        TextView title = row.findViewById(R.id.title);
        TextView summary = row.findViewById(R.id.description);
        CheckBox check = row.findViewById(R.id.check);

        title.setText(info.get_title());
        summary.setText(info.get_summary());
        // The row's click goes to the list, not to the check box.
        check.setClickable(false);
        check.setFocusable(false);
        // Set on every call, because a recycled row keeps the previous permission's state.
        check.setChecked(info.get_checked());

        return row;
    }
}
