/*
 * Callers start it through getIntent or startForResult with the permission names. onCreate reads
 * them, finishes at once when all are already granted, and otherwise shows one page per
 * permission. The Next button walks the pages and, on the last one, makes a single system request
 * for all of them. The system's answer ends the screen through finishWithResult, which checks each
 * permission again instead of reading grantResults. permissions is the one array that the pager,
 * the button and the result all index.
 */
package com.app.rtt.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.PermissionActivityLayoutBinding;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;

/**
 * Explains the permissions a screen needs (one page each), asks the system for them and returns
 * RESULT_OK when all of them are granted, RESULT_CANCELED otherwise; the result intent holds
 * "permissions" and "granted" (a boolean for each).
 */
public class PermissionActivity extends AppCompatActivity {

    private static final String Tag = "PermissionActivity";
    private static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Lets onRequestPermissionsResult tell its own request apart from any other.
     */
    private static final int PERMISSION_REQUEST = 1;

    private PermissionActivityLayoutBinding binding;
    /**
     * Starts empty, so a missing extra behaves like zero permissions rather than null.
     */
    private String[] permissions = new String[0];

    /** The intent that asks for permissions. */
    public static Intent getIntent(Context context, String[] permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        return intent;
    }

    public static void startForResult(Activity activity, String[] permissions, int requestCode) {
        activity.startActivityForResult(getIntent(activity, permissions), requestCode);
    }

    public static void startForResult(Fragment fragment, String[] permissions, int requestCode) {
        // requireContext throws if the fragment is not attached.
        fragment.startActivityForResult(getIntent(fragment.requireContext(), permissions), requestCode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PermissionActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getIntent() != null && getIntent().getStringArrayExtra(EXTRA_PERMISSIONS) != null) {
            permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        }
        Logger.v(Tag, "Asked permissions: " + permissions.length, false);

        // With no permissions asked this is true, so the screen ends at once with RESULT_OK and
        // empty arrays. The same holds when everything is already granted, so no pages are ever
        // shown.
        if (allGranted()) {
            finishWithResult();
            return;
        }

        binding.viewPager.setAdapter(new PagesAdapter());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // A single page needs no tabs.
        if (permissions.length < 2) {
            binding.tabLayout.setVisibility(View.GONE);
        }
        binding.nextButton.setOnClickListener(v -> {
            int page = binding.viewPager.getCurrentItem();
            // With three permissions, Next moves from page 0 to 1 to 2, and on page 2 it sends the
            // request.
            if (page < permissions.length - 1) {
                binding.viewPager.setCurrentItem(page + 1);
            } else {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
            }
        });
        // Kept until finishWithResult replaces it, so leaving by Back returns RESULT_CANCELED with
        // no data.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // Answers to other request codes are left to super.
        if (requestCode == PERMISSION_REQUEST) {
            finishWithResult();
        }
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            // Stops at the first missing permission.
            if (!CustomTools.check_permission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    private void finishWithResult() {
        boolean[] granted = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // granted[i] belongs to permissions[i], and both arrays go into the result in that
            // order.
            granted[i] = CustomTools.check_permission(this, permissions[i]);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_PERMISSIONS, permissions);
        data.putExtra("granted", granted);
        boolean all = allGranted();
        Logger.v(Tag, "Permissions granted: " + all, false);
        CustomTools.ShowToast(this, getString(all ? R.string.permission_granted_text : R.string.permission_denied_text));
        // For example, with two asked and one denied, granted is {true, false} and the result is
        // RESULT_CANCELED, still with the data attached.
        setResult(all ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    /** Title and explanation of a permission. */
    private String[] describe(String permission) {
        // Both location permissions share one text, and the storage permissions below do the same.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return new String[]{getString(R.string.permission_GPS_title), getString(R.string.permission_GPS_summary)};
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return new String[]{getString(R.string.permission_Storage_title), getString(R.string.permission_Storage_summary)};
        }
        if (Manifest.permission.CAMERA.equals(permission)) {
            return new String[]{getString(R.string.permission_camera_title), getString(R.string.permission_need_text)};
        }
        // An unknown permission shows its own name as the title and no explanation.
        return new String[]{permission, ""};
    }

    /** One page for each asked permission: its title and why it is needed. */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return permissions.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its view, since instantiateItem returns the view itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            String[] text = describe(permissions[position]);
            TextView view = new TextView(PermissionActivity.this);
            view.setGravity(Gravity.CENTER);
            int pad = Commons.convertDpToPixel(16, PermissionActivity.this);
            view.setPadding(pad, pad, pad, pad);
            view.setText(text[0] + "\n\n" + text[1]);
            // The pager needs the page added to the container here; destroyItem removes it again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the same title that the page shows.
            return describe(permissions[position])[0];
        }
    }
}
