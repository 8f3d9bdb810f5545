/*
 * Hosts the log viewer, with two tabs, Info and Error, each showing one log of the TMBLogger
 * received in the starting intent. onCreate reads that logger, then plugs a SectionsPagerAdapter
 * into the ViewPager and links the TabLayout to the pager. The adapter hands the same logger to
 * each fragment it creates. Debug lines mark the start and stop of the activity.
 */
package de.daldaria.tmb.activity.log;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;

public class Log extends AppCompatActivity {


    private TMBLogger tmbLogger;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);


        Intent intent = getIntent();
        // The starting intent must carry a TMBLogger under EXTRANAME, because writeDebug is called
        // on it straight away and again in onStop.
        tmbLogger = (TMBLogger) intent.getSerializableExtra(TMBLogger.EXTRANAME);
        tmbLogger.writeDebug("Starte Activity 'Log'");

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);



        //zurück Button
        Button btn_back = findViewById(R.id.btn_log_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Beende die Activity
                finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'Log'");
    }



    /**
     * Non-static inner class, so getItem can reach the activity's tmbLogger when the pager asks
     * for a page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch(position){
                case 0:
                    return Fragment_Log_Info.newInstance(tmbLogger);
                case 1:
                    return Fragment_Log_Error.newInstance(tmbLogger);
            }
            // getCount reports 2, so the pager only requests positions 0 and 1, and any other
            // position falls through to null.
            return null;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "Info";
                case 1:
                    return "Error";
            }
            return null;
        }
    }
}
