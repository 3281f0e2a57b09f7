/*
 * Draws a ring in the background colour and, over it, an arc in the primary colour whose sweep is
 * set by setSelect. The arc starts at the top and runs clockwise.
 */
package ltd.onestep.learn.Set;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ltd.onestep.learn.R;

/**
 * 学习目标完成度的圆环：setSelect 给出圆弧的角度
 */
public class CircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mDegrees;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSelect(int degrees) {
        mDegrees = degrees;
        // invalidate schedules onDraw, so the new angle shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, for example 10 on a 120 by 120 view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        // Insetting the oval by the stroke keeps the thick line inside the view; with stroke 10 on
        // 120 by 120, the oval runs from 10 to 110.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.waveBGColor));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Starting at -90 puts the start at the top; the sweep is capped at 360, so a value of 400
        // draws a full ring.
        canvas.drawArc(mOval, -90, Math.min(mDegrees, 360), false, mPaint);
    }
}
