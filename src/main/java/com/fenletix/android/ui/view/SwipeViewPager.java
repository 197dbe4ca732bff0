package com.fenletix.android.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.fenletix.android.R;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SwipeViewPager.
 */
public class SwipeViewPager extends FrameLayout {
  
  /**
   * The listener.
   */
  private SwipeListener listener;
  
  /**
   * The adapter.
   */
  private PagedEndlessAdapter adapter;
  
  /**
   * The visible position.
   */
  private int visiblePosition;
  
  /**
   * The Constant overshootInterpolator.
   */
  private final Interpolator overshootInterpolator = new OvershootInterpolator();
  
  /**
   * The Constant linearInterpolator.
   */
  private final Interpolator linearInterpolator = new LinearInterpolator();
  
  /**
   * The touch slop.
   */
  private int touchSlop;
  
  /**
   * The anchor view.
   */
  private View anchorView;
  
  /**
   * The item offset.
   */
  private int itemOffset = 20;
  
  /**
   * The velocity tracker.
   */
  private VelocityTracker velocityTracker;
  
  /**
   * The min fling velocity.
   */
  private int minFlingVelocity;
  
  /**
   * The max fling velocity.
   */
  private int maxFlingVelocity;
  
  /**
   * The on down point.
   */
  private Point downPoint;
  
  /**
   * The drag state.
   */
  private DragState dragState;
  
  /**
   * The adapter position.
   */
  private int adapterPosition;
  
  /**
   * The hit rect.
   */
  private final Rect hitRect = new Rect();
  
  /**
   * The adapter data set observer.
   */
  private DataSetObserver dataSetObserver;
  
  /**
   * Whether the data set observer is registered with the adapter.
   */
  private boolean observerRegistered;
  
  /**
   * The Interface SwipeListener.
   */
  public interface SwipeListener {
    
    /**
     * On child recycled.
     *
     * @param view the view
     */
    void onChildRecycled(View view);
    
    /**
     * On child dragged.
     *
     * @param scale the scale
     * @param alpha the alpha
     * @param forward the forward
     * @param directionChanged the direction changed
     * @param rawX the raw x
     * @param rawY the raw y
     * @param event the event
     */
    void onChildDragged(float scale, float alpha, int forward, boolean directionChanged,
        float rawX, float rawY, MotionEvent event);
    
    /**
     * Last child reached.
     */
    void onLastChildReached();
    
    /**
     * On touch moved.
     *
     * @param rawX the raw x
     * @param rawY the raw y
     * @param event the event
     */
    void onTouchMoved(float rawX, float rawY, MotionEvent event);
    
    /**
     * On adapter exhausted.
     */
    void onAdapterExhausted();

    /**
     * Swipe started
     *
     * @param direction
     */
    void onSwipeStarted(int direction);

    /**
     * Swipe settled
     *
     * @param direction
     */
    void onSwipeSettled(int direction);

    /**
     * Page changed
     *
     * @param direction
     * @param visiblePosition
     */
    void onPageChanged(int direction, int visiblePosition);
  }
  
  /**
   * The Class DragState.
   */
  private class DragState {
    /**
     * The view.
     */
    View view;
    
    /**
     * The half width.
     */
    final float halfWidth;
    
    /**
     * The half parent width.
     */
    final float halfParentWidth;
    
    /**
     * The origin x.
     */
    float originX;
    
    /**
     * The origin y.
     */
    float originY;
    
    /**
     * The down x.
     */
    float downX;
    
    /**
     * The down y.
     */
    float downY;
    
    /**
     * The last raw x.
     */
    float lastRawX;
    
    /**
     * The last raw y.
     */
    float lastRawY;
    
    /**
     * The pointer id.
     */
    int pointerId;
    
    /**
     * The invalid rect.
     */
    Rect invalidRect = new Rect();
    
    /**
     * The last x.
     */
    float lastX;
    
    /**
     * The last y.
     */
    float lastY;
    
    /**
     * The start point.
     */
    final Point startPoint = new Point();
    
    /**
     * The direction.
     */
    int direction;
    
    /**
     * The bottom children.
     */
    List<View> bottomChildren;
    
    /**
     * Released.
     */
    boolean released;
    
    /**
     * Instantiates a new drag state.
     *
     * @param root the root
     * @param forward the forward
     * @param x the x
     * @param y the y
     * @param bottomChildren the bottom children
     */
    DragState(View root, int forward, int x, int y, List<View> bottomChildren) {
      // Clears the per-gesture fields first, so pointerId starts out invalid and the first move
      // event after the drag starts only seeds the last positions.
      resetState();
      
      this.view = root;
      // Measured sizes must already be known when a drag starts, because onTouchEvent divides the
      // drag distance by these halves to get the drag and rotation fractions.
      halfWidth = root.getMeasuredWidth() / 2f;
      halfParentWidth = SwipeViewPager.this.getMeasuredWidth() / 2f;
      
      // Save the initial position of the view.
      originX = root.getX();
      // snapBack animates the view back to these coordinates, and the fling end restores them
      // before the view goes to the bottom of the stack.
      originY = root.getY();
      
      // Save the location of the first touch of the drag.
      downX = x;
      downY = y;
      // startPoint begins equal to the down point and is overwritten with each raw move position.
      startPoint.x = x;
      startPoint.y = y;
      direction = forward;
      
      // The children under the top view when the drag starts; their stack offsets follow the drag
      // and are reset when it settles.
      this.bottomChildren = bottomChildren;
    }
    
