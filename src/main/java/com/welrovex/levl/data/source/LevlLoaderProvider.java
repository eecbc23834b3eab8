/*
 * Holds an Android Context given at construction, and defines no other state or behaviour.
 */
package com.welrovex.levl.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

public class LevlLoaderProvider {

    @NonNull
    private final Context mContext;

    public LevlLoaderProvider(@NonNull Context context) {
        mContext = context;
    }
}
