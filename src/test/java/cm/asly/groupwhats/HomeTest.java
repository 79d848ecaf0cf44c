/*
 * Tests the launcher screen. launch starts Home from the package's launch intent, so the
 * manifest's launcher entry is exercised as well, and the other test classes reuse it. One test
 * taps a category row with a raw down and up pair so the tap goes through the list's own touch
 * handling. The other opens the options popup and follows its Share and Rate entries to the
 * intents they start.
 */
package cm.asly.groupwhats;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends GroupWhatsTest {

    static CM_ASLY_GROUPWHATS_Home launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cm.asly.groupwhats");
        CM_ASLY_GROUPWHATS_Home home = Robolectric.buildActivity(CM_ASLY_GROUPWHATS_Home.class, launcher).setup().get();
        idle();
        return home;
    }

    @Test
    public void launcherListsTheCategoriesAndATapOpensOne() {
        CM_ASLY_GROUPWHATS_Home home = launch();
        RecyclerView categories = (RecyclerView) home.findViewById(R.id.rcvcategory);
        assertEquals(21, categories.getAdapter().getItemCount());

        // Adapter position 3 holds Business, as the assertion on Constant.selected below confirms.
        View business = categories.findViewHolderForAdapterPosition(3).itemView;
        // getX and getY are relative to the RecyclerView, so this point is the row's centre in the
        // coordinates the list's touch events use.
        float x = business.getX() + business.getWidth() / 2f, y = business.getY() + business.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only 50 ms separate down and up, well inside the long-press timeout, so the gesture
        // reads as a single tap rather than a long press.
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The tap leaves the category in the static Constant.selected, which the started list
        // screen reads.
        assertEquals("Business", CM_ASLY_GROUPWHATS_Constant.selected);
        assertEquals(CM_ASLY_GROUPWHATS_ParticularCategory.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuSharesAndRatesTheApp() {
        CM_ASLY_GROUPWHATS_Home home = launch();
        home.findViewById(R.id.ivoption).performClick();
        idle();
        clickText(home, "Share");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text ends with the store URL that storePage builds from the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=cm.asly.groupwhats"));

        // The options popup is opened again before the second entry is picked.
        home.findViewById(R.id.ivoption).performClick();
        idle();
        clickText(home, "Rate");
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=cm.asly.groupwhats", rate.getDataString());
    }
}
