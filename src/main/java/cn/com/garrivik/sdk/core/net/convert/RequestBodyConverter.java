/*
 * Turns an outgoing value into a request body labelled application/json with UTF-8 encoding.
 */
package cn.com.garrivik.sdk.core.net.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

public class RequestBodyConverter {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public RequestBody convert(Object value, Gson gson, TypeAdapter<Object> adapter) throws IOException {
        // A String is sent exactly as given, without passing through Gson, so the value {"a":1}
        // goes out unchanged rather than as a quoted JSON string.
        if (value instanceof String){
            return RequestBody.create(MEDIA_TYPE, (String) value);
        } else {
            // Other values are written through the adapter into an in-memory buffer as UTF-8 text.
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing the JSON writer flushes the buffered characters into the buffer; reading the
            // bytes before this could miss the tail.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
