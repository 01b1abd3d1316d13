/*
 * Lets the user reorder a list of TopSheetParam items, switch each one on or off, and set a header
 * switch; all of this is saved whenever the screen pauses. TrackerPathViewModel delivers the list
 * asynchronously into topSheetParams. ParamsAdapter holds that same list object, so refilling it
 * in place and notifying the adapter refreshes the rows. Drags start when a row's handle calls
 * requestDrag, and ItemMoveCallback, which holds the adapter as its contract, leads to onRowMoved,
 * which reorders the same list. The activity result starts as RESULT_CANCELED and becomes
 * RESULT_OK only once the view model reports a completed update.
 */
package com.app.rtt.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.settings.dao.TopSheetParam;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.databinding.SetTopParamsActivityLayoutBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lgt.updater.R;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements StartDragListener so that rows can hand drag and swipe starts to the one
 * ItemTouchHelper this activity owns.
 */
public class SetTopParamsActivity extends AppCompatActivity implements StartDragListener {

    private SetTopParamsActivityLayoutBinding binding;
    private MaterialToolbar toolbar;

    private TrackerPathViewModel viewModel;

    /**
     * The list the adapter reads and edits; it is cleared and refilled, never replaced, so the
     * adapter keeps the current contents.
     */
    private ArrayList<TopSheetParam> topSheetParams;

    private ItemTouchHelper touchHelper;

    private ParamsAdapter paramsAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context gets the app locale before use, and SplitCompat.installActivity then
        // makes installed split modules available to this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SetTopParamsActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(TrackerPathViewModel.class);
        topSheetParams = new ArrayList<>();


        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());


        binding.paramRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The adapter is built first because ItemMoveCallback needs it, and the touch helper is
        // attached before the adapter is set.
        paramsAdapter = new ParamsAdapter(topSheetParams, this);
        ItemTouchHelper.Callback callback = new ItemMoveCallback(SetTopParamsActivity.this,paramsAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.paramRecyclerView);

        binding.paramRecyclerView.setAdapter(paramsAdapter);

        // Each emission replaces the list contents. The header switch takes its state from the
        // first item only, so an empty list leaves the switch as it was. The progress bar hides
        // even when the emitted data is null.
        viewModel.getTopSheetParamsData().observe(this, topSheetParams -> {
            if(topSheetParams != null) {
                SetTopParamsActivity.this.topSheetParams.clear();
                SetTopParamsActivity.this.topSheetParams.addAll(topSheetParams);
                paramsAdapter.notifyDataSetChanged();
                if(topSheetParams.size() != 0) {
                    binding.showHeadersSwitch.setChecked(topSheetParams.get(0).isHeaderShow());
                }
            }
            binding.progress.setVisibility(View.GONE);
        });

        // The progress bar shows before the load request, and the observer above hides it when
        // data arrives.
        binding.progress.setVisibility(View.VISIBLE);
        viewModel.getTopSheetParams(false);

        viewModel.getUpdateParamsComplete().observe(this, updateComplete -> {
            if(updateComplete != null && updateComplete) {
                setResult(Activity.RESULT_OK);
            }
        });
        // Runs once at creation and sets the default; the update observer above replaces it with
        // RESULT_OK when an update completes.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the adapter's current order and show flags along with the header switch on every
        // pause, including when the screen only moves to the background.
        viewModel.saveParams(paramsAdapter.getParamArrayList(), binding.showHeadersSwitch.isChecked());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on each resume.
        toolbar.setTitle(com.app.rtt.viewer.R.string.pref_params_view_title);
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void requestSwipe(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startSwipe(viewHolder);
    }

    /**
     * Edits the TopSheetParam items in place: clicks flip isShown, and drags reorder the list,
     * which the activity reads back through getParamArrayList.
     */
    public class ParamsAdapter extends RecyclerView.Adapter<ParamsAdapter.ViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

        private ArrayList<TopSheetParam> paramArrayList;
        private final StartDragListener mStartDragListener;

        public ParamsAdapter(ArrayList<TopSheetParam> paramArrayList, StartDragListener startDragListener) {
            this.paramArrayList = paramArrayList;
            this.mStartDragListener = startDragListener;
        }

        public ArrayList<TopSheetParam> getParamArrayList() {
            return this.paramArrayList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(com.app.rtt.viewer.R.layout.dictionary_item, viewGroup, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;

            private ImageView dragButton;
            private CardView cardView;

            private MaterialCheckBox itemCheck;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(androidx.media.R.id.title);
                dragButton = itemView.findViewById(com.app.rtt.viewer.R.id.more_button);
                cardView = itemView.findViewById(com.app.rtt.viewer.R.id.item_card);
                itemCheck = itemView.findViewById(com.app.rtt.viewer.R.id.item_check);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // The row shows the item's text and its current shown state.
            viewHolder.title.setText(paramArrayList.get(i).getParamString(getApplicationContext()));
            viewHolder.itemCheck.setChecked(paramArrayList.get(i).isShown());
            Logger.d("ParamsAdapter", "Shown state for position "+i+" is "+paramArrayList.get(i).isShown(), false);

            // The touch listener starts a drag on ACTION_DOWN and returns true, so it consumes
            // every touch on the handle.
            viewHolder.dragButton.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStartDragListener.requestDrag(viewHolder);
                }
                return true;
            });

            // Items can be moved without rebinding, so the current position is read on click
            viewHolder.cardView.setOnClickListener(view -> {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                boolean isShown  = !paramArrayList.get(position).isShown();
                paramArrayList.get(position).setShown(isShown);
                viewHolder.itemCheck.setChecked(isShown);
            });

            // Clicking the checkbox already toggles its own check mark, so this listener flips
            // only the model flag.
            viewHolder.itemCheck.setOnClickListener(view -> {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                boolean isShown  = !paramArrayList.get(position).isShown();
                paramArrayList.get(position).setShown(isShown);

            });

        }

        @Override
        public int getItemCount() {
            return paramArrayList.size();
        }

        @Override
        public void onRowMoved(int fromPosition, int toPosition) {
            // Adjacent swaps shift each item between the two positions by one place. Example:
            // moving 0 to 3 in [A,B,C,D] swaps (0,1), (1,2) and (2,3), giving [B,C,D,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(paramArrayList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(paramArrayList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * The select, clear and dismiss hooks do nothing, so a dismissed row stays in the list.
         */
        @Override
        public void onRowSelected(ParamsAdapter.ViewHolder myViewHolder) {


        }

        @Override
        public void onRowClear(ParamsAdapter.ViewHolder myViewHolder) {

        }

        @Override
        public void onItemDismiss(int position) {

        }
    }
}
