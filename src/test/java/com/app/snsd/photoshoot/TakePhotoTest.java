/*
 * Runs the camera screen on Robolectric's shadow camera, with camera 0 and a mounted card. The
 * tests check the preview and picture sizes it picks and CameraLib's nearest-size choice. They
 * also cover template and effect cycling with its wraparound and overlay redraw, how a taken shot
 * is written before the preview screen opens, and the shutter staying disabled until the screen
 * resumes.
 */
package com.app.snsd.photoshoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;


@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

	private ActivityController<TakePhoto> screen;
	private TakePhoto activity;

	@Before
	public void openCameraScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyApp.currentCamera = 0;
		// setup() runs create, start and resume, so the sizes are chosen before any test body
		// runs.
		screen = Robolectric.buildActivity(TakePhoto.class).setup();
		activity = screen.get();
	}

	@Test
	public void previewRunsAtChosenSizesAndTapFocuses() {
		assertArrayEquals(new int[]{640, 480, 640, 480}, new int[]{MyApp.appPreviewWidth,
				MyApp.appPreviewHeight, MyApp.appPictureWidth, MyApp.appPictureHeight});

		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.preview).getFakeSurfaceHolder();
		// Robolectric does not fire surface callbacks itself, so the test calls them by hand.
		// Preview ignores the 432x576 surface size.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 432, 576);
		}
		Camera camera = activity.preview.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size picture = camera.getParameters().getPictureSize();
		assertEquals(640, picture.width);
		assertEquals(480, picture.height);

		// A tap on the background overlay must ask the camera to autofocus.
		activity.findViewById(R.id.imageViewBackgoundOverlay).performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void checkCameraSizeTakesTheNearestSupportedSizes() {
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		// These keys supply the supported size lists. For a 640x480 target the distances are:
		// previews 352x288 at 480, 720x480 at 80 and 1280x720 at 880; pictures 1024x768 at 672,
		// 800x600 at 280 and 320x240 at 560. The nearest are 720x480 and 800x600.
		parameters.set("preview-size-values", "352x288,720x480,1280x720");
		parameters.set("picture-size-values", "1024x768,800x600,320x240");
		camera.setParameters(parameters);
		// Released first, because checkCameraSize opens the same camera id again and reads these
		// values.
		camera.release();

		assertArrayEquals(new int[]{720, 480, 800, 600}, CameraLib.checkCameraSize(0, 640, 480));
	}

	@Test
	public void nextPrevAndEffectWrapAndRedrawTheOverlay() {
		// Going back from template 0 wraps to 26, the last one, whose overlay uses drawable t27.
		activity.findViewById(R.id.imageViewPrevButton).performClick();
		assertEquals(26, MyApp.currentTemplate);
		assertTrue(overlayLayers().contains("drawable/t27 scaled to 204 x 258 with filter true at (0,62)"));
		activity.findViewById(R.id.imageViewNextButton).performClick();
		assertEquals(0, MyApp.currentTemplate);
		activity.findViewById(R.id.imageViewNextButton).performClick();
		assertEquals(1, MyApp.currentTemplate);

		// Each click adds one from 2 through 9, so effect 1 must be selected beforehand. The next
		// click wraps to 0, which draws the blank layer.
		for (int effect = 2; effect <= 9; effect++) {
			activity.findViewById(R.id.imageViewChangeEffect).performClick();
			assertEquals(effect, MyApp.currentEffect);
		}
		activity.findViewById(R.id.imageViewChangeEffect).performClick();
		assertEquals(0, MyApp.currentEffect);
		assertTrue(overlayLayers().contains("drawable/t02 scaled to 180 x 261 with filter true at (60,58)"));
		assertTrue(overlayLayers().contains("drawable/blank scaled to 240 x 320"));
	}

	private String overlayLayers() {
		ImageView overlay = (ImageView) activity.findViewById(R.id.imageViewOverlay);
		return shadowOf(((BitmapDrawable) overlay.getDrawable()).getBitmap()).getDescription();
	}

	@Test
	public void shotIsWrittenAt480x640AndOpensPreviewPhoto() {
		// The callback is invoked directly with a 640x480 landscape JPEG, and the stored tmp.jpg
		// must come out as a 480x640 portrait.
		activity.jpegCallback.onPictureTaken(TestPhotos.jpeg(640, 480, Color.BLUE), null);

		Bitmap tmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
				+ MyApp.cacheFolder + "tmp.jpg");
		assertEquals(480, tmp.getWidth());
		assertEquals(640, tmp.getHeight());
		assertEquals(PreviewPhoto.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shutterStaysOffUntilTheScreenResumes() {
		// A camera is given so the shutter click has one to use; checkedPerformClick fails unless
		// the view is enabled and clickable at that moment.
		activity.preview.camera = Camera.open(0);
		View shutter = activity.findViewById(R.id.imageViewTakePhoto);
		shadowOf(shutter).checkedPerformClick();
		assertFalse(shutter.isEnabled());
		// Only a full pause-to-resume cycle turns the shutter back on.
		screen.pause().stop().restart().start().resume();
		assertTrue(shutter.isEnabled());
	}
}
