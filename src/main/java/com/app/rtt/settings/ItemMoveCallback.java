/*
 * Drives drag reordering of the top sheet parameter list through ItemTouchHelper and passes each
 * move, pick-up and release to the adapter via ItemTouchHelperContract. Only vertical drags are
 * allowed, and long press and swipe are both off, so a drag must be started explicitly from
 * outside, from the row's handle. Each onMove step reports a pair of adapter positions.
 * onRowSelected and onRowClear bracket the drag.
 */
package com.app.rtt.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback that lets the top sheet parameters be reordered by dragging: drags start
 * from the row's handle (requestDrag), go up or down, and each step is handed to the adapter.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    /* What the adapter does when a row is moved, picked up or let go */
    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(SetTopParamsActivity.ParamsAdapter.ViewHolder myViewHolder);

        void onRowClear(SetTopParamsActivity.ParamsAdapter.ViewHolder myViewHolder);

        void onItemDismiss(int position);
    }

    /**
     * Receives every callback; it is set once in the constructor.
     */
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(Context context, ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only from the handle.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // The swipe flags are 0, so no swipe direction is allowed, matching
        // isItemViewSwipeEnabled.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was accepted, so the drag goes on from the
        // target's position. The adapter is expected to have moved the item in its data by then.
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // With swiping disabled above, the helper has no swipe to report here as this class is set
        // up.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The helper calls this with a holder when a drag starts, and with ACTION_STATE_IDLE when
        // it ends. Only the start is passed on; the release reaches the adapter through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof SetTopParamsActivity.ParamsAdapter.ViewHolder) {
                mAdapter.onRowSelected((SetTopParamsActivity.ParamsAdapter.ViewHolder) viewHolder);
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The superclass resets the view's drag translation first; the adapter is then told the
        // row was let go.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof SetTopParamsActivity.ParamsAdapter.ViewHolder) {
            mAdapter.onRowClear((SetTopParamsActivity.ParamsAdapter.ViewHolder) viewHolder);
        }
    }
}
