package com.app.snsd.photoshoot;

import android.hardware.Camera;

import java.util.List;

public class CameraLib {

	public static int cameraCount() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * Opens the camera only to read its sizes, then releases it for Preview. Returns preview
	 * width, preview height, picture width and picture height, each pair the supported size equal
	 * to width x height or else the nearest one.
	 */
	public static int[] checkCameraSize(int cameraId, int width, int height) {
		Camera camera = Camera.open(cameraId);
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size previewSize = nearestSize(parameters.getSupportedPreviewSizes(), width, height);
		Camera.Size pictureSize = nearestSize(parameters.getSupportedPictureSizes(), width, height);
		camera.release();
		return new int[]{previewSize.width, previewSize.height, pictureSize.width, pictureSize.height};
	}

	// Distance is the sum of the width and height differences, so an equal size (0) always wins.
	private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int distance = Math.abs(size.width - width) + Math.abs(size.height - height);
			if (distance < bestDistance) {
				best = size;
				bestDistance = distance;
			}
		}
		return best;
	}
}
