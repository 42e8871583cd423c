/*
 * Holds per-domain TLS settings read from JSON: the domain patterns, the clientP12, privPasswd and
 * serverCert strings, and the allowInvalidCertificates flag. isMatch tells whether a URL falls
 * under this entry.
 */
package com.android.moonvideo.detail.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SSL implements IData {
    public List<String> domains = new ArrayList<>(4);
    public String clientP12 = "";
    public String privPasswd = "";
    public String serverCert = "";
    public boolean allowInvalidCertificates;

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if (JsonUtil.equals("domains", name, reader)) {
                // Each element must be a string; a non-array value is skipped and leaves domains
                // empty.
                if (JsonUtil.isJsonArray(reader)) {
                    reader.beginArray();

                    while (reader.hasNext()) {
                        final String domain = reader.nextString();
                        domains.add(domain);
                    }

                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else if (JsonUtil.equals("clientP12", name, reader)) {
                clientP12 = reader.nextString();
            } else if (JsonUtil.equals("privPasswd", name, reader)) {
                privPasswd = reader.nextString();
            } else if (JsonUtil.equals("serverCert", name, reader)) {
                serverCert = reader.nextString();
            } else if (JsonUtil.equals("allowInvalidCertificates", name, reader)) {
                allowInvalidCertificates = reader.nextBoolean();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public boolean isMatch(String url) {
        for (String domain : domains) {
            if (Pattern.compile(domain).matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
