// Stand-in for Android Image Cropper's CropImageActivity (not on Maven Central): asks for an image
// (or takes the one in its intent's data), crops the centered part of the asked aspect ratio,
// scales it to the requested size and writes it as JPEG to the cache dir. The result intent holds
// the file Uri (RESULT_OK) or the error (CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE); a
// cancelled pick gives RESULT_CANCELED. It shows no view of its own.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated, the picker started before is still to answer.
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getData();
        if (source != null) {
            crop(source);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                finishWithError(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        Intent result = new Intent();
        try {
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(cropToFile(source)));
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }

    private File cropToFile(Uri source) throws IOException {
        Intent intent = getIntent();
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        int width = intent.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        int height = intent.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        byte[] head = new byte[12];
        int headLength;
        try (InputStream in = new BufferedInputStream(openSource(source))) {
            in.mark(head.length);
            headLength = in.readNBytes(head, 0, head.length);
            in.reset();
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // The host reports a size for any stream, so the file's signature tells an image apart.
        if (!isImage(new String(head, 0, headLength, StandardCharsets.ISO_8859_1))
                || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }

        // Halves the decoded size while the crop still covers the requested size.
        int[] fullCrop = centeredCrop(bounds.outWidth, bounds.outHeight, aspectX, aspectY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width > 0 && height > 0
                && fullCrop[2] / (options.inSampleSize * 2) >= width
                && fullCrop[3] / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = openSource(source)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("cannot decode image: " + source);
        }

        int[] crop = centeredCrop(decoded.getWidth(), decoded.getHeight(), aspectX, aspectY);
        Bitmap cropped = Bitmap.createBitmap(decoded, crop[0], crop[1], crop[2], crop[3]);
        if (width > 0 && height > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
        }

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot write " + file);
            }
        }
        return file;
    }

    /** PNG, JPEG, GIF, BMP or WebP signature. */
    private static boolean isImage(String head) {
        return head.startsWith("\u0089PNG") || head.startsWith("\u00ff\u00d8\u00ff") || head.startsWith("GIF8")
                || head.startsWith("BM") || (head.startsWith("RIFF") && head.startsWith("WEBP", 8));
    }

    private InputStream openSource(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        return in;
    }

    /** {left, top, width, height} of the largest centered part with the aspect ratio. */
    private static int[] centeredCrop(int imageWidth, int imageHeight, int aspectX, int aspectY) {
        int width = imageWidth;
        int height = (int) ((long) imageWidth * aspectY / aspectX);
        if (height > imageHeight) {
            height = imageHeight;
            width = (int) ((long) imageHeight * aspectX / aspectY);
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        return new int[] {(imageWidth - width) / 2, (imageHeight - height) / 2, width, height};
    }
}
