/*
 * Draws a live waveform by joining neighbouring samples with straight segments across the full
 * width, over a coloured background framed by grey lines at the top and bottom edges. Each call to
 * updateVisualizer stores a new byte array and triggers a redraw, and onDraw converts it into
 * segment coordinates in a float buffer that is kept between draws and only grows. A Config object
 * can be attached and read back; setConfig returns the view for chaining.
 */
package ltd.onestep.learn.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ltd.onestep.learn.R;

public class VisualizerView extends View {
    private byte[] mBytes;
    private float[] mPoints;
    private Rect mRect = new Rect();
    private Paint paintBaseLine;

    /**
     * Floats per segment in mPoints; the buffer size and the count passed to drawLines both scale
     * by it.
     */
    int size = 4;
    private Config config;



    public VisualizerView(Context context) {
        super(context);
        init(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        mBytes = null;
    }

    public void updateVisualizer(byte[] bytes) {
        // The array is kept by reference, so the redraw reads whatever it holds at that time.
        mBytes = bytes;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int lineColor = getResources().getColor(R.color.waveColor);
        int baseLineColor = Color.rgb(169, 169, 169);
        int heightCoordinate = getResources().getColor(R.color.waveColor);
        int heightBgcolor = getResources().getColor(R.color.waveBGColor);

        // 坐标范围
        canvas.drawColor(heightBgcolor);
        Paint paintVer = new Paint();
        paintVer.setColor(lineColor);

        // 波及基线
        paintBaseLine = new Paint();
        paintBaseLine.setColor(baseLineColor);
        canvas.drawLine(0f , 0f ,  width , 0f,paintBaseLine);
        canvas.drawLine(0f , height-1 ,  width , height-1,paintBaseLine);


        // The background and edge lines are drawn before this check, so a view with no data still
        // shows them.
        if (mBytes == null) {
            return;
        }

        // Each segment takes four floats (x0, y0, x1, y1). The buffer is reused and only grows, so
        // a shorter input keeps the larger array and only its own segments are drawn.
        if (mPoints == null || mPoints.length < mBytes.length * size) {
            mPoints = new float[mBytes.length * size];
        }
        //纵向的范围.
        mRect.set(0, 0, this.getWidth(), this.getHeight());

        // 相邻两个采样点连成一条线段
        for (int i = 0; i < mBytes.length - 1; i++) {
            // Integer arithmetic spreads points evenly: width 1000 and 11 samples put point i at
            // 100*i, the last at 1000. With fewer than two samples the loop does not run.
            mPoints[i * size] = mRect.width() * i / (mBytes.length - 1);
            // Adding 128 and casting back to byte flips the top bit; with height 200, a stored 0
            // becomes -128 and lands at y 0, a stored -128 becomes 0 at y 100, and a stored -1
            // becomes 127 at y 199.
            mPoints[i * size + 1] = mRect.height() / 2 + ((byte) (mBytes[i] + 128)) * (mRect.height() / 2) / 128;
            mPoints[i * size + 2] = mRect.width() * (i + 1) / (mBytes.length - 1);
            mPoints[i * size + 3] = mRect.height() / 2 + ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2) / 128;
        }

        // Only the segments written on this pass are drawn, even when the buffer is larger; a
        // length of 0 or 1 gives a count of 0.
        canvas.drawLines(mPoints, 0, Math.max(0, mBytes.length - 1) * size, paintVer );



    }

    public Config getConfig() {
        return config;
    }

    public VisualizerView  setConfig(Config config) {
        this.config = config;
        return this;
    }
}
