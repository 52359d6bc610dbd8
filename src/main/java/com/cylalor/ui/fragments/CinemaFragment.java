/*
 * Shows either films or multiplexes in one list, switched by two tab labels that belong to
 * MainActivity rather than to this fragment's layout. Choosing a tab recolours the labels, records
 * the choice in isFilmsSelected and starts a fetch through FilmsManager or MutiplexManager; a
 * response installs a fresh adapter only if its tab is still selected and the view exists. Tapping
 * a row opens the film or multiplex detail screen by the row's model type. Click and scroll
 * listeners, including those on the activity's labels, are set in onResume and removed in onPause.
 */
package com.cylalor.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylalor.R;
import com.cylalor.models.BaseModel;
import com.cylalor.models.Film;
import com.cylalor.models.Multiplex;
import com.cylalor.service.helper.FilmsManager;
import com.cylalor.service.helper.MutiplexManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.FilmsAdapter;
import com.cylalor.ui.adapters.MultiplexAdapter;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class CinemaFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    private ListView mListView;
    /**
     * Tab labels owned by the activity; white marks the selected tab and colorCityText the other
     * one.
     */
    private TextViewSFMedium mFilms;
    private TextViewSFMedium mMultiplexes;
    /**
     * Set when a fetch starts, not when it finishes, so responses are compared against the tab the
     * user chose last.
     */
    private boolean isFilmsSelected;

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
        mFilms = null;
        // Only the references are dropped; the labels themselves stay in the activity.
        mMultiplexes = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both casts assume the host is MainActivity and that its labels are TextViewSFMedium
        // views.
        mFilms = (TextViewSFMedium) ((MainActivity) getActivity()).getFilms();
        mMultiplexes = (TextViewSFMedium) ((MainActivity) getActivity()).getMultiplexes();

        // A new view shows films, so the activity's tabs are set back to films.
        mFilms.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        mMultiplexes.setTextColor(getActivity().getResources().getColor(R.color.colorCityText));
        getFilmsList();
    }

    private void getFilmsList() {
        isFilmsSelected = true;
        new FilmsManager((BaseActivity) getActivity(), new FilmsListenerResponse(this)).getFilms();
    }

    private void getMultiplexList() {
        isFilmsSelected = false;
        new MutiplexManager((BaseActivity) getActivity(), new MultiplexListenerResponse(this)).getMultiplexes();
    }

    @Override
    public void onResume() {
        super.onResume();

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // The activity-owned labels get this fragment as listener only while it is resumed, so
        // their taps are not routed here while it is paused.
        mFilms.setOnClickListener(this);
        mMultiplexes.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        mListView.setOnItemClickListener(null);
        mListView.setOnScrollListener(null);
        mFilms.setOnClickListener(null);
        mMultiplexes.setOnClickListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handled only while the inherited isClicked flag is set.
        if (isClicked) {

            switchOnListener();

            BaseModel model = (BaseModel) parent.getItemAtPosition(position);

            // Rows of any other model type are ignored, after switchOnListener has already been
            // called.
            if (model.getType().equals(BaseModel.Type.film)) {
                ((MainActivity) getActivity()).replaceFragment(FilmDetailFragment.getInstance((Film) model));
            } else if (model.getType().equals(BaseModel.Type.multiplex)) {
                ((MainActivity) getActivity()).replaceFragment(MultiplexDetailFragment.getInstance((Multiplex) model));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Image loading pauses during drag or fling and resumes when the list settles.
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    /**
     * Films and multiplexes are fetched without a page number, so nothing happens on scroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onClick(View v) {

        Resources resources = getActivity().getResources();

        switch (v.getId()) {

            case R.id.films:

                // Tapping the tab already selected does nothing, which avoids a repeat fetch.
                if (!isFilmsSelected) {

                    mFilms.setTextColor(resources.getColor(R.color.colorWhite));
                    mMultiplexes.setTextColor(resources.getColor(R.color.colorCityText));

                    getFilmsList();
                }

                break;

            case R.id.multiplexes:

                // Switching to multiplexes flips isFilmsSelected inside getMultiplexList, so a
                // films response still in flight is dropped.
                if (isFilmsSelected) {
                    mMultiplexes.setTextColor(resources.getColor(R.color.colorWhite));
                    mFilms.setTextColor(resources.getColor(R.color.colorCityText));

                    getMultiplexList();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Results replace the whole adapter; a late response for the tab no longer selected, or one
     * that arrives after onDestroyView, is dropped.
     */
    private static class MultiplexListenerResponse implements MutiplexManager.MutiplexListener {

        private WeakReference<CinemaFragment> mWeakRef;

        private MultiplexListenerResponse(CinemaFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(List<Multiplex> list, String error) {

            CinemaFragment fragment = mWeakRef.get();

            if (fragment != null) {
                if (error != null) {
                    // Errors are shown whichever tab is selected; the list is left as it was.
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                } else {
                    if (list != null && fragment.mListView != null && !fragment.isFilmsSelected) {
                        // A new adapter replaces the old one rather than appending, so switching
                        // tabs never mixes films and multiplexes.
                        fragment.mListView.setAdapter(new MultiplexAdapter(fragment.getActivity(), list));
                    }
                }
            }
        }
    }

    private static class FilmsListenerResponse implements FilmsManager.FilmsListener {

        private WeakReference<CinemaFragment> mWeakRef;

        private FilmsListenerResponse(CinemaFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(List<Film> list, String error) {

            CinemaFragment fragment = mWeakRef.get();

            if (fragment != null) {
                if (error != null) {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                } else {
                    // Mirrors the multiplex check: kept only while films is the selected tab and
                    // the view still exists.
                    if (list != null && fragment.mListView != null && fragment.isFilmsSelected) {
                        fragment.mListView.setAdapter(new FilmsAdapter(fragment.getActivity(), list));
                    }
                }
            }
        }
    }
}
