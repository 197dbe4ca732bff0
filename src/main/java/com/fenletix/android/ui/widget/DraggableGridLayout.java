/*
 * Lays out its children in a three-column grid of square cells and lets them be rearranged by
 * dragging. Each draggable child gets a touch listener that fires a long click after the finger
 * holds still for 200 ms. The long click creates a DragState; from then on this layout intercepts
 * all touches and moves the dragged child with the finger. When the dragged child's center enters
 * another draggable child, that child animates into the dragged child's old slot, and the slot it
 * left becomes the drop position. Swaps only move views on screen, not their child order, so a
 * later layout pass puts children back in their index slots and subclasses must reorder their
 * data.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.fenletix.android.StyleableResources;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A {@link ViewGroup} that lays out its children in a three-column grid and allows re-arranging them by drag and drop.
 * A long press on a child starts the drag state. While dragging it handles the touch events, calls {@link #onItemsSwapped}
 * whenever children swap their positions and {@link #onDropped} when the dragged child has been dropped at its new position.
 */
public class DraggableGridLayout extends FrameLayout {

    /**
     * The overshoot makes an animated child pass its target slightly and settle back.
     */
    private final Interpolator overshootInterpolator = new OvershootInterpolator();
    /**
     * Shared by all draggable children through the long press touch listener. Returning true marks
     * the long click as handled.
     */
    final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return beginDrag(view);
        }
    };
    private int gridSpacing;
    private int cellWidth;
    private int cellHeight;
    private DragState dragState;
    private LongPressTouchListener longPressTouchListener;

    public DraggableGridLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DraggableGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DraggableGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Moves a child to the given position in this layout by animating it over 300 ms. With
     * canDrop true, onDropped fires when the animation ends. Otherwise a non-null targetView makes
     * the end report onItemsSwapped(targetView, view).
     */
    private void animateToPosition(View view, float x, float y, boolean canDrop, View targetView) {
        ViewPropertyAnimatorCompat animatorBuilder = ViewCompat.animate(view);
        animatorBuilder.setDuration(300L);
        animatorBuilder.x(x);
        animatorBuilder.y(y);
        animatorBuilder.setInterpolator(overshootInterpolator);
        animatorBuilder.setListener(new DropAnimationListener(view, x, y, canDrop, targetView));
        animatorBuilder.start();
    }

    /**
     * Stops the parent, such as a scrolling container, from intercepting the touches that follow,
     * so the drag receives them.
     */
    private boolean beginDrag(View view) {
        getParent().requestDisallowInterceptTouchEvent(true);
        dragState = new DragState(view);
        onDragLifted(view);
        return true;
    }

    /**
     * Runs on release before the drop animation ends, so the animation listener then finds no drag
     * state.
     */
    private void clearDrag() {
        dragState.recycle();
        dragState = null;
    }

    /**
     * Returns whether the given child can be dragged and used as a drop target.
     */
    public boolean canDrag(View view) {
        return true;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Index 0 of the styleable is read as the grid spacing in pixels. Without attributes
            // the spacing stays 0.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.AutoScaleGridRow, defStyle, 0);
            gridSpacing = a.getDimensionPixelSize(0, gridSpacing);
            a.recycle();
        }
        longPressTouchListener = new LongPressTouchListener(longClickListener);
    }

    /**
     * Called when the dragged view has been released and its animation to its new position has ended.
     */
    public void onDropped(View view) {

    }

    /**
     * Called once a long click is detected and the view moves to its drag state.
     */
    public void onDragLifted(View view) {

    }

    /**
     * Called once the animation of a child swapping its position with the dragged view has ended.
     */
    public void onItemsSwapped(View fromView, View toView) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag is active, every event is taken from the children and delivered to
        // onTouchEvent.
        return dragState != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Example: child 4 is in row 1, column 1. With cells of 100, spacing of 10 and no
            // padding, it spans 110 to 210 on both axes.
            int row = i / 3;
            int col = i % 3;
            int left = getPaddingLeft() + col * cellWidth + (col == 0 ? 0 : col * gridSpacing);
            int top = row * (cellHeight + gridSpacing) + getPaddingTop();
            child.layout(left, top, left + cellWidth, top + cellHeight);
            // Draggable children get the long press listener. Other children lose their long click
            // and touch listeners, so they can't start a drag.
            if (canDrag(child)) {
                child.setTranslationX(0.1f);
                child.setOnTouchListener(longPressTouchListener);
            } else {
                child.setOnLongClickListener(null);
                child.setOnTouchListener(null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int allSpacerWidth = gridSpacing * 2;
        int childCount = getChildCount();
        int rows = (int) Math.ceil(childCount * 1.d / 3);
        // Example: a width of 330, spacing of 10 and no padding give cells of (330 - 20) / 3 =
        // 103. Seven children need 3 rows, so the height is 3 * 103 + 2 * 10 = 329.
        cellWidth = cellHeight = (width - allSpacerWidth - hPadding) / 3;
        int height = rows * cellHeight + (rows - 1) * gridSpacing + vPadding;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragState == null) {
            // With no drag in progress, the parent may intercept touches again.
            getParent().requestDisallowInterceptTouchEvent(false);
            return false; // No drag in progress, ignore every event
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN: {
                float x = ev.getRawX();
                float y = ev.getRawY();
                // The first event after the long click only records the pointer and its position.
                // Moves are applied from the next event on.
                if (dragState.activePointerId == -1) {
                    // First event of the drag: remember the pointer and its position
                    dragState.activePointerId = ev.getPointerId(0);
                    dragState.lastX = x;
                    dragState.lastY = y;
                    break;
                }
                // Raw screen coordinates are used, so the delta does not depend on where the view
                // currently sits; each delta moves the dragged view by the same amount.
                float deltaX = x - dragState.lastX;
                float deltaY = y - dragState.lastY;
                dragState.lastX = x;
                dragState.lastY = y;
                dragState.view.setX(dragState.view.getX() + deltaX);
                dragState.view.setY(dragState.view.getY() + deltaY);
                dragState.centerX += deltaX;
                dragState.centerY += deltaY;
                dragState.view.invalidate(); // Force view to redraw
                View swapView = dragState.findDropTarget(this);
                // markSwapped returns false for a child that has already been swapped, so hovering
                // over it again does nothing until its animation ends and unmarks it.
                if (swapView != null && dragState.markSwapped(swapView)) {
                    // Swap positions
                    float newX = swapView.getX();
                    float newY = swapView.getY();
                    View dragView = dragState.view;
                    // The displaced child moves into the dragged child's slot, and the displaced
                    // child's old position becomes the slot the drop animates to.
                    animateToPosition(swapView, dragState.originX, dragState.originY, false /* drop */, dragView);
                    dragState.originX = newX;
                    dragState.originY = newY;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The dragged child settles into the last free slot. canDrop makes the end of the
                // animation call onDropped.
                animateToPosition(dragState.view, dragState.originX, dragState.originY, true, null);
                clearDrag();
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        }
        return true;
    }

    /**
     * Per-drag state, created by beginDrag and cleared on release.
     */
    private class DragState {
        final Set<View> swappedViews = new HashSet<>();
        float lastX;
        float lastY;
        float originX;
        float originY;
        int centerX;
        int centerY;
        Rect targetRect = new Rect();
        Rect startRect = new Rect();
        View view;
        /**
         * -1 means the drag has not yet seen any touch event.
         */
        int activePointerId;

        DragState(View dragView) {
            reset();
            this.originX = dragView.getX();
            this.originY = dragView.getY();
            // startRect is recomputed from the moving view on each search for a drop target.
            computeRect(dragView, startRect);
            this.centerX = startRect.centerX();
            this.centerY = startRect.centerY();
            this.view = dragView;
        }

        private void computeRect(View view, Rect rect) {
            int x = (int) view.getX();
            int y = (int) view.getY();
            rect.set(x, y, x + view.getWidth(), y + view.getHeight());
        }

        private void reset() {
            this.view = null;
            this.lastX = 0;
            this.lastY = 0;
            this.originX = 0;
            this.originY = 0;
            this.centerX = 0;
            this.centerY = 0;
            this.activePointerId = -1;
            this.targetRect = new Rect();
            this.startRect = new Rect();
            this.swappedViews.clear();
        }

        boolean markSwapped(View v) {
            return swappedViews.add(v);
        }

        public void recycle() {
            reset();
        }

        /**
         * Returns the topmost visible, draggable and not yet swapped child that contains the center of the dragged view.
         */
        View findDropTarget(ViewGroup viewGroup) {
            computeRect(view, startRect);
            int centerX = startRect.centerX();
            int centerY = startRect.centerY();
            int childCount = viewGroup.getChildCount();
            // Iterating from the last child finds the topmost one, because later children draw on
            // top.
            for (int i = childCount - 1; i >= 0; i--) {
                View child = viewGroup.getChildAt(i);
                // The dragged view, hidden children, swapped children whose animation is still
                // running and non-draggable children are never targets.
                if (child.equals(view) || child.getVisibility() != VISIBLE || swappedViews.contains(child) || !canDrag(child)) {
                    continue;
                }
                computeRect(child, targetRect);
                if (targetRect.contains(centerX, centerY)) {
                    return child;
                }
            }
            return null;
        }

        void unmarkSwapped(View v) {
            swappedViews.remove(v);
        }
    }

    private class DropAnimationListener implements ViewPropertyAnimatorListener {
        private View view;
        private final boolean dropOnEnd;
        private final View swapTarget;

        private DropAnimationListener(View view, float toX, float toY, boolean dropOnEnd, View swapTarget) {
            this.view = view;
            this.dropOnEnd = dropOnEnd;
            this.swapTarget = swapTarget;
        }

        private void releaseDragView() {
            if (dragState != null && view != null) {
                dragState.unmarkSwapped(view);
            }
            view = null;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            if (view == null) {
                return;
            }
            // A drop reports onDropped. A swap reports onItemsSwapped with the dragged view first,
            // as it was passed to animateToPosition.
            if (dropOnEnd) {
                onDropped(view);
            } else if (swapTarget != null) {
                onItemsSwapped(swapTarget, view);
            }
            // Unmarking lets the displaced child become a drop target again. After clearDrag there
            // is no drag state, so nothing is unmarked.
            releaseDragView();
        }

        @Override
        public void onAnimationCancel(View view) {
            // A cancelled animation reports no callback.
            releaseDragView();
        }
    }

    private class LongPressTouchListener implements OnTouchListener {
        private Timer timer;
        private Point downPoint;
        private final OnLongClickListener longClickListener;

        private LongPressTouchListener(OnLongClickListener listener) {
            this.longClickListener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Each press schedules the long click 200 ms later on a Timer thread. The task
                // posts it to the view, so the listener runs on the view's thread. Returning true
                // keeps the rest of the gesture's events coming here.
                case MotionEvent.ACTION_DOWN: {
                    downPoint = null;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    longClick(v);
                                }
                            });
                        }

                        private void longClick(View view) {
                            longClickListener.onLongClick(view);
                        }
                    }, 200L);
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The first move event of each press, not the down event, sets the reference
                    // point.
                    Point newPoint = new Point((int) event.getX(), (int) event.getY());
                    if (downPoint == null)
                        downPoint = newPoint;
                    // Example: moving from (10, 10) to (13, 14) gives a distance of sqrt(9 + 16) =
                    // 5. That cancels the pending long click and releases the gesture.
                    if (calcDiff(downPoint, newPoint) >= 5) { // 5px error space
                        timer.cancel();
                        return false;
                    }
                    return true;
                }
                // Up, cancel and any other action cancel a long click that has not fired yet. Once
                // a drag starts and the layout intercepts, the child receives a cancel here.
                default:
                    timer.cancel();
                    return false;
            }
        }

        private int calcDiff(Point downPoint, Point newPoint) {
            int i = downPoint.x - newPoint.x;
            int j = downPoint.y - newPoint.y;
            // The Euclidean distance in pixels, truncated to an int.
            return (int) Math.sqrt((i * i) + (j * j));
        }
    }
}
