/*
 * Binds each Benefit in a list to a row inflated from item_benefit, showing its title, end date,
 * place name and thumbnail. getView either inflates a new row and caches its child views in a
 * ViewHolder kept as the row's tag, or takes that holder back from a recycled row. It then
 * overwrites every field, so nothing from the row's earlier benefit is left.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Benefit;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class BenefitsAdapter extends ArrayAdapter<Benefit> {

    public BenefitsAdapter(Context context, List<Benefit> objects) {
        // Resource id 0 is passed because getView is overridden and inflates its own layout, so
        // the base class never reads it.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Benefit benefit = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means the list has no row to recycle. Only then are views inflated
        // and looked up, so findViewById runs once per row instead of once per bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_benefit, parent, false);
            viewHolder.mBenefitTitle = (TextViewSFMedium) convertView.findViewById(R.id.benefit_title);
            viewHolder.mBenefitDate = (TextViewSFRegular) convertView.findViewById(R.id.benefit_date);
            viewHolder.mBenefitGeo = (TextViewSFRegular) convertView.findViewById(R.id.benefit_geo_name);
            viewHolder.mBenefitBackground = (LinearLayout) convertView.findViewById(R.id.benefit_background);
            viewHolder.mBenefitGeoIcon = (ImageView) convertView.findViewById(R.id.benefit_geo_icon);
            viewHolder.mBenefitImage = (ImageView) convertView.findViewById(R.id.benefit_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mBenefitTitle.setText(benefit.getTitle());
        viewHolder.mBenefitDate.setText(new UIUtils().getFormattedDate(benefit.getFinishAt(), true));
        viewHolder.mBenefitBackground.setBackgroundResource(benefit.getBackgroundId());
        // The icon and the place text are both set on every bind, so a recycled row that showed a
        // place loses its icon and name when this benefit has none.
        viewHolder.mBenefitGeoIcon.setVisibility(benefit.getPlace() != null ? View.VISIBLE : View.GONE);
        viewHolder.mBenefitGeo.setText(benefit.getPlace() != null ? benefit.getPlace().getTitle() : "");
        new UIUtils().loadImage("https://app-host.example" + benefit.getImage().getThumb().getUrl(), viewHolder.mBenefitImage);

        return convertView;
    }


    private static class ViewHolder {
        private TextView mBenefitTitle;
        private TextView mBenefitDate;
        private ImageView mBenefitGeoIcon;
        private ImageView mBenefitImage;
        private LinearLayout mBenefitBackground;
        private TextView mBenefitGeo;
    }
}
