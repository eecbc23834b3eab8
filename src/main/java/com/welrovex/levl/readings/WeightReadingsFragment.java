/*
 * The weight readings tab. onCreateView inflates the shared list layout as a RecyclerView with a
 * vertical linear layout and a weight adapter built from the host activity. The host must
 * implement OnListFragmentInteractionListener, or the cast throws ClassCastException.
 * reloadListAdapter resets the adapter, and does nothing if onCreateView has not run yet.
 */
package com.welrovex.levl.readings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;

import java.util.ArrayList;

/**
 * The weight readings tab of ReadingsListActivity, which is the list's listener.
 */
public class WeightReadingsFragment extends Fragment {
    private MyWeightReadingsRecyclerViewAdapter mAdapter;

    public void setData(ArrayList<DatabaseModelForWeight> data) {
        // The adapter reads the activity's lists itself, so nothing is kept here.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast straight to RecyclerView, so the layout's root element must be one; it is returned
        // as the whole view.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_readings_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MyWeightReadingsRecyclerViewAdapter(getActivity(), (OnListFragmentInteractionListener) getActivity());
        list.setAdapter(mAdapter);
        return list;
    }

    public void reloadListAdapter() {
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }
}
