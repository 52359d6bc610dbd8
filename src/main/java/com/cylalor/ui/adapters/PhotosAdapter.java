/*
 * Shows each Album as an item_album row with its title, photo count, view count and up to five
 * medium-size photo previews. After the usual ViewHolder step of inflating or recycling, the first
 * loop loads photos into slots one to five in order. The second loop then clears every slot past
 * the photo count.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Album;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class PhotosAdapter extends ArrayAdapter<Album> {

    public PhotosAdapter(Context context, List<Album> objects) {
        // Resource id 0 is never used, because getView inflates item_album itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Album album = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_album, parent, false);
            viewHolder.mAlbum1 = (ImageView) convertView.findViewById(R.id.album_image_1);
            viewHolder.mAlbum2 = (ImageView) convertView.findViewById(R.id.album_image_2);
            viewHolder.mAlbum3 = (ImageView) convertView.findViewById(R.id.album_image_3);
            viewHolder.mAlbum4 = (ImageView) convertView.findViewById(R.id.album_image_4);
            viewHolder.mAlbum5 = (ImageView) convertView.findViewById(R.id.album_image_5);
            viewHolder.mAlbumTitle = (TextViewSFMedium) convertView.findViewById(R.id.album_title);
            viewHolder.mAlbumPhotoCount = (TextViewSFRegular) convertView.findViewById(R.id.album_photo_count);
            viewHolder.mAlbumViewCount = (TextViewSFRegular) convertView.findViewById(R.id.album_watch_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mAlbumTitle.setText(album.getTitle());
        // The count covers every photo in the album, even when more than five exist and only five
        // are previewed. For example, 8 photos show as 8 followed by the photo string.
        final String photosCount = album.getPhotos().size() + " " + getContext().getString(R.string.photo);
        viewHolder.mAlbumPhotoCount.setText(photosCount);
        viewHolder.mAlbumViewCount.setText(String.valueOf(album.getViews()));

        UIUtils uiUtils = new UIUtils();
        for (int i = 0; i < album.getPhotos().size(); i++) {
            // Indexes 0 to 3 pick slots one to four, and any higher index falls to slot five,
            // which is why the loop has to stop after index 4.
            uiUtils.loadImage("https://app-host.example" + album.getPhotos().get(i).getImage().getMedium().getUrl(),
                    i == 0 ? viewHolder.mAlbum1 : i == 1 ? viewHolder.mAlbum2 : i == 2 ? viewHolder.mAlbum3 : i == 3 ? viewHolder.mAlbum4 : viewHolder.mAlbum5);

            // only five image slots are available
            if (i >= 4) {
                // Breaking after index 4 has loaded keeps further photos from reloading slot five
                // over and over.
                break;
            }
        }
        // Slots with no photo get a null path, which cancels their earlier load and clears them,
        // so a recycled row keeps no images of an earlier album there.
        for (int i = album.getPhotos().size(); i < 5; i++) {
            // With 2 photos, i runs 2, 3 and 4 and clears slots three to five. With five or more
            // photos the loop body never runs.
            uiUtils.loadImage(null, i == 0 ? viewHolder.mAlbum1 : i == 1 ? viewHolder.mAlbum2 : i == 2 ? viewHolder.mAlbum3 : i == 3 ? viewHolder.mAlbum4 : viewHolder.mAlbum5);
        }
        return convertView;
    }


    private static class ViewHolder {
        private ImageView mAlbum1;
        private ImageView mAlbum2;
        private ImageView mAlbum3;
        private ImageView mAlbum4;
        private ImageView mAlbum5;
        private TextView mAlbumTitle;
        private TextView mAlbumPhotoCount;
        private TextView mAlbumViewCount;
    }
}
