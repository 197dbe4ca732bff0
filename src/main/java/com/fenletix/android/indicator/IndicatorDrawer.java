/*
 * Paints the page indicator items on a canvas and turns taps into page clicks. draw loops over the
 * positions, gets each position's coordinates from IndicatorMath and decides whether that item
 * counts as selected. A selected item goes through the animation-specific Drawer call matching
 * params.b() when an animation is set; every other item is drawn plainly. Touch release points are
 * mapped back to an item index for the click listener.
 */
package com.fenletix.android.indicator;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.rd.draw.data.Indicator;
import com.fenletix.android.indicatordraw.Drawer;
import com.fenletix.android.viewutil.IndicatorMath;
import com.fenletix.android.marker.Marker;
import com.fenletix.android.reveal.AnimationType;

public class IndicatorDrawer {

    private Indicator params;
    /**
     * Created in the constructor from the same params object this class reads.
     */
    private Drawer drawer;
    /**
     * Null until setAnimation is called; while it is null, every item is drawn with drawBasic.
     */
    private Marker animation;
    private OnPageClickListener listener;

    public IndicatorDrawer(Indicator params) {
        this.params = params;
        this.drawer = new Drawer(params);
    }

    public void draw(Canvas canvas) {
        // Positions run from 0 up to params.c() - 1, and each one's x and y come from
        // IndicatorMath.
        int count = this.params.c();
        for (int position = 0; position < count; position++) {
            int x = IndicatorMath.getHorizontalCoordinate(this.params, position);
            int y = IndicatorMath.getVerticalCoordinate(this.params, position);
            drawItem(canvas, position, x, y);
        }
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        if (event != null) {
            int action = event.getAction();

            // Only ACTION_UP counts as a tap; null events and every other action are ignored.
            if (action == MotionEvent.ACTION_UP) {
                float x = event.getX();
                float y = event.getY();
                handleTap(x, y);
            }
        }
    }

    public void setAnimation(Marker animation) {
        this.animation = animation;
    }

    //region Private event methods/listeners

    private void drawItem(Canvas canvas, int position, int x, int y) {
        boolean interactive = params.x();
        int selectedPosition = params.p();
        int selectingPosition = params.q();
        int lastSelectedPosition = params.e();

        // non-interactive: the selected or last selected item; interactive: the selected or selecting item
        boolean isSelectedItem = (!interactive && (position == selectedPosition || position == lastSelectedPosition))
                | (interactive && (position == selectedPosition || position == selectingPosition));

        // setup receives the position and coordinates before either draw call.
        drawer.setup(position, x, y);
        // Selected items are animated only when an animation is set; otherwise drawBasic receives
        // the selection flag.
        if (animation != null && isSelectedItem) {
            drawAnimated(canvas);

        } else {
            drawer.drawBasic(canvas, isSelectedItem);
        }
    }

    private void drawAnimated(Canvas canvas) {
        // NONE still draws a selected basic item; a type with no case here draws nothing for this
        // item.
        AnimationType type = params.b();

        switch (type) {
            case NONE:
                drawer.drawBasic(canvas, true);
                break;

            case FILL:
                drawer.drawFill(canvas, animation);
                break;

            case DROP:
                drawer.drawDrop(canvas, animation);
                break;

            case THIN_WORM:
                drawer.drawThinWorm(canvas, animation);
                break;

            case SWAP:
                drawer.drawSwap(canvas, animation);
                break;

            case SLIDE:
                drawer.drawSlide(canvas, animation);
                break;

            case COLOR:
                drawer.drawColor(canvas, animation);
                break;

            case SCALE:
                drawer.drawScale(canvas, animation);
                break;

            case WORM:
                drawer.drawWorm(canvas, animation);
                break;

            case SCALE_DOWN:
                drawer.drawScaleDown(canvas, animation);
                break;
            default:
                break;
        }
    }

    private void handleTap(float x, float y) {
        // With no listener, the tap is dropped before any index lookup.
        if (listener != null) {
            int newSelectedPosition = IndicatorMath.findIndexAt(params, x, y);
            // A negative index from findIndexAt means no item lies under the point, so the
            // listener is not called.
            if (newSelectedPosition >= 0) {
                listener.onPageClick(newSelectedPosition);
            }
        }
    }

    //endregion
    //region Interfaces

    public interface OnPageClickListener {
        /**
         * Receives a position of 0 or more.
         */
        void onPageClick(int position);
    }

    //endregion
}
