/*
 * Runs the camera screen: a live preview sized to 90% of the screen width at 3:4, a half-scale
 * overlay of the chosen template and effect, and a shutter that saves the shot and opens
 * PreviewPhoto. onCreate runs setupCacheFolder and setupCameraSize before the Preview is built,
 * then resets MyApp.currentTemplate and MyApp.currentEffect before the first createOverlayBitmap.
 * The template and effect buttons change those shared MyApp indexes and redraw the overlay, and
 * PreviewPhoto reads the same indexes to compose the full-size image. jpegCallback rotates the
 * capture, scales it to 480x640 and writes it as tmp.jpg in cacheDir, which setupCacheFolder set.
 */
package com.app.snsd.photoshoot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhoto extends Activity {

	Preview preview;
	private ImageView imageOverlay;
	private File cacheDir;
	final String cacheFolder = MyApp.cacheFolder;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.takephoto);

		Log.v("onCreate", "maxMemory:" + Runtime.getRuntime().maxMemory());

		setupCacheFolder();
		setupCameraSize();

		preview = new Preview(this);
		// Each creation starts at template 0 and effect 1, so the effects array needs at least two
		// entries.
		MyApp.currentTemplate = 0;
		MyApp.currentEffect = 1;
		imageOverlay = (ImageView) findViewById(R.id.imageViewOverlay);
		

		createOverlayBitmap();

		ImageView buttonFocus = (ImageView) findViewById(R.id.imageViewBackgoundOverlay);
		buttonFocus.setOnClickListener(focusButtonLis);
		buttonFocus.setImageResource(R.drawable.camera_back);
		FrameLayout previewFrame = (FrameLayout) findViewById(R.id.preview);

		previewFrame.addView(preview);

		ImageView buttonClick = (ImageView) findViewById(R.id.imageViewTakePhoto);
		buttonClick.setOnClickListener(takePhotoClickLis);
		ImageView buttonNext = (ImageView) findViewById(R.id.imageViewNextButton);
		buttonNext.setOnClickListener(buttonNextLis);
		ImageView buttonPrev = (ImageView) findViewById(R.id.imageViewPrevButton);
		buttonPrev.setOnClickListener(buttonPrevLis);
		ImageView buttonEffect = (ImageView) findViewById(R.id.imageViewChangeEffect);
		buttonEffect.setOnClickListener(changeEffectLis);

	}

	@Override
	public void onResume() {
		super.onResume();
		// This pairs with the disable in takePhotoClickLis, so coming back from PreviewPhoto makes
		// the shutter usable again.
		findViewById(R.id.imageViewTakePhoto).setEnabled(true);
	}

	@Override
	public void onStop() {
		super.onStop();

		Runtime.getRuntime().gc();
	}

	private View.OnClickListener focusButtonLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// autoFocusCallback does nothing, so the tap only asks the camera to refocus.
			preview.camera.autoFocus(autoFocusCallback);
		}
	};
	private View.OnClickListener takePhotoClickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Off until onResume, so a second tap starts no capture while one runs.
			v.setEnabled(false);
			preview.camera.takePicture(shutterCallback, rawCallback,
					jpegCallback);
		}
	};

	private View.OnClickListener changeEffectLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Effects cycle forward with wraparound: with three effects the index goes 1, 2, 0, 1.
			if (MyApp.currentEffect == MyApp.effects.length - 1)
				MyApp.currentEffect = 0;
			else
				MyApp.currentEffect++;
			createOverlayBitmap();
		}
	};
	private View.OnClickListener buttonNextLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Next wraps at the end: with four templates, index 3 goes to 0.
			if (MyApp.currentTemplate == MyApp.templates.length - 1)
				MyApp.currentTemplate = 0;
			else
				MyApp.currentTemplate++;
			createOverlayBitmap();
		}
	};

	private View.OnClickListener buttonPrevLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Prev wraps at the start: with four templates, index 0 goes to 3.
			if (MyApp.currentTemplate == 0)
				MyApp.currentTemplate = MyApp.templates.length - 1;
			else
				MyApp.currentTemplate--;
			createOverlayBitmap();
		}
	};

	/**
	 * The shutter and raw callbacks are empty, so only jpegCallback acts on the capture.
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// The JPEG bytes are decoded and turned 90 degrees. They are then stretched to
				// 480x640 whatever the camera's picture size, which gives the portrait frame that
				// PreviewPhoto composes on.
				Bitmap bitmapCamera = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
				/**
				 * rotate
				 */
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitmapCamera = Bitmap.createBitmap(bitmapCamera, 0, 0,
						bitmapCamera.getWidth(), bitmapCamera.getHeight(),
						matrix, true);

				bitmapCamera = Bitmap.createScaledBitmap(bitmapCamera, 480, 640,
						true);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bitmapCamera.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				File tmpFile = new File(cacheDir, "tmp.jpg");
				// FileOutputStream truncates an existing tmp.jpg, so each capture replaces the
				// last one.
				tmpFile.createNewFile();
				FileOutputStream fileOutput = new FileOutputStream(tmpFile);
				try {
					fileOutput.write(bytes.toByteArray());
				} finally {
					fileOutput.close();
				}

				bitmapCamera.recycle();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This sits outside the try, so PreviewPhoto opens even when writing tmp.jpg failed.
			Intent intent = new Intent();
			intent.setClass(TakePhoto.this, PreviewPhoto.class);
			startActivity(intent);
		}
	};
	final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {
		}

	};

	/**
	 * Builds the on-screen overlay at 240x320, half of the 480x640 final image, so every
	 * template_info value is halved. For example, a row {200, 100, 40, 60} gives a 100x50 template
	 * at (20, 30), and odd values round down. The effect is then stretched over the whole overlay
	 * on top of the template.
	 */
	private void createOverlayBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPurgeable = true;
		options.inSampleSize = 1;
		Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(),
				MyApp.templates[MyApp.currentTemplate], options);
		bitmapTemp = Bitmap.createScaledBitmap(bitmapTemp,
				MyApp.template_info[MyApp.currentTemplate][0]/2,
				MyApp.template_info[MyApp.currentTemplate][1]/2, true);
		// Each call makes a new overlay bitmap with the decoded template's config, and that bitmap
		// replaces the one the ImageView showed before.
		Bitmap bmOverlay = Bitmap.createBitmap(240, 320, bitmapTemp.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bitmapTemp,
				MyApp.template_info[MyApp.currentTemplate][2]/2,
				MyApp.template_info[MyApp.currentTemplate][3]/2, null);
		bitmapTemp.recycle();
		bitmapTemp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), MyApp.effects[MyApp.currentEffect], options),
				240, 320, true);
		canvas.drawBitmap(bitmapTemp, 0, 0, null);

		bitmapTemp.recycle();
		imageOverlay.setImageBitmap(bmOverlay);
	}

	/**
	 * Picks the external-storage folder when it is mounted and the app's internal cache otherwise,
	 * and creates the folder if needed so jpegCallback can write tmp.jpg into it.
	 */
	private void setupCacheFolder() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					cacheFolder);
		} else {
			cacheDir = getApplicationContext().getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Reads the array from CameraLib.checkCameraSize for MyApp.currentCamera, with 640 and 480
	 * passed in, as preview width, preview height, picture width and picture height. It hands
	 * these to MyApp.setPictureSize and gives the preview frame and the overlay the same box so
	 * they line up.
	 */
	private void setupCameraSize() {

		int previewWidth = 0;
		int previewHeight = 0;
		int pictureWidth = 0;
		int pictureHeight = 0;
		int calcWidth = 0;
		int calcHeight = 0;

		int[] sizes = CameraLib.checkCameraSize(MyApp.currentCamera, 640, 480);
		previewWidth = sizes[0];
		previewHeight = sizes[1];
		pictureWidth = sizes[2];
		pictureHeight = sizes[3];

		int screenwidth = getWindowManager().getDefaultDisplay().getWidth();

		// preview area takes 90% of the screen width with a 3:4 aspect ratio
		calcWidth = (int) (screenwidth * 0.9);
		// Dividing before multiplying drops the remainder. A 480-pixel screen gives calcWidth 432
		// and a height of 144*4 = 576, and a calcWidth of 433 also gives 576.
		calcHeight = calcWidth / 3 * 4;
		new MyApp().setPictureSize(pictureWidth, pictureHeight, previewWidth,
				previewHeight);
		FrameLayout fl = (FrameLayout) findViewById(R.id.preview);
		ImageView iv = (ImageView) findViewById(R.id.imageViewOverlay);
		ImageView ivcameraback = (ImageView) findViewById(R.id.imageViewBackgoundOverlay);

		fl.getLayoutParams().width = calcWidth;
		fl.getLayoutParams().height = calcHeight;
		iv.getLayoutParams().width = calcWidth;
		iv.getLayoutParams().height = calcHeight;

		// The camera background image stays full width with its own height, apart from the preview
		// box.
		ivcameraback.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		ivcameraback.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
	}
}
