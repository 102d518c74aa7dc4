/*
 * Parses a response envelope as JSON and checks its status code. On success it deserializes the
 * data field into the requested Type; otherwise it throws AbException carrying the code, a message
 * and the data object. Malformed JSON, or a field read here that is missing or of the wrong kind,
 * becomes AbException with code 500.
 */
package cn.com.garrivik.sdk.core.net.convert;

import android.text.TextUtils;

import cn.com.garrivik.sdk.core.exception.AbException;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBodyConverter {
    private static final int RET_CODE_SUCCESS = 10000;

    public Object handBody(ResponseBody value, Gson gson, Type type) throws IOException {
        try {
            // string() reads the whole body. An empty body returns null, which the callers pass on
            // as a null result.
            String json = value.string();
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject res = new JSONObject(json);
            // The code is taken from "ret_code", or from "msgNo" when that field is absent. With
            // neither field it stays at UNKNOWN_ERROR, which counts as an error.
            int ret_code = AbException.UNKNOWN_ERROR;
            if (res.has("ret_code")) {
                ret_code = res.getInt("ret_code");
            } else if (res.has("msgNo")) {
                ret_code = res.getInt("msgNo");
            } else {
                ret_code = AbException.UNKNOWN_ERROR;
            }
            // For example, {"ret_code":10000,"data":{"id":1}} with a class target deserializes
            // {"id":1}, while a success envelope without data yields null.
            if (ret_code == RET_CODE_SUCCESS) {
                Object obj = null;
                if (res.has("data")) {
                    String data = res.get("data").toString();
                    // A String target receives the raw data text (for example {"id":1} as a
                    // string) without Gson parsing. Comparing the toString forms matches only the
                    // plain String class.
                    if (type.toString().equals(String.class.toString())){
                        obj = data;
                    }else {
                        obj = gson.fromJson(data,type);
                    }
                }
                return obj;
            } else {

                // A message known to AbException for this code takes priority over ret_msg. When
                // neither exists, a fallback text ending with the code is used.
                String msg = AbException.errorMessageWithCode(ret_code);
                if (msg == null) {
                    if (res.has("ret_msg")) {
                        msg = res.getString("ret_msg");
                    } else {
                        msg = "未知错误" + ret_code;
                    }
                }
                JSONObject data = null;
                if (res.has("data")) {
                    // getJSONObject throws JSONException when data is not an object, which turns
                    // into the code-500 error below.
                    data = res.getJSONObject("data");
                } else {
                    data = new JSONObject();
                }
                // For these two codes the message is used as a format template filled from data:
                // lock_time for 110519, and left then lock_time for 110521. A missing field throws
                // JSONException.
                if (110519 == ret_code) {
                    if (data != null) {
                        msg = String.format(msg, data.getInt("lock_time"));
                    }
                } else if (110521 == ret_code){
                    if (data != null) {
                        int lockTime = data.getInt("lock_time");
                        msg = String.format(msg, data.getInt("left"),lockTime);
                    }
                }
                throw new AbException(ret_code, msg, data);
            }
        } catch (JSONException e) {
            // The parse error is printed and rethrown as AbException with code 500 and no data.
            e.printStackTrace();
            throw new AbException(500, e.getMessage(), null);
        }

    }
}
