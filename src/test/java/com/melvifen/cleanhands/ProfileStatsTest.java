/*
 * Robolectric tests for the profile and statistics screens, reached through the bottom bar after a
 * user id and username are stored. setUp registers two accounts, the first in mode N and the
 * second in mode F, which the tests open by ids 1 and 2. The fragments' replies arrive
 * asynchronously and are awaited with Backend.idleUntil.
 */
package com.melvifen.cleanhands;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.melvifen.cleanhands.WebService.RetrofitFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the profile and the month's statistics, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStatsTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        Backend.signup("marie", "secret", "N");
        Backend.signup("paul", "secret", "F");
    }

    private static HomeActivity open(String id, String username, int item) {
        Backend.prefs().edit().putString("id", id).putString("username", username).commit();
        HomeActivity home = Backend.openHome();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Idles so that the selected fragment is attached and its request has started.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsUserFromBackend() throws Exception {
        HomeActivity home = open("1", "marie", R.id.action_profile);
        // Waits until the username field is filled, which happens once the user reply arrives,
        // before checking the other fields.
        Backend.idleUntil(() -> text(home, R.id.et_username).equals("marie"));
        // The lowercase family name sent by Backend.signup comes back upper-cased.
        assertEquals("DUPONT", text(home, R.id.tv_nom));
        assertEquals("Marie", text(home, R.id.tv_prenom));
        assertEquals("marie@mail.test", text(home, R.id.et_mail));
        assertEquals("0600000000", text(home, R.id.et_phone));
        // A mode N account hides the image and name rows; the mode F account below shows them.
        assertEquals(View.GONE, home.findViewById(R.id.rl_profileimg).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_allnom).getVisibility());
        // The account was created with an empty image, yet the profile image view still holds a
        // drawable.
        assertNotNull(((ImageView) home.findViewById(R.id.ci_profile_img)).getDrawable());
    }

    @Test
    public void profileOtherModeShowsRowsAndFalseStatusToasts() throws Exception {
        HomeActivity home = open("2", "paul", R.id.action_profile);
        Backend.idleUntil(() -> text(home, R.id.et_username).equals("paul"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_profileimg).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_allnom).getVisibility());

        // An id with no account gets a false status, which the fragment shows as a toast ending in
        // false.
        open("99", "ghost", R.id.action_profile);
        Backend.idleUntil(() -> "Information\nfalse".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static List<Integer> bars(HomeActivity home) {
        GraphView graph = home.findViewById(R.id.graphe);
        List<Integer> counts = new ArrayList<>();
        // No series means the graph has not been filled yet; the empty result lets idleUntil keep
        // waiting.
        if (graph.getSeries().isEmpty()) return counts;
        // Reads the points whose x lies between 0 and 32 and keeps each y as that day's count.
        Iterator<DataPointInterface> points = graph.getSeries().get(0).getValues(0, 32);
        while (points.hasNext()) counts.add((int) points.next().getY());
        return counts;
    }

    @Test
    public void statisticsDrawTheMonthFromBackend() throws Exception {
        // Uses the current month as Calendar reports it, so the entries fall in the month the
        // screen draws.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Counts of 5, 2 and 10 go to days 3, 6 and 8, the order in which the assertion below
        // reads them.
        RetrofitFactory.getApi().addtograph("marie", 3, month, 5).toBlocking().first();
        RetrofitFactory.getApi().addtograph("marie", 6, month, 2).toBlocking().first();
        RetrofitFactory.getApi().addtograph("marie", 8, month, 10).toBlocking().first();
        HomeActivity home = open("1", "marie", R.id.action_graph);
        Backend.idleUntil(() -> !bars(home).isEmpty());

        List<Integer> bars = bars(home);
        // 32 points, indexes 0 to 31, one for each day slot.
        assertEquals(32, bars.size());
        // days without an entry are zero, before, between and after the entries
        assertEquals(Arrays.asList(0, 0, 0, 5, 0, 0, 2, 0, 10, 0), bars.subList(0, 10));
        assertEquals(0, (int) bars.get(31));
    }

    @Test
    public void statisticsEmptyListDrawsNothingAndFalseStatusToasts() throws Exception {
        HomeActivity home = open("2", "paul", R.id.action_graph);
        // The loader hiding marks the reply as handled; an account with no entries leaves the
        // graph without any series.
        Backend.idleUntil(() -> home.findViewById(R.id.rlLoader).getVisibility() == View.GONE);
        assertTrue(bars(home).isEmpty());

        // The unknown id again gets a false status, shown here as a toast.
        open("99", "ghost", R.id.action_graph);
        Backend.idleUntil(() -> "Information\nfalse".equals(ShadowToast.getTextOfLatestToast()));
    }
}
