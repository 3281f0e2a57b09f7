/*
 * Draws a line chart with one column per x label: a baseline, the labels under it, then a dot per
 * y value joined by lines to the previous dot. Y values are scaled against the largest value, so
 * the highest point touches the top margin. Both lists are kept by reference and are read at draw
 * time.
 */
package ltd.onestep.learn.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ltd.onestep.learn.R;

/**
 * 一周学习时间的折线图：x 轴每天一个标签，y 值为分钟数
 */
public class LineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mXValues = new ArrayList<>();
    private List<Integer> mYValues = new ArrayList<>();

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size tracks the user's font scale, while the stroke width uses plain density.
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setXValues(List<String> xValues) {
        mXValues = xValues;
        invalidate();
    }

    public void setYValues(List<Integer> yValues) {
        mYValues = yValues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mXValues.size();
        // With no x labels there are no columns to size, so nothing is drawn.
        if (count == 0) {
            return;
        }
        // One and a half text sizes are kept free below the baseline for labels, and the same
        // amount above the plot as a top margin.
        float textHeight = mPaint.getTextSize() * 1.5f;
        float step = getWidth() / (float) count;
        float bottom = getHeight() - textHeight;
        // Starting at 1 keeps the divisor non-zero when every value is 0, which puts all points on
        // the baseline.
        int max = 1;
        for (Integer y : mYValues) {
            max = Math.max(max, y);
        }
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.textPrimaryColor));
        canvas.drawLine(0, bottom, getWidth(), bottom, mPaint);
        for (int i = 0; i < count; i++) {
            // Labels start a quarter column in and sit a quarter of the reserved band above the
            // bottom edge.
            canvas.drawText(mXValues.get(i), step * i + step / 4, getHeight() - textHeight / 4, mPaint);
        }
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Stops at the shorter list, so extra y values beyond the labels are not drawn.
        for (int i = 0; i < mYValues.size() && i < count; i++) {
            float x = step * i + step / 2;
            // Maps a value from the baseline up to the top margin. With height 200 and text size
            // 20, textHeight is 30 and bottom is 170; a value of 30 with max 60 gives 170 - 140 *
            // 30 / 60 = 100.
            float y = bottom - (bottom - textHeight) * mYValues.get(i) / max;
            canvas.drawCircle(x, y, mPaint.getStrokeWidth() * 2, mPaint);
            if (i > 0) {
                // The previous point is recomputed with the same formula, so each segment joins
                // two dots.
                float px = step * (i - 1) + step / 2;
                float py = bottom - (bottom - textHeight) * mYValues.get(i - 1) / max;
                canvas.drawLine(px, py, x, y, mPaint);
            }
        }
    }
}
