/*
 * Delete callbacks from the reading lists, with one overload per reading type so each adapter
 * passes its own item type.
 */
package com.welrovex.levl.readings;

import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;

public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(RecordModel item);
    void onListFragmentInteraction(DatabaseModelForWeight item);
    void onListFragmentInteraction(DatabaseModelForBodyFat item);
}
