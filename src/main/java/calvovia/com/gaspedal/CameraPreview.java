package calvovia.com.gaspedal;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Vista de la camara. Opens the camera when it is created and shows its preview on this surface
 * while the view is on screen. MainActivity puts it behind the controls and drives the flash
 * through its parameters.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	public CameraPreview(Context context) {
		super(context);
		// Camera.open() opens the first back-facing camera and gives null on a device without one,
		// which the null checks in this class allow for.
		mCamera = Camera.open();
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera may be closed here, when onRestart could not open it again.
		if (mCamera != null) {
			try {
				// The surface must be set before startPreview, or the preview has nowhere to draw.
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity may have released the camera before its window goes away.
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public Camera.Parameters getParameters() {
		return mCamera.getParameters();
	}

	public void setParameters(Camera.Parameters parameters) {
		mCamera.setParameters(parameters);
	}

	/** Opens the camera again after release(). */
	public void open() {
		mCamera = Camera.open();
	}

	// Both may come after onStop has already released the camera.
	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public void release() {
		if (mCamera != null) {
			mCamera.release();
			// Cleared so that later callbacks skip the released camera until open() replaces it.
			mCamera = null;
		}
	}
}
