/*
 * Drives the photo gallery against real JPEG files on the emulated card, with file ages set so the
 * expected order is known. Helpers write photos, read the shown date, swipe, delete through the
 * confirm dialog and read the share button state. Together they check browsing order, the empty
 * folder case, sharing and deleting down to an empty gallery.
 */
package com.app.snsd.photoshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

	private static final long HOUR = 3600 * 1000L;
	/**
	 * Whole minutes, so the modification time set on each file and the minute-level "yyyy-MM-dd
	 * HH:mm" text computed by date() give the same result.
	 */
	private final long now = System.currentTimeMillis() / 60000 * 60000;
	private File[] photos;
	private PhotoGallery activity;

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Writes count photos, photos[i] i hours older than photos[0], then opens the gallery. */
	private void openWith(int count) throws Exception {
		photos = new File[count];
		// Write order does not matter, because each file then gets an explicit age: with count 3,
		// photos[0] is now, photos[1] is one hour older and photos[2] is two hours older.
		for (int i = count - 1; i >= 0; i--) {
			photos[i] = TestPhotos.write(MyApp.saveFilePath, "SNSD_" + i + ".jpg", TestPhotos.jpeg(48, 64, Color.GREEN));
			photos[i].setLastModified(now - i * HOUR);
		}
		activity = Robolectric.setupActivity(PhotoGallery.class);
	}

	private String date(int photo) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now - photo * HOUR));
	}

	private String shownDate() {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.details);
		// The details flipper switches between two date views, so the one read depends on which
		// child is on screen.
		int id = flipper.getDisplayedChild() == 0 ? R.id.textViewPhotoDate1 : R.id.textViewPhotoDate2;
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void swipe(float fromX, float toX) {
		View main = activity.findViewById(R.id.layout_main);
		// Down and up carry the same time and differ only in x. Moving left (300 to 100) goes to
		// the next older photo, and moving right goes back.
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private void delete(int button) {
		shadowOf(activity).clickMenuItem(R.id.menu_del);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work queued by the confirm click so that file removal and the redraw are done
		// before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private int shareVisibility() {
		return activity.findViewById(R.id.imageViewShareButton).getVisibility();
	}

	@Test
	public void browsesNewestFirstBySwipeAndSeekBar() throws Exception {
		openWith(3);
		assertEquals(date(0), shownDate());

		swipe(300, 100);
		assertEquals(date(1), shownDate());
		swipe(100, 300);
		assertEquals(date(0), shownDate());

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar1);
		// setProgress alone does not fire the end of a drag, so the listener is called by hand.
		// Progress 2 selects the third newest photo, photos[2].
		seekBar.setProgress(2);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(date(2), shownDate());
	}

	@Test
	public void emptyFolderShowsEmptyPictureWithoutShare() throws Exception {
		openWith(0);
		ImageView image = (ImageView) activity.findViewById(R.id.imageView1);
		// An empty folder shows the empty_gallery picture instead of a photo.
		assertEquals(R.drawable.empty_gallery, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, shareVisibility());
	}

	@Test
	public void shareSendsTheShownPhotoAsJpeg() throws Exception {
		openWith(2);
		swipe(300, 100);
		activity.findViewById(R.id.imageViewShareButton).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// After one left swipe the shown photo is photos[1], so its file URI must be the one sent.
		assertEquals(Uri.parse("file://" + photos[1].getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksThenRemovesTheShownPhotoUntilEmptyAndBackCloses() throws Exception {
		openWith(3);
		// Cancelling keeps the file.
		delete(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(photos[0].exists());

		// Two left swipes reach the oldest photo, photos[2]. Once it is deleted, the view falls
		// back to photos[1], and then to photos[0].
		swipe(300, 100);
		swipe(300, 100);
		delete(DialogInterface.BUTTON_POSITIVE);
		assertFalse(photos[2].exists());
		assertEquals(date(1), shownDate());

		delete(DialogInterface.BUTTON_POSITIVE);
		assertFalse(photos[1].exists());
		assertEquals(date(0), shownDate());

		delete(DialogInterface.BUTTON_POSITIVE);
		assertFalse(photos[0].exists());
		// With no photos left the date text is empty and sharing is hidden.
		assertEquals("", shownDate());
		assertEquals(View.INVISIBLE, shareVisibility());

		shadowOf(activity).clickMenuItem(R.id.menu_back);
		assertTrue(activity.isFinishing());
	}
}
