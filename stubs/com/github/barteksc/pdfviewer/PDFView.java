/*
 * Stand-in for the PDF view library (a PDF renderer that cannot be had here), written from this
 * app's callers: a plain View that can be placed in layouts and told which file to load. It draws
 * no pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator();
    }

    public class Configurator {

        public void load() {
            invalidate();
        }
    }
}
