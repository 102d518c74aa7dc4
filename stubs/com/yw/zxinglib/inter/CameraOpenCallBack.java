/* Stand-in for the zxing scanner view library (com.yw.zxinglib, not served by any registry): told when the
   scanner's camera is opened. */
package com.yw.zxinglib.inter;

import android.hardware.Camera;

public interface CameraOpenCallBack {
    /** camera is null when the device has no back-facing camera. */
    void onSuccess(Camera camera);

    void onException(Exception exception);
}
