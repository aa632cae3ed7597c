/*
 * Shows a pull-to-refresh list of news items mixed with ads and loads its pages through
 * Utils.requestData. The slot id comes from the arguments in onCreate. onCreateView builds the
 * content view, onViewCreated wires the refresh listener, list, empty view and progress overlay,
 * and onActivityCreated creates the adapter and registers the fragment as a uid listener. The
 * first load starts only in onReady, once the uid is available, and later loads come from
 * pull-to-refresh and load-more. Each result goes through updateListData, which feeds the adapter
 * and turns load-more on or off.
 */
package com.pridefen.newsfeed.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridefen.newsfeed.OnNewsClickListener;
import com.pridefen.newsfeed.adapter.NewsAdapter;
import com.pridefen.newsfeed.constant.Constants;
import com.pridefen.newsfeed.constant.ViewID;
import com.pridefen.newsfeed.refreshlayout.RefreshListenerAdapter;
import com.pridefen.newsfeed.refreshlayout.TwinklingRefreshLayout;
import com.pridefen.newsfeed.utils.Utils;
import com.pridefen.newsfeed.utils.ViewUtils;
import com.inveno.datasdk.XZReportAgent;
import com.inveno.datasdk.XZSDKManager;
import com.inveno.datasdk.callback.GetUidCallback;

import java.util.Collections;
import java.util.List;

public class NewsFragment extends Fragment implements GetUidCallback {

    public static final String ARG_SLOT_ID = "slotid";
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    private NewsAdapter newsAdapter;
    private TextView emptyOrErrorView;
    private FrameLayout progress;

    /**
     * The slot id from this fragment's arguments.
     */
    private String slotId;


    /**
     * Receives from Utils.requestData either the merged list of news and ads or a failure.
     */
    public interface OnDataCallback {
        void onSuccess(List<Object> objList);
        void onFailed();
    }

    /**
     * Handed to NewsAdapter when initialize runs, so it must be set before onActivityCreated to
     * reach the adapter.
     */
    private OnNewsClickListener listener;

    public void setOnNewsClickListener(OnNewsClickListener listener) {
        this.listener = listener;
    }

    public OnNewsClickListener getListener() {
        return listener;
    }

    public NewsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            slotId = getArguments().getString(ARG_SLOT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {

        // The view from ViewUtils is cast to TwinklingRefreshLayout, and findViews later looks up
        // the list and empty views inside it by their ViewID ids.
        refreshLayout = (TwinklingRefreshLayout) ViewUtils.getContentView(getContext());

        return refreshLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize needs listView, which findViews set in onViewCreated, and that callback runs
        // before onActivityCreated.
        initialize();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration of initialize(), which runs again with the next view.
        XZSDKManager.removeGetUidListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports entering the list under the same id string that onPause uses to report leaving
        // it.
        XZReportAgent.onListEnter(getContext().getApplicationContext(), "0x010100");
    }

    @Override
    public void onPause() {
        super.onPause();
        XZReportAgent.onListExit(getContext().getApplicationContext(), "0x010100");
    }

    private void findViews() {
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) refreshLayout.findViewById(ViewID.ID_NEWS_LISTVIEW);
        emptyOrErrorView = (TextView)refreshLayout.findViewById(ViewID.ID_EMPTY_VIEW);
        // The progress overlay is created and added only while the field is null, and
        // dissmissProgress removes it after the first load.
        if(progress == null) {
            progress = ViewUtils.getProgressView(getContext());
            refreshLayout.addView(progress);
        }

        // One-shot layout listener: it records the content height in Constants.MAIN_CONTENT_HEIGHT
        // after the first layout pass, then unregisters itself, using the older
        // removeGlobalOnLayoutListener name on API 15 and lower where the newer one does not
        // exist.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Constants.MAIN_CONTENT_HEIGHT = refreshLayout.getHeight();
                if (Build.VERSION.SDK_INT <= 15) {
                    refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads the first page and load-more appends the next one, both with isFirst
     * false, so the refresh layout's own indicator is the one finished.
     */
    RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            requestNewsData(false,false);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            requestNewsData(false,true);
        }
    };


    /**
     * Keeping the slot id in the arguments bundle preserves it across fragment recreation, where
     * onCreate reads it back.
     */
    public static NewsFragment newInstance(String slotId) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SLOT_ID, slotId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initialize() {
        newsAdapter = new NewsAdapter(getActivity(), listener);
        listView.setAdapter(newsAdapter);
        // From here on, onReady starts the first load.
        XZSDKManager.addGetUidListener(this);
    }


    /**
     * isFirst decides how the request ends in the UI: the first load removes the progress overlay,
     * and later loads finish the refresh or load-more indicator.
     */
    private void requestNewsData(final boolean isFirst, final boolean isLoadMore) {

        Utils.requestData(getContext(), slotId, isLoadMore, new OnDataCallback() {
            @Override
            public void onSuccess(List<Object> objList) {

                // The answer can arrive after the fragment was detached, when getContext returns
                // null and the views must not be touched.
                if (isAdded()) {
                    if (objList.isEmpty() && isLoadMore) {
                        Toast.makeText(getContext(), Utils.getStringRes(Constants.KEY_NO_MORE_DATA), Toast.LENGTH_SHORT).show();
                    }

                    updateListData(objList, isLoadMore);

                    if (!isFirst) {
                        if(isLoadMore) {
                            refreshLayout.loadMoreFinish();
                        } else {
                            refreshLayout.refreshFinish();
                        }
                    } else {
                        // The uid listener is dropped after a successful first load, else with the view.
                        XZSDKManager.removeGetUidListener(NewsFragment.this );
                        dissmissProgress();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (isAdded()) {
                    // A failure is handled like an empty page: a failed refresh disables load-more
                    // and sets the empty view, and a failed load-more disables load-more.
                    updateListData(Collections.<Object>emptyList(),isLoadMore);
                    if (!isFirst) {
                        if(isLoadMore) {
                            refreshLayout.loadMoreFinish();
                        } else {
                            refreshLayout.refreshFinish();
                        }
                    } else {
                        dissmissProgress();
                    }
                }
            }
        });

    }

    private void dissmissProgress() {
        if(progress != null) {
            refreshLayout.removeView(progress);
        }
    }


    /**
     * When data comes from orderData it holds ads as well as news, so the size checked against
     * REQUEST_NEWS_NUM counts ad items too.
     */
    private void updateListData(List<Object> data, boolean isLoadMore) {

        if (!isLoadMore) {
            // REQUEST_NEWS_NUM is the page size requested from the news source; a shorter refresh
            // means no further page.
            refreshLayout.setEnableLoadMore(data.size() < Constants.REQUEST_NEWS_NUM ? false : true);
        } else {
            refreshLayout.setEnableLoadMore(data.isEmpty() ? false : true);
        }

        // ListView shows the empty view only while the adapter is empty, so an empty load-more
        // after a filled page leaves the items visible.
        if (data.isEmpty()) {
            listView.setEmptyView(emptyOrErrorView);
        }

        if (!isLoadMore) {
            newsAdapter.setData(data);
        } else {
            newsAdapter.addData(data);
        }

    }


    /**
     * The uid value is not used; its arrival only triggers the first load, with isFirst true.
     */
    @Override
    public void onReady(@NonNull String s) {
        requestNewsData(true,false);
    }
}
