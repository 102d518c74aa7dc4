/* Stand-in for the zxing scanner view library (com.yw.zxinglib, not served by any registry): told what the
   decoding of one preview frame gave. */
package com.yw.zxinglib.inter;

import com.yw.zxinglib.result.ErrorResult;
import com.yw.zxinglib.result.SuccessResult;

public interface OnDiscernListener {
    void onSuccess(SuccessResult result);

    void onError(ErrorResult error);
}
