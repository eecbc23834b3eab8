/*
 * Lists body fat readings as swipeable rows, in reverse of the list's order. The list comes from
 * the hosting ReadingsListActivity at construction and again on reset; any other context leaves it
 * empty. A row's delete view passes its reading to the listener, which decides what deletion
 * means.
 */
package com.welrovex.levl.readings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyBodyFatReadingsRecyclerViewAdapter extends RecyclerView.Adapter<MyBodyFatReadingsRecyclerViewAdapter.ViewHolder> {

    private List<DatabaseModelForBodyFat> mValues;
    private final OnListFragmentInteractionListener mListener;
    private Context mContext;
    /**
     * Size taken when the list was last read. onBindViewHolder counts back from it, so it must
     * match mValues; reset keeps the two in step.
     */
    private int listSize;

    public MyBodyFatReadingsRecyclerViewAdapter(Context c, OnListFragmentInteractionListener listener) {
        mContext = c;
        mValues = new ArrayList<>();
        if (mContext instanceof ReadingsListActivity) {
            mValues = ((ReadingsListActivity) mContext).getBodyFatReadings();
            listSize = mValues.size();
        }
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SwipeLayout view = (SwipeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_levlreadings_alt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int p) {
        // Rows are reversed: with 3 readings, row 0 shows index 2 and row 2 shows index 0.
        final int position = listSize - 1 - p;
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).getBodyFatPercent() + " %");
        // Timestamps are formatted with the locale of the current configuration.
        Locale current = mContext.getResources().getConfiguration().locale;
        holder.mContentView.setText(LevlUtils.getTimeFromMillis(mValues.get(position).getTimeStamp(), current));

        // The listener is set again on every bind. holder.mItem is read when clicked, so a
        // recycled holder reports the reading it now shows.
        holder.mDeletionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Re-reads the activity's list and its size, then redraws every row.
     */
    public void reset() {
        if (mContext instanceof ReadingsListActivity) {
            mValues = ((ReadingsListActivity) mContext).getBodyFatReadings();
            listSize = mValues.size();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mDeletionView;
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public DatabaseModelForBodyFat mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mContentView = (TextView) view.findViewById(R.id.content);
            mDeletionView = (TextView) view.findViewById(R.id.tv_del);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
