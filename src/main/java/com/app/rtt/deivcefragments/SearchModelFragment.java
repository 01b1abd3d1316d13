/*
 * Shows a searchable list of tracker models fetched from the server and reports the one the user
 * taps. onCreateView starts GetModelTask when a connection exists. The task requests the list on
 * its own thread, then on the main thread parses it into modelsList and redraws through the
 * current search text. Each edit in the search field filters modelsList by case-insensitive
 * substring into a new list for ModelAdapter, whose item clicks go to the listener given to
 * addOnSelectItemListener.
 */
package com.app.rtt.deivcefragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchModelFragment extends Fragment {

    private static final String Tag = "SearchModel";

    private View mView;
    private OnSelectItem listener;
    private TextInputEditText modelEdit;

    /**
     * Full, unfiltered list; filter always starts from it, and the adapter holds either this list
     * or a filtered copy.
     */
    private ArrayList<TrackerModel> modelsList;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ModelAdapter modelAdapter;
    /**
     * A new thread is created on each view creation, since a Thread object can be started only
     * once.
     */
    private GetModelTask modelTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.search_model_layout, container, false);

        modelsList = new ArrayList<>();
        modelEdit = (TextInputEditText) mView.findViewById(R.id.model_edit);
        // These ids come from other modules' R classes, so the matching views must still exist in
        // search_model_layout.
        recyclerView = (RecyclerView) mView.findViewById(com.lib.logger.R.id.recycler_view);
        progressBar = (ProgressBar) mView.findViewById(com.lgt.updater.R.id.progress);

        modelTask = new GetModelTask();
        // Without a connection the task never starts, so the list stays empty and the progress bar
        // keeps its layout visibility.
        if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
            progressBar.setVisibility(View.VISIBLE);
            modelTask.start();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        modelAdapter = new ModelAdapter(modelsList);
        recyclerView.setAdapter(modelAdapter);

        // Only afterTextChanged acts, refiltering from the full list on every edit.
        modelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        return mView;
    }

    /**
     * An empty query matches every model because contains("") is true; "ab", for example, keeps a
     * model named "GT-AB2". modelsList itself is never changed here.
     */
    private void filter(String text){
        ArrayList<TrackerModel> filteredList = new ArrayList<>();

        for (TrackerModel item : modelsList){
            if (item.getName().toLowerCase().contains(text.toLowerCase())){
                filteredList.add(item);
            }
        }
        modelAdapter.setFilterList(filteredList);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (modelTask != null && modelTask.isAlive()){
            modelTask.interrupt();
        }
    }

    /**
     * Only one listener is kept and a later call replaces it; taps do nothing while none is set.
     */
    public void addOnSelectItemListener(OnSelectItem listener) {
        this.listener = listener;
    }

    public class GetModelTask extends Thread {

        @Override
        public void run() {
            super.run();
            // The request runs on this worker thread, while parsing and list changes are posted to
            // the main thread, where views and the RecyclerView must be touched.
            String modelsMap = Commons.getDeviceModel(SearchModelFragment.this.getContext(), Commons.getCurrentLocale(requireContext()));
            new Handler(Looper.getMainLooper()).post(() -> {
                // Drops the result once the fragment is no longer attached, so no views or string
                // resources are used after it leaves.
                if (!isAdded() || isDetached())
                    return;
                JSONArray jsonArray;
                JSONObject jsonObject = null;
                int resultCode;

                Logger.i(Tag, "Get models list task result ok", true);
                if (modelsMap!= null && modelsMap.length() != 0) {

                    try {
                        jsonArray = new JSONArray(modelsMap);
                        jsonObject = jsonArray.getJSONObject(0);
                        // result is read as a string and parsed; a missing or non-numeric value
                        // counts as 0 and, like any code other than 1000, shows the load-error
                        // toast.
                        if (!jsonObject.isNull("result")) {
                            try {
                                resultCode = Integer.parseInt(jsonObject.getString("result"));
                            } catch (NumberFormatException e) {
                                resultCode = 0;
                                e.printStackTrace();
                            }
                        } else resultCode = 0;
                        Logger.i(Tag, "Get models list task result code = " + resultCode, true);
                        if (resultCode == 1000) {
                            if (!jsonObject.isNull("data")) {
                                // data is an object keyed by model id, such as
                                // {"12":{"name":"X",...}}; each value goes through Gson, and the
                                // key becomes the id, left at 0 if it is not a number.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                JSONArray names = data.names();
                                for (int i = 0; i < names.length(); ++i) {
                                    String id = names.getString(i);
                                    TrackerModel model = new TrackerModel();
                                    jsonObject = data.getJSONObject(id);
                                    model = new Gson().fromJson(jsonObject.toString(), TrackerModel.class);
                                    // Entries with an empty name are skipped, including those with
                                    // no name field.
                                    if (model != null && model.getName().length() != 0) {
                                        try {
                                            model.setId(Integer.parseInt(id));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        modelsList.add(model);
                                    }
                                }
                                // Models are added to modelsList and shown through the text
                                // currently in the search field.
                                if (modelAdapter != null) {
                                    filter(modelEdit.getText() != null ? modelEdit.getText().toString() : "");
                                }
                            }
                        } else {
                            CustomTools.ShowToast(SearchModelFragment.this.getContext(), getString(R.string.model_list_load_error));
                        }
                    } catch (JSONException e) {
                        Logger.e(Tag, "Json error " + e.getMessage(), true);
                        e.printStackTrace();
                    }
                } else {
                    Logger.i(Tag, "Get models list task loading error", true);
                    CustomTools.ShowToast(getContext(), getString(R.string.model_list_load_error));
                }
                // Reached on every path except the early return, so the spinner is hidden after
                // success, an error toast or a JSON failure.
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public interface OnSelectItem {
        void onSelect(TrackerModel m);
    }

    public static class TrackerModel {
        private int id;
        private String port;
        private int testport;
        private String name;
        @SerializedName("server_ip")
        private String serverIp;
        @SerializedName("server_name")
        private String serverName;

        public TrackerModel(int id, String port, int testport, String name, String serverIp, String serverName) {
            this.id = id;
            this.port = port;
            this.testport = testport;
            this.name = name;
            this.serverIp = serverIp;
            this.serverName = serverName;
        }

        /**
         * Gson uses this no-argument constructor, so fields absent from the JSON keep these empty
         * or zero values instead of null.
         */
        public TrackerModel() {
            this.id = 0;
            this.port = "";
            this.testport = 0;
            this.name = "";
            this.serverIp = "";
            this.serverName = "";
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public int getTestport() {
            return testport;
        }

        public void setTestport(int testport) {
            this.testport = testport;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getServerIp() {
            return serverIp;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }

    /**
     * Shows whatever list it currently holds: modelsList at first, then each filtered list.
     */
    private class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {

        private View view;
        private ArrayList<TrackerModel> modelList;

        public ModelAdapter(ArrayList<TrackerModel> modelList){
            this.modelList = modelList;
        }

        @Override
        public ModelAdapter.ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_item_layout, parent, false);
            return new ModelAdapter.ModelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ModelAdapter.ModelViewHolder holder, int position) {
            holder.nameText.setText(modelList.get(position).getName());
            holder.cardView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(modelList.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return modelList.size();
        }

        /**
         * Swaps the list reference rather than copying it, then redraws every row.
         */
        public void setFilterList(ArrayList<TrackerModel> filterList){
            this.modelList = filterList;
            notifyDataSetChanged();
        }

        /**
         * Expects name_text and tracker_recycle in model_item_layout; the card is the click
         * target.
         */
        public class ModelViewHolder extends RecyclerView.ViewHolder{
            private TextView nameText;
            private CardView cardView;
            public ModelViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name_text);
                cardView = itemView.findViewById(R.id.tracker_recycle);
            }
        }


    }
}