    /**
     * Reset state.
     */
    private void resetState() {
      view = null;
      lastRawX = 0f;
      lastRawY = 0f;
      pointerId = MotionEvent.INVALID_POINTER_ID;
      invalidRect = new Rect();
      
      bottomChildren = null;
    }
    
    /**
     * Release.
     */
    public void release() {
      // released is not cleared here; releaseDragState drops the whole object, so a new drag
      // always starts with released false.
      resetState();
    }
    
    /**
     * Gets the invalid rect.
     *
     * @return the invalid rect
     */
    Rect getInvalidRect() {
      // The dirty region is the view's current bounds, widened to include the last local touch
      // point.
      view.getHitRect(invalidRect);
      invalidRect.union((int) lastX, (int) lastY);
      return invalidRect;
    }
  }
  
  /**
   * Instantiates a new swipe view pager.
   *
   * @param context
   *          the context
   */
  public SwipeViewPager(Context context) {
    super(context);
    
    init(context);
  }
  
  /**
   * Instantiates a new swipe view pager.
   *
   * @param context
   *          the context
   * @param attrs
   *          the attrs
   */
  public SwipeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    init(context);
  }
  
  /**
   * Instantiates a new swipe view pager.
   *
   * @param context
   *          the context
   * @param attrs
   *          the attrs
   * @param defStyle
   *          the def style
   */
  public SwipeViewPager(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    
    init(context);
  }
  
  /**
   * Whether swiping is currently blocked; it never is.
   *
   * @return false
   */
  private boolean shouldBlockSwipe() {
    return false;
  }
  
  /**
   * Dispatch {@link SwipeListener#onChildDragged(float, float, int, boolean, float, float, MotionEvent)}.
   *
   * @param view
   *          the view
   * @param scale
   *          the scale
   * @param alpha
   *          the alpha
   * @param forward
   *          the forward
   * @param directionChanged
   *          the direction changed
   * @param startX
   *          the start x
   * @param startY
   *          the start y
   * @param event
   *          the event
   */
  private void dispatchDrag(View view, float scale, float alpha, int forward,
      boolean directionChanged, float startX, float startY, MotionEvent event) {
    ((SwipeListener) view).onChildDragged(scale, alpha, forward, directionChanged, startX, startY,
        event);
    // The child is told first, then the optional external listener. The cast throws
    // ClassCastException for a child that does not implement SwipeListener.
    if (listener != null) {
      listener.onChildDragged(scale, alpha, forward, directionChanged, startX, startY, event);
    }
  }

    /**
     * Dispatch {@link SwipeListener#onSwipeStarted(int)}
     *
     * @param view
     * @param direction
     */
    private void dispatchSwipeStarted(View view, int direction) {
        ((SwipeListener) view).onSwipeStarted(direction);
        // Same order as dispatchDrag: the child first, then the listener if one is set.
        if (listener != null) {
            listener.onSwipeStarted(direction);
        }
    }

    /**
     * Dispatch {@link SwipeListener#onSwipeSettled(int)}.
     *
     * @param view the view
     * @param direction the direction
     */
    private void dispatchSwipeSettled(View view, int direction) {
        ((SwipeListener) view).onSwipeSettled(direction);
        if (listener != null) {
            listener.onSwipeSettled(direction);
        }
    }

    /**
     * Dispatch {@link SwipeListener#onPageChanged(int, int)}
     *
     * @param view
     * @param direction
     * @param visiblePosition
     */
    private void dispatchPageChanged(View view, int direction, int visiblePosition) {
      ((SwipeListener) view).onPageChanged(direction, visiblePosition);
      if (listener != null) {
          listener.onPageChanged(direction, visiblePosition);
      }
  }
  
  /**
   * Dispatch {@link SwipeListener#onTouchMoved(float, float, MotionEvent)}.
   *
   * @param x the x
   * @param y the y
   * @param event the event
   */
  private void dispatchTouchMove(float x, float y, MotionEvent event) {
    if (listener != null) {
      listener.onTouchMoved(x, y, event);
    }
  }
  
  /**
   * Get the adapter total item count.
   *
   * @return the adapter count
   */
  private int getAdapterCount() {
    // Returns 0 without an adapter, so bindItemIfAvailable binds nothing.
    return adapter != null ? adapter.getItemTotal() : 0;
  }
  
  /**
   * Get children below the top view.
   *
   * @return the bottom children
   */
  private List<View> getBottomChildren() {
    int childCount = getChildCount();
    List<View> children = new ArrayList<View>();
    // Every child except the last one, which is the top view. The list is empty when there are
    // fewer than two children.
    for (int i = 0; i < childCount - 1; i++) {
      children.add(getChildAt(i));
    }
    return children;
  }
  
  /**
   * Move the top view to the bottom of the stack, rebind if possible.
   */
  private void moveTopChildToBottom() {
    int children = getChildCount();
    if (children <= 0) return;
    
    int topViewIndex = children - 1;
    View toMove = getChildAt(topViewIndex);
    // Removing and re-adding at index 0 puts the view at the bottom of the drawing order, so the
    // next child becomes the top view returned by getLastChild.
    removeView(toMove);
    addView(toMove, 0, toMove.getLayoutParams());
    
    // Rebind the view (if we have any more data), and advance the visible position
    boolean reboundToAdapter = bindItemIfAvailable(toMove);
    // Binding runs before advancing, so advanceVisiblePosition compares against the already
    // incremented adapterPosition. Example: visiblePosition 3 and adapterPosition 5 become 4 and 6
    // after a rebind, or 4 and 5 if nothing was bound.
    advanceVisiblePosition();
    
    // Notify recycling, if we didn't rebind to the adapter
    if (!reboundToAdapter) {
      ((SwipeListener) toMove).onChildRecycled(toMove);
    }
    
    // Update layout
    requestLayout();
    invalidate();
  }
  
  /**
   * Reset the stack offset on all bottom children.
   *
   * @param bottomChildren the bottom children
   */
  private void resetStackOffsets(List<View> bottomChildren) {
    for (View v : bottomChildren) {
      // Undoes applyStackOffset and returns the bottom children to their laid-out places.
      v.setTranslationX(0f);
      v.setTranslationY(0f);
    }
  }
  
  /**
   * Stack views at the bottom to match the current fling position.
   *
   * @param bottomChildren the bottom children
   * @param fraction the fraction
   */
  private void applyStackOffset(List<View> bottomChildren, float fraction) {
    // In onLayout each lower child sits itemOffset further right and down, so a shift of
    // -itemOffset moves it into the slot above. Example: itemOffset 20 and fraction 0.5 give -10
    // px on both axes for every bottom child.
    float offset = -itemOffset * fraction;
    int size = bottomChildren.size();
    for (int i = 0; i < size; i++) {
      View v = bottomChildren.get(i);
      v.setTranslationX(offset);
      v.setTranslationY(offset);
    }
  }
  
  /**
   * One frame of the fling off screen, left or right depending on direction.
   *
   * @param endX the end x
   * @param forward the forward
   * @param endY the end y
   * @param child the child
   * @param bottomChildren the bottom children
   * @param valueAnimator the value animator
   */
  private void updateFlingFrame(int endX, int forward, int endY, final View child,
      final List<View> bottomChildren, ValueAnimator valueAnimator) {
    float fraction = (float) valueAnimator.getAnimatedValue();
    
    // Increase up and down by a logarithmic rate.
    float easeY = (float) Math.log10((1 + fraction * 9));
    
    // easeY = log10(1 + 9 * fraction) runs from 0 to 1 but rises fast early; a fraction of 0.5
    // already gives about 0.74.
    child.setTranslationX(endX * fraction * forward);
    child.setTranslationY(endY * easeY);
    
    // Add some rotation.
    child.setRotation(30 * fraction * forward);
    
    // easeY is passed as the scale and fraction as the alpha. An animated swipe has no touch point
    // or event, hence the -1 values and null.
    dispatchDrag(child, easeY, fraction, forward, false, -1f, -1f, null);
    applyStackOffset(bottomChildren, fraction);
  }
  
  /**
   * Get an item from the adapter and bind it to child. For the trailing loading item the child is not
   * passed to the adapter and the adapter position does not advance.
   *
   * @param child the child
   * @return Whether this item was bound to the child
   */
  private boolean bindNextItem(View child) {
    final int adapterTotalCount = adapter.getItemTotal();
    final int adapterCount = adapter.getCount();
    final int itemPosition = adapterPosition;
    // The loading item is the extra row that exists when the adapter count is one more than its
    // item total and the position has reached that total.
    final boolean isLoadingView = (itemPosition == adapterTotalCount && adapterCount - 1 == adapterTotalCount);
    if (isLoadingView) {
      // Do not call getView with the child for the loading item.
      adapter.getView(itemPosition, null, null);
    } else {
      // Only a real item is bound into the child and uses up an adapter position. The loading item
      // leaves adapterPosition unchanged and makes the method return false.
      adapter.getView(itemPosition, child, null);
      adapterPosition++;
    }
    return !isLoadingView;
  }
  
  /**
   * Happens every time the top item is flung. Binds the next adapter item to the child, if there is one.
   *
   * @param child the child
   * @return true, if successful
   */
  private boolean bindItemIfAvailable(View child) {
    // Bind that view to an actual, usable item, if it exists
    if (adapter != null && adapterPosition < getAdapterCount()) {
      // Binds only while adapterPosition is below the item total; otherwise the child is left as
      // it is and false is returned.
      return bindNextItem(child);
    }
    return false;
  }
  
  /**
   * Refresh this view's children from the adapter.
   */
  private void refreshFromAdapter() {
    // Precondition: adapter is non-null. Every caller checks it first or has just set it.
    final int count = adapter.getCount();

    // reset the adapter position since we use this value as an indicator to decide whether we have next items
    adapterPosition = visiblePosition;
    
    // Children are rebound from the top view downward, starting at visiblePosition. The loop is
    // limited by both adapter.getCount() and the number of children.
    for (int i = 0; i < count; i++) {
      if (i >= getChildCount()) break;
      View v = getChildAt(getChildCount() - i - 1); // Start at the top
      // Each real bind advances adapterPosition, so after the loop it is one past the last bound
      // item.
      bindNextItem(v);
    }
    
    // Notify the listener when there are items left to show
    if (hasMoreItems() && listener != null) {
      // Fires only while visiblePosition is still behind adapterPosition, and only when a listener
      // is set.
      listener.onAdapterExhausted();
    }
    
  }
  
  /**
   * Advance visible position.
   */
  private void advanceVisiblePosition() {
    // Increments only while visiblePosition is at most adapterPosition.
    if (visiblePosition <= adapterPosition) {
      ++visiblePosition;
    }
    // Equality after the step means no bound item remains beyond the one now shown.
    if (visiblePosition == adapterPosition && listener != null) {
      listener.onLastChildReached();
    }
  }
  
  /**
   * Animate a swipe out of the top view without a touch gesture.
   *
   * @param direction swipe direction
   */
  public void animateSwipeOut(int direction) {
    // There is nothing to swipe once visiblePosition has caught up with adapterPosition.
    if (!hasMoreItems()) return;
    
    if (getChildCount() > 0) {
      final View child = getLastChild();
      final List<View> bottomChildren = getBottomChildren();
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
      
      // Fling up toward the side depending on direction.
      int fromX = (int) (child.getMeasuredWidth() * 0.2f);
      // Example: child width 500, parent width 1080, child left 290 and direction 1 give fromX 100
      // and endX 100 + 790 = 890 px of translation.
      int endX =
          fromX + (direction > 0 ? getWidth() - child.getLeft() : getRight());
      // A translation of -top lifts the child to the pager's top edge by the end of the animation.
      int endY = 0 - child.getTop();
      
      valueAnimator.setDuration(250);
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          // direction is the sign of both translation and rotation, so -1 flings to the left.
          updateFlingFrame(endX, direction, endY, child, bottomChildren, valueAnimator);
        }
        
      });
      
      valueAnimator.addListener(new AnimatorListenerAdapter() {
        
        @Override
        public void onAnimationStart(Animator animation) {
          dispatchSwipeStarted(child, direction);
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            // Transforms are cleared before moveTopChildToBottom, so the recycled view sits at its
            // laid-out place under the stack.
            child.setTranslationX(0);
            child.setTranslationY(0);
            resetStackOffsets(bottomChildren);
            child.setRotation(0f);
            dispatchSwipeSettled(child, direction);

            // Runs after onSwipeSettled, so listeners see the settle before the view is rebound.
            moveTopChildToBottom();
        }
        
      });
      
      valueAnimator.start();
    }
  }
  
  /**
   * Set the anchor view that the children are centered on during layout.
   *
   * @param anchorView the new anchor view
   */
  public void setAnchorView(View anchorView) {
    this.anchorView = anchorView;
    requestLayout();
  }
  
  /**
   * Indicates that we still have a position in the adapter to retrieve.
   *
   * @return true if there are more items that can be called, false otherwise
   */
  public boolean hasMoreItems() {
    // Example: visiblePosition 4 and adapterPosition 6 leave two bound items ahead. At 6 and 6
    // none remain, and touches are consumed without dragging.
    return visiblePosition < adapterPosition;
  }
  
  /**
   * The position in the adapter.
   *
   * @return the adapter position
   */
  public int getAdapterPosition() {
    return adapterPosition;
  }
  
  /**
   * Top child (last in drawing order).
   *
   * @return the child
   */
  public View getLastChild() {
    // Returns null when there are no children.
    return getChildAt(getChildCount() - 1);
  }
  
  /**
   * We keep track of what position in the adapter we are at.
   *
   * @return the visible position
   */
  public int getVisiblePosition() {
    return visiblePosition;
  }
  
  /* (non-Javadoc)
   * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Once a drag has started, every event is taken away from the children.
    if (dragState == null) {
      return super.onInterceptTouchEvent(event);
    }
    return true;
  }
  
  /* (non-Javadoc)
   * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (anchorView != null) {
      // Children are centered on the anchor's content box, with padding removed, and shifted right
      // by half of its right margin.
      int width = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft()
          - anchorView.getPaddingRight();
      int height = anchorView.getMeasuredHeight() - anchorView.getPaddingBottom()
          - anchorView.getPaddingTop();
      // The anchor's layout params must be MarginLayoutParams, or this cast throws.
      MarginLayoutParams params = (MarginLayoutParams) anchorView.getLayoutParams();
      
      int halfX = (int) (width / 2f) + anchorView.getPaddingLeft();
      int halfY = (int) (height / 2f) + anchorView.getPaddingTop();
      
      int top1 = anchorView.getTop();
      int left1 = anchorView.getLeft();
      
      int halfTopAll = top1 + halfY;
      int halfLeftAll = left1 + halfX + (params.rightMargin / 2);
      
      int offset = 0;
      int count = getChildCount();
      // Runs from the top child down. The top child sits at offset 0 and each lower one itemOffset
      // further right and down. Example: itemOffset 20 and three children give 0, 20 and 40 px.
      for (int i = count - 1; i >= 0; i--) {
        View child = getChildAt(i);
        
        int cwidth = child.getMeasuredWidth();
        int cheight = child.getMeasuredHeight();
        
        int left2 = (int) (halfLeftAll - cwidth / 2f + offset);
        int top2 = (int) (halfTopAll - cheight / 2f + offset);
        child.layout(left2, top2, left2 + cwidth, top2 + cheight);
        
        offset += itemOffset;
      }
    } else {
      super.onLayout(changed, left, top, right, bottom);
    }
    
  }
  
  /* (non-Javadoc)
   * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    
    SavedState ss = (SavedState) state;
    visiblePosition = ss.visiblePosition;
    adapterPosition = ss.adapterPosition;
    
    // Restored positions are kept only if an adapter is set and adapterPosition does not exceed
    // its item total; otherwise both fall back to 0.
    if (adapter != null && adapterPosition <= adapter.getItemTotal()) {
      refreshFromAdapter();
    } else {
      // We are in a bad state, reset. (Something is wrong with saved state, the adapter could change in between.)
      visiblePosition = 0;
      adapterPosition = 0;
    }
    
    // The superclass state is restored in both branches.
    super.onRestoreInstanceState(ss.getSuperState());
  }
  
  /* (non-Javadoc)
   * @see android.view.View#onSaveInstanceState()
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.visiblePosition = visiblePosition;
    ss.adapterPosition = adapterPosition;
    return ss;
  }
  
  /**
   * Initialize the view group and attached views, all local variables, and detection quantities such as
   * touch slop.
   *
   * @param context
   *          the context
   */
  private void init(Context context) {
    // The dimension resource replaces the default offset of 20.
    itemOffset = getResources().getDimensionPixelSize(R.dimen.swipe_view_pager_item_offset);
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i += 1) {
      // Children must implement SwipeListener, because every dispatch method casts them.
      if (!(getChildAt(i) instanceof SwipeListener)) {
        throw new IllegalArgumentException("Child views should implement "
            + SwipeListener.class.getName());
      }
    }
    
    ViewConfiguration vc = ViewConfiguration.get(context);
    // A third of the paging slop, so a drag starts after only a short movement.
    touchSlop = (vc.getScaledPagingTouchSlop() / 3);
    minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
  }
  
  /**
   * Start keeping track of velocity of the fling.
   */
  private void startVelocityTracking() {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    } else{
      // A reused tracker is cleared so the new gesture's velocity excludes earlier movements.
      velocityTracker.clear();
    }
  }
  
  /**
   * Ensure velocity tracker.
   */
  private void ensureVelocityTracker() {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
  }
  
  /**
   * Recycle velocity tracker.
   */
  private void recycleVelocityTracker() {
    if (velocityTracker!=null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }
  
  /**
   * Release the DragState object and clear all related values to null.
   */
  private void releaseDragState() {
    // Precondition: dragState is non-null.
    dragState.release();
    dragState = null;
  }
  
  /**
   * Set settle animation after fling, return the child to the center.
   *
   * @param child the child
   * @param originX the origin x
   * @param originY the origin y
   * @param bottomChildren the bottom children
   */
  private void snapBack(final View child, final float originX, final float originY,
      final List<View> bottomChildren) {
    
    // Re-set the bottom children if applicable.
    resetStackOffsets(bottomChildren);
    
    // The bottom children jump back at once; only the top child is animated.
    ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
      boolean done = false;
      
      @Override
      public void onAnimationStart(View view) {
        
      }
      
      @Override
      public void onAnimationEnd(View view) {
        // The done flag makes endDrag run at most once, even if the end callback repeats.
        if (done) return;
        done = true;
        
        if (view != null) {
          endDrag();
        }
        
      }
      
      @Override
      public void onAnimationCancel(View view) {
        
      }
      
    };
    
    ViewPropertyAnimatorCompat animatorBuilder = ViewCompat.animate(child);
    animatorBuilder.setDuration(300);
    animatorBuilder.x(originX);
    animatorBuilder.y(originY);
    animatorBuilder.rotation(0);
    // With overshoot, the child passes its origin slightly before settling, over 300 ms.
    animatorBuilder.setInterpolator(overshootInterpolator);
    animatorBuilder.setListener(listener);
    animatorBuilder.start();
  }
  
  /**
   * Actually kick off FLING offscreen, in the direction of the drag.
   *
   * @param state the drag state
   */
  private void flingDragged(final DragState state) {
    final View view = state.view;
    
    // Fling left or right.
    float dx = state.lastRawX - state.downX;
    float dy = state.lastRawY - state.downY;
    float absDx = Math.abs(dx);
    float absDy = Math.abs(dy);
    float endx, endy;
    // Whichever axis has the larger drag decides the edge the child leaves through.
    if (absDx > absDy) {
      // To the right, the target is the parent width plus a fifth of the view width; to the left
      // it is -1.2 view widths.
      endx = dx > 0 ? getMeasuredWidth() + view.getMeasuredWidth() * 0.2f :
          view.getMeasuredWidth() * -1.2f;
      // k scales the drag so that the other axis keeps the drag's slope. Example: dx 300, dy 60,
      // downX 400, parent width 1080 and view width 500 give endx 1180, k 2.6 and endy originY +
      // 156.
      float k = Math.abs((endx - state.downX) / dx);
      endy = state.originY + k * dy;
    } else {
      endy = dy > 0 ? getMeasuredHeight() + view.getMeasuredHeight() * 0.2f :
          view.getMeasuredHeight() * -1.2f;
      float k = Math.abs((endy - state.downY) / dy);
      endx = state.originX + k * dx;
    }
    final float originX = state.originX;
    final float originY = state.originY;
    final List<View> bottomChildren = state.bottomChildren;
    
    ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
      boolean done = false;
      
      @Override
      public void onAnimationStart(View animatedView) {
        
      }
      
      @Override
      public void onAnimationEnd(View animatedView) {
        if (done) return;
        done = true;
        
        // Transform and position are restored before moveTopChildToBottom, so the view reaches the
        // bottom of the stack at its original place.
        view.setTranslationX(0);
        view.setTranslationY(0);
        
        // Reset the view's position to what it originally was.
        view.setX(originX);
        view.setY(originY);
        view.setRotation(0);
        view.invalidate();
        
        // Re-set the bottom children if applicable.
        resetStackOffsets(bottomChildren);
        
        moveTopChildToBottom();
        
        // endDrag comes last and reports onSwipeSettled for the same view, which is now at the
        // bottom.
        endDrag();
      }
      
      @Override
      public void onAnimationCancel(View animatedView) {
        
      }
      
    };
    
    ViewPropertyAnimatorCompat animatorBuilder = ViewCompat.animate(state.view);
    // 150 ms and linear, half the duration of the snap-back.
    animatorBuilder.setDuration(150);
    animatorBuilder.x(endx);
    animatorBuilder.y(endy);
    animatorBuilder.setInterpolator(linearInterpolator);
    animatorBuilder.setListener(listener);
    animatorBuilder.start();
  }
  
  /**
   * This is the method that begins the DRAG state.
   *
   * @param root         the root view of the action down event
   * @param forward      the direction of the swipe
   * @param x            the x location of the drag point
   * @param y            the y location of the drag point
   * @param bottomChilds the bottom children of the new pager
   */
  private void startDrag(View root, int forward, int x, int y, List<View> bottomChilds) {
    // Make parents do nothing on this action event.
    ViewParent parent = getParent();
    // Requires an attached parent. Disallowing interception keeps the parent from taking over the
    // drag.
    parent.requestDisallowInterceptTouchEvent(true);
    
    // Build the current state
    dragState = new DragState(root, forward, x, y, bottomChilds);

    // Started is reported with the direction of the first movement past the touch slop.
    dispatchSwipeStarted(dragState.view, dragState.direction);
  }
  
  /**
   * Ends the current drag.
   */
  private void endDrag() {
    if (dragState != null) {

      dispatchSwipeSettled(dragState.view, dragState.direction);

      // Clearing downPoint makes the next down event start a new gesture.
      downPoint = null;

      ViewParent parent = getParent();

      // Hands interception back to the parent.
      parent.requestDisallowInterceptTouchEvent(false);

      releaseDragState();
    }
  }
  
