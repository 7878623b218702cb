/*
 * Checks that the main screen's two buttons start the camera screen with camera 0 selected and
 * start the photo gallery.
 */
package com.app.snsd.photoshoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuButtonsOpenCameraZeroAndGallery() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Starting from 1 means the assertion below shows that the click really set camera 0, not
		// that it kept an old value.
		MyApp.currentCamera = 1;

		activity.findViewById(R.id.imageViewMainButtonTakePhotoC1).performClick();
		assertEquals(0, MyApp.currentCamera);
		assertEquals(TakePhoto.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.imageViewMainButtonGalleryC1).performClick();
		assertEquals(PhotoGallery.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
