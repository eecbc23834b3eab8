/*
 * Shows the members passed in the launching intent, filters them by the search box, and starts
 * ProMemberLogin for a chosen email. onCreate reads MEMBER_LIST into mMemberList, shows it through
 * MemberListAdapter in a vertical RecyclerView with dividers, then hooks the search box to
 * filterText. While the activity is resumed, a receiver swaps in a fresh member list from a
 * members-done broadcast and reapplies the current search text. Also while resumed, a timer closes
 * the activity after about 100 seconds with no user interaction.
 */
package com.welrovex.levl.proaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.UserModelBasic;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MemberListActivity extends AppCompatActivity {
    RecyclerView rvMemList;
    MemberListAdapter mMemberAdapter;
    ArrayList<UserModelBasic> mMemberList;
    RelativeLayout rlMemLogin;
    EditText edmemberSearch;
    Timer timerForInactivity;
    /**
     * Seconds since the last interaction, counted in 5-second steps. The Timer's own thread adds
     * to it, while onResume and onUserInteraction reset it to 0.
     */
    long secondsPast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        edmemberSearch = (EditText)findViewById(R.id.ed_mem_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvMemList = (RecyclerView)findViewById(R.id.rv_mem_list);
        mMemberList = (ArrayList<UserModelBasic>)getIntent().getSerializableExtra("MEMBER_LIST");
        mMemberAdapter= new MemberListAdapter(this, mMemberList);
        // set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) ;
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMemList.setLayoutManager(linearLayoutManager);
        // add any decorations that also inherit from RecyclerView.ItemDecoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvMemList.getContext(),
                linearLayoutManager.getOrientation());
        rvMemList.addItemDecoration(dividerItemDecoration);
        rvMemList.setAdapter(mMemberAdapter);
        addTextListener();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Registered only between onResume and onPause, so a list broadcast while the activity is
     * paused is not seen.
     */
    private final BroadcastReceiver mMemberListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(CloudManager.ACTION_GET_MEMBERS_DONE.equals(action)) {
                mMemberList = ((ArrayList<UserModelBasic>)intent.getSerializableExtra("MEMBER_LIST"));
                filterText(edmemberSearch.getText().toString());
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Only senders holding the app broadcast permission can reach this receiver.
        registerReceiver(mMemberListReceiver, makeMemberListIntentFilter(), LevlUtils.APP_BROADCAST_PERMISSION, null);
        secondsPast = 0;
        startPeriodicCounterTask();
    }
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mMemberListReceiver);
        stopPeriodicCounter();
    }
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        secondsPast = 0;

    }


    private static IntentFilter makeMemberListIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CloudManager.ACTION_GET_MEMBERS_DONE);
        return intentFilter;
    }

    /**
     * The chosen email travels to ProMemberLogin as EMAIL_ID.
     */
    public void handleMemberSelection(String emailId){
        Intent memberLoginIntent = new Intent(this, ProMemberLogin.class)
                .putExtra("EMAIL_ID", emailId);
        startActivity(memberLoginIntent);
    }
    public void addTextListener(){
        edmemberSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                filterText(text);
            }
        });
    }
    /**
     * Keeps mMemberList whole and gives the adapter a new list. A member matches when the text
     * appears, ignoring case, in the first name or the email. For example, typing "AN" keeps a
     * member named Anna, and empty text keeps everyone.
     */
    void filterText(String text){
        ArrayList<UserModelBasic> matchingMembers = new ArrayList();
        for(UserModelBasic member:mMemberList){
            if(member.getFirstName().toLowerCase().contains(text.toLowerCase()) ||
                    member.getEmail_id().toLowerCase().contains(text.toLowerCase())){
                matchingMembers.add(member);
            }
        }
        mMemberAdapter.setmMemberList( matchingMembers);
    }

    /**
     * The first tick comes after 10 ms and then every 5000 ms, each adding 5. The count first
     * exceeds 100 on the 21st tick, at 105, about 100 seconds after the last reset.
     */
    public void startPeriodicCounterTask() {
        timerForInactivity = new Timer();
        timerForInactivity.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                secondsPast = secondsPast + 5;
                // Close the list after a period without user interaction
                if(secondsPast > 100)
                    finish();
            }
        }, 10, 5000);
    }
    /**
     * Does nothing if no timer exists yet. A cancelled Timer cannot be scheduled again, so
     * startPeriodicCounterTask builds a new one on each resume.
     */
    public void stopPeriodicCounter(){
        if(timerForInactivity != null)
            timerForInactivity.cancel();
    }
}
