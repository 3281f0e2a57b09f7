/*
 * Stand-in for the PDF view library (a PDF renderer that cannot be had here), written from this
 * app's callers: a plain View that can be placed in layouts and told which file to load. It draws
 * no pages: once loaded, it shows a page-coloured area with the file's name.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File mFile;
    private File mLoaded;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        mFile = file;
        return new Configurator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLoaded == null) {
            return;
        }
        canvas.drawColor(Color.WHITE);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mLoaded.getName(), getWidth() / 2f, getHeight() / 2f, mPaint);
    }

    public class Configurator {

        public void load() {
            // Unlike the library, which renders the PDF's pages, loading here only stores the
            // file; onDraw then paints white with the file name.
            mLoaded = mFile;
            invalidate();
        }
    }
}
