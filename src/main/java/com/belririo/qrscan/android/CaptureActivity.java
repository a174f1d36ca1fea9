/*
 * Scans with the camera through the Android camera and activity lifecycle. onCreate limits the
 * ZXing reader to QR and Aztec codes and registers for surface events. onResume opens the first
 * back-facing camera and starts its preview, either at once or from surfaceCreated, whichever
 * comes second. onPause detaches and releases the camera. Each preview frame goes through
 * onPreviewFrame, and the first frame that decodes ends the activity with its text.
 */
package com.belririo.qrscan.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belririo.R;
import com.belririo.qrscan.result.ResultHandler;
import com.belririo.qrscan.result.ResultHandlerFactory;
import com.belririo.util.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Shows the back camera's preview and decodes its frames until one holds a code; the decoded
 * text goes back to the caller as the extra "DisplayText". Back returns no data.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

  private Camera camera;
  private SurfaceHolder holder;
  /**
   * One reader serves every frame, so its state is cleared after each decode attempt.
   */
  private final MultiFormatReader reader = new MultiFormatReader();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture);
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    // Limiting the formats keeps the reader from trying every barcode type on each frame.
    hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC));
    reader.setHints(hints);
    holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    holder.addCallback(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Camera.CameraInfo info = new Camera.CameraInfo();
    // The loop stops at the first back-facing camera it opens, because camera is no longer null.
    for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
        camera = Camera.open(i);
    }
    // A device without a back camera leaves this screen at once, with no result set.
    if (camera == null) {
      finish();
      return;
    }
    camera.setPreviewCallback(this);
    // The surface may not exist yet on the first resume; in that case surfaceCreated starts the
    // preview later.
    if (holder.getSurface() != null && holder.getSurface().isValid())
      startPreview();
  }

  @Override
  protected void onPause() {
    if (camera != null) {
      // The callback is removed before release, so no frame is delivered to a camera being torn
      // down.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      // Clearing the field lets the next onResume open a camera again and makes surfaceCreated
      // skip the preview.
      camera = null;
    }
    super.onPause();
  }

  private void startPreview() {
    try {
      camera.setPreviewDisplay(holder);
      camera.startPreview();
    } catch (Exception e) {
      Logger.log(getClass().getSimpleName() + " startPreview", e.toString());
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    // Covers the order where the surface appears after onResume has already opened the camera.
    if (camera != null)
      startPreview();
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
  }

  /**
   * Decodes one preview frame (NV21: its first width*height bytes are the luminance). A frame
   * with no code leaves the scanner running for the next one.
   */
  @Override
  public void onPreviewFrame(byte[] data, Camera frameCamera) {
    Camera.Size size = frameCamera.getParameters().getPreviewSize();
    // The crop covers the whole frame, and false keeps the image unmirrored.
    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
        0, 0, size.width, size.height, false);
    Result rawResult;
    try {
      rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
    } catch (ReaderException e) {
      // An undecodable frame is dropped; the preview callback stays set, so the next frame is
      // tried.
      return;
    } finally {
      // Runs on success and failure alike, so state from one frame never carries into the next.
      reader.reset();
    }
    ResultHandler handler = ResultHandlerFactory.createHandler(this, rawResult);
    // The display text from the handler goes back under the "DisplayText" key.
    setResult(RESULT_OK, new Intent().putExtra("DisplayText", handler.getDisplayContents().toString()));
    finish();
  }
}
