/*
 * Builds a framed preview of a captured photo and lets the user keep it or drop it. onCreate calls
 * createPreviewImage, which decodes the image at MyApp.tmpImageFile and stacks the current
 * template, effect and border on it at 480x640. It then writes the result as tmp.jpg in a cache
 * folder and shows it. The save button copies the tmp.jpg in the external cache folder into the
 * save folder under a time-stamped name, and the discard button only closes the screen. The
 * MyApp.currentTemplate and MyApp.currentEffect indexes choose the layers and must point inside
 * their arrays.
 */
package com.app.snsd.photoshoot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PreviewPhoto extends Activity {

	private ImageView iv;
	
	/**
	 * Both paths are read from MyApp when this activity object is built, so later changes to those
	 * MyApp fields don't reach this instance.
	 */
	final String tmpImageFile = MyApp.tmpImageFile;
	final String cacheFolder = MyApp.cacheFolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previewphoto);
		iv = (ImageView)findViewById(R.id.imageViewPreview);
		// The image view is set only after the file write, so an IOException leaves it empty while
		// both buttons still get wired below.
		try {
			createPreviewImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ImageView buttonSave = (ImageView)findViewById(R.id.imageViewSave);
		buttonSave.setOnClickListener(buttonSaveOnClick);
		ImageView buttonDiscard = (ImageView)findViewById(R.id.imageViewDiscard);
		buttonDiscard.setOnClickListener(buttonDiscardOnClick);
	}
	
	
	private View.OnClickListener buttonSaveOnClick =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// MyApp.saveFileName is a format pattern filled with the current time in milliseconds,
			// so two saves get distinct names unless they fall in the same millisecond.
			String filename = String.format(MyApp.saveFileName, System.currentTimeMillis());
			// The copy reads from the external-storage cache folder, not from the internal cache
			// directory that createPreviewImage falls back to.
			File cacheDir = new File(Environment.getExternalStorageDirectory(), cacheFolder);
			File saveDir = new File(Environment.getExternalStorageDirectory(), MyApp.saveFilePath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			try {
				// The copy runs only if the folder is writable and tmp.jpg exists; otherwise the
				// error toast shows and the screen stays open.
				if (saveDir.canWrite()) {
					File tmpFile = new File(cacheDir, "tmp.jpg");
					File saveFile = new File(saveDir, filename);	
					if (tmpFile.exists()) {
						FileChannel src = new FileInputStream(tmpFile).getChannel();
						FileChannel dst = new FileOutputStream(saveFile).getChannel();
						try {
							// The copy writes src.size() bytes from position 0 of the new file,
							// and the finally block closes both channels even if the copy throws.
							dst.transferFrom(src, 0, src.size());
						} finally {
							src.close();
							dst.close();
						}
					} else {
						throw new IOException();
					}
				} else {
					throw new IOException();
				}
				Toast.makeText(getApplicationContext(),
						getText(R.string.save_msg).toString(),
						Toast.LENGTH_SHORT).show();
				
				
				// The screen closes only after a successful copy and returns to the activity that
				// started it.
				finish();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getText(R.string.save_error_msg).toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private View.OnClickListener buttonDiscardOnClick =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void createPreviewImage() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The image is decoded as ARGB_8888 and then forced to 480x640 whatever its source aspect
		// ratio.
		Bitmap bitmapCamera = BitmapFactory.decodeFile(tmpImageFile,options);
		bitmapCamera = Bitmap.createScaledBitmap(bitmapCamera, 480, 640, true);
		// Canvas needs a mutable bitmap, so the scaled photo is drawn into a fresh one of the same
		// size and config. That bitmap then takes each layer in draw order: photo, template,
		// effect, border.
		Bitmap bmOverlay = Bitmap.createBitmap(bitmapCamera.getWidth(), 
				bitmapCamera.getHeight(),
				bitmapCamera.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bitmapCamera, 0, 0,null);
		bitmapCamera.recycle();
		
		// These options serve the template, effect and border decodes, and inSampleSize 1 decodes
		// the resources without downsampling.
		options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inSampleSize = 1;
		Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(),
				MyApp.templates[MyApp.currentTemplate],options);
		// Each template_info row holds the template's width, height, x and y in 480x640 space. For
		// example, a row {200, 100, 40, 60} scales the template to 200x100 and draws it with its
		// top-left corner at (40, 60).
		bitmapTemp = Bitmap.createScaledBitmap(bitmapTemp, MyApp.template_info[MyApp.currentTemplate][0], MyApp.template_info[MyApp.currentTemplate][1], true);
		
		canvas.drawBitmap(bitmapTemp, MyApp.template_info[MyApp.currentTemplate][2],MyApp.template_info[MyApp.currentTemplate][3],null);
		bitmapTemp.recycle();
		// The effect and the border each cover the whole 480x640 frame, so they are drawn at (0,
		// 0) on top of the photo and the template.
		bitmapTemp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
			MyApp.effects[MyApp.currentEffect],options),480,640,true);
		canvas.drawBitmap(bitmapTemp, 0, 0,null);
		bitmapTemp.recycle();
		bitmapTemp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.border,options),480,640,true);
		canvas.drawBitmap(bitmapTemp, 0, 0,null);
		bitmapTemp.recycle();

		File cacheDir ;
		// The code falls back to the app's internal cache directory when external storage isn't
		// mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), cacheFolder);
		} else {
			cacheDir = getApplicationContext().getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole JPEG at quality 100 is held in memory before it is written. FileOutputStream
		// truncates any earlier tmp.jpg, so the composite replaces it.
		bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File tmpFile = new File(cacheDir , "tmp.jpg");
		tmpFile.createNewFile();
		FileOutputStream fileOutput = new FileOutputStream(tmpFile);
		try {
			fileOutput.write(bytes.toByteArray());
		} finally {
			fileOutput.close();
		}
		
		// bmOverlay is not recycled because the ImageView keeps drawing it.
		iv.setImageBitmap(bmOverlay);
	}
}