/* (non-Javadoc)
 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
 */
@Override
  public boolean onTouchEvent(MotionEvent event) {
    
    // Whatever action the event is, we will not handle the gesture if it is not within the bounds of the AnchorView
    if (anchorView != null && dragState == null) {
      // Checked only before a drag; once dragging, moves outside the anchor are still tracked.
      anchorView.getHitRect(hitRect);
      if (!hitRect.contains((int) event.getX(), (int) event.getY())) return false;
    }
    
    // A disabled view declines the event so it can go elsewhere.
    if (!isEnabled()) return false;
    
    // After release the fling or snap-back is still running. Events are consumed but ignored until
    // endDrag clears dragState.
    if (dragState != null && dragState.released) {
      // Released, and waiting for a fling to end.
      return true;
    }
    if (shouldBlockSwipe()) {
      return true;
    }
    // With no bound item ahead, the gesture is consumed but nothing moves.
    if (!hasMoreItems()) return true;
    
    int action = event.getAction();
    float rawX = event.getRawX();
    float rawY = event.getRawY();
    float x = event.getX();
    float y = event.getY();
    
    // The ViewGroup is responsible for measuring the velocity of the gesture. It is recycled on release.
    ensureVelocityTracker();
    // Every event is added here, but a down event then clears the tracker, so tracking starts
    // fresh from each down.
    velocityTracker.addMovement(event);
    
    switch (action) {
      // Record the touch-down point; an ongoing drag is handled like a move.
      case MotionEvent.ACTION_POINTER_DOWN:
      // A secondary pointer going down is handled like a first down.
      case MotionEvent.ACTION_DOWN:
        // Start measuring velocity for the drag and release events.
        startVelocityTracking();
        
        // Happens the first time a User touches a child view.
        if (dragState == null && downPoint == null) {
          downPoint = new Point((int) rawX, (int) rawY);
          // Returning true on the first down keeps the following move events coming to this view.
          return true;
        }
        
        // fall through

      // The finger moved; a drag starts once it has moved beyond the touch slop
          case MotionEvent.ACTION_MOVE:
        if (dragState == null && downPoint != null) {
          // Calculate the distance between the down point and the current finger position
          double distance = Math.sqrt(Math.pow(downPoint.x - rawX, 2)
              + Math.pow(downPoint.y - rawY, 2));
          
          // Example: with touchSlop 8, a move of 6 px across and 8 px down is a distance of 10,
          // which starts the drag.
          if (distance > touchSlop) {
            // Direction of the drag: right is forward.
            boolean rightward = rawX - downPoint.x >= 0 ? true : false;
            // Rightward is forward (1); a purely vertical move also counts as forward.
            int forward = rightward ? 1 : -1;
            
            // Start the drag
            startDrag(getLastChild(), forward, (int) rawX, (int) rawY, getBottomChildren());
          }
        }
        
        // Dragged
        if (dragState != null) {
          // The first move of a drag only records positions; the view starts following from the
          // next event.
          if (dragState.pointerId == MotionEvent.INVALID_POINTER_ID) {
            dragState.pointerId = event.getPointerId(0);
            
            // Reset the dragState data
            dragState.lastRawX = rawX;
            dragState.lastRawY = rawY;
            dragState.lastX = x;
            dragState.lastY = y;
          } else {
            // Calculate the change in pixels since the last x and y coordinate
            float dx = rawX - dragState.lastRawX;
            float dy = rawY - dragState.lastRawY;
            
            // Update the view by adding the x and y coordinates from dx and dy
            dragState.view.setX(dragState.view.getX() + dx);
            // The view moves by the raw screen delta since the previous event.
            dragState.view.setY(dragState.view.getY() + dy);
            
            // Invalidate the region of the view that actually changed so we don't have to repaint the entire thing
            invalidate(dragState.getInvalidRect());
            
            // Increment the new values to maintain a delta for the next data
            dragState.lastRawX = rawX;
            dragState.lastRawY = rawY;
            dragState.startPoint.x = (int) rawX;
            dragState.startPoint.y = (int) rawY;
            dragState.lastX = x;
            dragState.lastY = y;
                        
            // Horizontal drag relative to the child's half width, and to the parent's half width.
            float objectDragFraction = (rawX - dragState.downX) / dragState.halfWidth;
            // Example: halfWidth 250, halfParentWidth 540 and a 125 px drag to the right give
            // objectDragFraction 0.5 and directionFraction about 0.23, so a rotation of about 6.9
            // degrees.
            float directionFraction =
                (rawX - dragState.downX) / dragState.halfParentWidth;
            
            float absObjectDragFraction = Math.abs(objectDragFraction);

            // A horizontal drag of exactly zero counts as leftward here.
            boolean rightward = objectDragFraction > 0;
            
            // See if we have changed direction.
            boolean directionChanged;
            // directionChanged is true only on the move where the drag crosses to the other side
            // of the down point.
            if (rightward) {
              directionChanged = dragState.direction != 1;
              dragState.direction = 1;
            } else {
              directionChanged = dragState.direction != -1;
              dragState.direction = -1;
            }

            // Rotate by 30 degrees per half parent width of horizontal drag.
            dragState.view.setRotation(30 * directionFraction);
            
            // Dispatch to all listeners.
            dispatchDrag(dragState.view,
                absObjectDragFraction,
                absObjectDragFraction,
                dragState.direction,
                directionChanged,
                dragState.lastRawX,
                dragState.lastRawY,
                event);
            
            // Apply offset to stacked objects.
            final float objectPercent = (float) Math.abs(rawX - dragState.downX)
                / (float) dragState.halfWidth;
            // Clamped so the stack moves at most one full itemOffset step, reached at a drag of
            // half the child's width.
            float stackFraction = Math.min(objectPercent, 1f);
            applyStackOffset(dragState.bottomChildren, stackFraction);
          }
        }
        
        break;
      
      // The finger was lifted, or the gesture was cancelled.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Release
        dispatchTouchMove(rawX, rawY, event);
        downPoint = null;
        
        if (dragState != null && !dragState.released) {
          // Marked released so later events are ignored while the animation runs.
          dragState.released = true;
          
          boolean shouldFling = false;
          // dx comes from the last recorded move, not from the up event's position.
          float dx = dragState.lastRawX - dragState.downX;
          
          // Dragged at least the child's half width counts as a fling.
          if (Math.abs(dx) >= dragState.halfWidth) {
            // Example: with halfWidth 250, a 260 px drag flings without any velocity check.
            shouldFling = true;
          } else {
            // computeCurrentVelocity needs to be measured in units / second
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float speedX = velocityTracker.getXVelocity();
            float absVelocityX = Math.abs(speedX);
            float absVelocityY = Math.abs(velocityTracker.getYVelocity());
            boolean triggered =
                (absVelocityX > minFlingVelocity || absVelocityY > minFlingVelocity);
            // True when the horizontal velocity points the same way as the drag.
            boolean sameDirection = speedX * dx > 0;
            // A shorter drag flings only if it is fast on either axis, longer than twice the touch
            // slop, and passes the sign test above.
            if (triggered && Math.abs(dx) > touchSlop * 2 && sameDirection) {
              shouldFling = true;
            }
          }
          // Recycled before the animation starts; the next event obtains a new tracker.
          recycleVelocityTracker();
          
          if (shouldFling) {
            // Let next object be peeked
            dispatchPageChanged(dragState.view, dragState.direction, visiblePosition);

            // onPageChanged goes out before the fling starts, while visiblePosition is not yet
            // advanced.
            flingDragged(dragState);
          } else {
            // Revert back
            snapBack(dragState.view, dragState.originX, dragState.originY, dragState.bottomChildren);
          }
        }
        
        break;
    }
    
    // Every event that reaches this point is consumed.
    return true;
  }
  
  /**
   * Sets the adapter.
   *
   * @param adapter the adapter
   */
  public void setAdapter(PagedEndlessAdapter adapter) {
    unregisterObserver();
    this.adapter = adapter;
    if (this.adapter != null) {
      // Both a change and an invalidation rebind the children starting from visiblePosition.
      dataSetObserver = new DataSetObserver() {
        
        @Override
        public void onChanged() {
          super.onChanged();
          refreshFromAdapter();
        }
        
        @Override
        public void onInvalidated() {
          super.onInvalidated();
          refreshFromAdapter();
        }
        
      };
      adapter.registerDataSetObserver(dataSetObserver);
      observerRegistered = true;
      // Binds at once, so the children show data without waiting for a change.
      refreshFromAdapter();
    }
  }
  
  /**
   * Unregister the data set observer from the adapter, if registered.
   */
  private void unregisterObserver() {
    if (observerRegistered) {
      adapter.unregisterDataSetObserver(dataSetObserver);
      observerRegistered = false;
    }
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (adapter != null && dataSetObserver != null && !observerRegistered) {
      adapter.registerDataSetObserver(dataSetObserver);
      observerRegistered = true;
      refreshFromAdapter();
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    unregisterObserver();
    super.onDetachedFromWindow();
  }
  
  /**
   * Sets the listener.
   *
   * @param listener the new listener
   */
  public void setListener(SwipeListener listener) {
    this.listener = listener;
  }
  
  /**
   * The Class SavedState.
   */
  static class SavedState extends BaseSavedState {
    
    /**
     * Instantiates a new saved state.
     *
     * @param superState
     *          the super state
     */
    SavedState(Parcelable superState) {
      super(superState);
    }
    
    /**
     * The visiblePosition of this ViewGroup.
     */
    int visiblePosition;
    
    /**
     * The adapterPosition of the PagedEndlessAdapter.
     */
    int adapterPosition;
    
    /* (non-Javadoc)
     * @see android.view.AbsSavedState#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // The order must match SavedState(Parcel): visiblePosition, then adapterPosition.
      out.writeInt(visiblePosition);
      out.writeInt(adapterPosition);
    }
    
    /**
     * The Parcelable CREATOR.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }
      
      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
    
    /**
     * Instantiates a new saved state.
     *
     * @param in
     *          the in
     */
    public SavedState(Parcel in) {
      super(in);
      // Read in the order they were written, after the superclass state.
      visiblePosition = in.readInt();
      adapterPosition = in.readInt();
    }
    
  }
  
}
