/*
 * Adds nothing to NumberPicker; the constructor taking attributes lets layouts inflate it from
 * XML.
 */
package ltd.onestep.learn.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 学习时间的数字选择器
 */
public class CustNumberPicker extends NumberPicker {

    public CustNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
