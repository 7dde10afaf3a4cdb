/*
 * The camera is opened in onResume and released in onPause, while the drawing surface comes and
 * goes through the SurfaceHolder callbacks. Each side checks the other's field, so the preview
 * starts from whichever of onResume or surfaceCreated comes second. Every preview frame goes to
 * onPreviewFrame, which runs ZXing's QR reader over the whole frame. Frames without a readable
 * code are dropped, and the first decode saves the code and finishes the activity.
 */
package com.selnevio.one.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.bean.map.Barcode;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.user.LoginActivity;

import java.io.IOException;

/**
 * QR scanner: shows the back camera's preview and decodes its frames. A decoded code is stored as
 * the Barcode and handed as "RESULT_CAPTURE" to the screen that "PARAM_TYPE" names.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Set only between onResume and onPause; onPause nulls it so a surface that arrives later does
     * not start a released camera.
     */
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera = Camera.open();
        mCamera.setPreviewCallback(this);
        if (mSurfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of reusing this one.
        mSurfaceHolder = null;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames still queued after finish() are ignored, so only one target screen is started.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame, unmirrored, and the source reads the first width×height
        // bytes as luminance; for example, 640×480 uses 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String code;
        try {
            code = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        }
        Barcode barcode = new Barcode();
        barcode.setId(code);
        barcode.setTimestamp(System.currentTimeMillis());
        SpModelUser.putBarcode(barcode);
        // Only a PARAM_TYPE equal to LoginActivity's simple name sends the code back to login; any
        // other value, or none, goes to MainTabActivity.
        Class<?> target = LoginActivity.class.getSimpleName().equals(getIntent().getStringExtra("PARAM_TYPE"))
                ? LoginActivity.class : MainTabActivity.class;
        Intent intent = new Intent(this, target);
        intent.putExtra("RESULT_CAPTURE", code);
        startActivity(intent);
        finish();
    }
}
