/*
 * Feeds a ViewPager2 with one TopItemFragment per top-sheet parameter, handing each fragment its
 * display label and item code through its arguments.
 */
package com.app.rtt.viewer.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.app.rtt.settings.dao.TopSheetParam;
import com.app.rtt.viewer.TopItemFragment;

import java.util.ArrayList;
import java.util.List;

public class TopParamsAdapter extends FragmentStateAdapter
{
    private FragmentActivity activity;
    private List<TopSheetParam> topSheetParamList;

    public TopParamsAdapter(@NonNull FragmentActivity fragmentActivity)
    {
        super(fragmentActivity);
        activity = fragmentActivity;
        // Starts with an empty list, so the pager shows no pages.
        topSheetParamList = new ArrayList<>();
    }

    public TopParamsAdapter(@NonNull FragmentActivity fragmentActivity, List<TopSheetParam> lst)
    {
        super(fragmentActivity);
        activity = fragmentActivity;
        // Keeps the given list itself; its size decides the page count.
        topSheetParamList = lst;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        Bundle bundle = new Bundle();
        // Values go into arguments, which survive fragment recreation by the state adapter; the
        // label is resolved with the activity and the code is passed unchanged.
        bundle.putString("name", topSheetParamList.get(position).getParamString(activity));
        bundle.putString("code", topSheetParamList.get(position).getItemCode());
        TopItemFragment topItemFragment = new TopItemFragment();
        topItemFragment.setArguments(bundle);
        return topItemFragment;
    }

    @Override
    public int getItemCount() {
        return topSheetParamList.size();
    }
}
