/*
 * Gson TypeAdapter for AppInfo. write emits a flat object with a nested shareInfo object, and read
 * builds a fresh AppInfo and lets it parse itself. Gson uses it because AppInfo names it in
 * @JsonAdapter.
 */
package com.android.moonvideo.mainpage.base.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AppInfoAdapter extends TypeAdapter<AppInfo> {
    @Override
    public void write(JsonWriter jsonWriter, AppInfo appInfo) throws IOException {
        // appMessage, appRecommendHomePage and appRecommendSettingPage aren't written. After a
        // write and then a read, they come back as null, 0 and 0.
        jsonWriter.beginObject();
        jsonWriter.name("app_id").value(appInfo.app_id);
        jsonWriter.name("helpVideoUrl").value(appInfo.helpVideoUrl);
        jsonWriter.name("prom").value(appInfo.prom);
        jsonWriter.name("promote").value(appInfo.promote);
        jsonWriter.name("rUrl").value(appInfo.rUrl);
        jsonWriter.name("recommendIds").value(appInfo.recommendIds);
        jsonWriter.name("rsk").value(appInfo.rsk);
        jsonWriter.name("st").value(appInfo.st);
        jsonWriter.name("appStoreUrl").value(appInfo.appStoreUrl);
        jsonWriter.name("version").value(appInfo.version);
        // Six ShareInfo fields go into a nested object. appInfo.shareInfo must be non-null, which
        // holds as long as nothing replaces the instance AppInfo creates.
        jsonWriter.name("shareInfo").beginObject();
        jsonWriter.name("content").value(appInfo.shareInfo.content);
        jsonWriter.name("notice").value(appInfo.shareInfo.notice);
        jsonWriter.name("p").value(appInfo.shareInfo.p);
        jsonWriter.name("shareType").value(appInfo.shareInfo.shareType);
        jsonWriter.name("title").value(appInfo.shareInfo.title);
        jsonWriter.name("url").value(appInfo.shareInfo.url);
        jsonWriter.endObject();
        jsonWriter.endObject();

    }

    @Override
    public AppInfo read(JsonReader jsonReader) throws IOException {
        // A new instance per read, so fields missing from the JSON keep their defaults instead of
        // values from an earlier parse.
        AppInfo appInfo = new AppInfo();
        // A read error goes to the caller as a failed parse, never as a half-filled AppInfo.
        appInfo.read(jsonReader);
        return appInfo;
    }
}
