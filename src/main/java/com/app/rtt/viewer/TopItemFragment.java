/*
 * Shows one caption and value pair in the top panel. The caption comes from the "name" argument,
 * and the value comes from the entry in the TrackerPathViewModel's top-panel list whose code
 * equals the "code" argument. The value reads "-" until a matching entry arrives.
 */
package com.app.rtt.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.viewer.databinding.TopItemFragmentLayoutBinding;

import java.util.List;

public class TopItemFragment extends Fragment {
    private TopItemFragmentLayoutBinding binding;
    private TrackerPathViewModel viewModel;
    private final String Tag = getClass().getName();
    private String code = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = TopItemFragmentLayoutBinding.inflate(inflater, container, false);
        LinearLayoutCompat view = binding.getRoot();           

        // Scoping to the activity gives this fragment the same view model instance as the activity
        // and its other fragments, so every top item reads one shared list.
        viewModel = new ViewModelProvider(requireActivity()).get(TrackerPathViewModel.class);

        String caption = "-";
        if (getArguments()!=null) {
            caption = getArguments().getString("name");
            this.code = getArguments().getString("code");
        }
        binding.caption.setText(caption);
        binding.value.setText("-");

        // Observing with the view lifecycle owner removes the observer when this fragment's view is destroyed.
        viewModel.getTopPanelItemValue().observe(getViewLifecycleOwner(), item -> {
            setItem(item);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the list's current value directly instead of waiting for the observer to deliver
        // it.
        setItem(viewModel.getTopPanelItemValue().getValue());
    }

    private void setItem(List<TrackerPathViewModel.TopItem> item) {
        if (item!=null) {
            for (int i=0; i<item.size(); i++) {
                TrackerPathViewModel.TopItem top = item.get(i);
                // Every entry is checked, so if several share the code the last one wins; with no
                // match the previous text stays.
                if (top.getCode().equals(this.code)) {
                    binding.value.setText(top.getValue());
                }
            }
        }
    }
}
