package com.solvenix.dogefut18.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvenix.dogefut18.utils.ActivityUtils;

/**
 * Base of the game activities: the application and asset helpers, and the ad hook.
 */
public class AdvertisementActivity extends AppCompatActivity {

    protected OpenPackApplication application;
    protected ActivityUtils activityUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast throws unless the manifest's application class is an OpenPackApplication.
        application = (OpenPackApplication) getApplication();
        // Both helpers stay null until onCreate has run, so subclasses use them only after
        // super.onCreate.
        activityUtils = new ActivityUtils(this);
    }

    /**
     * No ad service is built in, so there is nothing to set up.
     */
    protected void setupAdv() {
    }
}
