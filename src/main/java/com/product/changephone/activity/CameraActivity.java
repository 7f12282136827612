/*
 * Offers three buttons: take a photo, pick a picture, or cancel. Each of the first two starts a
 * host activity for a result under its own request code. onActivityResult writes what comes back
 * into a new cache file and returns that file's absolute path. Cancel finishes with no result. A
 * failed or empty result, or a copy error, leaves the screen open.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or picks a picture through the Android host, copies it into the app's cache and
 * returns that file's path under "data".
 */
public class CameraActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the two sources apart; any code other than
     * TAKE_PHOTO is handled as a picked picture.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PICTURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            }
        });
        findViewById(R.id.pickPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers a user who backs out of the camera or picker, and a result that carries no
        // Intent; nothing is written in either case.
        if (resultCode != RESULT_OK || data == null) return;
        // The millisecond timestamp gives each result its own file name, e.g. picture_12345.jpg,
        // so an earlier result is not overwritten.
        File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == TAKE_PHOTO) {
                // ACTION_IMAGE_CAPTURE without an output Uri hands back a small bitmap in the
                // "data" extra; it is saved as a JPEG at quality 90.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                Uri uri = data.getData();
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    // Copies the picked content in 8 KB blocks until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // Any failure while opening, reading or writing lands here; no result is set, and the
            // screen stays open for another try.
            showInfoToast("图片读取失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
        finish();
    }
}
