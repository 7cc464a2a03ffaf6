package com.lorvevan.mijnkrantjes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorvevan.mijnkrantjes.datastore.ImageDataStore;
import com.lorvevan.mijnkrantjes.utils.AdUtils;

/**
 * Splash screen: shows for three seconds, then opens MainMenuActivity unless stopped first.
 */
public class MijnKrantjesActivity extends Activity {
    private volatile boolean running;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);	

        setTitle(getString(R.string.app_name));

        // Set Admob Test Mode to true (for debugging).
        AdUtils.initTestAdmob();

        AdUtils.setDefaultKeywords( getString(R.string.default_admob_keywords) );
        AdUtils.setUseLocation(true);


        // Initialize data store
        ImageDataStore.getInstance(getApplicationContext());
        // The first call made the store with the application context; later calls, as in
        // onDestroy, take no context and rely on it already existing.
        ImageDataStore.getInstance(getApplicationContext()).pruneCache(false, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Now we should be ready to start the asynctask.
        running = true;


        // Show the splash screen for a while before opening the main menu
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Void doInBackground(Object... context) {	
                try {
                    // Only the delay is wanted here, so an interrupt just cuts the wait short and
                    // the flow goes on.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // running is cleared in onStop, so leaving the splash during the 3000 ms wait
                // skips opening the main menu; the splash is still finished below.
                if(running) {
                    // Start new activity
                    startActivity(new Intent(MijnKrantjesActivity.this, MainMenuActivity.class));
                }

                // Close splash
                MijnKrantjesActivity.this.finish();

                return null;
            }
        }.execute( new Object() );
    }

    @Override
    public void onStop() {
        super.onStop();
        running = false;
    }

    @Override
    protected void onDestroy() {
        // Prune the image cache when the activity is destroyed
        ImageDataStore.getInstance().pruneCache(true, true);

        super.onDestroy();
    }
}
