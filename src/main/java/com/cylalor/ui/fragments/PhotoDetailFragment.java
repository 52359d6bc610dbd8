/*
 * Reads the album from the arguments once the activity exists and fills the grid with one preview
 * per photo. On a tap, it passes openImage the full-size URL of that photo, the whole photo list
 * and the tapped position. The grid reference is held only between onCreateView and onDestroyView.
 * The click listener is attached only while the fragment is resumed, so taps that arrive while it
 * is paused do nothing.
 */
package com.cylalor.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cylalor.R;
import com.cylalor.models.Album;
import com.cylalor.models.Photo;
import com.cylalor.utils.Consts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows an album's photos in a grid; a tap opens the gallery on that photo.
 */
public class PhotoDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    private Album mAlbum;

    /**
     * The album travels as a Parcelable under the key "album", which onActivityCreated reads back.
     * Arguments are kept when the fragment is recreated, unlike values set on fields.
     */
    public static PhotoDetailFragment getInstance(Album album) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("album", album);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the grid means the fragment, which can outlive its view, no longer holds the
        // destroyed hierarchy.
        mGridView = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAlbum = getArguments().getParcelable("album");
        mGridView.setAdapter(new PhotoAdapter(getActivity(), mAlbum.getPhotos()));
    }

    @Override
    public void onResume() {
        super.onResume();
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGridView.setOnItemClickListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isClicked) {
            switchOnListener();
            Photo photo = (Photo) parent.getItemAtPosition(position);
            // The image URL is relative, so MAIN_URL is put in front of it. The grid position also
            // serves as an index into mAlbum.getPhotos(), because the adapter was built on that
            // same list.
            openImage(Consts.MAIN_URL + photo.getImage().getUrl(),
                    mAlbum.getPhotos(), position);
        }
    }

    /**
     * One square preview per photo, at the medium size.
     */
    private static class PhotoAdapter extends ArrayAdapter<Photo> {

        private PhotoAdapter(Context context, List<Photo> photos) {
            super(context, 0, photos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when convertView is null. Otherwise the
            // old row's ImageView is rebound to this photo's medium-size URL.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo, parent, false);

            ImageView image = (ImageView) convertView.findViewById(R.id.photo_image);
            ImageLoader.getInstance().displayImage(
                    Consts.MAIN_URL + getItem(position).getImage().getMedium().getUrl(), image);
            return convertView;
        }
    }
}
