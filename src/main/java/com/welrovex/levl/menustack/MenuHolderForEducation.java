/*
 * Shows an EducationFragment on its own screen: onCreate inflates the layout, then adds a new
 * EducationFragment to the FrameLayout with id rl_menu_item_holder and commits that one
 * transaction.
 */
package com.welrovex.levl.menustack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.welrovex.levl.R;
import com.welrovex.levl.education.EducationFragment;

public class MenuHolderForEducation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_holder_for_education);
        FrameLayout flParent = (FrameLayout) findViewById(R.id.rl_menu_item_holder);
        Fragment mFragment;
        mFragment = new EducationFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(flParent.getId(), mFragment).commit();
    }
}
