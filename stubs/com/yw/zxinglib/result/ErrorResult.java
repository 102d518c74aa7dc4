/* Stand-in for the zxing scanner view library (com.yw.zxinglib, not served by any registry): a preview frame
   in which no code was found (or that could not be read). */
package com.yw.zxinglib.result;

public class ErrorResult {
}
