package com.melvifen.cleanhands.Utils;

import android.widget.TimePicker;

/**
 * State shared between the screens: the picked wake and sleep times (null while unset) and the
 * number of hand washes a day from the last quiz.
 */
public class Constants {

    public static TimePicker timestart;
    public static TimePicker timeend;
    public static int numberhw;
}
