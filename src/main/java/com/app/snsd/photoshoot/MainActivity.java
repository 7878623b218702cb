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
	 * Sets the shared camera index to 0 before opening TakePhoto. This listener serves the
	 * one-camera layout and the first button of the two-camera layout.
	 */
	private View.OnClickListener buttonC1Onlick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			MyApp.currentCamera = 0;
			Intent itent = new Intent();
			itent.setClass(MainActivity.this, TakePhoto.class);
			startActivity(itent);
		}
	};
	
	/**
	 * Same as above with camera index 1. It is attached only in the two-camera branch.
	 */
	private View.OnClickListener buttonC2Onlick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			MyApp.currentCamera = 1;
			Intent itent = new Intent();
			itent.setClass(MainActivity.this, TakePhoto.class);
			startActivity(itent);
		}
	};
	
	private View.OnClickListener button2Onlick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent itent = new Intent();
			itent.setClass(MainActivity.this, PhotoGallery.class);
			startActivity(itent);
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Its result is not read, and c alone picks the layout.
        CameraLib.cameraCount();
        // the single-camera layout is always used
        int c = 1;
        Log.v("CAMERA", "camera count " + c);
        
        // Both layouts are in R.layout.main. One is hidden below, so only the buttons in the
        // visible one get listeners.
        RelativeLayout rc1 = (RelativeLayout) findViewById(R.id.relativeLayoutCamera1);
        RelativeLayout rc2 = (RelativeLayout) findViewById(R.id.relativeLayoutCamera2);
        
        if(c==1){
	        rc2.setVisibility(View.INVISIBLE);
	        
	        ImageView bc1 = (ImageView) findViewById(R.id.imageViewMainButtonTakePhotoC1);
	        bc1.setOnClickListener(buttonC1Onlick);
	        
	        ImageView b2gallery = (ImageView) findViewById(R.id.imageViewMainButtonGalleryC1);
	        b2gallery.setOnClickListener(button2Onlick);
        }else{
        	rc1.setVisibility(View.INVISIBLE);
        	
        	ImageView bc1 = (ImageView) findViewById(R.id.imageViewMainButtonTakePhotoC21);
  	        bc1.setOnClickListener(buttonC1Onlick);
  	        
  	        ImageView bc2 = (ImageView) findViewById(R.id.imageViewMainButtonTakePhotoC22);
	        bc2.setOnClickListener(buttonC2Onlick);
	        
	        ImageView b2gallery = (ImageView) findViewById(R.id.imageViewMainButtonGalleryC2);
	        b2gallery.setOnClickListener(button2Onlick);
        }
    }
}
