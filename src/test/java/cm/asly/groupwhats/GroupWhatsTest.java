/*
 * Base for the Robolectric screen tests. Before each test it clears FirebaseDatabase's cached
 * instance by reflection so that getInstance builds a new one. Helpers switch the emulated
 * network, run the main looper for posted work, build groups and write them at a path, read them
 * back with a value listener, and find or click views by their visible text. groupsAt, names and
 * clickText each idle the looper so that callbacks have run before the test asserts.
 */
package cm.asly.groupwhats;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Group;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: a fresh database, the network switch, and finding what a user sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class GroupWhatsTest {

    static final String LINK = "https://chat.whatsapp.com/invite/AbC12";

    @Before
    public void freshDatabase() throws Exception {
        // The field is static, so set takes null as its target. The next getInstance then builds a
        // new database rather than reusing the previous test's one.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // "Up" installs a connected Wi-Fi network. "Down" leaves no active network, which
        // Helper.isNetworkAvailable treats as offline.
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle() {
        // This runs the main-looper tasks due within the next 100 ms, including ones posted with
        // short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main thread until the condition holds, for work that a background thread hands back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait is at most 100 rounds of 20 ms, about two seconds, and the assertion after it
        // fails the test if the condition never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static CM_ASLY_GROUPWHATS_Group group(String id, String name, String category, String language) {
        CM_ASLY_GROUPWHATS_Group group = new CM_ASLY_GROUPWHATS_Group();
        group.setId(id);
        group.setName(name);
        group.setLink(LINK);
        group.setCategory(category);
        group.setLanguage(language);
        return group;
    }

    static DatabaseReference at(String... path) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        for (String key : path) {
            reference = reference.child(key);
        }
        return reference;
    }

    /** The groups under a node, read through the database as the screens read it. */
    static List<CM_ASLY_GROUPWHATS_Group> groupsAt(String... path) {
        final List<CM_ASLY_GROUPWHATS_Group> groups = new ArrayList<>();
        // The listener stays registered, and each change clears and refills the same list, so the
        // list mirrors the latest snapshot.
        at(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                groups.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Each child node becomes a Group through its no-argument constructor and
                    // setters.
                    groups.add(child.getValue(CM_ASLY_GROUPWHATS_Group.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read fails the test rather than leaving the list empty.
                throw new AssertionError(databaseError);
            }
        });
        // Idling lets the first snapshot arrive before returning. A node with no children gives an
        // empty list.
        idle();
        return groups;
    }

    /** The names on the rows a list shows, top to bottom. */
    static List<String> names(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<>();
        // A list that is not VISIBLE counts as showing no rows. Only attached children are read,
        // so only the rows laid out count.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvname)).getText().toString());
        }
        return names;
    }

    static View findText(View view, String text) {
        // isShown rules out views hidden themselves or under a hidden parent. The search is
        // depth-first and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the text as a user would: on the first clickable view that holds it. */
    static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // The loop climbs from the text to its nearest clickable ancestor. If the text is not
        // shown, view is null and the test fails with an exception.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
