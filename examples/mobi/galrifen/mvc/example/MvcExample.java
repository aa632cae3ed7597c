/*
 * A small app built on the MVC framework. SongsActivity places SongsFragment in its container
 * through gotoFragment. The fragment shows the shared SongsModel through an adapter of TextViews,
 * and on every resume asks the model to load if it is empty. The model's backgroundLoadData waits
 * 300 ms and returns five strings. The test starts the activity, then alternately sleeps and
 * drains the main looper until the model is neither empty nor loading, for up to 300 rounds of 10
 * ms or more, and prints the list's laid-out rows.
 */
package mobi.galrifen.mvc.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.galrifen.mvc.model.ModelBase;
import mobi.galrifen.mvc.model.framework.ActivityMvc;
import mobi.galrifen.mvc.model.framework.ListFragment;
import mobi.galrifen.mvc.model.framework.MvvmAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The MVC framework as a user writes it: a model that loads in the background, a ListFragment
 * that shows it, in an ActivityMvc.
 */
@RunWith(RobolectricTestRunner.class)
public class MvcExample {

    /** The user's model: five songs, after a short (background) wait. */
    public static class SongsModel extends ModelBase<String> {
        /**
         * One shared instance: the fragment binds to it and the test polls it.
         */
        static final SongsModel INSTANCE = new SongsModel();

        @Override
        protected List<String> backgroundLoadData() {
            sleepHelper(300);
            List<String> songs = new ArrayList<>();
            // Produces "Song 1" through "Song 5".
            for (int i = 1; i <= 5; i++) {
                songs.add("Song " + i);
            }
            return songs;
        }
    }

    /** The user's list screen. */
    public static class SongsFragment extends ListFragment<String> {
        @Override
        protected ModelBase<String> getModel() {
            return SongsModel.INSTANCE;
        }

        @Override
        protected MvvmAdapter<String> createAdapter() {
            return new MvvmAdapter<String>() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses the recycled row when the list offers one. Every row this adapter
                    // makes is a TextView, so the cast holds.
                    TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                    row.setText(getItem(position));
                    return row;
                }
            };
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume; the model decides from its contents whether a load starts.
            getModel().loadDataIfEmpty();
        }
    }

    /** The user's activity: one container, the songs screen in it. */
    public static class SongsActivity extends ActivityMvc {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // Must match getFragmentContainId below, where gotoFragment places the fragment. The
            // test also finds the fragment by this id.
            container.setId(1);
            setContentView(container);
            gotoFragment(SongsFragment.class);
        }

        @Override
        public int getFragmentContainId() {
            return 1;
        }
    }

    @Test
    public void run() throws Exception {
        SongsActivity activity = Robolectric.buildActivity(SongsActivity.class).setup().get();
        // Ends once the data is present and no load is running, or after 300 rounds, which is at
        // least 3 s.
        for (int i = 0; i < 300 && (SongsModel.INSTANCE.isEmpty() || SongsModel.INSTANCE.isLoading()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The fragment comes from the platform fragment manager, and its root view is cast to the
        // ListView.
        ListView list = (ListView) activity.getFragmentManager().findFragmentById(1).getView();
        // getChildCount counts only the rows the list has laid out as views, not the adapter's
        // items.
        System.out.println("MvcExample shows " + list.getChildCount() + " rows:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        }
    }
}
