/*
 * Abstract fragment that shows items of type E in a ListView and fills it from the model.
 * onCreateView builds the list view; initView casts it, wires item clicks to onListItemClick, gets
 * the adapter from the subclass's createAdapter and binds it through configureList. refreshUI
 * pushes getData, read from the model, into the adapter, so initView must run before any refresh.
 * onDestroyView drops the list view reference, while the adapter stays until the next initView
 * replaces it.
 */
package mobi.galrifen.mvc.model.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridefen.appwall.view.ViewUtil;

import java.util.Collections;
import java.util.List;

import mobi.galrifen.mvc.model.FragmentMvc;

public abstract class ListFragment<E> extends FragmentMvc {

    /**
     * Null until initView runs, so getAdapter callers, configureList, onListItemClick and
     * refreshUI all depend on that order.
     */
    private MvvmAdapter<E> adapter;

    /**
     * Collections.emptyList is immutable, so subclasses must assign a new list rather than add to
     * this one.
     */
    protected List<E> items = Collections.emptyList();

    protected ListView listView;

    private boolean isLazyLoadFinished = false;// 惰加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isLazyLoadFinished = true;
        // initView casts this view to ListView, so an override of onCreateView must still return a
        // ListView.
        return ViewUtil.createListView(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isLazyLoadFinished) {
        }

    }

    @Override
    public void onDestroyView() {
        // listView stays null until the next initView.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        listView = (ListView) view;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListFragment.this.onListItemClick((ListView) parent, view, position, id);
            }
        });

        // The adapter must exist before configureList, which binds it to the list.
        adapter = createAdapter();


        configureList(getActivity(), listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListFragment.this.onListItemClick((ListView) parent, view, position, id);
            }
        });

        configureList(getActivity(), listView);

        super.initView(view, savedInstanceState);
    }

    /**
     * Subclasses may override to set up the list further; without calling super the adapter is not
     * bound.
     */
    protected void configureList(Activity activity, ListView listView) {
        getAdapter().bindListView(listView);
    }

    public MvvmAdapter<E> getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected abstract MvvmAdapter<E> createAdapter();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }



    public void onListItemClick(ListView l, View v, int position, long id) {

        if (getAdapter().getCount() != 0 && position >= getAdapter().getCount()) {
        }

    }

    public boolean hasMore() {
        return getModel().hasMore();
    }


    /**
     * getActivity is null once the fragment is detached, so this reports whether a host is still
     * attached.
     */
    protected boolean isUsable() {
        return getActivity() != null;
    }


    public List<E> getData() {
        return getModel().getData();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Needs the adapter created in initView; runs after the base refresh.
        getAdapter().setData(getData());
    }
    
}
