/*
 * Image helpers: pick a photo from the gallery, ask the system crop screen to crop it, and encode
 * a bitmap for upload. Results of the gallery pick and the crop arrive in the caller's
 * onActivityResult under the given request code.
 */
package com.galdavel.dinggou.utils.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class CameraUtil {

    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The bitmap as JPEG, Base64 without line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 of 100 trades some detail for a shorter string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void openCrop(Activity activity, CropBean bean, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(bean.inputUri, "image/*");
        // Lets the app that handles the crop read inputUri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", bean.aspectX);
        intent.putExtra("aspectY", bean.aspectY);
        intent.putExtra("outputX", bean.outputX);
        intent.putExtra("outputY", bean.outputY);
        // These extras follow the crop intent's conventions: the output is asked for at
        // bean.outputUri, and isReturnData also asks for the bitmap in the result data.
        intent.putExtra("return-data", bean.isReturnData);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, bean.outputUri);
        activity.startActivityForResult(intent, requestCode);
    }
}
