/*
 * Shows and manages a list of share links in one of two modes chosen by the "mode" argument. In
 * tracker-link mode the list comes from a LinkViewModel keyed by imei, and edits go through
 * EditLinkActivity. Deletions in that mode run on a LinkDeleteTask thread that posts its outcome
 * back to the main thread. In external-link mode the list is a Gson array stored under the
 * "ext_links" preference and edited through EditExtLinkActivity, and the codes of links ticked as
 * shown are kept in selectedTrackers and persisted as the "checked_items" preference. The adapter
 * shares linkList, selectedItems and isSelectMode with the fragment, so selection, popup actions
 * and batch delete all act on the same rows.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments "imei" and "mode" are read back in onCreateView, so instances are meant to be built
 * through newInstance; onActivityCreated depends on the views, preferences and fragmentType that
 * onCreateView sets up, which the fragment lifecycle calls first.
 */
public class TrackerLinkFragment extends Fragment {

    /**
     * Serialising a Link through this strategy writes only its pass and code fields, because every
     * other Link field is listed for skipping.
     */
    public static class LinkExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Each clause also checks that the declaring class is Link, so a field named, say,
            // "id" in any other serialised class is still written.
            return ((f.getDeclaringClass() == Link.class && f.getName().equals("id"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("comment"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("start"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("stop"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("notrack"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("chat"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("networklink"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("shown"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("valid"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("icon"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("deviceModel"))
                    || (f.getDeclaringClass() == Link.class && f.getName().equals("deviceName"))
            );
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Filtering is per field only; no whole class is ever excluded.
            return false;
        }
    }

    /**
     * Background thread that asks the server to delete either one link or every selected link,
     * then handles the reply on the main thread. As a non-static inner class it reads and changes
     * the fragment's linkList, selectedItems, linkAdapter and views directly.
     */
    private class LinkDeleteTask extends Thread {

        private Context context;
        private String imei;
        private String code;
        /**
         * SINGLE_DELETE (0) sends the given code; any other value ignores it and builds the code
         * list from the selected rows.
         */
        private int mode;

        public LinkDeleteTask(Context context, String imei, String code, int mode) {
            this.context = context;
            this.imei = imei;
            this.code = code;
            this.mode = mode;
        }

        @Override
        public void run() {
            super.run();
            Logger.i(Tag, "Link delete task started", true);
            String http_result = null;
            // Single mode sends exactly the code handed to the constructor.
            if (mode == 0) {
                http_result = Commons.deleteTrackerLink(context, imei, code);
            } else {
                // Batch mode replaces the passed code with a comma-joined list of the selected
                // rows' codes, with a comma only before the second and later codes. For example,
                // rows 0 and 2 selected with codes "a" and "c" give "a,c".
                code = "";
                for (int i = 0; i < linkList.size(); i++) {
                    if (selectedItems.get(i)) {
                        if (code.length() > 0) {
                            code += ",";
                        }
                        code += linkList.get(i).code;
                    }
                }
                // The joined string goes to the same call as a single code, so the server receives
                // all selected codes in one request.
                http_result = Commons.deleteTrackerLink(context, imei, code);
            }
            // Wrapped in a one-element array because http_result is assigned more than once and so
            // cannot be captured by the lambda.
            final String[] result = {http_result};
            // The handler is bound to the main looper, so the list, the adapter and the views are
            // only touched on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                Logger.i(Tag, "Link delete task result: " + result[0], true);
                // A null or empty reply is treated as a timeout and only shows a toast; the list
                // is left as it was.
                if (result[0] != null && result[0].length() != 0) {
                    try {
                        // The reply must be a JSON array whose first object holds an int "result".
                        // A parse failure is only logged and leaves the list untouched.
                        JSONArray jsonArray = new JSONArray(result[0]);
                        JSONObject jo = jsonArray.getJSONObject(0);
                        int resultCode = jo.getInt("result");
                        // Only a result of 1000 removes rows locally. Any other value shows an
                        // error dialog whose text comes from Commons.getTparamError for that
                        // value.
                        if (resultCode == 1000) {
                            if (mode == 0) {
                                // In single mode only the first row whose code equals the deleted
                                // code is removed.
                                for (int i = 0; i < linkList.size(); i++) {
                                    if (linkList.get(i).code.equals(code)) {
                                        linkList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                // Walks from the end so that removing an index does not shift the
                                // rows still to be checked, since selectedItems keys are the
                                // positions from before the removal. For example, with rows 1 and
                                // 3 selected out of 5, row 3 goes first and row 1 second; a
                                // forward walk would remove the wrong row after the first removal.
                                for (int i = linkList.size() - 1; i >= 0; i--) {
                                    if (selectedItems.get(i)) {
                                        linkList.remove(i);
                                    }
                                }
                                // The stored positions no longer match the shortened list, so the
                                // selection is dropped.
                                selectedItems.clear();
                            }
                            linkAdapter.notifyDataSetChanged();
                            // Clears and refills the ViewModel's current list object in place, so
                            // its value matches linkList without posting a new value to the
                            // observer.
                            mViewModel.getLinksData().getValue().clear();
                            mViewModel.getLinksData().getValue().addAll(linkList);
                            showSnackBar();
                        } else {
                            // The dialog is only built while the host activity still exists and is
                            // not finishing, since the thread may complete after the user has
                            // left.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
                                materialAlertDialogBuilder.setTitle(getString(R.string.error));
                                materialAlertDialogBuilder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                materialAlertDialogBuilder.setMessage(Commons.getTparamError(context, resultCode));
                                materialAlertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                });
                                materialAlertDialogBuilder.create().show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(Tag,"Link delete task error: " + e.getMessage(), true);
                    }
                } else {
                    // Uses the context captured when the task was created, not the fragment's
                    // current one.
                    CustomTools.ShowToast(context, context.getString(R.string.device_load_timeout_error));
                }
                // These UI resets run after every outcome: success, server error, parse error or
                // empty reply.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                isSelectMode = false;
                // The placeholder follows whether any rows remain after the delete attempt.
                if (linkList.size() != 0)
                    noitemLayout.setVisibility(View.GONE);
                else
                    noitemLayout.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * One share link as held in linkList, stored as JSON under "ext_links" and passed as JSON to
     * the edit activities. Gson maps it by field name, so renaming a field changes the stored JSON
     * and breaks the names listed in LinkExclusionStrategy. Because the class has a no-argument
     * constructor, JSON that lacks a key leaves the initial value shown here.
     */
    public static class Link {

        private String deviceName = "";
        private String deviceModel = "";

        private String pass = "";
        /**
         * Together with start, a value containing "0000-00-00" marks that end of the period as
         * unbounded when a row is bound.
         */
        private String stop = "";
        private String start = "";
        private String comment = "";
        /**
         * Either a bare code, which is shown as link_prefix + code + ".html", or a full address
         * already containing "/dv_" and ".html", which is used unchanged.
         */
        private String code = "";
        private String id = "";

        private int notrack = 0;
        private int chat = 0;
        private int networklink = 0;

        /**
         * Only affects the period text when neither date holds the zero date; false then shows the
         * disabled text.
         */
        private boolean valid = false;

        /**
         * In external mode this drives the row checkbox and decides whether the link's code
         * belongs in selectedTrackers.
         */
        private boolean shown = true;
        private int icon = 1;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public boolean isShown() {
            return shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public int getNetworklink() {
            return networklink;
        }

        public void setNetworklink(int networklink) {
            this.networklink = networklink;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getStop() {
            return stop;
        }

        public void setStop(String stop) {
            this.stop = stop;
        }

        public int getNotrack() {
            return notrack;
        }

        public void setNotrack(int notrack) {
            this.notrack = notrack;
        }

        public int getChat() {
            return chat;
        }

        public void setChat(int chat) {
            this.chat = chat;
        }
    }

    private View mView;
    /**
     * The same list object is handed to the adapter, so it is always refilled in place with clear
     * and addAll, never reassigned.
     */
    private ArrayList<Link> linkList;
    private LinkRecyclerAdapter linkAdapter;
    private RecyclerView recyclerView;
    private Button refreshButton;
    private ProgressBar progressBar;
    private LinearLayout noitemLayout;
    private ImageButton addButton;
    private ImageButton updateButton;
    private ImageButton deleteButton;
    private TextView noparamsText;
    private TextView noItemText;
    private LinkViewModel mViewModel;
    private String imei;
    /**
     * While true, taps on a card toggle its selection instead of opening the editor.
     */
    private boolean isSelectMode = false;
    /**
     * Keys are adapter positions of highlighted rows. They go stale once rows are removed or
     * reloaded, which is why each such path clears this array.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Mode values passed to LinkDeleteTask; SINGLE_DELETE must stay 0 because the task tests mode
     * == 0.
     */
    private final int PACKAGE_DELETE = 1;
    private final int SINGLE_DELETE = 0;
    /**
     * Request code for both adding and editing tracker links through EditLinkActivity.
     */
    private final int ADD_REQUEST = 100;
    private LinkDeleteTask linkDeleteTask;
    private final static String Tag = "TrackerLink";

    private SharedPreferences preferences;
    private String link_prefix;
    private static final String link_suffix = ".html";

    /**
     * Set from the "mode" argument; it stays 0, the tracker-link mode, when no arguments were
     * supplied.
     */
    private int fragmentType = 0;

    /**
     * In external mode this is the list returned by DeviceActivity.getSelectedTrackers();
     * otherwise it is a new empty list. It holds the codes of links marked as shown, and
     * addSelected keeps it free of duplicates.
     */
    private ArrayList<String> selectedTrackers;

    /**
     * Content URI string of the QR image last inserted by shareLink, or empty. onActivityResult
     * deletes that image after the share chooser returns.
     */
    private String pathofBmp = "";

    private static final int SHARE_REQUEST = 101;

    private boolean onClick = false;

    public static final int MODE_TRACKER_LINK = 0;
    public static final int MODE_EXTERNAL_LINK = 1;

    /**
     * The values go into the argument bundle so they survive fragment recreation; mode is expected
     * to be MODE_TRACKER_LINK or MODE_EXTERNAL_LINK.
     */
    public static TrackerLinkFragment newInstance(String imei, int mode) {
        Logger.i(Tag, "Create instance of fragment", false);
        TrackerLinkFragment fragment = new TrackerLinkFragment();

        Bundle args = new Bundle();
        args.putString("imei", imei);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public TrackerLinkFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tracker_link_layout, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The host is read once per view creation, so rows bound later use the platform configured
        // at that moment.
        link_prefix = "https://" + WebApi.getMonitoringPlatform(requireContext(), "") + "/dv_";

        // A new view starts with no selection, so positions from an earlier view cannot carry
        // over.
        selectedItems = new SparseBooleanArray();

        Bundle bundle = getArguments();
        // Without arguments, imei stays null and the fragment runs in tracker-link mode.
        if (bundle != null) {
            imei = bundle.getString("imei");
            fragmentType = bundle.getInt("mode");
        }

        linkList = new ArrayList<>();

        noItemText = mView.findViewById(R.id.noitem_text);
        if (fragmentType == TrackerLinkFragment.MODE_EXTERNAL_LINK) {
            // External mode needs the host activity to be a DeviceActivity; any other host fails
            // this cast.
            selectedTrackers = ((DeviceActivity) getActivity()).getSelectedTrackers();
            noItemText.setText(getString(R.string.device_no_link1));
        } else {
            selectedTrackers = new ArrayList<>();
        }

        addButton = mView.findViewById(R.id.add_button);
        updateButton = mView.findViewById(com.lgt.updater.R.id.update_button);
        deleteButton = mView.findViewById(R.id.delete_button);
        noparamsText = mView.findViewById(R.id.no_params_text);
        refreshButton = mView.findViewById(R.id.refresh_button);
        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);
        noitemLayout = mView.findViewById(R.id.no_item_layout);
        recyclerView = mView.findViewById(R.id.link_recycleview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the same linkList object, so any change to linkList followed by
        // notifyDataSetChanged refreshes the rows.
        linkAdapter = new LinkRecyclerAdapter(getContext(), linkList);
        recyclerView.setAdapter(linkAdapter);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                // The reload result arrives through the observer registered in onActivityCreated,
                // which hides the progress bar again.
                mViewModel.reload();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(Tag, "Delete button click", false);
                // A batch delete needs at least one row chosen by long-press first; with none,
                // only a warning toast appears.
                if (selectedItems.size() == 0) {
                    CustomTools.ShowToast(getContext(), getString(R.string.share_link_delete_warning));
                } else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                    builder.setTitle(getString(R.string.block_device_title));
                    builder.setMessage(getString(R.string.share_link_delete_package_message));
                    builder.setPositiveButton(R.string.yes,
                            (dialog, which) -> {
                                // Tracker mode deletes on the server with a null code and
                                // PACKAGE_DELETE, so the task builds the code list itself and
                                // updates the list only when the reply comes.
                                if (fragmentType == TrackerLinkFragment.MODE_TRACKER_LINK) {
                                    if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                        if (progressBar != null)
                                            progressBar.setVisibility(View.VISIBLE);
                                        linkDeleteTask = new LinkDeleteTask(getContext(), imei, null, PACKAGE_DELETE);
                                        linkDeleteTask.start();
                                    } else
                                        CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                } else {
                                    // External mode deletes locally, walking from the end so
                                    // indices stay valid. A shown link's code is also removed from
                                    // selectedTrackers, so the rewritten checked_items leaves it
                                    // out.
                                    for (int i = linkList.size() - 1; i >= 0; i--) {
                                        if (selectedItems.get(i)) {
                                            if (linkList.get(i).isShown())
                                                removeSelected(Commons.getLinkCode(linkList.get(i).getCode()));
                                            linkList.remove(i);
                                        }
                                    }

                                    // An empty list is stored as "" rather than "[]", which
                                    // matches the length checks that readers of "ext_links"
                                    // perform before parsing. commit() writes synchronously before
                                    // the UI is refreshed.
                                    preferences.edit().putString("ext_links", linkList.size() != 0 ? new Gson().toJson(linkList) : "").commit();
                                    preferences.edit().putString("checked_items", getSelected()).commit();
                                    selectedItems.clear();
                                    isSelectMode = false;
                                    linkAdapter.notifyDataSetChanged();
                                    if (linkList.size() != 0)
                                        noitemLayout.setVisibility(View.GONE);
                                    else
                                        noitemLayout.setVisibility(View.VISIBLE);
                                }
                            });
                    builder.setNegativeButton(R.string.no,
                            (dialog, which) -> {
                            });
                    builder.create().show();
                }
            }
        });

        // Select mode is left first because a reload replaces the rows the stored positions refer
        // to. The reload only happens when mViewModel exists, which is the tracker-link case;
        // external mode hides this button.
        updateButton.setOnClickListener(view -> {
            Logger.i(Tag, "Update button click", false);
            if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                if (isSelectMode) {
                    isSelectMode = false;
                    selectedItems.clear();
                    linkAdapter.notifyDataSetChanged();
                }
                if (mViewModel != null) {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                    mViewModel.reload();
                    // Removes any snackbar still showing, such as the one offered by the
                    // observer's result-4 branch.
                    Commons.hideSnackBar(mView);
                }
            } else {
                Logger.i(Tag, "No internet connection", false);
                CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(Tag, "Add button click", false);
                // The selection is dropped before an editor opens, because the list may change
                // when it returns.
                if (isSelectMode) {
                    isSelectMode = false;
                    selectedItems.clear();
                    linkAdapter.notifyDataSetChanged();
                }

                if (fragmentType == TrackerLinkFragment.MODE_TRACKER_LINK) {
                    // The "tarid" preference defaults to 4. For 4 or 5 the editor only opens while
                    // the list is empty; otherwise a warning dialog is shown instead.
                    int tarid = preferences.getInt("tarid", 4);
                    Intent intent = new Intent(getActivity(), EditLinkActivity.class);
                    intent.putExtra("mode", 0);
                    intent.putExtra("imei", imei);

                    if (tarid == 4 || tarid == 5) {
                        if (linkList.size() != 0)
                            Commons.showAlertDialog(getActivity(), getString(R.string.link_warning_message));
                        else
                            startActivityForResult(intent, ADD_REQUEST);
                    } else {
                        startActivityForResult(intent, ADD_REQUEST);
                    }
                } else {
                    // When the stored login and password are both empty, adding is refused once
                    // any link exists. In every other case the same EditExtLinkActivity opens in
                    // mode 0, and its result comes back under ADD_REQUEST1.
                    if (preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_passwd", "").equals("")) {
                        if (linkList.size() != 0) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                            builder.setTitle(getString(R.string.error));
                            builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                            builder.setMessage(getString(R.string.demo_link_add_limit));
                            builder.setPositiveButton(R.string.close, (dialog, which) -> {
                            });
                            builder.create().show();
                            return;
                        } else {
                            Intent intent = new Intent(getActivity(), EditExtLinkActivity.class);
                            intent.putExtra("mode", 0);
                            intent.putExtra("internal", true);
                            startActivityForResult(intent, ADD_REQUEST1);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), EditExtLinkActivity.class);
                        intent.putExtra("mode", 0);
                        intent.putExtra("internal", true);
                        startActivityForResult(intent, ADD_REQUEST1);
                    }
                }
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the external links from the "ext_links" preference, replacing the list contents in
     * place. The placeholder is only made visible here, when the list comes out empty, and it is
     * null-checked.
     */
    public void updateLinks() {
        String links = preferences.getString("ext_links", "");
        if (links.length() != 0) {
            linkList.clear();
            // The TypeToken keeps the element type, so Gson builds Link objects rather than
            // generic maps, which plain ArrayList.class would give because of type erasure.
            linkList.addAll(new Gson().fromJson(links, new TypeToken<ArrayList<Link>>() {
            }.getType()));
        } else {
            linkList.clear();
        }
        linkAdapter.notifyDataSetChanged();

        if (linkList.size() == 0)
            if (noitemLayout != null)
                noitemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the code only when it is absent, so the list never holds duplicates from this path.
     */
    private void addSelected(String code) {
        if (!selectedTrackers.contains(code))
            selectedTrackers.add(code);
    }

    /**
     * Removes every occurrence of the code, scanning backwards so each removal leaves the indices
     * still to be checked unchanged.
     */
    private void removeSelected(String code) {
        for (int i = selectedTrackers.size() - 1; i >= 0; i--) {
            if (selectedTrackers.get(i).equals(code)) {
                selectedTrackers.remove(i);
            }
        }
    }

    /**
     * Joins the codes with ";", for example ["a","b"] gives "a;b" and a single code gives just
     * that code. This string is what is saved as "checked_items".
     */
    private String getSelected() {
        String result = "";
        for (String code : selectedTrackers) {
            if (result.length() != 0)
                result += ";";
            result += code;
        }
        return result;
    }

    /**
     * Waits 300 ms on the calling thread's looper before showing the saved-data snackbar. The
     * isAdded check stops getString from running on a fragment that was detached in the meantime.
     */
    private void showSnackBar() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                Commons.showSnackBar(mView, getString(R.string.save_data_ok), getString(R.string.close), view -> {
                    Commons.hideSnackBar(mView);
                });
            }
        }, 300);
    }

    /**
     * The three request checks are separate ifs, not else-ifs, so each branch depends only on its
     * own condition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an add or edit in tracker mode, clicking the update button reuses its network
        // check and reload, and the snackbar confirms the save.
        if (requestCode == ADD_REQUEST && resultCode == Activity.RESULT_OK) {
            updateButton.callOnClick();
            showSnackBar();
        }

        // The result code is ignored here. The QR image inserted into MediaStore is deleted one
        // second after the chooser returns, using the URI kept in pathofBmp.
        if (requestCode == SHARE_REQUEST && pathofBmp.length() != 0) {
            new Handler().postDelayed(() -> {
                getActivity().getContentResolver().delete(Uri.parse(pathofBmp), null, null);
            }, 1000);
        }

        // After an external add or edit, the list is rebuilt from the "ext_links" preference
        // rather than taken from the returned data.
        if (requestCode == ADD_REQUEST1 && resultCode == Activity.RESULT_OK) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            linkList.clear();
            String links = preferences.getString("ext_links", "");
            if (links.length() != 0) {
                linkList.addAll(new Gson().fromJson(links, new TypeToken<ArrayList<Link>>() {
                }.getType()));
                linkAdapter.notifyDataSetChanged();
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                noitemLayout.setVisibility(View.GONE);
            } else {
                noitemLayout.setVisibility(View.VISIBLE);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            // A non-empty "code" extra decides whether that link should also be marked as shown.
            if (data != null && data.getExtras().containsKey("code")) {
                String code = data.getExtras().getString("code");
                if (code.length() != 0) {
                    // The limit comes from DeviceActivity.getTrackerLimit() and is lowered to 1
                    // below when there are no stored credentials.
                    int selectedTrackerCount = selectedTrackers.size();
                    int limit = ((DeviceActivity) getActivity()).getTrackerLimit();

                    // Without an account only one tracker may be shown
                    if (preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_passwd", "").equals(""))
                        limit = 1;

                    // When the limit is already reached and the code is not yet selected, the
                    // matching link is saved with shown set to false and the code is not added.
                    // For example, with limit 1, selected ["a"] and returned "b", link b is stored
                    // unticked and selectedTrackers stays ["a"]. Links are matched by comparing
                    // Commons.getLinkCode of each stored code with the returned code.
                    if (selectedTrackerCount >= limit && !selectedTrackers.contains(code)) {
                        for (Link link : linkList) {
                            if (Commons.getLinkCode(link.getCode()).equals(code)) {
                                link.setShown(false);
                                preferences.edit().putString("ext_links", new Gson().toJson(linkList)).commit();
                                linkAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // Leaves the method without rewriting "checked_items", since the selection
                        // did not change.
                        return;
                    }
                    // Otherwise the code is added, with no duplicate, and the joined selection is
                    // persisted.
                    addSelected(code);
                    preferences.edit().putString("checked_items", getSelected()).commit();
                }
            }
        }
    }

    /**
     * Connects the data source for the chosen mode. In tracker mode the ViewModel is scoped to
     * this fragment and built by a factory from the application and imei. Its observer is tied to
     * the view lifecycle, so it is removed with the view and registered again when the view is
     * recreated.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fragmentType == TrackerLinkFragment.MODE_TRACKER_LINK) {
            Logger.i(Tag, "Open for internal links", false);
            progressBar.setVisibility(View.VISIBLE);
            mViewModel = ViewModelProviders.of(this, new LinkViewModel.LinkViewModelFactory(getActivity().getApplication(), imei)).get(LinkViewModel.class);
            mViewModel.getLinksData().observe(getViewLifecycleOwner(), linkArray -> {
                // getResult() picks the branch. Results 0 and 4 fill the list. Result 2 shows the
                // empty placeholder without touching the list. Results 1 and 3 show the refresh
                // button and a load-error text. Result 4 also offers a snackbar whose action
                // clicks the update button. Any other value only hides the progress bar.
                if (mViewModel.getResult() == 0) {
                    refreshButton.setVisibility(View.GONE);
                    noparamsText.setVisibility(View.GONE);
                    linkList.clear();
                    // A null array leaves the list empty, which then shows the placeholder.
                    if (linkArray != null)
                        linkList.addAll(linkArray);
                    linkAdapter.notifyDataSetChanged();
                    if (linkList.size() != 0) {
                        noItemText.setText(getString(R.string.device_no_link));
                        noitemLayout.setVisibility(View.GONE);
                    } else {
                        noItemText.setText(getString(R.string.device_no_link));
                        noitemLayout.setVisibility(View.VISIBLE);
                    }
                } else if (mViewModel.getResult() == 2) {
                    noItemText.setText(getString(R.string.device_no_link));
                    noitemLayout.setVisibility(View.VISIBLE);
                } else if (mViewModel.getResult() == 3 || mViewModel.getResult() == 1) {
                    refreshButton.setVisibility(View.VISIBLE);
                    noparamsText.setVisibility(View.VISIBLE);
                    noparamsText.setText(getString(R.string.model_list_load_error) + " " + getString(R.string.no_internet));
                } else if (mViewModel.getResult() == 4) {
                    refreshButton.setVisibility(View.GONE);
                    noparamsText.setVisibility(View.GONE);
                    linkList.clear();
                    if (linkArray != null)
                        linkList.addAll(linkArray);
                    linkAdapter.notifyDataSetChanged();
                    if (linkList.size() != 0) {
                        noItemText.setText(getString(R.string.device_no_link));
                        noitemLayout.setVisibility(View.GONE);
                    } else {
                        noItemText.setText(getString(R.string.device_no_link));
                        noitemLayout.setVisibility(View.VISIBLE);
                    }
                    Commons.showSnackBar(mView, getString(R.string.data_buffer_read), getString(R.string.objs_update_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateButton.callOnClick();
                        }
                    });
                }
                // The progress bar is hidden after every emission, whatever the result was.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            });
        } else {
            Logger.i(Tag, "Open for external links", false);
            // External mode reads the stored list once and never queries the server, so the update
            // button is hidden.
            String links = preferences.getString("ext_links", "");
            if (links.length() != 0) {
                linkList.addAll(new Gson().fromJson(links, new TypeToken<ArrayList<Link>>() {
                }.getType()));
                linkAdapter.notifyDataSetChanged();
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            } else {
                noitemLayout.setVisibility(View.VISIBLE);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            updateButton.setVisibility(View.GONE);
        }
    }

    /**
     * This has a value distinct from SHARE_REQUEST, so a result is tested by only one of the
     * SHARE_REQUEST and ADD_REQUEST1 branches of onActivityResult.
     */
    private int ADD_REQUEST1 = 102;

    /**
     * Binds Link rows. Its list is the fragment's linkList object, so code using list and code
     * using linkList refer to the same rows. As an inner class it also reads the fragment's
     * selectedItems, isSelectMode, fragmentType, link_prefix and preferences.
     */
    public class LinkRecyclerAdapter extends RecyclerView.Adapter<LinkRecyclerAdapter.ViewHolder> {
        public ArrayList<Link> list;
        private Context context;

        public LinkRecyclerAdapter(Context context, ArrayList<Link> list) {
            this.list = list;
            this.context = context;
        }

        /**
         * Listeners are attached once per holder and read getAdapterPosition() when clicked, so
         * they act on whichever row the recycled holder currently shows.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private TextView addrText;
            private TextView nameText;
            private TextView periodText;
            private Context context;
            private CardView cardView;
            private ImageView popupButton;
            private CheckBox showCheck;

            public ViewHolder(Context context, View itemView) {
                super(itemView);
                this.context = context;
                addrText = itemView.findViewById(R.id.address_text);
                nameText = itemView.findViewById(R.id.name_text);
                periodText = itemView.findViewById(R.id.from_label);
                cardView = itemView.findViewById(R.id.link_card);
                popupButton = itemView.findViewById(R.id.popup_menu);
                // This checkbox is made visible and set in onBindViewHolder only in external mode.
                showCheck = itemView.findViewById(com.lib.logger.R.id.checkbox);

                popupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, popupButton);
                        // NO_POSITION means the holder no longer maps to a row, for example while
                        // it is being removed, so no popup is built.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Menu ids: 0 share, 1 copy, 2 delete, and 3 show QR, which is added
                            // only in tracker mode. The click listener dispatches on these ids.
                            MenuItem item = popup.getMenu().add(Menu.NONE, 0, Menu.NONE, context.getString(R.string.popup_link_share));
                            setPopupImage(item, R.drawable.ic_share_black_24dp);
                            item.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);

                            MenuItem item1 = popup.getMenu().add(Menu.NONE, 1, Menu.NONE, context.getString(R.string.popup_link_copy));
                            setPopupImage(item1, R.drawable.ic_content_copy_black_24dp);
                            item1.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);

                            MenuItem item2 = popup.getMenu().add(Menu.NONE, 2, Menu.NONE, context.getString(R.string.popup_link_delete));
                            setPopupImage(item2, R.drawable.ic_delete_black_24dp);
                            item2.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);

                            if (fragmentType == TrackerLinkFragment.MODE_TRACKER_LINK) {
                                MenuItem item3 = popup.getMenu().add(Menu.NONE, 3, Menu.NONE, context.getString(R.string.popup_link_qr));
                                setPopupImage(item3, R.drawable.ic_qr_code);
                                item3.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);
                            }

                            // Force the popup menu to show item icons
                            try {
                                // Looks up PopupMenu's private "mPopup" field and calls
                                // setForceShowIcon(true) on the object it holds. Any reflection
                                // failure, such as a missing field or method, is caught, and the
                                // popup is still shown, only without icons.
                                Field[] fields = popup.getClass().getDeclaredFields();
                                for (Field field : fields) {
                                    if ("mPopup".equals(field.getName())) {
                                        field.setAccessible(true);
                                        Object menuPopupHelper = field.get(popup);
                                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                        setForceIcons.invoke(menuPopupHelper, true);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            popup.show();
                            // The position is read again on click because the list may have
                            // changed while the popup was open.
                            popup.setOnMenuItemClickListener(clickedItem -> {
                                int pos = getAdapterPosition();
                                if (clickedItem.getItemId() == 0 && pos != RecyclerView.NO_POSITION) {

                                    String time = "";
                                    // Both ends equal to the all-zero timestamp give the unlimited
                                    // text; otherwise the message reads "from start to stop" using
                                    // the raw strings. This check uses full-string equality, while
                                    // row binding only looks for the zero date inside each value.
                                    if (list.get(pos).start.equals("0000-00-00 00:00:00") && list.get(pos).stop.equals("0000-00-00 00:00:00"))
                                        time = getString(R.string.link_unlim);
                                    else
                                        time = context.getString(R.string.link_from) + " " + list.get(pos).start + " " + context.getString(R.string.link_to) + " " + list.get(pos).stop;

                                    String version = "";
                                    try {
                                        // This app's version name goes into the message; if the
                                        // lookup fails, it stays empty.
                                        version = context.getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    String srv = WebApi.getMonitoringPlatform(requireContext(), "");
                                    // When WebApi.equalMainDomain accepts the platform host, the
                                    // host is replaced by WebApi.getDomain before it is put into
                                    // the message.
                                    if (WebApi.equalMainDomain(srv))
                                        srv = WebApi.getDomain(requireContext());
                                    String pass = list.get(pos).pass;
                                    // An empty password is replaced by a fixed placeholder text in
                                    // the shared message.
                                    if (pass.length() == 0)
                                        pass = getString(R.string.share_link_passempty);
                                    // The address is kept as it is when it already contains both
                                    // "/dv_" and ".html"; otherwise it is built from the prefix,
                                    // the code and the suffix.
                                    shareLink(context, list.get(pos).code.contains("/dv_") && list.get(pos).code.contains(".html") ? list.get(pos).code : (link_prefix + list.get(pos).code + link_suffix), time, pass, version, srv);
                                }

                                // Copy only tests for "/dv_" when deciding whether the code is
                                // already a full address, while share and QR also require ".html".
                                if (clickedItem.getItemId() == 1) {
                                    CustomTools.ShowToast(getActivity(), getString(R.string.link_copy_text));
                                    if (getActivity() != null) {
                                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("link: ", list.get(pos).code.contains("/dv_") ? list.get(pos).code : (link_prefix + list.get(pos).code + link_suffix));
                                        clipboard.setPrimaryClip(clip);
                                    }
                                }

                                // The position captured at menu click is the one removed after
                                // confirmation. Tracker mode deletes on the server through a
                                // SINGLE_DELETE task; external mode removes the row locally and
                                // persists both preferences.
                                if (clickedItem.getItemId() == 2 && pos != RecyclerView.NO_POSITION) {
                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                                    builder.setTitle(getString(R.string.block_device_title));
                                    builder.setMessage(getString(R.string.share_link_delete_message));
                                    builder.setPositiveButton(R.string.yes,
                                            (dialog, which) -> {
                                                if (fragmentType == TrackerLinkFragment.MODE_TRACKER_LINK) {
                                                    if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                                        if (progressBar != null)
                                                            progressBar.setVisibility(View.VISIBLE);
                                                        linkDeleteTask = new LinkDeleteTask(getContext(), imei, list.get(pos).code, SINGLE_DELETE);
                                                        linkDeleteTask.start();
                                                    } else
                                                        CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                                } else {
                                                    // A shown link's code is removed from
                                                    // selectedTrackers first, so the rewritten
                                                    // "checked_items" no longer lists it.
                                                    if (linkList.get(pos).isShown())
                                                        removeSelected(Commons.getLinkCode(linkList.get(pos).getCode()));
                                                    linkList.remove(pos);
                                                    preferences.edit().putString("ext_links", linkList.size() != 0 ? new Gson().toJson(linkList) : "").commit();
                                                    preferences.edit().putString("checked_items", getSelected()).commit();
                                                    linkAdapter.notifyDataSetChanged();
                                                    if (linkList.size() != 0)
                                                        noitemLayout.setVisibility(View.GONE);
                                                    else
                                                        noitemLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                    builder.setNegativeButton(R.string.no,
                                            (dialog, which) -> {
                                            });
                                    builder.create().show();
                                }

                                if (clickedItem.getItemId() == 3) {
                                    // The QR screen receives the same full address that share
                                    // would use.
                                    Intent intent = new Intent(getActivity(), QrActivity.class);
                                    intent.putExtra("link", list.get(pos).code.contains("/dv_") && list.get(pos).code.contains(".html") ? list.get(pos).code : (link_prefix + list.get(pos).code + link_suffix));
                                    startActivity(intent);
                                }
                                return true;
                            });
                        }
                    }
                });

                // In select mode a tap toggles this row and recolours its card directly, without
                // rebinding, and select mode ends once the last row is deselected. Outside select
                // mode the tap opens the matching editor in mode 1 with the Link as JSON.
                cardView.setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (isSelectMode) {
                            if (selectedItems.get(position)) {
                                cardView.setCardBackgroundColor(getResources().getColor(R.color.colorNavCards));
                                selectedItems.delete(position);
                            } else {
                                cardView.setCardBackgroundColor(getResources().getColor(R.color.md_theme_primaryContainer));
                                selectedItems.append(position, true);
                            }
                            if (selectedItems.size() == 0)
                                isSelectMode = false;
                        } else {
                            if (fragmentType == TrackerLinkFragment.MODE_TRACKER_LINK) {
                                Intent intent = new Intent(getActivity(), EditLinkActivity.class);
                                intent.putExtra("mode", 1);
                                intent.putExtra("imei", imei);
                                // Default Gson is used here, so every Link field is sent, unlike
                                // serialisation through LinkExclusionStrategy.
                                intent.putExtra("link", new Gson().toJson(list.get(position)));
                                startActivityForResult(intent, ADD_REQUEST);
                            } else {
                                Intent intent = new Intent(getActivity(), EditExtLinkActivity.class);
                                intent.putExtra("mode", 1);
                                intent.putExtra("link", new Gson().toJson(list.get(position)));
                                intent.putExtra("position", position);
                                intent.putExtra("internal", true);
                                if (getActivity() != null) {
                                    // "limit" is true while DeviceActivity's selected-tracker
                                    // count is below its tracker limit.
                                    intent.putExtra("limit", ((DeviceActivity) getActivity()).getSelectedTracker() < ((DeviceActivity) getActivity()).getTrackerLimit());
                                }
                                startActivityForResult(intent, ADD_REQUEST1);
                            }
                        }
                    }
                });

                // A long press enters select mode with this row selected, or toggles the row if
                // select mode is already on. Returning true consumes the event, so the click
                // listener does not also run.
                cardView.setOnLongClickListener(view -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (!isSelectMode) {
                            isSelectMode = true;
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.md_theme_primaryContainer));
                            selectedItems.append(position, true);
                        } else {
                            if (selectedItems.get(position)) {
                                cardView.setCardBackgroundColor(getResources().getColor(R.color.colorNavCards));
                                selectedItems.delete(position);
                            } else {
                                cardView.setCardBackgroundColor(getResources().getColor(R.color.md_theme_primaryContainer));
                                selectedItems.append(position, true);
                            }
                        }
                        if (selectedItems.size() == 0)
                            isSelectMode = false;
                    }
                    return true;
                });

                // The checkbox follows one of two paths depending on whether a login and password
                // are stored.
                showCheck.setOnClickListener(view -> {
                    if (preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_passwd", "").equals("")) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            // shown is the toggled value. Without credentials only ticking acts:
                            // after confirmation every link is unticked, this one is ticked,
                            // selectedTrackers is reset to this code alone, both preferences are
                            // saved and the list is rebound. Declining unticks the box again, and
                            // unticking on this path changes no stored state.
                            boolean shown = !linkList.get(pos).isShown();
                            if (shown) {
                                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
                                dialogBuilder.setTitle(context.getString(R.string.block_device_title));
                                dialogBuilder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                dialogBuilder.setMessage(getString(R.string.demo_warning_message));
                                dialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                                    for (Link link : linkList)
                                        link.setShown(false);
                                    linkList.get(pos).setShown(shown);
                                    selectedTrackers.clear();
                                    addSelected(Commons.getLinkCode(linkList.get(pos).getCode()));
                                    preferences.edit().putString("checked_items", getSelected()).commit();
                                    preferences.edit().putString("ext_links", linkList.size() != 0 ? new Gson().toJson(linkList) : "").commit();
                                    if (fragmentType == TrackerLinkFragment.MODE_EXTERNAL_LINK)
                                        ((DeviceActivity) getActivity()).updateFriendFragment();
                                    notifyDataSetChanged();
                                });
                                dialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> showCheck.setChecked(false));
                                dialogBuilder.create().show();
                            }
                        }
                    } else {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            boolean shown = !linkList.get(position).isShown();
                            if (getActivity() != null) {
                                // With credentials, limits are checked against DeviceActivity's
                                // counts. Ticking at the limit is refused, and unticking the last
                                // selected link is refused; each refusal resets the box. For
                                // example, with limit 3 and 3 selected, ticking a fourth shows a
                                // toast and unticks it.
                                int tracker_limit = ((DeviceActivity) getActivity()).getTrackerLimit();
                                int curren_tracker = ((DeviceActivity) getActivity()).getSelectedTracker();
                                if (shown && curren_tracker == tracker_limit) {
                                    CustomTools.ShowToast(getContext(), getString(R.string.viewer_no_more_devices));
                                    showCheck.setChecked(false);
                                    return;
                                }
                                if (!shown && curren_tracker == 1) {
                                    CustomTools.ShowToast(getContext(), getString(R.string.no_tracker_selected1));
                                    showCheck.setChecked(true);
                                    return;
                                }
                            }
                            // Otherwise the flag flips, the code is added or removed, and both
                            // preferences are saved. No rebind is needed because the checkbox
                            // already shows the new state.
                            linkList.get(position).setShown(shown);
                            if (shown)
                                addSelected(Commons.getLinkCode(linkList.get(position).getCode()));
                            else
                                removeSelected(Commons.getLinkCode(linkList.get(position).getCode()));

                            preferences.edit().putString("checked_items", getSelected()).commit();
                            preferences.edit().putString("ext_links", linkList.size() != 0 ? new Gson().toJson(linkList) : "").commit();

                        }
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.link_item_layout, viewGroup, false);
            // Every holder gets the adapter's context, which is the fragment's context from when
            // the adapter was created.
            return new ViewHolder(context, view);
        }

        /**
         * Loads the drawable, tints it black and attaches it to the menu item with always-show
         * flags. Callers then set their own colour filter on the item's icon.
         */
        private void setPopupImage(MenuItem item, int imageId) {
            int color = Color.parseColor("#000000");
            Drawable icon = getResources().getDrawable(imageId);
            icon.setTint(color);
            item.setIcon(icon);
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |
                    MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            if (list.get(i) != null) {

                // A code that already contains "/dv_" and ".html" is shown unchanged; any other
                // code is wrapped with the prefix and ".html".
                if (list.get(i).code.contains("/dv_") && list.get(i).code.contains(".html"))
                    viewHolder.addrText.setText(list.get(i).code);
                else
                    viewHolder.addrText.setText(link_prefix + list.get(i).code + link_suffix);

                // The comment line is hidden when the link has no comment, so an empty name row
                // takes no space.
                if (!list.get(i).comment.isEmpty()) {
                    viewHolder.nameText.setText(list.get(i).comment);
                    viewHolder.nameText.setVisibility(View.VISIBLE);
                } else
                    viewHolder.nameText.setVisibility(View.GONE);


                // Each date counts as unbounded when it contains "0000-00-00". Both unbounded
                // gives the unlimited text, and only one unbounded shows that side as unlimited.
                // With both dates set, the disabled text appears when both are empty or the link
                // is not valid; otherwise the text is "from start to stop".
                if (list.get(i).start.contains("0000-00-00") && list.get(i).stop.contains("0000-00-00"))
                    viewHolder.periodText.setText(context.getString(R.string.link_unlim));
                else if (list.get(i).start.contains("0000-00-00") && !list.get(i).stop.contains("0000-00-00"))
                    viewHolder.periodText.setText(context.getString(R.string.link_from) + " " + context.getString(R.string.link_unlim) + " " + context.getString(R.string.link_to) + " " + list.get(i).stop);
                else if (!list.get(i).start.contains("0000-00-00") && list.get(i).stop.contains("0000-00-00"))
                    viewHolder.periodText.setText(context.getString(R.string.link_from) + " " + list.get(i).start + " " + context.getString(R.string.link_to) + " " + context.getString(R.string.link_unlim));
                else if ((list.get(i).start.length() == 0 && list.get(i).stop.length() == 0) || !list.get(i).isValid())
                    viewHolder.periodText.setText(context.getString(R.string.link_disable));
                else
                    viewHolder.periodText.setText(context.getString(R.string.link_from) + " " + list.get(i).start + " " + context.getString(R.string.link_to) + " " + list.get(i).stop);
            }

            // The background is always set from selectedItems, so a recycled holder never keeps
            // another row's highlight.
            if (selectedItems.get(i))
                viewHolder.cardView.setCardBackgroundColor(getResources().getColor(R.color.md_theme_primaryContainer));
            else
                viewHolder.cardView.setCardBackgroundColor(getResources().getColor(R.color.colorNavCards));

            // In tracker mode the checkbox is left as the layout inflated it; only external mode
            // shows it and sets it from shown.
            if (fragmentType == TrackerLinkFragment.MODE_EXTERNAL_LINK) {
                viewHolder.showCheck.setVisibility(View.VISIBLE);
                viewHolder.showCheck.setChecked(list.get(i).shown);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Encodes the text as a 256-pixel QR code with error-correction level H and copies the matrix
     * into an RGB_565 bitmap, black for set modules and white otherwise. The side length is read
     * back from the matrix instead of assuming 256.
     */
    public static Bitmap generateQrCode(String myCodeText) throws WriterException {
        Logger.i(Tag, "Qr generating", false);
        Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = qrCodeWriter.encode(myCodeText, BarcodeFormat.QR_CODE, 256, 256, hintMap);
        int size = bitMatrix.getWidth();
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                image.setPixel(i, j, bitMatrix.get(j, i) ? Color.BLACK : Color.WHITE);
            }
        }
        return image;
    }

    /**
     * Same as the single-argument version, but the caller chooses the requested side length; the
     * bitmap's side still comes from the encoded matrix.
     */
    public static Bitmap generateQrCode(String myCodeText, int size) throws WriterException {
        Logger.i(Tag, "Qr generating", false);
        Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = qrCodeWriter.encode(myCodeText, BarcodeFormat.QR_CODE, size, size, hintMap);
        int width = bitMatrix.getWidth();
        Bitmap image = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < width; j++) {
                image.setPixel(i, j, bitMatrix.get(j, i) ? Color.BLACK : Color.WHITE);
            }
        }
        return image;
    }

    /**
     * Builds an ACTION_SEND intent whose text is share_link_message filled with the address,
     * period, password, version and host, and attaches a QR image of the address when one can be
     * made. The chooser is started for a result under SHARE_REQUEST so that onActivityResult can
     * delete the inserted image afterwards.
     */
    private void shareLink(Context context, String link, String period, String pass, String version, String srv) {
        Logger.i(Tag, "Share link", false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_link_subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_link_message, link, period, pass, version, srv));

        Bitmap bitmap = null;
        try {
            // If encoding fails, the error is logged and the share goes ahead with text only.
            bitmap = generateQrCode(link);
        } catch (WriterException e) {
            e.printStackTrace();
            Logger.e(Tag, "Share link error" + e.getMessage(), true);
        }

        if (bitmap != null) {
            // insertImage returns the new image's content URI as a string, or null. Null is reset
            // to "" so that onActivityResult's length check skips the deletion.
            pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, "QR code", null);
            if (pathofBmp != null) {
                Uri imageUri = Uri.parse(pathofBmp);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            } else
                pathofBmp = "";
        }

        startActivityForResult(Intent.createChooser(intent, context.getString(R.string.share_link_title)), SHARE_REQUEST);
    }
}
