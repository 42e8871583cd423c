/*
 * Gson adapter that produces a DTest by letting a new instance read itself from the JSON stream.
 */
package com.android.moonvideo.mainpage.model.adapter;

import com.android.moonvideo.mainpage.model.DTest;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DTestAdapter extends TypeAdapter<DTest> {

    @Override
    public void write(JsonWriter out, DTest value) throws IOException {

    }

    @Override
    public DTest read(JsonReader in) {
        DTest dTest = new DTest();
        try {
            // An IOException is printed and the instance is returned, not the error.
            dTest.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dTest;
    }
}
