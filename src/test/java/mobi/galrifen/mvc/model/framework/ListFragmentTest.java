/*
 * Checks that ListFragment shows its adapter in the ListView it creates, and that a ModelBase's
 * rows appear there once they load. Rows pairs a shared model of three strings with an adapter
 * that makes one TextView per item. The test shows Rows and starts the model's background load. It
 * then keeps idling the main looper until loading ends before it inspects the list's children.
 */
package mobi.galrifen.mvc.model.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import mobi.galrifen.mvc.model.FragmentMvcTest;
import mobi.galrifen.mvc.model.ModelBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    /**
     * Static so the fragment the activity creates and the test body both use this one model
     * instance.
     */
    static final ModelBase<String> rows = new ModelBase<String>() {
        @Override
        protected List<String> backgroundLoadData() {
            // Three rows, so the list should end up with three children and "three" at index 2.
            return Arrays.asList("one", "two", "three");
        }
    };

    public static class Rows extends ListFragment<String> {
        @Override
        protected ModelBase<String> getModel() {
            return rows;
        }

        @Override
        protected MvvmAdapter<String> createAdapter() {
            return new MvvmAdapter<String>() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Builds a new row on every call and ignores convertView; that is enough for a
                    // three-row list.
                    TextView row = new TextView(parent.getContext());
                    row.setText(getItem(position));
                    return row;
                }
            };
        }
    }

    /** The list the fragment created shows its model's rows once they load. */
    @Test
    public void createdListShowsModelRows() throws Exception {
        ActivityMvc a = Robolectric.buildActivity(FragmentMvcTest.Host.class).setup().get();
        a.gotoFragment(Rows.class);
        shadowOf(Looper.getMainLooper()).idle();
        Rows f = (Rows) a.getFragmentManager().findFragmentById(a.getFragmentContainId());
        rows.loadDataIfEmpty();
        // Polls at most 500 times, 10 ms apart (about 5 seconds). Each round idles the main looper
        // so that anything the load posts to the main thread is delivered.
        for (int i = 0; i < 500 && rows.isLoading(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView shown = (ListView) f.getView();
        assertSame(f.getAdapter(), shown.getAdapter());
        // All three rows were laid out as children, so the loaded data reached the adapter and the
        // list.
        assertEquals(3, shown.getChildCount());
        assertEquals("three", ((TextView) shown.getChildAt(2)).getText().toString());
    }
}
