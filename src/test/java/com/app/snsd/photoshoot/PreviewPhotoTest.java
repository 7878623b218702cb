/*
 * Opens the photo preview screen on a 240x320 blue JPEG in the cache folder, with template 0 and
 * effect 1 chosen. It checks that the screen layers the photo, template, effect and border into a
 * 480x640 image and writes that image back over the temporary file. It also checks that save
 * copies that file into the save folder, that save without the file shows an error, and that
 * discard writes nothing.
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
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreviewPhotoTest {

	private File tmp;
	private PreviewPhoto activity;

	@Before
	public void openAfterShot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The input is smaller than the result, so the 480x640 checks prove that the image was
		// scaled up.
		tmp = TestPhotos.write(MyApp.cacheFolder, "tmp.jpg", TestPhotos.jpeg(240, 320, Color.BLUE));
		MyApp.tmpImageFile = tmp.getPath();
		MyApp.currentTemplate = 0;
		MyApp.currentEffect = 1;
		activity = Robolectric.setupActivity(PreviewPhoto.class);
	}

	@Test
	public void composesPhotoTemplateEffectAndBorderInto480x640() {
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewPreview)).getDrawable()).getBitmap();
		assertEquals(480, shown.getWidth());
		assertEquals(640, shown.getHeight());
		// The shadow bitmap's description lists draw calls in the order they ran. Each index must
		// be found, and each must come after the one before, which proves the layer order: photo,
		// template, effect, border.
		String layers = shadowOf(shown).getDescription();
		int photo = layers.indexOf("tmp.jpg scaled to 480 x 640");
		int template = layers.indexOf("drawable/t01 scaled to 416 x 506 with filter true at (64,134)");
		int effect = layers.indexOf("drawable/effect01 scaled to 480 x 640");
		int border = layers.indexOf("drawable/border scaled to 480 x 640");
		assertTrue(layers, 0 < photo && photo < template && template < effect && effect < border);

		// The composed image replaces the shot in tmp, which is why it decodes at 480x640.
		Bitmap written = BitmapFactory.decodeFile(tmp.getPath());
		assertEquals(480, written.getWidth());
		assertEquals(640, written.getHeight());
	}

	@Test
	public void saveCopiesTmpIntoTheSaveFolderAndCloses() throws Exception {
		activity.findViewById(R.id.imageViewSave).performClick();

		File[] saved = new File(Environment.getExternalStorageDirectory(), MyApp.saveFilePath).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("SNSD_\\d+\\.jpg"));
		// The saved file must be a byte-for-byte copy of tmp under a SNSD_<digits>.jpg name.
		assertArrayEquals(Files.readAllBytes(tmp.toPath()), Files.readAllBytes(saved[0].toPath()));
		assertEquals(activity.getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWithoutTmpShowsTheErrorAndStaysOpen() {
		// With tmp gone the copy has no source, so save must report the error and keep the screen
		// open.
		tmp.delete();
		activity.findViewById(R.id.imageViewSave).performClick();

		assertEquals(activity.getString(R.string.save_error_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void discardClosesAndSavesNothing() {
		activity.findViewById(R.id.imageViewDiscard).performClick();

		assertTrue(activity.isFinishing());
		// Discard must not even create the save folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), MyApp.saveFilePath).exists());
	}
}
