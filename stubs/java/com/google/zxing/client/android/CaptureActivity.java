package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for zxing's Android CaptureActivity in the form the app extends it (its camera scanner
 * is not published as a library). There is no camera here: decodePicture hands a picture to zxing
 * core and a code found in it to handleDecode. The camera settings are kept but have no camera to
 * act on.
 */
public class CaptureActivity extends Activity {
    private boolean barcodeMode;
    private boolean urc;
    private boolean relativePreview;
    private boolean torchOnScan;
    private long autoFocusIntervalMs;

    /**
     * Called with each code found.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }

    /**
     * Looks for a QR code (in barcode mode: any code zxing reads) in the picture; returns whether
     * one was found and handed to handleDecode.
     */
    public boolean decodePicture(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (!barcodeMode) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            handleDecode(result, picture, 1f);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    public void setBarcodeMode(boolean barcodeMode) {
        this.barcodeMode = barcodeMode;
    }

    public void setUrc(boolean urc) {
        this.urc = urc;
    }

    public void setRelativePreview(boolean relativePreview) {
        this.relativePreview = relativePreview;
    }

    public void setEnableTorchOnScan(boolean torchOnScan) {
        this.torchOnScan = torchOnScan;
    }

    public void setAutoFocusIntervalMs(long autoFocusIntervalMs) {
        this.autoFocusIntervalMs = autoFocusIntervalMs;
    }
}
