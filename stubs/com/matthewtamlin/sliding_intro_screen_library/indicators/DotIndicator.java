/*
 * Stand-in for the DotIndicator view of the sliding-intro-screen library, which no registry serves.
 * Only the members the app calls: one dot per item, the selected one drawn larger and darker.
 */
package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotIndicator extends View {
    private static final int DOT_SPACING_DP = 16;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNumberOfItems;
    private int mSelectedItem;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfItems(int numberOfItems) {
        mNumberOfItems = numberOfItems;
        if (mSelectedItem >= numberOfItems) {
            mSelectedItem = Math.max(0, numberOfItems - 1);
        }
        invalidate();
    }

    /**
     * The animate flag is ignored here, so the selection changes at once, while the library's
     * DotIndicator animates the change when the flag is true.
     */
    public void setSelectedItem(int index, boolean animate) {
        mSelectedItem = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float spacing = DOT_SPACING_DP * density;
        float startX = (getWidth() - spacing * (mNumberOfItems - 1)) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mNumberOfItems; i++) {
            boolean selected = i == mSelectedItem;
            mPaint.setColor(selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * spacing, centerY, (selected ? 5 : 3) * density, mPaint);
        }
    }
}
