/*
 * Lists weight readings as swipeable rows, in reverse of the list's order, taken from the hosting
 * ReadingsListActivity. Each row shows the weight in kilograms or pounds, chosen by the login
 * preference isWeightinKGs, which is read on every bind. Each row also shows a time formatted for
 * the locale. The delete view hands the row's reading to the listener.
 */
package com.welrovex.levl.readings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MyWeightReadingsRecyclerViewAdapter extends RecyclerView.Adapter<MyWeightReadingsRecyclerViewAdapter.ViewHolder> {

    private List<DatabaseModelForWeight> mValues;
    private final OnListFragmentInteractionListener mListener;
    private Context mContext;
    private int listSize;
    /**
     * Consulted at bind time, so a change of unit shows on the next redraw.
     */
    private SharedPreferences loginPrefs;

    public MyWeightReadingsRecyclerViewAdapter(Context c, OnListFragmentInteractionListener listener) {
        mContext = c;
        loginPrefs = mContext.getSharedPreferences("LOGIN_PREFERENCES", 0);
        if (mContext instanceof ReadingsListActivity) {
            mValues = ((ReadingsListActivity) mContext).getWeightReadings();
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
        // Rows run backwards: with 4 readings, row 0 shows index 3.
        final int position = listSize - 1 - p;
        holder.mItem = mValues.get(position);
        // Pounds are used when the preference has never been set.
        boolean isWeightInKgs = loginPrefs.getBoolean("isWeightinKGs", false);
        double wVal = mValues.get(position).getWeight();
        String finalText;
        if (isWeightInKgs) {
            finalText = LevlUtils.getWeightInKgs(wVal) + " kgs";
        }
        else {
            // US symbols force a dot as the decimal separator, so Double.valueOf can parse the
            // result. The pattern keeps at most two decimals: 72.456 becomes "72.46" and shows as
            // 72.46 lbs, while 72.0 formats as "72" and shows as 72.0 lbs.
            DecimalFormat df2 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            String twoDecimalValueString = df2.format(wVal);
            double weightInLbs = Double.valueOf(twoDecimalValueString);
            finalText = weightInLbs + " lbs";
        }
        holder.mIdView.setText(finalText);
        Locale current = mContext.getResources().getConfiguration().locale;
        holder.mContentView.setText(LevlUtils.getTimeFromMillis(mValues.get(position).getTimeStamp(), current));

        // holder.mItem is read when clicked, so a recycled holder passes the reading it currently
        // shows.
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
     * Reloads the list and its size together before redrawing.
     */
    public void reset() {
        if (mContext instanceof ReadingsListActivity) {
            mValues = ((ReadingsListActivity) mContext).getWeightReadings();
            listSize = mValues.size();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mDeletionView;
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public DatabaseModelForWeight mItem;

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
