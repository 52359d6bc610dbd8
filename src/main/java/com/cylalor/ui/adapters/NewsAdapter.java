/*
 * Renders Article items as news cards for a list. getView inflates item_news only when no recycled
 * view is given, keeps its four child views in a ViewHolder set as the view's tag, and then fills
 * the date, title, HTML short text and thumbnail on each call. UIUtils formats the date and loads
 * the image.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Article;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

/**
 * Shows each Article as an item_news card: image, date, title and short text.
 */
public class NewsAdapter extends ArrayAdapter<Article> {

    public NewsAdapter(Context context, List<Article> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each article must have an image with a thumb, because binding dereferences both and the
        // row throws otherwise.
        final Article article = getItem(position);
        ViewHolder viewHolder;
        // A recycled view already carries its holder in the tag, so only a new view needs
        // inflating and lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_news, parent, false);
            viewHolder.mNewsImage = (ImageView) convertView.findViewById(R.id.news_image);
            viewHolder.mNewsDate = (TextViewSFRegular) convertView.findViewById(R.id.news_date);
            // The title uses the medium typeface, while the date and text use the regular one.
            viewHolder.mNewsTitle = (TextViewSFMedium) convertView.findViewById(R.id.news_title);
            viewHolder.mNewsText = (TextViewSFRegular) convertView.findViewById(R.id.news_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UIUtils utils = new UIUtils();
        viewHolder.mNewsTitle.setText(article.getTitle());
        viewHolder.mNewsDate.setText(utils.getFormattedDate(article.getCreatedAt(), true));
        // The short text is HTML, as on the detail screen.
        viewHolder.mNewsText.setText(Html.fromHtml(article.getShortText()));
        // The thumb URL is a path relative to the host.
        utils.loadImage("https://images.example" + article.getImage().getThumb().getUrl(), viewHolder.mNewsImage);

        // Every field is rebound on every call, so a recycled card shows nothing from the article
        // it showed before.
        return convertView;
    }


    private static class ViewHolder {
        private ImageView mNewsImage;
        private TextView mNewsDate;
        private TextView mNewsTitle;
        private TextView mNewsText;
    }
}
