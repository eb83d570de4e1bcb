/*
 * Turns an existing pull-to-refresh layout into a paged list backed by Ion requests. The
 * constructor finds the list and load-more container inside the layout, builds a CommonAdapter
 * whose rows are bound by the listener, and schedules an automatic refresh. A refresh requests the
 * base uri, replaces the adapter data with the list the listener extracts from the parsed result,
 * and resets paging. Load-more increments pageNo and requests the same uri with page parameters,
 * appending rows; a failed page is asked for again. An optional empty-prompt view next to the
 * layout is shown when a refresh returns nothing.
 */
package com.brarilio.doctor.library.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.adapter.CommonAdapter;
import com.brarilio.doctor.library.adapter.ViewHolder;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.PtrListRefreshListener;
import com.koushikdutta.ion.Ion;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/***
 * 专门为PtrListLayout实现下拉刷新的一个帮助类
 */
public class PtrListLayoutHelper {
    /**
     * Class that Ion parses each response into; the callbacks receive the parsed object as T.
     */
    private Class asClass;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private PtrListRefreshListener mPtrListRefreshListener;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView mListView;
    private CommonAdapter commonAdapter;
    private Context context;
    private String uri;
    /**
     * 当前页
     */
    private int pageNo = 1;

    /**
     * Parent of the refresh layout, searched for the optional txt_null_prompt view; the prompt
     * stays null when absent, and every use checks for that.
     */
    private ViewGroup layout_prompt;
    private View txt_null_prompt;

    public <A, B> PtrListLayoutHelper(Context context, final PtrClassicFrameLayout ptrFrameLayout, Class asClass, String uri, int itemLayoutId, final PtrListRefreshListener<A, B> ptrListRefreshListener) {
        this.asClass = asClass;
        ptrClassicFrameLayout = ptrFrameLayout;
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        layout_prompt = (ViewGroup) ptrClassicFrameLayout.getParent();
        if(layout_prompt != null){
            txt_null_prompt = layout_prompt.findViewById(R.id.txt_null_prompt);
        }
        //首次加载数据
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh(false);
            }
        }, 150);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(txt_null_prompt != null)
                    txt_null_prompt.setVisibility(View.GONE);
                queryData();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list rather than the content view, so a pull starts a refresh only
                // when the list is scrolled to its top; mListView is assigned later in this
                // constructor, before any pull can happen.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        mPtrListRefreshListener = ptrListRefreshListener;
        loadMoreListViewContainer = (LoadMoreListViewContainer) ptrFrameLayout.findViewById(R.id.ptr_more_container);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Increments before requesting, so the first load-more after a refresh asks for
                // page 2.
                pageNo++;
                queryNextPage();
            }
        });
        mListView = (ListView) ptrFrameLayout.findViewById(R.id.ptr_list_view);
        this.context = context;
        // B is the item type; each row is bound by the listener's convertView.
        commonAdapter = new CommonAdapter<B>(context, itemLayoutId) {
            @Override
            public void convertView(int i, ViewHolder viewHolder, B item) {
                ptrListRefreshListener.convertView(i, viewHolder, item);
            }
        };
        mListView.setAdapter(commonAdapter);
        this.uri = uri;
    }

    private <T extends Result> void queryData() {
        Ion.with(context).load(uri).as(asClass).setCallback(new BrarilioCallback<T>() {
            @Override
            protected void onSuccess(T result) {
                // A refresh replaces the whole list, clearing the old items before adding the new
                // ones.
                commonAdapter.clearData();
                List list = mPtrListRefreshListener.onSuccess(result);
                if (list != null && list.size() > 0) {
                    commonAdapter.addData(list);
                } else {
                    if(txt_null_prompt != null)
                        txt_null_prompt.setVisibility(View.VISIBLE);
                }
                commonAdapter.notifyDataSetChanged();
                // Resets paging so the next load-more asks for page 2, and re-enables load-more
                // after a refresh.
                pageNo = 1;
                loadMoreListViewContainer.loadMoreFinish(false, true);
                ptrClassicFrameLayout.refreshComplete();
            }

            @Override
            protected void onError(Exception e, T result) {
                // On failure only the refresh header is released; the adapter data and pageNo stay
                // as they were.
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    private <T extends Result> void queryNextPage() {
        // Page parameters are appended with &, so uri must already contain a query string. For
        // example, a base of list?type=1 becomes list?type=1&pageNo=2&pageSize=10 on the first
        // load-more. A refresh resets pageNo, so a page that answers after one is dropped.
        final int page = pageNo;
        Ion.with(context).load(this.uri + "&pageNo=" + pageNo + "&pageSize=10").as(asClass).setCallback(new BrarilioCallback<T>() {
            @Override
            protected void onSuccess(T result) {
                if (page != pageNo) {
                    return;
                }
                List list = mPtrListRefreshListener.onSuccess(result);
                if (list != null && list.size() > 0) {
                    commonAdapter.addData(list);
                    if(txt_null_prompt != null)
                        txt_null_prompt.setVisibility(View.GONE);
                }
                commonAdapter.notifyDataSetChanged();
                // Fewer items than the page size of 10, or none, marks the last page and turns
                // load-more off; a full page keeps it on.
                if (list == null || list.size() < 10) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                ptrClassicFrameLayout.refreshComplete();
            }

            @Override
            protected void onError(Exception e, T result) {
                // The failed page is asked for again by the next load-more.
                if (page == pageNo) {
                    pageNo--;
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    public List getData() {
        return commonAdapter.getData();
    }

    /**
     * autoRefresh leads to queryData with the new uri, which clears the list and resets pageNo
     * once the request succeeds.
     */
    public void update(String uri) {
        this.uri = uri;
        ptrClassicFrameLayout.autoRefresh(false);
    }
}
