/*
 * Shows the splash layout, asks the AppManager to check resources, and once the first layout pass
 * finishes starts MainActivity and closes itself. The layout listener removes itself before
 * starting the task, so the switch happens only once.
 */
package com.solvenix.dogefut18.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class SplashActivity extends Activity {

    private AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        final View mainView = findViewById(R.id.main);

        final OpenPackApplication app = (OpenPackApplication) getApplicationContext();
        appManager = app.getAppManager();
        appManager.checkForResources(this);

        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ActivityUtils.removeGlobalLayoutListener(mainView, this);
                new StartApp().execute();
            }
        });
    }

    /**
     * Fetches the AppManager off the UI thread, then opens MainActivity back on the UI thread in
     * onPostExecute.
     */
    private class StartApp extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            OpenPackApplication application = (OpenPackApplication) getApplicationContext();
            appManager = application.getAppManager();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);

            startActivity(intent);

            // Finishing keeps the splash out of the back stack, so Back from MainActivity does not
            // return to it.
            SplashActivity.this.finish();
        }
    }
}
