// Stand-in for ML Kit barcode scanning (its model comes from Play services, absent here): gives a scanner; it decodes QR codes with ZXing (the only format the app asks for).
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarcodeScanning {
    public static BarcodeScanner getClient(final BarcodeScannerOptions options) {
        return new BarcodeScanner() {
            private boolean closed;

            @Override
            public Task<List<Barcode>> process(InputImage image) {
                if (closed) return Tasks.forException(new IllegalStateException("the scanner is closed"));
                // Only QR codes are ever decoded, whereas ML Kit also finds the other requested
                // formats; in this stub those give an empty list.
                boolean wantsQr = options.formats == Barcode.FORMAT_ALL_FORMATS || (options.formats & Barcode.FORMAT_QR_CODE) != 0;
                if (!wantsQr) return Tasks.forResult(Collections.<Barcode>emptyList());
                // The task is already complete when returned, while ML Kit runs detection in the
                // background; the image's rotation is also ignored here.
                return Tasks.forResult(decodeQr(image));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    static List<Barcode> decodeQr(InputImage image) {
        List<Barcode> found = new ArrayList<>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getLuminance(), image.getWidth(), image.getHeight(),
                0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            String text = result.getText();
            found.add(new Barcode(Barcode.FORMAT_QR_CODE, text, text == null ? null : text.getBytes(StandardCharsets.UTF_8),
                    bounds(result.getResultPoints())));
        } catch (NotFoundException e) {
            // No code in this frame.
        } catch (ReaderException e) {
            // A code that can't be read in this frame.
        }
        return found;
    }

    private static Rect bounds(ResultPoint[] points) {
        if (points == null || points.length == 0) return null;
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }
}
