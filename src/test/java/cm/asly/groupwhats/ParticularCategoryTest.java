/*
 * Tests the list screen for one category. open sets the static Constant.selected and starts the
 * screen directly, as Home does. putBusinessGroups seeds three groups under Business/All Languages
 * and one of them again under Business/English, so the default list and the English list differ.
 * The tests cover name order, the empty and offline states with Retry, the language dropdown and
 * where it appears, listeners detaching on a language change and on destroy, and the name search.
 */
package cm.asly.groupwhats;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParticularCategoryTest extends GroupWhatsTest {

    /** The category screen as Home opens it: Constant.selected set, then the screen started. */
    static CM_ASLY_GROUPWHATS_ParticularCategory open(String category) {
        CM_ASLY_GROUPWHATS_Constant.selected = category;
        CM_ASLY_GROUPWHATS_ParticularCategory screen = Robolectric.buildActivity(CM_ASLY_GROUPWHATS_ParticularCategory.class).setup().get();
        idle();
        return screen;
    }

    static RecyclerView list(CM_ASLY_GROUPWHATS_ParticularCategory screen) {
        return (RecyclerView) screen.findViewById(R.id.rcvgrouplist);
    }

    static void putBusinessGroups() {
        // These groups in three languages under All Languages form the default list. The names mix
        // upper and lower case.
        at("Business", "All Languages", "g1").setValue(group("g1", "zeta Traders", "Business", "German"));
        at("Business", "All Languages", "g2").setValue(group("g2", "Alpha Sellers", "Business", "English"));
        at("Business", "All Languages", "g3").setValue(group("g3", "beta Market", "Business", "Hindi"));
        at("Business", "English", "g2").setValue(group("g2", "Alpha Sellers", "Business", "English"));
    }

    @Test
    public void categoryListShowsItsGroupsSortedByName() {
        putBusinessGroups();
        CM_ASLY_GROUPWHATS_ParticularCategory screen = open("Business");
        assertEquals("Business", ((TextView) screen.findViewById(R.id.my_header_text)).getText().toString());
        // The rows come out ordered by name: Alpha Sellers, beta Market, zeta Traders.
        assertEquals(Arrays.asList("Alpha Sellers", "beta Market", "zeta Traders"), names(list(screen)));
        assertEquals(LINK, ((TextView) list(screen).getChildAt(0).findViewById(R.id.tvlink)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tvnodata).getVisibility());
    }

    @Test
    public void emptyNodeShowsNoDataAndOfflineOffersRetry() {
        // Games has no node at all, and that empty result shows the no-data text.
        assertEquals(View.VISIBLE, open("Games").findViewById(R.id.tvnodata).getVisibility());

        putBusinessGroups();
        // Going offline before opening gives the snackbar and a hidden list instead of rows.
        network(false);
        CM_ASLY_GROUPWHATS_ParticularCategory screen = open("Business");
        assertNotNull(findText(screen.getWindow().getDecorView(), "No Internet Connection"));
        assertEquals(View.GONE, list(screen).getVisibility());

        network(true);
        // Once the network is back, Retry loads all three groups.
        clickText(screen, "Retry");
        assertEquals(3, names(list(screen)).size());
    }

    @Test
    public void languageDropdownReloadsTheListForThePickedLanguage() {
        putBusinessGroups();
        CM_ASLY_GROUPWHATS_Constant.selected = "Business";
        // The controller is kept so that the test can later pause, stop and destroy the screen.
        ActivityController<CM_ASLY_GROUPWHATS_ParticularCategory> controller = Robolectric.buildActivity(CM_ASLY_GROUPWHATS_ParticularCategory.class).setup();
        CM_ASLY_GROUPWHATS_ParticularCategory screen = controller.get();
        idle();
        View field = (View) screen.findViewById(R.id.tvselected).getParent();
        field.performClick();
        idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        int[] anchor = new int[2];
        field.getLocationInWindow(anchor);
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // The popup's top equals the field's bottom in window coordinates, so it opens directly
        // below the field.
        assertEquals(anchor[1] + field.getHeight(), placed.y);
        ListView languages = popup.getContentView().findViewById(R.id.spinlist);
        assertEquals(8, languages.getAdapter().getCount());

        // Position 1 is English.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 0);
        idle();
        assertFalse(popup.isShowing());
        assertEquals("English", ((TextView) screen.findViewById(R.id.tvselected)).getText().toString());
        // Business/English holds only Alpha Sellers.
        assertEquals(Arrays.asList("Alpha Sellers"), names(list(screen)));

        // A change under the language picked before, or after the screen is closed, no longer reaches it.
        at("Business", "All Languages", "g4").setValue(group("g4", "delta Hub", "Business", "Urdu"));
        assertEquals(Arrays.asList("Alpha Sellers"), names(list(screen)));
        // The adapter is captured before destroy. A write under the currently picked node after
        // destroy must leave that same adapter object on the list.
        RecyclerView.Adapter shown = list(screen).getAdapter();
        controller.pause().stop().destroy();
        at("Business", "English", "g5").setValue(group("g5", "echo Club", "Business", "English"));
        idle();
        assertSame(shown, list(screen).getAdapter());
    }

    @Test
    public void searchFiltersRowsByNameIgnoringCaseAndClosingShowsAll() throws Exception {
        putBusinessGroups();
        final CM_ASLY_GROUPWHATS_ParticularCategory screen = open("Business");
        View option = screen.findViewById(R.id.ivoption);
        option.performClick();
        // A click on the option icon opens the search bar.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearsearch).getVisibility());

        final EditText search = (EditText) screen.findViewById(R.id.etsearch);
        // "MARK" matches "beta Market" only when case is ignored.
        search.setText("MARK");
        // The filtered rows are polled with waitFor, since that work is handed back from a
        // background thread.
        waitFor(() -> names(list(screen)).equals(Arrays.asList("beta Market")));

        // A second click clears the search text and hides the bar, and all three rows return.
        option.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.linearsearch).getVisibility());
        waitFor(() -> names(list(screen)).size() == 3);
    }
}
