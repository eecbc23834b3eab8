/*
 * Wraps the two fragment transactions the screens use, each committed at once on the manager
 * passed in.
 */
package com.welrovex.levl.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions the screens share.
 */
public class ActivityUtils {

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add keeps any fragment already in the container underneath. With addToBackStack, the
        // transaction is recorded, so Back reverses it and shows the one below again.
        transaction.add(frameId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static void replaceFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                                 @NonNull Fragment fragment, int frameId) {
        // replace removes what the container held and records no back-stack entry, so Back cannot
        // bring the removed fragment back.
        fragmentManager.beginTransaction().replace(frameId, fragment).commit();
    }
}
