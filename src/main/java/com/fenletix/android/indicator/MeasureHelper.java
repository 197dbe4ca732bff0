package com.fenletix.android.indicator;

import android.util.Pair;
import android.view.View;

import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;
import com.fenletix.android.reveal.AnimationType;

/**
 * Used for custom View's measure().
 */
public class MeasureHelper {

    /**
     * Example: radius 6, padding 8, stroke 1 and count 3 give a main length of 36 + 6 + 16 = 58
     * and a secondary length of 12 + 1 = 13, before view padding.
     */
    public Pair<Integer, Integer> measure(Indicator params, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int count = params.c();
        int radius = params.l();
        int stroke = params.r();
        int padding = params.g();
        int paddingLeft = params.i();
        int paddingTop = params.k();
        int paddingRight = params.j();
        int paddingBottom = params.h();

        // Padding is counted once per gap between items, hence count minus one.
        int mainLength = (radius * 2 * count) + ((stroke * 2) * count) +
                (padding * (count - 1));

        int secondaryLength = radius * 2 + stroke;

        Orientation orientation = params.f();
        // With no items the size stays 0; the formula would otherwise give minus the padding.
        if(count != 0) {

            if (orientation == Orientation.HORIZONTAL) {
                width = mainLength;
                height = secondaryLength;
            } else {
                width = secondaryLength;
                height = mainLength;
            }
        }

        // DROP doubles the cross-axis size, e.g. a height of 13 becomes 26 for a horizontal
        // indicator.
        if (params.b() == AnimationType.DROP) {
            if (orientation == Orientation.HORIZONTAL) {
                height += height;
            } else {
                width += width;
            }
        }

        // View padding is added after the DROP doubling, so it is never doubled.
        width += paddingLeft + paddingRight;
        height += paddingTop + paddingBottom;


        if (orientation == Orientation.HORIZONTAL) {
            // EXACTLY takes the parent's size, AT_MOST caps the computed size, and UNSPECIFIED
            // keeps the computed size.
            if (widthMode == View.MeasureSpec.EXACTLY) {
                width = widthSize;

            } else {
                if (widthMode == View.MeasureSpec.AT_MOST) {
                    width = Math.min(width, widthSize);
                }
            }

            if (heightMode == View.MeasureSpec.EXACTLY) {
                height = heightSize;
            } else if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        } else {
            if (widthMode == View.MeasureSpec.EXACTLY) {
                width = widthSize;
            } else if (widthMode == View.MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }

            if (heightMode == View.MeasureSpec.EXACTLY) {
                height = heightSize;
            } else if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        // The returned size is never negative.
        width = width >= 0 ? width : 0;
        height = height >= 0 ? height : 0;

        // params receives the same final values as the returned pair.
        params.V(width);
        params.D(height);

        return new Pair<>(width, height);
    }
}
