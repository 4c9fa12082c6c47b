// Stand-in for the TakePhoto library (com.jph.takephoto 4.x), camera and gallery: starts the system camera or gallery and reports what came back.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The camera writes the photo to the given Uri; a gallery pick is copied there. No crop or
 * compression is done, so the result's compress path is null.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int RC_PICK_FROM_CAPTURE = 1003;
    private static final int RC_PICK_FROM_GALLERY = 1005;
    private static final String KEY_OUT_PUT_URI = "takephoto_outPutUri";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUT_PUT_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_PUT_URI, outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, RC_PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RC_PICK_FROM_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), "no app can handle " + intent.getAction());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // The options are stored but never read here, so unlike the TakePhoto library, this stub
        // neither opens the library's own gallery nor corrects a photo's rotation, whatever the
        // options say.
        this.takePhotoOptions = options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_FROM_CAPTURE && requestCode != RC_PICK_FROM_GALLERY) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeFail(new TResult(null), "result code " + resultCode);
            return;
        }
        File out = new File(outPutUri.getPath());
        if (requestCode == RC_PICK_FROM_GALLERY) {
            Uri picked = data == null ? null : data.getData();
            if (picked == null) {
                listener.takeFail(new TResult(null), "no image was picked");
                return;
            }
            try {
                copy(picked, out);
            } catch (IOException e) {
                listener.takeFail(new TResult(null), "could not read the picked image: " + e.getMessage());
                return;
            }
        }
        if (!out.isFile() || out.length() == 0) {
            listener.takeFail(new TResult(null), "no photo was saved");
            return;
        }
        listener.takeSuccess(new TResult(new TImage(out.getPath(), null)));
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("no stream for " + from);
        }
        OutputStream os = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
    }
}
