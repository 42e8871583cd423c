/*
 * Turns a server reply into a list of stream addresses plus the settings shared by them: a
 * list-level source type, resolution choices, two header maps, and an opcode with request and
 * server blocks. read finds the encoded string, decodes it and runs readPayload on a new reader
 * over the text. readPayload hands nested objects to UrlItem.read, UrlItem.Resolution.read,
 * Request.read and Server.read. Once the payload is consumed, the list-level sourceType, conduct
 * and tsType are pushed down into the items. Lists and maps are only appended to and never
 * cleared, so reading twice into one instance keeps the entries from the first read.
 */
package com.android.moonvideo.detail.model;

import android.util.Log;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.detail.model.adapter.UrlItemsListAdapter;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.innodaddy.android.lib.common.tool.EncrytTool;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson builds this through UrlItemsListAdapter. The outer JSON carries the data as a string under
 * "b", which is decoded and then parsed by readPayload.
 */
@JsonAdapter(UrlItemsListAdapter.class)
public class UrlItemsList implements IData {

    public static final String  TAG              = "Analyze: UrlItemsList";
    /**
     * Codes stored in opcode: a result, or a request that the app runs and posts back to
     * server.nextLocation. Its default of 0 equals OP_CODE_RESULT, so a payload without "opcode"
     * reads as a result.
     */
    public static final int     OP_CODE_RESULT   = 0;
    public static final int     OP_CODE_REQUEST  = 1;

    /**
     * Filled in payload order; stays empty when urls is missing or not an array.
     */
    public List<UrlItem>        urls             = new ArrayList<>(4);
    public int                  sourceType;
    public int                  conduct;
    public int                  tsType;
    /**
     * After read this holds the decoded text, not the raw string from the outer JSON.
     */
    public String               payload;
    public List<UrlItem.Resolution>  resolutions      = new ArrayList<>(4);
    /**
     * List-level headers, kept apart from the per-item maps of the same name; nothing in this
     * class copies them into the items.
     */
    public Map<String, String>  requestHeaders     = new HashMap<>(4);
    public Map<String, String>  segRequestHeaders  = new HashMap<>(4);

    public int                  opcode           = 0;
    /**
     * Read straight from the payload without checks; the two ids stay empty strings when absent.
     */
    public int                  messageType;
    public String               messageId        = "";
    public String               sessionId        = "";
    public Request              request          = new Request();
    public Server               server           = new Server();

    private void readPayload(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String valueName = reader.nextName();
            if (JsonUtil.equals("urls", valueName, reader)) {
                // When JsonUtil.isJsonArray reports no array, for example a null, the value is
                // skipped whole instead of failing the parse.
                if (!JsonUtil.isJsonArray(reader)) {
                    reader.skipValue();
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UrlItem item = new UrlItem();
                        // UrlItem.read consumes exactly one object, which leaves the reader on the
                        // next element or on the array end.
                        item.read(reader);
                        urls.add(item);
                    }
                    reader.endArray();
                }
            } else if (JsonUtil.equals("sourceType", valueName, reader)) {
                // nextInt also accepts a numeric string; a fraction or non-numeric text throws
                // NumberFormatException.
                this.sourceType = reader.nextInt();
            } else if (JsonUtil.equals("conduct", valueName, reader)) {
                this.conduct = reader.nextInt();
            } else if (JsonUtil.equals("tsType", valueName, reader)) {
                this.tsType = reader.nextInt();
            } else if (JsonUtil.equals("resolutions", valueName, reader)) {
                if (!JsonUtil.isJsonArray(reader)) {
                    reader.skipValue();
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UrlItem.Resolution item = new UrlItem.Resolution();
                        item.read(reader);
                        resolutions.add(item);
                    }
                    reader.endArray();
                }
            } else if (JsonUtil.equals("requestHeaders", valueName, reader)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    requestHeaders.put(key, reader.nextString());
                }
                reader.endObject();
            } else if (JsonUtil.equals("segRequestHeaders", valueName, reader)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    segRequestHeaders.put(key, reader.nextString());
                }
                reader.endObject();
            } else if (JsonUtil.equals("opcode", valueName, reader)) {
                this.opcode = reader.nextInt();
            } else if (JsonUtil.equals("messageType", valueName, reader)) {
                this.messageType = reader.nextInt();
            } else if (JsonUtil.equals("messageId", valueName, reader)) {
                this.messageId = reader.nextString();
            } else if (JsonUtil.equals("sessionId", valueName, reader)) {
                this.sessionId = reader.nextString();
            } else if (JsonUtil.equals("request", valueName, reader)) {
                this.request.read(reader);
            } else if (JsonUtil.equals("server", valueName, reader)) {
                this.server.read(reader);
            } else {
                // Keys not matched above are consumed whole, so extra fields in the payload do not
                // break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();

        // A zero or missing sourceType leaves each item's own values alone. Otherwise all three
        // fields are overwritten together, conduct and tsType included even when they are 0.
        // Example: sourceType 2, conduct 1 and no tsType give every item sourceType 2, conduct 1
        // and tsType 0.
        if (sourceType != 0) {
            for (UrlItem item : urls) {
                item.sourceType = this.sourceType;
                item.conduct = this.conduct;
                item.tsType = this.tsType;
            }
        }
    }

    /**
     * Only the b key is used. Other keys are skipped, and without b the object keeps its defaults
     * with an empty urls list. A second b would be decoded too and appended onto the same lists
     * and maps.
     */
    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if (JsonUtil.equals("b", name, reader)) {
                // nextString also accepts a number token; a null or an object under b throws
                // IllegalStateException.
                payload = reader.nextString();
                // The decoded text must be a JSON object, otherwise readPayload throws. Only its length is
                // logged: it holds request headers and session data.
                payload = EncrytTool.decode(payload);
                Log.d(TAG, "b length = " + payload.length());
                JsonReader payloadReader = new JsonReader(new StringReader(payload));
                readPayload(payloadReader);
                payloadReader.close();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * An HTTP call carried in the payload: target url, ssl settings, method, headers and body. A
     * repeated header key keeps the last value.
     */
    public static class Request implements IData {
        public String url           = "";
        public SSL    ssl           = new SSL();
        public String httpMethod    = "";
        public Map<String, String> httpHeaders = new HashMap<>(4);
        public String httpBody      = "";

        @Override
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String valueName = reader.nextName();
                if (JsonUtil.equals("url", valueName, reader)) {
                    this.url = reader.nextString();
                } else if (JsonUtil.equals("ssl", valueName, reader)) {
                    this.ssl.read(reader);
                } else if (JsonUtil.equals("httpMethod", valueName, reader)) {
                    this.httpMethod = reader.nextString();
                } else if (JsonUtil.equals("httpHeaders", valueName, reader)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        String value = reader.nextString();
                        this.httpHeaders.put(key, value);
                    }
                    reader.endObject();
                } else if (JsonUtil.equals("httpBody", valueName, reader)) {
                    this.httpBody = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Holds the nextLocation and sessionData strings; each stays empty when absent.
     */
    public static class Server implements IData {
        public String nextLocation = "";
        public String sessionData = "";

        @Override
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String valueName = reader.nextName();
                if (JsonUtil.equals("nextLocation", valueName, reader)) {
                    this.nextLocation = reader.nextString();
                } else if (JsonUtil.equals("sessionData", valueName, reader)) {
                    this.sessionData = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
