/*
 * Shows the camera preview on a SurfaceView and feeds each preview frame to a ZXing reader limited
 * to EAN-13. The camera opens in onResume once camera permission is held, or in the permission
 * callback right after a grant, and is released in onPause. The preview needs both an open camera
 * and a live surface, so whichever of openCamera and surfaceCreated happens second starts it. The
 * first decoded frame ends the screen. A denied permission or an unavailable camera ends it with a
 * toast and no result.
 */
package com.dortelor.mybookslibrary;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans a book's EAN-13 barcode (its ISBN) from the camera's preview frames and returns it to the
 * caller as the String extra "result" with RESULT_OK. Frames without a barcode are skipped.
 */
public class ActivityBarcodeScanner extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code matched in onRequestPermissionsResult so that answers to other requests are
     * ignored.
     */
    private static final int CAMERA_PERMISSION_CODE = 3333;

    /**
     * One reader is reused for every frame; its hints are set once in onCreate and its state is
     * cleared after each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview needs the holder's surface to
     * exist.
     */
    private boolean surfaceReady = false;
    /**
     * Null whenever no camera is held; openCamera, releaseCamera and onPreviewFrame all read null
     * as "not open".
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //the camera's frames are landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_barcode_scanner);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13));
        // TRY_HARDER makes the reader spend more time on each frame in favour of finding the code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);

        SurfaceView preview = findViewById(R.id.preview);
        holder = preview.getHolder();
        holder.addCallback(this);

        //asked once: a relaunch (as for the orientation) receives the answer to the first request
        if (savedInstanceState == null && !hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission nothing opens here; the request made in onCreate is answered through
        // onRequestPermissionsResult.
        if (hasCameraPermission()) openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The old Camera API lets only one client hold the camera, so it is given back whenever
        // the screen leaves the foreground and reopened in onResume.
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_CODE) return;
        // An empty result array, as when the request is interrupted, counts as a denial and closes
        // the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            cameraUnavailable();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // Prevents a second open, since onResume and a granted permission can both call this.
        if (camera != null) return;
        try {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none; it throws when the camera is busy or cannot be opened.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        //no back-facing camera, or it is in use
        if (camera == null) {
            cameraUnavailable();
            return;
        }
        camera.setPreviewCallback(this);
        // When the surface is not ready yet, surfaceCreated starts the preview later.
        if (surfaceReady) startPreview();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // A failed start is only logged; the screen stays open and no frames arrive.
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera == null) return;
        // The callback is cleared before stopping and releasing so that no frame is delivered for
        // a released camera; camera is then set to null for onPreviewFrame and openCamera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void cameraUnavailable() {
        Toast.makeText(this, R.string.scanner_camera_unavailable, Toast.LENGTH_SHORT).show();
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Drops a frame that was already queued when the camera was released.
        if (camera == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        //NV21: the first width*height bytes are the luminance
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decodeWithState uses the hints from onCreate and throws NotFoundException when the
            // frame holds no readable EAN-13.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            // Released before finish so that no later frame reaches this method once the result is
            // set.
            releaseCamera();
            finish();
        } catch (NotFoundException e) {
            //no barcode in this frame: keep scanning
        } finally {
            // Runs on both hit and miss, so each frame is decoded on its own.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        // Covers the case where the camera was opened before the surface existed.
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        // The camera stays open, so a new surface restarts the preview through surfaceCreated.
        if (camera != null) camera.stopPreview();
    }
}
