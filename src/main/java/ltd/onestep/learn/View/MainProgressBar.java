/*
 * Fills the whole bar with the background colour, then a width proportional to the progress with
 * the primary colour, and writes the text over the left end. Each setter redraws at once.
 */
package ltd.onestep.learn.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ltd.onestep.learn.R;

/**
 * 统计页的进度条：进度 0-100，条上显示文字
 */
public class MainProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mProgress;

    public MainProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped so the fill never leaves the bar: 150 becomes 100, -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.waveBGColor));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Division by 100f keeps the width fractional; 40 on a 300-pixel bar fills 120 pixels.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.textPrimaryColor));
        // The text is inset from the left by a quarter of the height, with its baseline at seven
        // tenths of the height, so it sits near the middle of the bar.
        canvas.drawText(mText, getHeight() / 4f, getHeight() * 0.7f, mPaint);
    }
}
