package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A {@link WheelPicker} that shows a range of formatted numbers.
 */
public class WheelNumberPicker extends WheelPicker {
    /** Lower and upper bound of the displayed range, inclusive */
    private int a_5, b;

    /** String format for displaying numbers */
    private String c = null;

    public WheelNumberPicker(Context context) {
        this(context, null);
    }

    public WheelNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelNumberPicker);
        a_5 = typedArray.getInt(R.styleable.WheelNumberPicker_wheel_num_min, 1);
        b = typedArray.getInt(R.styleable.WheelNumberPicker_wheel_num_max, 100);
        c = typedArray.getString(R.styleable.WheelNumberPicker_wheel_num_format);
        typedArray.recycle();

        // Without a format attribute, fall back to "%d" so String.format never gets a null format.
        if (c == null)
            c = "%d";

        // The list must be filled before selecting a number, because setCurrentNumber looks up the
        // formatted string in that list.
        b();
        
        setCurrentNumber(a_5);
    }

    /**
     * Fills the wheel with the formatted numbers from min to max.
     */
    private void b() {
        List<String> numbers = new ArrayList<>();

        // The range is inclusive, so the defaults 1 and 100 give 100 items. If min is above max,
        // the list is empty.
        for (int i = a_5; i <= b; i++) {
            // Same locale and format as in setCurrentNumber, so both produce equal strings for the
            // same number.
            numbers.add(String.format(Locale.getDefault(), c, i));
        }

        super.setData(numbers);
    }

    /**
     * Refresh the picker with current settings (after min/max/format changes)
     */
    public void a() {
        b();
    }

    /**
     * Set format string for displaying numbers
     * 
     * @param format String format (e.g., "%02d" for 00-99)
     */
    public void setFormat(String format) {
        // The setters only store values; call a() to rebuild the list.
        this.c = format;
    }

    /**
     * Get current format string
     * 
     * @return Current format string
     */
    public String getFormat() {
        return c;
    }

    /**
     * Set min number displayed on WheelPicker
     * 
     * @param minNumber Minimum Number displayed on the WheelPicker
     */
    public void setMinNumber(int minNumber) {
        this.a_5 = minNumber;
    }

    /**
     * Get min number displayed on WheelPicker
     * 
     * @return Current min number displayed on WheelPicker
     */
    public int getMinNumber() {
        return a_5;
    }

    /**
     * Set max number displayed on WheelPicker
     * 
     * @param maxNumber Maximum Number displayed on the WheelPicker
     */
    public void setMaxNumber(int maxNumber) {
        this.b = maxNumber;
    }

    /**
     * Get max number displayed on WheelPicker
     * 
     * @return Maximum Number displayed on the WheelPicker
     */
    public int getMaxNumber() {
        return b;
    }

    /**
     * Set current number displayed on WheelPicker
     * 
     * @param number Current number displayed on the WheelPicker
     */
    public void setCurrentNumber(int number) {
        String numberString = String.format(Locale.getDefault(), c, number);
        // indexOf gives -1 when the string is not in the data, e.g. a number above max or a format
        // changed without calling a().
        a(getData().indexOf(numberString), false);
    }

    /**
     * Get current number displayed on WheelPicker
     * 
     * @return Current number displayed on the WheelPicker
     */
    public int getSelectedNumber() {
        // The displayed text must parse as an integer: "%02d" gives "07", read back as 7, while
        // "%d min" cannot be parsed.
        return Integer.valueOf(String.valueOf(getSelectedItem()));
    }
}
