/*
 * Tests how FragmentMvc follows a ModelBase. GateModel blocks its background load on a latch, so a
 * test can watch the loading state before releasing it. Screen counts refreshUI calls and adds
 * tagged overlay views to its root. Host puts the fragment into container 42. The model is a
 * static field because the fragment is created from its class and reads the model in getModel.
 */
package mobi.galrifen.mvc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.galrifen.mvc.model.framework.ActivityMvc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentMvcTest {

    /** A model whose background load waits for the test, then returns `result`. */
    public static class GateModel extends ModelBase<String> {
        /**
         * The count of one holds every background load until the test calls countDown.
         */
        final CountDownLatch gate = new CountDownLatch(1);
        /**
         * Counts background loads, so a test can prove that repeated requests start only one.
         */
        final AtomicInteger loads = new AtomicInteger();
        /**
         * Empty by default, which leads to the empty overlay.
         */
        List<String> result = new ArrayList<>();

        @Override
        protected List<String> backgroundLoadData() {
            loads.incrementAndGet();
            try {
                gate.await();
            } catch (InterruptedException e) {
                // backgroundLoadData cannot throw a checked exception, so interruption is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            return result;
        }
    }

    public static GateModel model;

    public static class Screen extends FragmentMvc<String> {
        int refreshes;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        @Override
        protected ModelBase<String> getModel() {
            return model;
        }

        @Override
        protected void refreshUI() {
            // Counted before super, so each call is seen even if the base method returns early.
            refreshes++;
            super.refreshUI();
        }

        @Override
        protected View createLoadingUI() {
            return overlay("loading");
        }

        @Override
        protected View createEmptyUI() {
            return overlay("empty");
        }

        private View overlay(String tag) {
            View v = new View(getActivity());
            v.setTag(tag);
            // Added to rootView so that visibility() can find it by tag.
            rootView.addView(v);
            return v;
        }
    }

    public static class Host extends ActivityMvc {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // Must match getFragmentContainId, or gotoFragment has no container to use.
            container.setId(42);
            setContentView(container);
        }

        @Override
        public int getFragmentContainId() {
            return 42;
        }
    }

    private Screen show() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.gotoFragment(Screen.class);
        idle();
        return (Screen) host.getFragmentManager().findFragmentById(42);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, draining the main looper so the load's
     * result is posted back. When time runs out it just returns, and the assertions that follow
     * fail.
     */
    private static void waitUntilIdle(ModelBase<?> m) throws InterruptedException {
        for (int i = 0; i < 500 && m.isLoading(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static int visibility(Screen s, String tag) {
        View v = s.rootView.findViewWithTag(tag);
        // An overlay that was never created counts as GONE.
        return v == null ? View.GONE : v.getVisibility();
    }

    /** Loading overlay while loading with no data, empty overlay when it ended with none. */
    @Test
    public void backgroundLoadSwitchesLoadingThenEmptyOverlay() throws Exception {
        model = new GateModel();
        Screen s = show();
        model.loadDataIfEmpty();
        idle();
        // The gate is still closed, so the model is loading with no data.
        assertEquals(View.VISIBLE, visibility(s, "loading"));
        assertEquals(View.GONE, visibility(s, "empty"));
        int before = s.refreshes;
        model.gate.countDown();
        waitUntilIdle(model);
        // Finishing the load refreshes the UI exactly once.
        assertEquals(before + 1, s.refreshes);
        assertEquals(View.GONE, visibility(s, "loading"));
        assertEquals(View.VISIBLE, visibility(s, "empty"));
    }

    /** Data from the background becomes the model's data; no overlay shows with data. */
    @Test
    public void dataHidesOverlaysAndIsNotReloaded() throws Exception {
        model = new GateModel();
        model.result = Arrays.asList("a", "b");
        Screen s = show();
        model.loadDataIfEmpty();
        // The second call comes while the first load is still blocked.
        model.loadDataIfEmpty();
        model.gate.countDown();
        waitUntilIdle(model);
        assertEquals(Arrays.asList("a", "b"), model.getData());
        assertEquals(View.GONE, visibility(s, "loading"));
        assertEquals(View.GONE, visibility(s, "empty"));
        // Data is already there, so this call starts no new load; loads stays at 1 across all
        // three calls.
        model.loadDataIfEmpty();
        waitUntilIdle(model);
        assertEquals(1, model.loads.get());
    }

    /** A fragment whose view is gone no longer listens to its model. */
    @Test
    public void destroyedViewStopsListening() {
        model = new GateModel();
        Screen s = show();
        s.getFragmentManager().beginTransaction().remove(s).commit();
        idle();
        int before = s.refreshes;
        // Called directly; had the fragment still listened, refreshes would grow.
        model.notifyUpdate();
        assertEquals(before, s.refreshes);
        // Destroying the view also clears the root view reference.
        assertTrue(s.rootView == null);
    }
}
