/*
 * Browses the photos stored in the save folder on external storage, newest first. setupFiles fills
 * parallel arrays of paths and modification dates. Two image/label pairs sit in a ViewFlipper: the
 * next photo is loaded into the hidden pair, then the flipper shows it, and currentImg records
 * which pair is visible. A swipe of more than 50 pixels, releasing the seek bar, and deleting all
 * change currentPhoto, the index shared by every handler.
 */
package com.app.snsd.photoshoot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class PhotoGallery extends Activity {
	/**
	 * Date labels show minutes but not seconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Configured in setupViews and passed to most decodeFile calls.
	 */
	private BitmapFactory.Options boption = new BitmapFactory.Options();
	
	/**
	 * At any moment one pair is on screen and the other is free to receive the next photo.
	 */
	private ImageView im1,im2;
	private TextView tv1,tv2;
	
	/**
	 * Parallel arrays: index i holds the path and the modification date of the same file.
	 */
	private String[] fileArray;
	private Date[] fileDate;
	
	private int currentPhoto;
	/**
	 * The X position recorded on ACTION_DOWN, compared against the X position on ACTION_UP.
	 */
	private float downXValue;
	private Bitmap tmpBitmap;
	private Date tmpDate;
	private ImageView currentImg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogallery);
		final ImageView buttonShare = (ImageView) findViewById(R.id.imageViewShareButton);
		
		
		// Runs before setupFiles because both result branches below use im1 and tv1.
		setupViews();
		if(setupFiles()){
			// Index 0 is the newest photo after sorting.
			tmpBitmap = BitmapFactory.decodeFile(fileArray[0],boption);
			tmpDate = fileDate[0];
			
			im1.setImageBitmap(tmpBitmap);
			tv1.setText(sdf.format(tmpDate));
			currentPhoto = 0;
			currentImg = im1;
			// The seek bar and swipe listeners are attached only when photos exist, so an empty
			// gallery has no navigation.
			setupSeekbar(0);
			setupFlipper();
			buttonShare.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("image/jpeg");
					// Reads currentPhoto when the button is clicked, so it shares whichever photo
					// is showing at that moment.
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fileArray[currentPhoto]));
					try {
						startActivity(Intent.createChooser(sharingIntent, "Share Photo"));
					} catch (ActivityNotFoundException ex) {}
				}
			});
		}else{
			im1.setImageResource(R.drawable.empty_gallery);
			tv1.setText("");
			buttonShare.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setupViews(){
		im1 = (ImageView) findViewById(R.id.imageView1);
		im2 = (ImageView) findViewById(R.id.imageView2);
		
		tv1 = (TextView) findViewById(R.id.textViewPhotoDate1);
		tv2 = (TextView) findViewById(R.id.textViewPhotoDate2);
		
		Typeface tf = Typeface.createFromAsset(this.getAssets(),"fonts/BoldHandwriting.ttf");
        tv1.setTypeface(tf);
        tv2.setTypeface(tf);
        
        boption.inDither = false;
        boption.inPurgeable = true;
	}
	
	/**
	 * Returns true only when storage is mounted and the folder has at least one entry. It sets
	 * fileArray to null first, so a false result leaves fileArray null.
	 */
	private boolean setupFiles(){
		boolean ret = false;
		String state = Environment.getExternalStorageState();
		fileArray = null ;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = new File(Environment.getExternalStorageDirectory().getPath()+MyApp.saveFilePath);
			if (!file.exists()) file.mkdirs();
			File[] fs = file.listFiles();
			if(fs != null && fs.length!=0){
				// newest photos first
				Arrays.sort(fs,new Comparator<File>(){
					@Override
					public int compare(File object1, File object2) {
						// Compares second argument to first so that larger timestamps sort first:
						// for times 100 and 300, the result is positive, so the 300 file comes
						// first.
						return Long.valueOf(object2.lastModified()).compareTo(Long.valueOf(object1.lastModified()));
					}
				});
				// Each call replaces both arrays, so callers must re-read lengths afterwards.
				fileArray = new String[fs.length];
				fileDate = new Date[fs.length];
				for(int i=0;i<fs.length;i++){
					fileArray[i] = fs[i].getAbsolutePath();
					fileDate[i] = new Date(fs[i].lastModified());
				}
				ret = true;
			}
		}
		return ret;
	}
	
	private void setupSeekbar(int n){
		SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		// The progress range matches the array indexes: 5 photos give a max of 4.
		sb.setMax(fileArray.length-1);
		sb.setOnSeekBarChangeListener(sbLis);
		sb.setProgress(n);
	}
	
	private void setupFlipper(){
		RelativeLayout mainView = (RelativeLayout) findViewById(R.id.layout_main);
		mainView.setOnTouchListener(touchLis);
	}
	
	/**
	 * Only the release of the thumb acts, so dragging decodes one photo instead of one per step.
	 */
	private SeekBar.OnSeekBarChangeListener sbLis = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			currentPhoto = seekBar.getProgress();
			tmpBitmap = BitmapFactory.decodeFile(fileArray[currentPhoto]);
			tmpDate = fileDate[currentPhoto];
			
			// Alternates pairs the same way the swipe handler does, loading into the hidden view
			// before flipping.
			if(currentImg == im1){
				im2.setImageBitmap(tmpBitmap);
				tv2.setText(sdf.format(tmpDate));
				currentImg = im2;
			}else if(currentImg == im2){
				im1.setImageBitmap(tmpBitmap);
				tv1.setText(sdf.format(tmpDate));
				currentImg = im1;
			}
			
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
			vf.showNext();
		}
	};

	private View.OnTouchListener touchLis = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true for every event so the view keeps receiving the UP that follows a DOWN.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downXValue = event.getX();
				break;
				}
				case MotionEvent.ACTION_UP: {
					float currentX = event.getX();
					// Finger moved right by more than 50: for down 100 and up 200, 100 < 150, so
					// the view steps back to the newer photo. A movement of 50 or less does
					// nothing.
					if(downXValue < currentX - 50 ){
						if(currentPhoto>0){
							currentPhoto--;
							setupImages(1);
						}
					}
					// Finger moved left by more than 50, so the view steps forward to an older
					// photo, stopping at the last index.
					if(downXValue > currentX + 50){
						if(currentPhoto<fileArray.length-1){
							currentPhoto++;
							setupImages(2);
						}
					}
				  break;
				}
				default:
					break;
			}
			return true;
		}
		// type 1 slides in from the left; any other value slides in from the right.
		private void setupImages(int type){
			tmpBitmap = BitmapFactory.decodeFile(fileArray[currentPhoto],boption);
			tmpDate = fileDate[currentPhoto];
			if(currentImg == im1){
				im2.setImageBitmap(tmpBitmap);
				tv2.setText(sdf.format(tmpDate));
				// Clearing the view that is leaving drops its reference to the old bitmap.
				im1.setImageBitmap(null);
				currentImg = im2;
			}else if(currentImg == im2){
				im1.setImageBitmap(tmpBitmap);
				tv1.setText(sdf.format(tmpDate));
				im2.setImageBitmap(null);
				currentImg = im1;
			}
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
			if(type==1){
				vf.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_left));
			}else{
				vf.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_right));
			}
			vf.showNext();
			SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
			// Keeps the seek bar in step with swipes. onProgressChanged is empty, so this does not
			// trigger another load.
			sb.setProgress(currentPhoto);
		}
	};
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gallery_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, whichever item was chosen.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
        	case R.id.menu_back:{
        		this.finish();
        		break;
        	}
        	case R.id.menu_del:{
        		new AlertDialog.Builder(this)
    			.setTitle(R.string.del_title)
    			.setMessage(R.string.del_confirm)
    			.setPositiveButton(R.string.del_confirm_yes, new DialogInterface.OnClickListener() {
    			@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			// fileArray is null when the last scan found no photos.
	    			if(fileArray == null) return;
	    			File file = new File(fileArray[currentPhoto]);
	    			boolean deleted = file.delete();
	    			if(deleted){
	    				// Rescans after deleting. If the oldest photo is deleted, the index falls
	    				// off the end: with 3 photos and index 2, the length becomes 2, so the
	    				// index drops to 1. Otherwise the same index now shows the next older
	    				// photo.
	    				if(setupFiles()){
	    					if(currentPhoto==fileArray.length){
	    						currentPhoto--;
	    					}
	    					tmpBitmap = BitmapFactory.decodeFile(fileArray[currentPhoto],boption);
	    					tmpDate = fileDate[currentPhoto];
	    					// Replaces the visible pair in place, without a flip.
	    					if(currentImg == im1){
		    					im1.setImageBitmap(tmpBitmap);
		    					tv1.setText(sdf.format(tmpDate));
		    				}else{
		    					im2.setImageBitmap(tmpBitmap);
		    					tv2.setText(sdf.format(tmpDate));
		    				}
	    					setupSeekbar(currentPhoto);
	    					Log.v("PHOTO", "Current:" + currentPhoto + " Array length:" + fileArray.length);
	    				}else{
	    					// No photos are left: both pairs show the placeholder, navigation
	    					// listeners are removed and sharing is hidden.
	    					im1.setImageResource(R.drawable.empty_gallery);
	    					im2.setImageResource(R.drawable.empty_gallery);
	    					tv1.setText("");
	    					tv2.setText("");
	    					SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
	    					sb.setOnSeekBarChangeListener(null);
	    					RelativeLayout mainView = (RelativeLayout) findViewById(R.id.layout_main);
	    					mainView.setOnTouchListener(null);
	    					findViewById(R.id.imageViewShareButton).setVisibility(View.INVISIBLE);
	    				}
	    			}
	    		}}).setNegativeButton(R.string.del_confirm_no, null).show();
    			break;
        	}
        }
        return true;
    }
}
