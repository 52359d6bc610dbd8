/*
 * Shows benefits in a paged list that fetches the next page from BenefitManager when the user
 * scrolls to the end, and opens a benefit's detail screen on tap. onActivityCreated builds an
 * empty adapter, resets the page to 1 and requests the first page; each successful response
 * appends to the adapter and advances mPage. The isScroll flag gates onScroll so it requests one
 * page at a time, and the list listeners are set in onResume and removed in onPause.
 */
package com.cylalor.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylalor.R;
import com.cylalor.models.Benefit;
import com.cylalor.service.helper.BenefitManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.BenefitsAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BenefitsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    private ListView mListView;
    private BenefitsAdapter mAdapter;
    /**
     * True only after a non-empty page has arrived; onScroll clears it before each request.
     */
    private boolean isScroll;
    /**
     * Next page number to request, starting at 1 and incremented once per successful response.
     */
    private int mPage;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, null, false);

        mListView = (ListView) view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mListView = null;
        // Clearing and nulling the adapter makes a response that arrives later find mAdapter null
        // and be dropped.
        mAdapter.clear();
        mAdapter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new BenefitsAdapter(getActivity(), new ArrayList<Benefit>());
        isScroll = false;
        mPage = 1;

        mListView.setAdapter(mAdapter);

        getDataList();
    }

    private void getDataList() {
        // The listener holds the fragment only weakly, so a pending request does not keep it from
        // being garbage collected.
        new BenefitManager((BaseActivity) getActivity(), new DataListenerResponse(this)).getBenefits(mPage);
    }

    @Override
    public void onResume() {
        super.onResume();

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        mListView.setOnItemClickListener(null);
        mListView.setOnScrollListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only while the inherited isClicked flag is set; switchOnListener is called before
        // the detail fragment replaces this one.
        if (isClicked) {

            switchOnListener();

            Benefit benefit = (Benefit) parent.getItemAtPosition(position);
            ((MainActivity) getActivity()).replaceFragment(BenefitDetailFragment.getInstance(benefit));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Image loading is paused while the finger drags or the list flings and resumed once
            // scrolling goes idle.
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the end of the list is reached
        if (isScroll && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Cleared before requesting so further scroll events do not send the same page again;
            // with first 10, visible 5 and total 15, 15 >= 15 and one request goes out.
            isScroll = false;
            getDataList();
        }
    }

    private static class DataListenerResponse implements BenefitManager.BenefitListener {

        private WeakReference<BenefitsFragment> mWeakRef;

        private DataListenerResponse(BenefitsFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(List<Benefit> list, String error) {

            BenefitsFragment fragment = mWeakRef.get();

            if (fragment != null) {
                if (error != null) {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                    // After an error isScroll stays false, so paging stops until the view is
                    // created again.
                    fragment.isScroll = false;
                } else {
                    // A page that arrives after onDestroyView is dropped: the view reloads from
                    // page 1 when it is created again.
                    if (list != null && fragment.mAdapter != null) {
                        fragment.mPage++;
                        // An empty page stops further loading: a page of 20 items leaves isScroll
                        // true, a page of 0 leaves it false, though mPage still advances.
                        fragment.isScroll = list.size() > 0;
                        fragment.mAdapter.addAll(list);
                    }
                }
            }
        }
    }
}
