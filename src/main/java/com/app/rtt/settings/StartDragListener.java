package com.app.rtt.settings;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback that hands a view holder to an ItemTouchHelper to start a drag or swipe by hand.
 */
public interface StartDragListener {
    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void requestDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * Called when a view requests the start of a swipe.
     */
    void requestSwipe(RecyclerView.ViewHolder viewHolder);
}
