/*
 * Drives a Robolectric host activity through fragment navigation and Back handling, using two
 * screens built on FragmentMvcTest.Screen. The test shows First as the root, stacks Second, then
 * presses Back three times. It idles the main looper after each step so the fragment work is done
 * before the shown fragment is read, and Second's static holdBack flag decides whether the first
 * press is swallowed.
 */
package mobi.galrifen.mvc.model.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import mobi.galrifen.mvc.model.FragmentMvcTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMvcTest {

    public static class First extends FragmentMvcTest.Screen {
    }

    /** Keeps Back to itself while `holdBack` is set. */
    public static class Second extends FragmentMvcTest.Screen {
        /**
         * Static because the fragment manager creates the Second instance, so the test cannot
         * reach it to set a per-instance value.
         */
        static boolean holdBack;

        @Override
        public boolean onBackPressed() {
            return holdBack;
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so fragment transactions and back-stack pops
        // have taken effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object shown(ActivityMvc a) {
        // Reads whatever fragment currently sits in the host's container, which is the one Back is
        // asked about.
        return a.getFragmentManager().findFragmentById(a.getFragmentContainId());
    }

    /** gotoFragment shows a root fragment, add stacks one; Back asks the shown fragment, then pops, then leaves. */
    @Test
    public void backAsksShownFragmentThenPopsThenFinishes() {
        FragmentMvcTest.model = new FragmentMvcTest.GateModel();
        ActivityMvc a = Robolectric.buildActivity(FragmentMvcTest.Host.class).setup().get();
        a.gotoFragment(First.class);
        idle();
        assertTrue(shown(a) instanceof First);
        a.addFragment(Second.class);
        idle();
        Object second = shown(a);
        assertTrue(second instanceof Second);
        // Only the added Second is on the back stack; the root shown by gotoFragment adds no
        // entry, so the count is 1.
        assertEquals(1, a.getFragmentManager().getBackStackEntryCount());

        Second.holdBack = true;
        // Second returns true here, so the press is consumed and nothing pops.
        a.onBackPressed();
        idle();
        assertSame(second, shown(a));

        Second.holdBack = false;
        // Second now declines, so the activity pops the one back-stack entry and returns to First
        // without finishing.
        a.onBackPressed();
        idle();
        assertTrue(shown(a) instanceof First);
        assertFalse(a.isFinishing());

        // The back stack is empty now, so this Back finishes the activity.
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
    }
}
