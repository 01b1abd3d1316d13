/*
 * Shows every marker icon from MarkerFactory in a grid and reports the tapped one to a listener.
 * onCreateView builds the factory and the adapter. Grid cells and taps both resolve the icon by
 * position through getIconByIndex, in the green variant. The callback receives that drawable
 * together with the id from getIconIdByIndex.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;

import java.util.Map;

public class IconSelectFragment extends Fragment {

    private View mView;
    private GridView gridView;
    private Map<Integer, MarkerFactory.Marker> iconMap;
    private MarkerFactory markerFactory;
    private OnSelectItem listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.icon_select_layout, container, false);
        gridView = mView.findViewById(R.id.gridview);
        markerFactory = new MarkerFactory(getContext());
        iconMap = markerFactory.getMarkersList();
        imageAdapter adapter = new imageAdapter(getContext(), iconMap);
        gridView.setAdapter(adapter);
        // The listener is checked at tap time, so it can be registered after the view is created.
        // Without one, taps do nothing.
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            if(listener!=null) {
                MarkerFactory.Marker marker = (MarkerFactory.Marker)markerFactory.getIconByIndex(i);
                int icon = marker.getIcon(MarkerFactory.TYPE_ICON_GREEN);
                listener.onSelect(icon, markerFactory.getIconIdByIndex(i));
            }
        });
        return mView;
    }

    /**
     * Takes its item count from the map size, but each cell's image from markerFactory by
     * position.
     */
    public class imageAdapter extends BaseAdapter {
        Context context;
        Map<Integer, MarkerFactory.Marker> list;

        public imageAdapter(Context context, Map<Integer, MarkerFactory.Marker> arrayList) {
            this.context = context;
            this.list = arrayList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled cell and inflates a new one only when none is given.
            if(view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.image_list, viewGroup, false);
            }
            ImageView image  = view.findViewById(com.lib.logger.R.id.image);
            MarkerFactory.Marker marker = (MarkerFactory.Marker)markerFactory.getIconByIndex(i);
            int icon = marker.getIcon(MarkerFactory.TYPE_ICON_GREEN);
            image.setImageResource(icon);
            return view;
        }
    }

    public void addOnSelectItemListener(OnSelectItem listener)
    {
        this.listener = listener;
    }

    /**
     * Receives the drawable resource of the chosen icon and its marker id.
     */
    public interface OnSelectItem{
        public void onSelect(int icon, int iconId);
    }
}
