/*
 * Robolectric tests for HomeActivity: the wake and sleep times loaded from USER_INFO into
 * Constants, the title and fragment for each bottom-bar item, log-out clearing the session, and
 * the tips dialog with its image pager. Each test seeds the preferences before Backend.openHome,
 * so that onCreate reads them.
 */
package com.melvifen.cleanhands;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvifen.cleanhands.Fragments.HomeFragment;
import com.melvifen.cleanhands.Fragments.ProfileFragment;
import com.melvifen.cleanhands.Fragments.SettingFragment;
import com.melvifen.cleanhands.Fragments.StatistiqueFragment;
import com.melvifen.cleanhands.Utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 to 7: the home shell, log out and the tips dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @Rule
    public final Backend backend = new Backend();

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void homeOpensWithSavedTimesAndEachBottomBarScreen() {
        // All four time keys are saved, so both pickers are expected to be created.
        Backend.prefs().edit().putInt("hourstart", 8).putInt("minutstart", 30)
                .putInt("hourend", 22).putInt("minutend", 15).commit();
        // Auto-init is turned off first, so the later check shows that opening the home screen
        // turns it on.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        HomeActivity home = Backend.openHome();

        assertEquals("Acceuil", title(home));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeFragment);
        // The saved 8:30 and 22:15 come back through the shared TimePicker fields.
        assertEquals(8, (int) Constants.timestart.getCurrentHour());
        assertEquals(30, (int) Constants.timestart.getCurrentMinute());
        assertEquals(22, (int) Constants.timeend.getCurrentHour());
        assertEquals(15, (int) Constants.timeend.getCurrentMinute());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());

        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        // Each row holds a menu item id, the expected title and the fragment class. Home comes
        // last, so the loop ends on the starting screen.
        Object[][] screens = {
                {R.id.action_graph, "Statistique", StatistiqueFragment.class},
                {R.id.action_profile, "Profile", ProfileFragment.class},
                {R.id.action_setting, "Paramétre", SettingFragment.class},
                {R.id.action_home, "Acceuil", HomeFragment.class}};
        for (Object[] screen : screens) {
            bar.setSelectedItemId((Integer) screen[0]);
            // The fragment change is committed asynchronously, so the looper is idled before
            // checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen[1], title(home));
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
            assertEquals(screen[2], shown.getClass());
            // isVisible shows the fragment is attached and displayed, not only registered.
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void missingSavedTimeStaysUnset() {
        // Only the start keys are saved, so only the start picker gets created.
        Backend.prefs().edit().putInt("hourstart", 8).putInt("minutstart", 0).commit();
        Backend.openHome();
        assertNotNull(Constants.timestart);
        assertNull(Constants.timeend);
    }

    private static HomeActivity logOut(String mode) {
        // Seeds a full session, including score and statu, so that each value can be seen being
        // reset.
        Backend.prefs().edit().putString("id", "1").putString("mode", mode).putString("username", "marie")
                .putInt("score", 10).putBoolean("statu", true).commit();
        HomeActivity home = Backend.openHome();
        home.findViewById(R.id.iv_logout).performClick();
        return home;
    }

    @Test
    public void logOutClearsSessionAndOpensMain() {
        // The count is read first, so the checks compare against it rather than against a fixed
        // number.
        int facebookLogOuts = LoginManager.getInstance().getLogOutCount();
        HomeActivity home = logOut("N");

        SharedPreferences prefs = Backend.prefs();
        // String keys become empty rather than removed, score becomes 0 and statu becomes false.
        assertEquals("", prefs.getString("id", null));
        assertEquals("", prefs.getString("mode", null));
        assertEquals("", prefs.getString("username", null));
        assertEquals(0, prefs.getInt("score", -1));
        assertFalse(prefs.getBoolean("statu", true));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class, shadowOf(next).getIntentClass());
        assertTrue(home.isFinishing());
        // Mode N leaves the LoginManager log-out count unchanged; mode F below raises it by one.
        assertEquals(facebookLogOuts, LoginManager.getInstance().getLogOutCount());

        logOut("F");
        assertEquals(facebookLogOuts + 1, LoginManager.getInstance().getLogOutCount());
    }

    @Test
    public void tipsDialogPagesThroughTipImages() {
        HomeActivity home = Backend.openHome();
        home.findViewById(R.id.iv_idea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = dialog.findViewById(R.id.vp_images);
        // Three pages match the three tip drawables in ImagesAdapter.
        assertEquals(3, pager.getAdapter().getCount());
        // A child at index 0 shows that the pager built at least its first page.
        assertNotNull(pager.getChildAt(0));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button is clicked and the looper is idled, the dialog is expected to
        // be closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
