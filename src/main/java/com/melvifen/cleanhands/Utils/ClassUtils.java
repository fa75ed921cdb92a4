package com.melvifen.cleanhands.Utils;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Small helpers shared by the activities and fragments.
 */
public class ClassUtils {

    private static final String TAG = "CleanHands";

    public static void logToConsole(String message) {
        Log.d(TAG, message);
    }

    /**
     * Replaces whatever the container shows with the fragment, registered under the tag.
     */
    public static void switchContentFragmentTransaction(int container, FragmentManager manager, Fragment fragment, String tag) {
        manager.beginTransaction().replace(container, fragment, tag).commitAllowingStateLoss();
    }
}
