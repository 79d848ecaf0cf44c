/*
 * Robolectric tests of the add-group screen, driven the way a user drives it. open launches Home
 * and starts the intent its Add Group button fired. enter fills the name and link fields, pick
 * chooses from a dropdown popup, and clickText presses Add Group. The tests then read the database
 * back through groupsAt to see every node a group landed in, the toast shown, and how the form
 * resets. The GroupWhatsTest base gives each test a fresh database.
 */
package cm.asly.groupwhats;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Group;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddGroupTest extends GroupWhatsTest {

    /** The add screen as Home's Add Group button opens it. */
    static CM_ASLY_GROUPWHATS_AddGroup open() {
        // The screen is started from the intent Home actually fired, so the button's wiring is
        // checked too.
        CM_ASLY_GROUPWHATS_Home home = HomeTest.launch();
        clickText(home, "Add Group");
        CM_ASLY_GROUPWHATS_AddGroup add = Robolectric.buildActivity(CM_ASLY_GROUPWHATS_AddGroup.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return add;
    }

    static void enter(CM_ASLY_GROUPWHATS_AddGroup add, String name, String link) {
        ((EditText) add.findViewById(R.id.etgname)).setText(name);
        ((EditText) add.findViewById(R.id.etglink)).setText(link);
    }

    /** Opens the dropdown of the field that shows the given label, and picks the entry at position. */
    static void pick(CM_ASLY_GROUPWHATS_AddGroup add, int label, int position) {
        ((View) add.findViewById(label).getParent()).performClick();
        // Idling lets the popup show before Robolectric is asked for it.
        idle();
        // Robolectric records the most recent popup window shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = popup.getContentView().findViewById(R.id.spinlist);
        // A freshly built row view stands in for the tapped row, as ListView passes to its item
        // listener.
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, 0);
        idle();
    }

    static String text(CM_ASLY_GROUPWHATS_AddGroup add, int id) {
        return ((TextView) add.findViewById(id)).getText().toString();
    }

    @Test
    public void addedGroupStandsUnderEveryPathAndShowsInItsCategory() {
        CM_ASLY_GROUPWHATS_AddGroup add = open();
        enter(add, "Cooks United", LINK);
        // Category position 3 is Business, as the assertion below confirms. Language position 1
        // gives English, the language every stored copy carries.
        pick(add, R.id.tvcselected, 3);
        pick(add, R.id.tvlselected, 1);
        assertEquals("Business", text(add, R.id.tvcselected));
        clickText(add, "Add Group");

        String id = null;
        // One group must appear under four paths: its category and language, its category under
        // All Languages, All under All Languages, and All under its language. The same id in each
        // shows one group written four times rather than four groups.
        for (String[] path : new String[][]{{"Business", "English"}, {"Business", "All Languages"}, {"All", "All Languages"}, {"All", "English"}}) {
            List<CM_ASLY_GROUPWHATS_Group> groups = groupsAt(path);
            assertEquals(1, groups.size());
            // The first path fixes the id, and every later path must match it.
            id = id == null ? groups.get(0).getId() : id;
            assertEquals(id, groups.get(0).getId());
            assertEquals(Arrays.asList("Cooks United", LINK, "Business", "English"), Arrays.asList(groups.get(0).getName(),
                    groups.get(0).getLink(), groups.get(0).getCategory(), groups.get(0).getLanguage()));
        }
        assertEquals("Group Added", ShadowToast.getTextOfLatestToast());
        // After a successful add, the text fields empty and both dropdowns return to All and All
        // Languages.
        assertEquals(Arrays.asList("", "", "All", "All Languages"), Arrays.asList(text(add, R.id.etgname),
                text(add, R.id.etglink), text(add, R.id.tvcselected), text(add, R.id.tvlselected)));

        // The new group also shows on the Business list screen, which reads one of those paths.
        assertEquals(Arrays.asList("Cooks United"), names(ParticularCategoryTest.list(ParticularCategoryTest.open("Business"))));
    }

    @Test
    public void bothAllSelectionsWriteOnce() {
        // With the defaults All and All Languages, the four paths collapse into one node.
        CM_ASLY_GROUPWHATS_AddGroup add = open();
        enter(add, "Everyone", "http://chat.whatsapp.com/XyZ_9");
        clickText(add, "Add Group");
        assertEquals("Group Added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, groupsAt("All", "All Languages").size());
        // The root holds only All, and All only All Languages.
        assertEquals(1, groupsAt().size());
        assertEquals(1, groupsAt("All").size());
    }

    @Test
    public void refusedEntriesWriteNothing() {
        CM_ASLY_GROUPWHATS_AddGroup add = open();
        // A name made only of a space is refused as empty.
        enter(add, " ", LINK);
        clickText(add, "Add Group");
        assertEquals("Details are Empty", ShadowToast.getTextOfLatestToast());

        // An extra path segment after the invite code is refused as an invalid link.
        enter(add, "Cooks", "https://chat.whatsapp.com/AbC12/more");
        clickText(add, "Add Group");
        assertEquals("Link is Invalid", ShadowToast.getTextOfLatestToast());

        // Offline, the screen shows a snackbar instead of writing. The count of zero at the root
        // covers all three attempts.
        network(false);
        enter(add, "Cooks", LINK);
        clickText(add, "Add Group");
        assertNotNull(findText(add.getWindow().getDecorView(), "No Internet Connection"));
        assertEquals(0, groupsAt().size());
    }

    @Test
    public void linkRuleAsTheScreenCompilesIt() {
        // pattern is the screen's compiled field, read directly. matches() needs the whole string
        // to fit, so the cases with text before or after the link fail.
        Pattern rule = open().pattern;
        for (String link : new String[]{"http://chat.whatsapp.com/AbC12", "https://chat.whatsapp.com/AbC12",
                "https://chat.whatsapp.com/invite/Ab-C_1#2"}) {
            assertTrue(link, rule.matcher(link).matches());
        }
        for (String link : new String[]{"https://chat.whatsapp.com/AbC12 join us", "https://chat.example.com/AbC12",
                "ftp://chat.whatsapp.com/AbC12", "https://chat.whatsapp.com/invite/", "see https://chat.whatsapp.com/AbC12"}) {
            assertFalse(link, rule.matcher(link).matches());
        }
    }
}
