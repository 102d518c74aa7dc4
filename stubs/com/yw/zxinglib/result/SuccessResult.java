/* Stand-in for the zxing scanner view library (com.yw.zxinglib, not served by any registry): a code found in
   a preview frame. */
package com.yw.zxinglib.result;

import com.google.zxing.Result;

public class SuccessResult {
    public Result rawResult;

    public SuccessResult(Result rawResult) {
        this.rawResult = rawResult;
    }
}
