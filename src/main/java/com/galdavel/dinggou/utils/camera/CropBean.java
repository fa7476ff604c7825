package com.galdavel.dinggou.utils.camera;

import android.net.Uri;

/**
 * What the system crop screen is asked for.
 */
public class CropBean {
    public Uri inputUri;
    public Uri outputUri;
    public int outputX, outputY;
    public int aspectX, aspectY;
    public boolean isReturnData;

    /**
     * The aspect is the output size reduced to lowest terms, e.g. 1800 x 1200 gives 3:2.
     */
    public void caculateAspect() {
        // Euclid's algorithm leaves the greatest common divisor in a. The two sizes must not both
        // be 0.
        int a = outputX, b = outputY;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        aspectX = outputX / a;
        aspectY = outputY / a;
    }
}
