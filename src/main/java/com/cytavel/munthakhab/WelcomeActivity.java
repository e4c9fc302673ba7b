/*
 * Shows a splash image, does first-launch setup, and after 1.5 seconds opens either a feature
 * screen or the home screen before finishing itself. Two one-time boolean flags in the private
 * "Munthakhab" preferences drive this: alarmManager starts the alarms once and featureScreen shows
 * the feature screen once. Each flag defaults to true when absent and is set to false as soon as
 * it has been acted on. The switch happens on a background thread that sleeps, starts the chosen
 * activity and then finishes this one.
 */
package com.cytavel.munthakhab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.cytavel.helper.AhadeesHelper;
import com.ifelsetech.munthakhabahadees.R;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;

public class WelcomeActivity extends Activity {
    

    private ImageView imgSplash;
    private Bitmap splashBitmap;
    
    public SharedPreferences  sharedPreferences;
	/**
	 * Called when the activity is first created.
	 */
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
        // Crash reporting is set up before the layout is inflated.
        Fabric.with(this, new Crashlytics());
		
		setContentView(R.layout.activity_welcome);
		
		sharedPreferences = getSharedPreferences(
                "Munthakhab",
                Context.MODE_PRIVATE);
		
		imgSplash=(ImageView)findViewById(R.id.app_icon);
		splashBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.splash_screen_bg);
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		splashBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		
		imgSplash.setImageBitmap(splashBitmap);
		
		
		// On first launch the key is absent, so alarms are started once and the flag is cleared so
		// later launches skip this.
		if(sharedPreferences.getBoolean("alarmManager", true)){
            
            AhadeesHelper.getInstance().startAlaramManager(this);
            
            SharedPreferences.Editor editor=sharedPreferences.edit();
            
            editor.putBoolean("alarmManager", false);
            
            editor.commit();
        
        }
		
	    // Sleeping on a separate thread leaves the main thread free to draw the splash during the
	    // delay.
	    Thread background = new Thread() {
	        @Override
	        public void run() {

	            try {
	                // Thread will sleep for 1.5 seconds
	                sleep(1500);
	                Intent i;
	                
	                // The flag is cleared before starting the feature screen, so every later
	                // launch goes straight to HomeActivity.
	                if (sharedPreferences.getBoolean("featureScreen",true)){
	                    
	                    i = new Intent(getBaseContext(), FeatureScreenActivity.class);
	                    
	                    SharedPreferences.Editor editor=sharedPreferences.edit();
	                    
	                    editor.putBoolean("featureScreen", false);
	                    
	                    editor.commit();
	                    
	                }else{

	                    i = new Intent(getBaseContext(), HomeActivity.class);
	                }

	                startActivity(i);

	                // Destroy activity
	                finish();

	            } catch (Exception e) {
	            }
	        }
	    };

	    // start thread
	    background.start();

	}
	
	
	 /**
	  * Overridden with no body so the back key does nothing while the splash is showing.
	  */
	 @Override
	    public void onBackPressed() {
	        // Do nothing 
	     
	    }
	 
}
