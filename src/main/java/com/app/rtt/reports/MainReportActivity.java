/*
 * Hosts the reports screen. Before the views exist, it applies the locale and installs
 * split-module support; it then builds the toolbar with one filter item and pages three fragments
 * that read the same activity-scoped ReportViewModel. The activity asks the view model to load
 * reports and files, and the archive page observes the file list that results. A saved filter and
 * a finished background report both call loadFiles again, so the archive follows those changes
 * without a restart.
 */
package com.app.rtt.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.ReportItemLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reports screen: three tabs sharing one ReportViewModel, the report form (MainPagerFragment),
 * the report templates (ReportFragment) and the archive of the report files made so far. The
 * toolbar's progress shows while a report is made in the background.
 */
public class MainReportActivity extends AppCompatActivity {

    private static final String Tag = "RTT_MainReportActivity";

    /**
     * Tab positions in the order that getItem and getPageTitle use; the archive is last and is
     * also their default case.
     */
    private static final int TAB_FORM = 0;
    private static final int TAB_TEMPLATES = 1;
    private static final int TAB_ARCHIVE = 2;

    private ViewPager viewPager;
    private ProgressBar toolbarProgress;
    private ReportViewModel reportViewModel;
    /* A saved filter (ReportFilterActivity) reads the archive again through it */
    private final ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result, such as a cancelled filter, leaves the list as it is.
                if (result.getResultCode() == RESULT_OK) reportViewModel.loadFiles();
            });

    /**
     * Builds an explicit intent whose package is set to this app's package.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainReportActivity.class);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context passed on is the locale-wrapped one; SplitCompat is installed after
        // super.attachBaseContext so this activity can reach code and resources from split modules
        // installed on demand.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.main_report_activity_layout);
        Logger.v(Tag, "Start activity", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_report);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbarProgress = findViewById(R.id.toolbar_progress);
        // The menu holds only this item, so the click listener below never checks which item was
        // tapped.
        toolbar.getMenu().add(R.string.filter_title).setIcon(R.drawable.ic_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(item -> {
            filterLauncher.launch(new Intent(this, ReportFilterActivity.class));
            return true;
        });

        // Scoped to this activity; the fragments get the same instance through requireActivity().
        reportViewModel = new ViewModelProvider(this).get(ReportViewModel.class);

        viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
        // With only three pages, a limit of 3 keeps every page created while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // A report still being made in the background (the screen was left meanwhile) keeps its
        // progress shown and its result delivered here.
        if (reportViewModel.isReportWorkerRunning()) {
            reportViewModel.setWorkerObserver(this);
            setToolbarProgressVisibilty(true);
        }
        // Any non-null data counts as a finished report: it hides the progress and reads the
        // archive again; null is ignored.
        reportViewModel.getWorkerResult().observe(this, data -> {
            if (data != null) {
                setToolbarProgressVisibilty(false);
                reportViewModel.loadFiles();
            }
        });
        reportViewModel.loadReports();
        reportViewModel.loadFiles();
    }

    /**
     * The null check covers calls made before onCreate has found the view, or a layout that has no
     * progress view.
     */
    public void setToolbarProgressVisibilty(boolean visible) {
        if (toolbarProgress != null) {
            toolbarProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /* Shows the archive of the report files, with the list read again; the page turns once the fragments' start (which hands the form's result) is over */
    public void setArchiveTab() {
        reportViewModel.loadFiles();
        if (viewPager != null) viewPager.post(() -> viewPager.setCurrentItem(TAB_ARCHIVE));
    }

    private class ReportPagerAdapter extends FragmentPagerAdapter {

        /**
         * Only the visible page reaches RESUMED; the other pages stay at STARTED.
         */
        ReportPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager holds no fragment for this position; after
            // recreation the restored fragments are reused, so the templates page gets its
            // argument through a Bundle, which survives that.
            if (position == TAB_FORM) return new MainPagerFragment();
            if (position == TAB_TEMPLATES) {
                ReportFragment fragment = new ReportFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", "templates");
                fragment.setArguments(bundle);
                return fragment;
            }
            // Any position other than the first two gives the archive.
            return new ArchiveFragment();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == TAB_FORM) return getString(R.string.report_form);
            if (position == TAB_TEMPLATES) return getString(R.string.report_templates_tab);
            return getString(R.string.report_archive_tab);
        }

        @Override
        public int getCount() {
            // Must match the three positions handled in getItem.
            return 3;
        }
    }

    /**
     * The archive tab: the report files made so far, as ReportViewModel.loadFiles reads them through
     * the archive's filter (the toolbar's filter item); a tap shows where the file lies.
     */
    public static class ArchiveFragment extends Fragment {
        /**
         * The adapter's own copy of the list, replaced whole each time the file list changes.
         */
        private final List<ReportFile> files = new ArrayList<>();
        private RecyclerView.Adapter<FileHolder> adapter;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.report_archive_layout, container, false);
            RecyclerView recyclerView = root.findViewById(R.id.archive_recycle);
            TextView noDataText = root.findViewById(R.id.no_data_text);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            adapter = new RecyclerView.Adapter<FileHolder>() {
                @NonNull
                @Override
                public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new FileHolder(ReportItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                }

                @Override
                public void onBindViewHolder(@NonNull FileHolder holder, int position) {
                    ReportFile file = files.get(position);
                    holder.binding.title.setText(file.getReportName());
                    // When both dates are the same, the period shows one date; otherwise it shows
                    // "begin - end".
                    String period = file.getBeginDate().equals(file.getEndDate())
                            ? file.getBeginDate() : file.getBeginDate() + " - " + file.getEndDate();
                    // The card shows only the file name; the full path appears in the dialog
                    // opened by a tap.
                    holder.binding.description.setText(period + "\n" + new File(file.getFilePath()).getName());
                    holder.binding.menu.setVisibility(View.GONE);
                    holder.binding.paramsCard.setOnClickListener(v ->
                            new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(file.getReportName())
                                    .setMessage(file.getFilePath())
                                    .setPositiveButton(R.string.close, null)
                                    .show());
                }

                @Override
                public int getItemCount() {
                    return files.size();
                }
            };
            recyclerView.setAdapter(adapter);

            ReportViewModel viewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
            // The whole list is replaced and redrawn without a diff; a null list counts as empty
            // and shows the no-data text.
            viewModel.getFileList().observe(getViewLifecycleOwner(), list -> {
                files.clear();
                if (list != null) files.addAll(list);
                adapter.notifyDataSetChanged();
                noDataText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            });
            return root;
        }

        private static class FileHolder extends RecyclerView.ViewHolder {
            final ReportItemLayoutBinding binding;

            FileHolder(ReportItemLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
