/*
 * Stand-in for the ID-card camera screen (com.gamerole.orcameralib), a camera device that can't be
 * had here: writes a plain JPEG picture to the extra "outputFilePath", its colour telling the
 * "contentType" (IDCardFront or IDCardBack), and returns RESULT_OK.
 */
package com.gamerole.orcameralib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        picture.eraseColor("IDCardBack".equals(getIntent().getStringExtra("contentType"))
                ? Color.rgb(0x2E, 0x8B, 0x57) : Color.rgb(0x46, 0x82, 0xB4));
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
