/*
 * Tests the join screen and the reported-links flow. PATHS lists the six nodes one English
 * Business group can occupy: the four the add screen writes and the two a report writes. The first
 * test opens a seeded group from the Business list and checks Join's intent and Report's writes.
 * The second seeds all six copies, opens Reported Links from Home, and checks that delete asks
 * first and then removes every copy.
 */
package cm.asly.groupwhats;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Group;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JoinReportTest extends GroupWhatsTest {

    static final String[][] PATHS = {{"Business", "English"}, {"Business", "All Languages"}, {"All", "All Languages"},
            {"All", "English"}, {"Report", "English"}, {"Report", "All Languages"}};

    @Test
    public void tappedRowOpensTheJoinScreenWhichJoinsAndReports() {
        // The group is seeded only under Business/All Languages, the node the Business list reads
        // when no language is picked.
        at("Business", "All Languages", "g1").setValue(group("g1", "Cooks", "Business", "English"));
        CM_ASLY_GROUPWHATS_ParticularCategory list = ParticularCategoryTest.open("Business");
        View row = ParticularCategoryTest.list(list).getChildAt(0);
        // Ordinary category lists keep the delete control hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ivdelete).getVisibility());
        // The click must leave this group in Constant.gselected, since the join screen reads it in
        // onCreate.
        row.performClick();

        CM_ASLY_GROUPWHATS_JoinActivity join = Robolectric.buildActivity(CM_ASLY_GROUPWHATS_JoinActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Cooks", ((TextView) join.findViewById(R.id.tvname)).getText().toString());
        assertEquals(LINK, ((TextView) join.findViewById(R.id.tvlink)).getText().toString());

        clickText(join, "Join");
        Intent open = shadowOf(join).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(LINK, open.getDataString());

        clickText(join, "Report");
        // A report writes one copy under the group's own language and one under All Languages.
        for (String language : new String[]{"English", "All Languages"}) {
            assertEquals("g1", groupsAt("Report", language).get(0).getId());
        }
        // This toast comes from the completion of the second report write.
        assertEquals("Group Reported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportedLinksDeleteEveryCopyOnlyWhenAllowed() {
        CM_ASLY_GROUPWHATS_Group cooks = group("g1", "Cooks", "Business", "English");
        for (String[] path : PATHS) {
            at(path).child("g1").setValue(cooks);
        }
        CM_ASLY_GROUPWHATS_Home home = HomeTest.launch();
        clickText(home, "Reported Links");
        CM_ASLY_GROUPWHATS_ParticularCategory reported = Robolectric.buildActivity(CM_ASLY_GROUPWHATS_ParticularCategory.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Reported Links", ((TextView) reported.findViewById(R.id.my_header_text)).getText().toString());
        assertEquals(Arrays.asList("Cooks"), names(ParticularCategoryTest.list(reported)));
        View delete = ParticularCategoryTest.list(reported).getChildAt(0).findViewById(R.id.ivdelete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btndeny).performClick();
        idle();
        // Denying the dialog leaves the reported copy in place.
        assertEquals(1, groupsAt("Report", "All Languages").size());

        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnallow).performClick();
        idle();
        // Allowing it removes the group from all six paths, not only the Report ones.
        for (String[] path : PATHS) {
            assertEquals(0, groupsAt(path).size());
        }
        assertEquals("Group Deleted", ShadowToast.getTextOfLatestToast());
        // The reported list is then empty and shows its no-data text.
        assertEquals(View.VISIBLE, reported.findViewById(R.id.tvnodata).getVisibility());
    }
}
