/*
 * Shows a camera preview on a SurfaceView and relays one-shot face detection results to a
 * listener. The caller must first call init with an open Camera and a Listener, which sets the
 * parameters, rotates the display and registers this view as the surface callback. When the
 * surface is created, initCamera attaches the preview, starts it and starts face detection.
 * OneShotFaceDetectionListener reports back through onFaceDetected or onFaceTimedOut, which
 * forward to the listener. stopPreview and restartPreview pause and resume both preview and
 * detection on the same camera.
 */
package com.solterel.cameraoverlay.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solterel.cameraoverlay.util.Log;
import com.solterel.ui.CameraSurfaceView.cam.OneShotFaceDetectionListener;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,
		OneShotFaceDetectionListener.Listener {
	public interface Listener {
		public void onFaceDetected(Camera camera);
		public void onFaceTimedOut();
	}

	private Camera camera;
	private SurfaceHolder holder;
	private Listener listener;

	public CameraPreview(Context context) {
		super(context);
	}
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A failure at any step is only logged, and the steps after it are skipped. For example, if
	 * startFaceDetection throws, the preview still runs but no detection is started.
	 */
	private void initCamera(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setFaceDetectionListener(new OneShotFaceDetectionListener(this));
			camera.startFaceDetection();
		} catch (Exception exception) {
			Log.d("Error setting camera preview", exception);
		}
	}

	private void initSurfaceHolder() {
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	public class myPictureSize {
		private myPictureSize() {}

		public myPictureSize getSize(int width, int height)
		{
			myPictureSize size = new myPictureSize();
			size.height  = height;
			size.width = width;
			return size;
		}
		public int height;
		public int width;
	}

	// 在支持的预览尺寸中选取宽±40、高±30范围内的第一个，找不到时使用240x320
	private myPictureSize selectSize(List<Camera.Size> tmpSize, int w,
									 int h)
	{
		// Worked case for init's 320x240: widths 280 to 360 and heights 210 to 270 pass, so
		// 320x240 is taken but 352x288 is not. When several sizes match, list order decides.
		int detaW = 40;
		int detaH = 30;
		int minw = w - detaW;
		int maxw = w + detaW;
		int minh = h - detaH;
		int maxh = h + detaH;
		for(int i = 0; i<tmpSize.size(); i++)
		{
			Camera.Size s = tmpSize.get(i);
			boolean hFlag = isInRange(minh, maxh, s.height);
			if(hFlag)
			{
				boolean wFlag = isInRange(minw, maxw, s.width);
				if(wFlag)
				{
					myPictureSize size = new myPictureSize();
					return size.getSize(s.width, s.height);
				}
			}
		}
		// The fallback is width 240, height 320, which is the request's two values exchanged.
		myPictureSize size = new myPictureSize();
		return size.getSize(240, 320);
	}
	private boolean isInRange(int min, int max, int t)
	{
		if(t>=min && t<=max)
		{
			return true;
		}
		return false;
	}
	/**
	 * Must be called before the surface exists, because the holder callback registered here is
	 * what triggers initCamera. A parameter failure is printed and skipped, and the orientation
	 * and holder setup still run.
	 */
	public void init(Camera camera, Listener listener) {
		this.listener = listener;
		this.camera = camera;
		// Screen size (320x240)
		int screenWidth = 320;
		int screenHeight = 240;
		try{
			Camera.Parameters parameters = camera.getParameters();
			parameters.set("jpeg-quality", 80);
			myPictureSize size = selectSize(parameters.getSupportedPreviewSizes(), screenWidth, screenHeight);
			parameters.setPreviewSize(size.width, size.height);
			parameters.setPictureSize(size.width,  size.height);
			camera.setParameters(parameters);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		camera.setDisplayOrientation(90);
		initSurfaceHolder();
	}

	@Override
	public void onFaceDetected(Camera camera) {
		this.listener.onFaceDetected(camera);
	}

	@Override
	public void onFaceTimedOut() {
		this.listener.onFaceTimedOut();
	}

	public void restartPreview() {
		camera.startPreview();
		camera.setFaceDetectionListener(new OneShotFaceDetectionListener(this));
		camera.startFaceDetection();
	}

	public void stopPreview() {
		camera.stopFaceDetection();
		camera.stopPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
}
