package mobi.galrifen.mvc.model;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen of an ActivityMvc backed by a ModelBase: it listens to its model while its view exists
 * and shows a loading overlay while the model loads with no data, an empty overlay once loading
 * ended with none.
 */
public abstract class FragmentMvc<E> extends Fragment {

    /** The view this fragment created. */
    protected ViewGroup rootView;

    private View loadingUI;
    private View emptyUI;

    protected abstract ModelBase<E> getModel();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup) view;
        getModel().regListener(this);
        initView(view, savedInstanceState);
    }

    /**
     * Called once the created view exists; shows the model's current state.
     */
    public void initView(View view, Bundle savedInstanceState) {
        refreshUI();
    }

    @Override
    public void onDestroyView() {
        getModel().unRegListener(this);
        loadingUI = null;
        emptyUI = null;
        rootView = null;
        super.onDestroyView();
    }

    protected void refreshUI() {
        ModelBase<E> model = getModel();
        boolean none = model.isEmpty();
        boolean loading = none && model.isLoading();
        boolean empty = none && !model.isLoading();
        if (loading && loadingUI == null) {
            setLoadingUI(createLoadingUI());
        }
        if (empty && emptyUI == null) {
            setEmptyUI(createEmptyUI());
        }
        if (loadingUI != null) {
            loadingUI.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (emptyUI != null) {
            emptyUI.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The loading overlay, already added to rootView; none by default.
     */
    protected View createLoadingUI() {
        return null;
    }

    /**
     * The empty overlay, already added to rootView; none by default.
     */
    protected View createEmptyUI() {
        return null;
    }

    public void setLoadingUI(View loadingUI) {
        this.loadingUI = loadingUI;
    }

    public void setEmptyUI(View emptyUI) {
        this.emptyUI = emptyUI;
    }

    /**
     * True when this fragment consumed Back.
     */
    public boolean onBackPressed() {
        return false;
    }
}
