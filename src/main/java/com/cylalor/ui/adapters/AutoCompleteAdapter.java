package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Autocomplete;
import com.cylalor.service.helper.AutoCompleteManager;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for the search field. The filter asks AutoCompleteManager for the typed text and
 * the list is replaced with the answer.
 */
public class AutoCompleteAdapter extends ArrayAdapter<Autocomplete> {

    /**
     * How long the filter thread waits for the server before it gives up and shows nothing.
     */
    private static final long TIMEOUT_SECONDS = 10;

    /**
     * One filter serves every query, because getFilter always returns this instance.
     */
    private final Filter mFilter = new AutoCompleteFilter();

    public AutoCompleteAdapter(Context context, List<Autocomplete> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Autocomplete item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_autocomplete, parent, false);
            viewHolder.mDescription = (TextViewSFRegular) convertView.findViewById(R.id.autocomplete_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mDescription.setText(item.getDescription());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * performFiltering runs on the filter's worker thread while Volley answers on the main
     * thread, so the worker starts the request and waits on a latch that the answer releases.
     * publishResults then runs on the main thread and refills the list.
     */
    private class AutoCompleteFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null constraint gives results with null values and count 0. publishResults turns
            // that into an empty list.
            if (constraint != null) {
                // Each query gets a new listener and latch, so an answer to an older query cannot
                // end this query's wait.
                ResultListener listener = new ResultListener();
                new AutoCompleteManager(getContext(), listener).getAutocomplete(constraint.toString());
                try {
                    // The manager calls back nothing for an empty answer, so the wait is bounded.
                    listener.mLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the list is still read below; it is null
                    // unless the answer already came.
                    Thread.currentThread().interrupt();
                }
                // After a timeout the list is null unless the answer arrived in the meantime. A
                // null list shows as an empty one.
                List<Autocomplete> dataList = listener.mDataList;
                if (dataList != null) {
                    results.values = dataList;
                    results.count = dataList.size();
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Notifications are off while clearing and adding, so the list redraws once.
            // ArrayAdapter's notifyDataSetChanged turns them back on.
            setNotifyOnChange(false);
            clear();
            if (results.values != null) {
                addAll((List<Autocomplete>) results.values);
            }
            notifyDataSetChanged();
        }

        /**
         * The picked suggestion is written into the field as its description.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Autocomplete) resultValue).getDescription();
        }
    }

    /**
     * Receives the manager's answer on the main thread; an error leaves the list null.
     */
    private static class ResultListener implements AutoCompleteManager.AutoCompleteListener {

        /**
         * With a count of 1, the first answer releases the filter thread.
         */
        private final CountDownLatch mLatch = new CountDownLatch(1);
        /**
         * volatile, because the list is written on the main thread and read on the filter thread.
         */
        private volatile List<Autocomplete> mDataList;

        @Override
        public void onReceiveResult(List<Autocomplete> dataList, String errorMessage) {
            mDataList = dataList;
            // The latch is counted down on an error as well, so the filter thread stops waiting at
            // once.
            mLatch.countDown();
        }
    }


    private static class ViewHolder {
        private TextView mDescription;
    }
}
