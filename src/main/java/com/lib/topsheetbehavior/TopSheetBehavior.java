/*
 * Sheet behaviour that keeps one current state and places the child at a top edge computed from
 * that state. onLayoutChild lets the parent lay out the child, records its natural top as the
 * expanded position and moves the child to the state's top. setState records the new state at once
 * and animates the top edge, or leaves the move to the next layout when the view is not laid out
 * yet. from attaches or finds the behaviour and stores the view, which setState and setPeekHeight
 * need before the first layout.
 */
package com.lib.topsheetbehavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

/**
 * CoordinatorLayout behaviour for a sheet that slides down from the top of the screen, the mirror
 * of BottomSheetBehavior: expanded shows the whole sheet, collapsed shows only its lower peek
 * height, hidden moves it above the screen. The state values are those of BottomSheetBehavior.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * Duration in milliseconds of every state change animation.
     */
    private static final long ANIMATION_DURATION = 250;

    /**
     * A sheet starts collapsed, so on its first layout only the peek height shows.
     */
    private int state = STATE_COLLAPSED;
    /**
     * With the default of 0 the collapsed top equals expandedTop minus the full height: no part of
     * the sheet stays below the expanded top edge.
     */
    private int peekHeight = 0;
    /**
     * The child's top as the parent lays it out, refreshed by every onLayoutChild.
     */
    private int expandedTop = 0;
    /**
     * A weak reference, so the behaviour does not keep a removed sheet alive.
     */
    private WeakReference<V> viewRef;
    private ValueAnimator animator;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behaviour of a CoordinatorLayout child; one is attached when the layout names none. */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a CoordinatorLayout child has layout params that can hold a behaviour.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior<?> behavior = lp.getBehavior();
        // Any other behaviour, or none, is replaced by a new TopSheetBehavior.
        if (!(behavior instanceof TopSheetBehavior)) {
            behavior = new TopSheetBehavior<V>();
            lp.setBehavior(behavior);
        }
        TopSheetBehavior<V> topSheetBehavior = (TopSheetBehavior<V>) behavior;
        // Lets setState act on the view before CoordinatorLayout's first layout pass.
        topSheetBehavior.viewRef = new WeakReference<>(view);
        return topSheetBehavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The parent's layout puts the child at its natural top first; that top becomes
        // expandedTop before any offset is applied.
        parent.onLayoutChild(child, layoutDirection);
        expandedTop = child.getTop();
        viewRef = new WeakReference<>(child);
        // While an animation runs, its next frame moves the sheet back to the animated top, so the
        // state position is not forced here.
        if (animator == null || !animator.isRunning()) {
            ViewCompat.offsetTopAndBottom(child, topForState(child, state) - child.getTop());
        }
        return true;
    }

    public void setPeekHeight(int peekHeight) {
        // A negative peek height is clamped to 0.
        this.peekHeight = Math.max(0, peekHeight);
        V child = viewRef != null ? viewRef.get() : null;
        // Only the collapsed position depends on the peek height; in any other state, or before
        // layout, the value takes effect at the next onLayoutChild.
        if (child != null && state == STATE_COLLAPSED && ViewCompat.isLaidOut(child)) {
            ViewCompat.offsetTopAndBottom(child, topForState(child, state) - child.getTop());
        }
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public int getState() {
        return state;
    }

    /** Moves the sheet to the state's position; the state is reported at once, the move is animated. */
    public void setState(int newState) {
        // DRAGGING and SETTLING are rejected, and nothing in this class ever sets them.
        if (newState != STATE_EXPANDED && newState != STATE_COLLAPSED && newState != STATE_HIDDEN) {
            throw new IllegalArgumentException("Illegal state argument: " + newState);
        }
        state = newState;
        final V child = viewRef != null ? viewRef.get() : null;
        // The state is already stored, so a view that is not laid out yet still reaches the right
        // position on its first layout.
        if (child == null || !ViewCompat.isLaidOut(child)) {
            // Applied by onLayoutChild when the sheet is laid out.
            return;
        }
        // A cancelled animation leaves the sheet where it stopped; the new one starts from that
        // top, so the sheet does not jump.
        if (animator != null) {
            animator.cancel();
        }
        int from = child.getTop();
        int to = topForState(child, newState);
        // No animator is created when the sheet is already at the target.
        if (from == to) {
            return;
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            int top = (int) animation.getAnimatedValue();
            // offsetTopAndBottom moves by a delta, so the absolute animated top is turned into the
            // difference from the current top.
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        });
        animator.start();
    }

    // The sheet's top edge for a state: expanded is where the parent lays it out, collapsed leaves
    // the peek height visible and hidden puts the whole sheet above the screen.
    private int topForState(V child, int forState) {
        int height = child.getHeight();
        switch (forState) {
            case STATE_EXPANDED:
                return expandedTop;
            case STATE_HIDDEN:
                return -height;
            default:
                // Example: height 300, peek 100, expandedTop 0 gives 0 + min(0, -200) = -200, so
                // the lower 100 px stay visible. A peek height at or above the sheet's height
                // gives min(0, …) = 0, the same top as expanded.
                return expandedTop + Math.min(0, peekHeight - height);
        }
    }
}
