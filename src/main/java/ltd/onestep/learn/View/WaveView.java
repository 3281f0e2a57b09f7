/*
 * Draws a whole recording's waveform as one-pixel vertical bars, one per sample, mirrored about a
 * horizontal midline on a coloured background with grey top and bottom edges. setSoundFile
 * supplies the sample amplitudes, and onMeasure makes the view at least a screen width plus 2 px
 * per sample wide. onDraw lazily turns the amplitudes into pixel half-heights cached in
 * yPointList, then places the bars between two side margins of mStartOffset pixels. Clearing
 * yPointList whenever the data or zoom changes forces that cache to be rebuilt. zoomOut and zoomIn
 * grow or shrink the layout width by one screen width per step, and setStartOffset widens it by
 * both margins.
 */
package ltd.onestep.learn.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ltd.onestep.learn.R;

public class WaveView extends View {
    private double[] mPointY;//波形图数据.
    /**
     * Pixel half-height per sample, built from mPointY on the first draw after it is cleared; null
     * means it must be rebuilt.
     */
    private int[] yPointList;// Y轴组合.

    /**
     * Empty space in pixels before the first bar and after the last; starts at half the screen
     * width.
     */
    private int mStartOffset;
    private Paint paintBaseLine;
    private Paint paintYLine;

    public WaveView(Context context) {
        super(context);
        initView();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setFocusable(false);
        paintYLine = new Paint();
        paintYLine.setAntiAlias(false);
        paintYLine.setColor(Color.rgb(25, 90, 114));
        yPointList = null;
        mStartOffset = getScreenWidth()/2 ;

    }

    /**
     * Values are fractions of half the height; 1.0 reaches the edge. Clearing yPointList forces
     * bar heights to be recomputed on the next draw, and the width is measured again for the new
     * sample count.
     */
    public void setSoundFile(double[] pointY) {
        this.mPointY = pointY;
        yPointList = null;
        this.requestLayout();
        this.invalidate();
    }

    private int getStartOffset() {
        return mStartOffset;
    }

    public void setStartOffset(int offset) {
        this.mStartOffset = offset;
        // Only a positive offset widens the view; posting defers upViewWidth until after the
        // current work on the UI thread.
        if(mStartOffset > 0){
            this.post(new Runnable() {
                @Override
                public void run() {
                     upViewWidth();
                }
            });
        }

    }

    /*
    * 获取屏幕的宽度：
    * */
    private int getScreenWidth() {
        // Reads the current display width in pixels from the default display.
        WindowManager wm = (WindowManager)this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;

    }

    /*
    * 前后各增加 mStartOffset 的宽度：
    * */
    public void upViewWidth() {
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();
        // Adds both margins, so measured 2080 with offset 540 gives 3160. The new
        // LinearLayout.LayoutParams replace any earlier ones and fix the height at the measured
        // value.
        width = width + mStartOffset * 2;
        this.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public int maxPos() {
        if (mPointY == null)
            return 0;
        // Sample count, or 0 without data; both onMeasure and the draw loop are bounded by it.
        return mPointY.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // At least screen width plus 2 px per sample, so 1080 and 500 samples give 2080; a wider
        // width that zooming or the offset set through the layout params is kept.
        int newWidth = Math.max(measuredWidth, getScreenWidth() + maxPos() *2);
        this.setMeasuredDimension(newWidth, getMeasuredHeight());
    }

    private void computeYPointList(){
        int halfHeight = this.getMeasuredHeight() / 2;
        yPointList = new int[mPointY.length];
        for (int i = 0; i < mPointY.length; i++) {
            // Scales by one less than half the height so that 1.0 stays inside the view: height
            // 200 gives a factor of 99, and 0.5 becomes 49 after truncation toward zero.
            double y = mPointY[i] * (halfHeight - 1);
            yPointList[i] = (int) y;
        }
    }

    protected void drawWaveformLine(Canvas canvas, int index , int y1, int y2, Paint paint) {
        int pos = maxPos();
        int width = getMeasuredWidth();
        int offset = getStartOffset();
        // Width 2080, offset 540 and 500 samples give a 2 px step, so sample 10 lands at 560. pos
        // is never zero here, because the caller's loop only runs when samples exist.
        float xPos = (float)(width - 2 * offset) / pos;
        int x = (int)(index * xPos + offset) ;
        canvas.drawLine(x, y1, x, y2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int lineColor = getResources().getColor(R.color.waveColor);
        int baseLineColor= Color.rgb(169,169,169);
        int backgroundColor = getResources().getColor(R.color.waveBGColor);

        canvas.drawColor(backgroundColor);
        Paint paintHorizontal  = new Paint();
        paintHorizontal.setColor(lineColor);
        canvas.drawLine(0f, height * 0.5f, width, height * 0.5f, paintHorizontal);

        // 波及基线
        paintBaseLine = new Paint();
        paintBaseLine.setColor(baseLineColor);
        canvas.drawLine(0f , 0f ,  width , 0f,paintBaseLine);
        canvas.drawLine(0f , height-1 ,  width , height-1,paintBaseLine);

        // Without data, only the midline and the edge lines appear.
        if (mPointY == null) {
            Paint paint = new Paint();
            paint.setColor(lineColor);
            canvas.drawLine(0f, height * 0.5f, width, height * 0.5f, paint);
            paintBaseLine.setColor(baseLineColor);
            canvas.drawLine(0f , 0f ,  width , 0f,paintBaseLine);
            canvas.drawLine(0f , height-1 ,  width , height-1,paintBaseLine);
            return;
        }
        // Computed at draw time, when the measured height is known; later draws reuse the cache
        // until it is cleared.
        if(yPointList == null){
            computeYPointList();
        }
        int startY = height / 2;//垂直基准.
        for (int i = 0; i < maxPos(); i++) {
            Paint paint = this.paintYLine;
            paint.setColor(lineColor);
            paint.setStrokeWidth(1);
            // Each bar runs from startY - y to startY + 1 + y, so a zero amplitude still draws a
            // one-pixel bar.
            drawWaveformLine(canvas, i, startY - yPointList[i], startY + 1 + yPointList[i], paint);
        }
    }
    public void zoomIn() {
        // At level 0 zoomIn does nothing, so it never undoes more steps than zoomOut made.
        if(zoomLevel > 0){
            zoomLevel--;
            yPointList = null; // 重新计算Y值.
            minusWidth();
        }
    }
    public void zoomOut() {
        zoomLevel++;
        yPointList = null; // 重新计算Y值.
        plusWidth();
    }

    /**
     * Number of zoomOut steps not yet undone; never negative.
     */
    private int zoomLevel = 0; // 缩放的级别.

    private void plusWidth() {
        //增加宽度：
        int width = getMeasuredWidth();
        // Skips growing when the measured width is below the laid-out width.
        if(width < getWidth())
            return;
        int height = getMeasuredHeight();
        // Each step adds one screen width: 2080 becomes 3160 on a 1080 px screen.
        width += getScreenWidth();
        this.setLayoutParams(new LinearLayout.LayoutParams(width,height));
    }

    private void minusWidth() {
        //减少宽度：
        int width = getMeasuredWidth();
        // Shrinks by one screen width, so 3160 becomes 2080; at 1080 or below, nothing changes.
        if(width <=  getScreenWidth())
            return;
        int height = getMeasuredHeight();
        width -= getScreenWidth();
        this.setLayoutParams(new LinearLayout.LayoutParams(width,height));
    }

}
