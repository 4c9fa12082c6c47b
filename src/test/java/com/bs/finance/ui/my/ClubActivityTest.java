/*
 * Follows the club from its sports tab to a kind's event screen, whose documentary fragment holds
 * a recommended child list and a classic child list. find returns a fragment of the given class
 * from one fragment manager once it has a view. Nested lists are therefore looked up through the
 * parent's child fragment manager. The expected names and counts come from the stub server's data.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.fragment.club.SportsFragment;
import com.bs.finance.fragment.club.movies.DocumentaryFragment;
import com.bs.finance.fragment.club.movies.DocumentaryJDFragment;
import com.bs.finance.fragment.club.movies.DocumentaryTJFragment;
import com.bs.finance.ui.club.ClubSportsDetaliAct;
import com.bs.finance.ui.club.ClubWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClubActivityTest extends ServerTest {

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> kind) {
        for (Fragment f : fm.getFragments()) {
            // Only fragments held directly by this manager are searched, and only one whose view
            // exists is returned.
            if (kind.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.listView);
    }

    private static String name(ListView list, int row) {
        // Reads NAME from the adapter's map for that row; a row without NAME throws on toString.
        return ((Map<?, ?>) list.getAdapter().getItem(row)).get("NAME").toString();
    }

    /** A row is tapped as a person taps it: only one that is shown and has a size. */

    @Test
    public void theClubListsItsEventKindsAndAKindListsItsEventsRecommendedOrMostBooked() {
        logIn();
        ClubActivity club = Robolectric.buildActivity(ClubActivity.class).setup().get();
        tap(club.findViewById(R.id.ll_ys));
        ListView kinds = list(find(club.getSupportFragmentManager(), SportsFragment.class));
        // Three kinds must arrive from the server and have views before a row can be tapped.
        waitFor(() -> kinds.getAdapter().getCount() == 3 && kinds.getChildCount() > 0);

        tapRow(kinds, 0);
        Intent next = shadowOf(club).getNextStartedActivity();
        assertEquals(ClubSportsDetaliAct.class.getName(), next.getComponent().getClassName());
        ClubSportsDetaliAct events = Robolectric.buildActivity(ClubSportsDetaliAct.class, next).setup().get();
        Fragment films = find(events.getSupportFragmentManager(), DocumentaryFragment.class);
        ListView recommended = list(find(films.getChildFragmentManager(), DocumentaryTJFragment.class));
        waitFor(() -> recommended.getAdapter().getCount() == 2);
        assertEquals("纪录片《江河》观影会", name(recommended, 0));

        // Tapping right_tv switches the documentary fragment to its classic child list, which is
        // then awaited.
        tap(films.getView().findViewById(R.id.right_tv));
        ListView classic = list(find(films.getChildFragmentManager(), DocumentaryJDFragment.class));
        waitFor(() -> classic.getAdapter().getCount() == 2 && classic.getChildCount() > 0);
        assertEquals("经典电影《城南旧事》", name(classic, 0));
        // The row view itself is tapped here, and the started intent must carry id 2 for the
        // classic list's first event.
        tap(classic.getChildAt(0));
        Intent film = shadowOf(events).getNextStartedActivity();
        assertEquals(ClubWebViewActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("2", film.getStringExtra("id"));
    }
}
