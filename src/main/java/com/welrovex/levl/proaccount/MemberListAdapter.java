/*
 * Shows each member as a row with full name and email in a RecyclerView. A tap on a row hands that
 * row's email to the hosting MemberListActivity, but only once more than 180 seconds have passed
 * since the pro user's last reading; otherwise it shows a wait toast. The adapter holds the list
 * by reference, and setmMemberList swaps in a new list and redraws every row.
 */
package com.welrovex.levl.proaccount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.UserModelBasic;

import java.util.ArrayList;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ViewHolder> {

    ArrayList<UserModelBasic> mMemberList =  new ArrayList<>();
    Context mContext;

    /**
     * Keeps the caller's list object itself, replacing the field's empty initial list. mCon must
     * be a MemberListActivity, because row taps cast it to one.
     */
    public MemberListAdapter(Context mCon,ArrayList<UserModelBasic> memList)
    {
        mMemberList = memList;
        mContext = mCon;
    }

    @Override
    public MemberListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_memberlist, parent, false);
        return new MemberListAdapter.ViewHolder(view);
    }

    /**
     * notifyDataSetChanged rebinds all rows, since no single changed item is known.
     */
    public void setmMemberList(ArrayList<UserModelBasic> mMemberList) {
        this.mMemberList = mMemberList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MemberListAdapter.ViewHolder holder, int position) {
        holder.mItem = mMemberList.get(position);
        holder.mIdView.setText(mMemberList.get(position).getFirstName() + " " + mMemberList.get(position).getLastName());
        holder.mContentView.setText(mMemberList.get(position).getEmail_id());

        // Each bind sets a new listener that replaces the old one, so a recycled holder never
        // reports an earlier row's member.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dividing by 1000 gives whole seconds for the comparison below. For example, a
                // time of 1000 with a last reading at 900 gives 100, which is not over 180, so the
                // wait toast shows.
                long currTime =System.currentTimeMillis()/1000;
                // The device is treated as ready once 180 seconds have passed since the last reading
                if(currTime - LocalisedModelForProUser.getUserInstance().getLastReadingTimeStamp() > 180L)
                {
                    // The email is read back from the row's text, which onBindViewHolder set from
                    // this member.
                    String emailId = holder.mContentView.getText().toString();
                    ((MemberListActivity)mContext).handleMemberSelection(emailId);
                }
                else
                {
                    Toast.makeText(mContext,"Please wait for the device to be ready.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mMemberList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public UserModelBasic mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.tv_name);
            mContentView = (TextView) view.findViewById(R.id.tv_email);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
