package mobi.galrifen.mvc.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data behind one or more FragmentMvc screens: loads in the background once while empty, then
 * tells each registered fragment to refresh on the main thread.
 */
public class ModelBase<E> {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected List<E> data = new ArrayList<>();

    private final List<FragmentMvc> listeners = new CopyOnWriteArrayList<>();

    private volatile boolean loading = false;

    public List<E> getData() {
        return data;
    }

    public boolean hasMore() {
        return false;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts one background load when there is no data and none is running; its result becomes
     * data on the main thread and the listeners refresh.
     */
    public void loadDataIfEmpty() {
        if (!isEmpty() || isLoading()) {
            return;
        }
        loading = true;
        notifyUpdate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<E> result = backgroundLoadData();
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        data = result;
                        loading = false;
                        notifyUpdate();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on a background thread; subclasses fetch here. Returns data by default.
     */
    protected List<E> backgroundLoadData() {
        return data;
    }

    protected void sleepHelper(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void regListener(FragmentMvc listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegListener(FragmentMvc listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener's refreshUI, on the main thread.
     */
    public void notifyUpdate() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyUpdate();
                }
            });
            return;
        }
        for (FragmentMvc listener : listeners) {
            listener.refreshUI();
        }
    }
}
