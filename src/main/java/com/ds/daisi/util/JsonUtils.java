/*
 * Parses a script.prop stream as JSON into a Script with Gson. Empty input and malformed JSON both
 * become IOException, so callers handle a single exception type. The reader, and the stream it
 * wraps, is closed in finally on every path.
 */
package com.ds.daisi.util;

import com.ds.daisi.entity.Script;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JsonUtils {

    /**
     * 解析 script.prop（JSON）为 Script
     */
    public static Script parPropJson(InputStream inputStream) throws IOException {
        Reader reader = new InputStreamReader(inputStream, "UTF-8");
        try {
            Script script = new Gson().fromJson(reader, Script.class);
            // Gson returns null instead of throwing when the stream holds no JSON, so this check
            // catches empty input.
            if (script == null) {
                throw new IOException("script.prop is empty");
            }
            return script;
        } catch (JsonParseException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
    }
}
