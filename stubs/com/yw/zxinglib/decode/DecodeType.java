/* Stand-in for the zxing scanner view library (com.yw.zxinglib, not served by any registry): what to look
   for in a preview frame. Decoding itself is done by zxing core. */
package com.yw.zxinglib.decode;

public enum DecodeType {
    /** One code per frame, of any format zxing core reads. */
    SINGLE_ALL
}
