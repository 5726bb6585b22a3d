/*
 * Scans QR codes either live from the camera or from an image picked in the gallery, then hands
 * the decoded text to QrCodeHelper and closes. onStart opens the camera through CameraManager once
 * the preview surface exists, either at once or later from surfaceCreated, and creates the
 * CaptureActivityHandler that drives decoding; onStop quits that handler and closes the camera
 * again. The lifecycle and surface callbacks share the hasSurface flag and the captureHandler
 * field. A live decode arrives in handleDecode, while a gallery image comes back through
 * onActivityResult and is decoded from its file path.
 */
package cn.com.valvirio.mms.amessage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.helper.QrCodeHelper;
import cn.com.valvirio.mms.qrcoder.camera.CameraManager;
import cn.com.valvirio.mms.qrcoder.decoding.CaptureActivityHandler;
import cn.com.valvirio.mms.qrcoder.decoding.InactivityTimer;
import cn.com.valvirio.mms.qrcoder.view.ViewfinderView;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫描二维码页面
 *
 */
@ContentView(R.layout.layout_scan)
public class CaptureCodeActivity extends BaseActivity implements SurfaceHolder.Callback {

	@ViewInject(R.id.viewfinder_view)
	ViewfinderView viewfinderView;
	@ViewInject(R.id.surface_view)
	SurfaceView surfaceView;
	@ViewInject(R.id.text_btn_flash)
	TextView flashButton;

	private final int requestCode = 10000;

	private CaptureActivityHandler captureHandler;
	private boolean hasSurface = false;
	private InactivityTimer inactivityTimer;
	MediaPlayer mediaPlayer;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	CameraManager cameraManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate runs. The camera manager is a shared instance
		// built from the Application. The inactivity timer is created once per activity here and
		// shut down in onDestroy.
		Window window = getWindow();
		View decorView = window.getDecorView();
		int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		decorView.setSystemUiVisibility(option);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);

		super.onCreate(savedInstanceState);
		cameraManager = CameraManager.getInstance(getApplication());
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On API 21+ the edge-to-edge layout and transparent status bar are applied again on every
		// resume. API 19–20 fall back to FLAG_TRANSLUCENT_STATUS because setStatusBarColor only
		// exists from API 21.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				Window window = getWindow();
				WindowManager.LayoutParams winParams = window.getAttributes();
				winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setAttributes(winParams);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without camera permission, onStart returns early: no camera, no surface callback, no
		// beep player and no flash check. onStop uses the same permission check before closing the
		// driver.
		if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
			return;
		}
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived an earlier start, the camera opens now. Otherwise the activity
		// registers as a callback and surfaceCreated opens the camera.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		initBeepSound();

		PackageManager manager = this.getPackageManager();
		String flashFeature = PackageManager.FEATURE_CAMERA_FLASH;
		// The flash button is disabled on devices without a flash, and nothing in this class
		// enables it again.
		if (!manager.hasSystemFeature(flashFeature)) {
			flashButton.setEnabled(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Quitting and nulling the handler lets initCamera build a fresh one on the next onStart.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		if (PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
			cameraManager.closeDriver();
		}
		
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		// Only 10000, the code onClickAlbum passes, is decoded. Any other request code shows the
		// no_qr_code_found toast.
		switch (requestCode) {
			case 10000:
				Uri imageUri = data.getData();
				String filePath = MmsUtils.getFilePathFromUri(imageUri);
				//自行处理扫描到的二维码结果
				String text = QrCodeHelper.decodeQrCodeFromFile(filePath);
				// An empty decode goes to showScanResult, which stops the camera and shows a
				// dialog. A non-empty decode is handled and the activity closes.
				if (TextUtils.isEmpty(text)) {
					showScanResult(text);
				} else {
					QrCodeHelper.handleScanResult(this, text);
					finish();
				}
				break;
			default:
				ToastUtils.show(R.string.no_qr_code_found);
				break;
		}
	}


	@Event(2131362059)
	private void onClickBack(View v) {
		onBackPressed();
	}

	// media
	@Event(2131362466)
	private void onClickAlbum(View view) {
		// If the flash is on while leaving for the gallery, CaptureCodeResetRunnable is posted to
		// run 500 ms later.
		MmsUtils.pickImageFromMediaStore(this, requestCode);
		if (cameraManager.isFlashOn()) {
			x.task().postDelayed(new CaptureCodeResetRunnable(this), 500);
		}
	}

	@Event(R.id.text_btn_flash)
	private void onClickFlashlight(View view) {
		// The state is read back after toggling. While the flash is on, the label shows
		// flash_close, the action the next tap performs.
		cameraManager.toggleFlash();
		boolean isOpen = cameraManager.isFlashOn();
		flashButton.setSelected(isOpen);
		String tip = MmsUtils.getString(isOpen ? R.string.flash_close : R.string.flash_open);
		flashButton.setText(tip);
	}

	void initCamera(SurfaceHolder surfaceHolder) {
		// If opening the camera fails, the method returns with no handler, so getHandler stays
		// null and nothing is decoded.
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (Exception e) {
			LogUtil.e("", e);
			return;
		}
		// A handler is only created when none exists, so a second call after a successful open
		// does not start a second decoder.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	private void initBeepSound() {
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is only prepared in normal ringer mode. In silent or vibrate mode mediaPlayer
		// stays null and handleDecode skips the sound.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		// The player is built once and reused across onStart calls until onDestroy releases it.
		if (mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new CaptureVideoCompletionListener(this));

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.raw_capture_code);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Playback runs at 0.1 of full volume on both channels.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If preparation fails, mediaPlayer is nulled so handleDecode never starts an
				// unprepared player.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 扫描成功后处理
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		// The decoded text is trimmed before use. The method reports activity to the timer, plays
		// the beep if one is prepared, vibrates with 200, hands the text to QrCodeHelper and
		// closes.
		String result = obj.getText().trim();

		inactivityTimer.onActivity();

		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		MmsUtils.vibrate(200);
		//自行处理扫描到的二维码结果
		QrCodeHelper.handleScanResult(this, result);
		finish();
	}

	protected void showScanResult(String scanResult) {
		// The decoding handler is stopped and the camera closed before the dialog shows. An empty
		// scanResult is replaced with the not_detection_two_info text under the results heading.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		cameraManager.closeDriver();
		viewfinderView.setVisibility(View.GONE);

		MessageDialog dialog = buildDialog(MessageDialog.class);
		String result = getString(R.string.scanning_results) + "\n" + (TextUtils.isEmpty(scanResult)? getString(R.string.not_detection_two_info):scanResult);
		dialog.setMessage(result);
		dialog.setListener(new CaptureSurfaceCallback(this));
		dialog.showDialog();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The hasSurface flag stops a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clearing the flag makes the next onStart register for a new surface instead of opening
		// the camera directly.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null whenever no decoder is running: before the camera opens, after onStop, or after
	 * showScanResult.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
}
