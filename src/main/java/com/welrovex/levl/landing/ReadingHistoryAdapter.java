/*
 * RecyclerView adapter that lists readings with their value and date and marks one row as
 * selected. Giving it a list selects the last row. Tapping a row while the context is
 * DashboardActivity hands that reading's stored ppm and timestamp to the activity, moves the
 * selection and rebinds every row. The one-argument constructor leaves records null, so a list
 * must be supplied through invalidate before the list is shown.
 */
package com.welrovex.levl.landing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.RecordModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReadingHistoryAdapter extends RecyclerView.Adapter<ReadingHistoryAdapter.ViewHolder> {

    public ArrayList<RecordModel> records;
    private Context mContext;
    /**
     * -1 means no row is selected. Any list sets this to size - 1, which is still -1 for an empty
     * list.
     */
    private int lastCheckedPosition = -1;
    static long selectedId;
    static View selectedHolder;

    public ReadingHistoryAdapter(Context context){
        mContext = context;
    }
    public ReadingHistoryAdapter(Context context, ArrayList<RecordModel> recordList){
        mContext = context;
        records = recordList;
        lastCheckedPosition = records.size() - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_levl_reading_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.adapterPosition = position;
        RecordModel rm = records.get(position);
        // The stored ppm is shown divided by 10, so 35 displays as 3.5.
        double value = rm.getLevlReadingPpm()/10d;
        holder.tvLevlVal.setText(value + "");
        holder.setUniqueId(rm.getTimestamp());
        Date d = new Date(rm.getTimestamp());
        // Formatted in the device's default time zone and locale.
        String date = new SimpleDateFormat("MM/dd/yyyy").format(d);
        holder.tvLevlDate.setText(date + "");
        // setSelected drives the row's selected-state drawables, so exactly one row matches
        // lastCheckedPosition after binding.
        holder.parent.setSelected(position == lastCheckedPosition);

        // The listener captures the position at bind time. It is replaced on each bind, which the
        // full rebind in handleSelection relies on.
        holder.getParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof DashboardActivity){
                    handleSelection(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvLevlVal;
        public TextView tvLevlDate;
        public View parent;
        public long uniqueId;
        int adapterPosition;

        public ViewHolder(View view) {
            super(view);
            tvLevlVal = (TextView) view.findViewById(R.id.tv_reading_val);
            tvLevlDate = (TextView) view.findViewById(R.id.tv_reading_date);
            parent = view;
        }

        public void setUniqueId(long id){
            uniqueId = id;
        }
        @Override
        public void onClick(View v) {
        }

        public View getParent(){
            return parent;
        }

    }

    /**
     * Replaces the list, reselects its last row and rebinds everything. A null list throws here.
     */
    public void invalidate(ArrayList<RecordModel> list){
        records = list;
        lastCheckedPosition = records.size() - 1;
        notifyDataSetChanged();
    }

    /**
     * Passes the stored ppm undivided, unlike the displayed value. Rebinding the whole range
     * updates both the previously selected row and the new one.
     */
    public void handleSelection(int position){
        if (mContext instanceof DashboardActivity){
            RecordModel rm = records.get(position);
            double value = rm.getLevlReadingPpm();
            long time = rm.getTimestamp();
            ((DashboardActivity)mContext).handleHistoryItemSelection(value, time);
            lastCheckedPosition = position;
            notifyItemRangeChanged(0, records.size());
        }
    }

}
