/*
 * Base fragment for pull-to-refresh lists. Subclasses supply the layout, the adapter and the two
 * queries, and onCreateView wires the refresh header to queryData and the load-more footer to
 * queryNextPage. A refresh starts on its own shortly after the view is created, so the first data
 * loads without a pull. Paging state is left entirely to subclasses.
 */
package com.brarilio.doctor.library.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.adapter.CommonAdapter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseListFragment extends BaseFragment{

    PtrClassicFrameLayout ptrlayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain ptr_layout, load_more_list_view_container and
        // load_more_small_image_list_view, because each lookup is used without a null check.
        View view = inflater.inflate(getLayoutInflaterId(), container, false);
        ptrlayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        //首次自动拉去数据
        ptrlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 150 ms after view creation, by which time the handler set below is
                // installed; autoRefresh enters the refreshing state and that handler then calls
                // queryData.
                ptrlayout.autoRefresh(false);
            }
        }, 150);
        ptrlayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryData();
            }
        });
        LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                queryNextPage();
            }
        });
        ListView mListView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);
        // initAdapter is called each time the view is created, so it should return the adapter that
        // the subclass's queries fill.
        mListView.setAdapter(initAdapter());
        return view;
    }

    protected abstract int getLayoutInflaterId();

    protected abstract void queryData();

    protected abstract void queryNextPage();

    protected abstract CommonAdapter initAdapter();
}
