/*
 * Shows a live camera preview on this view's surface. The three holder callbacks run in order:
 * creation opens the camera and attaches the surface, a size change applies the preview and
 * picture sizes stored in MyApp and starts the preview, and destruction stops and frees the
 * camera. The camera field is shared between them and is null whenever opening failed or the
 * surface is gone, so later callbacks do nothing.
 */
package com.app.snsd.photoshoot;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Shows camera MyApp.currentCamera on its surface at the sizes that TakePhoto stored in MyApp.
 * The camera is open only while the surface exists.
 */
class Preview extends SurfaceView implements SurfaceHolder.Callback {

	Camera camera;

	Preview(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open(MyApp.currentCamera);
		} catch (RuntimeException e) {
			// On failure the field stays null, so surfaceChanged and surfaceDestroyed return early
			// instead of using a missing camera.
			Toast.makeText(getContext(), R.string.camera_error_msg, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CAMERA", "setPreviewDisplay", e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The surface's own w and h are ignored; sizes come only from MyApp.
		if (camera == null) return;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(MyApp.appPreviewWidth, MyApp.appPreviewHeight);
		parameters.setPictureSize(MyApp.appPictureWidth, MyApp.appPictureHeight);
		camera.setParameters(parameters);
		camera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) return;
		camera.stopPreview();
		camera.release();
		// Clearing the field keeps a later surfaceChanged or surfaceDestroyed from touching a
		// released camera.
		camera = null;
	}
}
