/*
 * Scans QR codes from the camera preview. onResume opens the camera, binds it to the preview
 * surface and registers this activity for frames; onPause unregisters the callback, stops the
 * preview and releases the camera, so it is held only while the screen is in front. Each frame
 * goes through onPreviewFrame: a decoded http or https address is handed to WebActivity and the
 * scanner closes, other text is shown in the result view, and a frame without a code is dropped.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valmelia.guangping.R;

import java.io.IOException;

/**
 * 二维码扫描：each preview frame is decoded; a web address opens in WebActivity, other text is
 * shown, and a frame with no code keeps the scan going.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	/**
	 * Open only between onResume and onPause, and null after onPause.
	 */
	private Camera camera;

	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		result = (TextView) findViewById(R.id.result_tv);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The callback is set before startPreview so that the first frames already reach
		// onPreviewFrame.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release so that no frame is delivered for a camera that
		// has been released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame is read as one full-size luminance plane: the crop starts at 0,0, covers the
		// whole preview width and height, and is not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // 没有二维码，继续扫描
		}
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent it = new Intent(this, WebActivity.class);
			it.putExtra("url", text);
			startActivity(it);
			// The scanner closes, so Back from the web page does not return to it.
			finish();
		} else {
			// Scanning goes on, so a later frame with a different code replaces the shown text.
			result.setText(text);
			result.setVisibility(View.VISIBLE);
		}
	}
}
