/*
 * Serves as the launch screen: it shows the main layout, picks one of two button blocks, and wires
 * each button to start another activity. The camera buttons first write an index into the shared
 * static MyApp.currentCamera and then start TakePhoto, so the value is already set when that
 * activity is created. The gallery button starts PhotoGallery directly. Because c is fixed at 1,
 * only the first block's buttons get listeners.
 */
package com.app.snsd.photoshoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {
	/**
	 * Sets camera index 0. Both layout branches attach this listener to a take-photo button.
	 */
	private View.OnClickListener buttonC1OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			MyApp.currentCamera = 0;
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, TakePhoto.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Sets camera index 1. Only the two-camera branch attaches it.
	 */
	private View.OnClickListener buttonC2OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			MyApp.currentCamera = 1;
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, TakePhoto.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener buttonGalleryOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, PhotoGallery.class);
			startActivity(intent);
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        CameraLib.cameraCount();
        // the single-camera layout is always used
        int c = 1;
        Log.v("CAMERA", "camera count " + c);
        
        RelativeLayout rc1 = (RelativeLayout) findViewById(R.id.relativeLayoutCamera1);
        RelativeLayout rc2 = (RelativeLayout) findViewById(R.id.relativeLayoutCamera2);
        
        // With c equal to 1, the second block is hidden and the C1-suffixed views are used. The
        // else branch looks up a different set of view IDs, so each layout block needs its own
        // buttons.
        if(c==1){
	        rc2.setVisibility(View.INVISIBLE);
	        
	        ImageView bc1 = (ImageView) findViewById(R.id.imageViewMainButtonTakePhotoC1);
	        bc1.setOnClickListener(buttonC1OnClick);
	        
	        ImageView b2gallery = (ImageView) findViewById(R.id.imageViewMainButtonGalleryC1);
	        b2gallery.setOnClickListener(buttonGalleryOnClick);
        }else{
        	rc1.setVisibility(View.INVISIBLE);
        	
        	ImageView bc1 = (ImageView) findViewById(R.id.imageViewMainButtonTakePhotoC21);
  	        bc1.setOnClickListener(buttonC1OnClick);
  	        
  	        ImageView bc2 = (ImageView) findViewById(R.id.imageViewMainButtonTakePhotoC22);
	        bc2.setOnClickListener(buttonC2OnClick);
	        
	        ImageView b2gallery = (ImageView) findViewById(R.id.imageViewMainButtonGalleryC2);
	        b2gallery.setOnClickListener(buttonGalleryOnClick);
        }
    }
}
