/*
 * Adapts a list of rows to a ListView: setData swaps the list and redraws the view, and getCount,
 * getItem and getItemId read from that list, while getView is left to subclasses.
 */
package mobi.galrifen.mvc.model.framework;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

/**
 * A list adapter over a model's rows; subclasses build each row in getView.
 */
public abstract class MvvmAdapter<E> extends BaseAdapter {

    protected List<E> data = Collections.emptyList();

    public void setData(List<E> data) {
        // A null list is replaced by the shared empty list, so getCount never meets null.
        this.data = data == null ? Collections.<E>emptyList() : data;
        notifyDataSetChanged();
    }

    public void bindListView(ListView listView) {
        listView.setAdapter(this);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public E getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
