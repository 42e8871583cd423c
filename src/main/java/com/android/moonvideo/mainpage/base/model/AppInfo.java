/*
 * Holds the app configuration record and fills itself from a JSON object in one streaming pass.
 * Through @JsonAdapter, Gson hands this type to AppInfoAdapter, whose read calls read here instead
 * of binding fields by reflection. Keys it doesn't recognise are skipped, and keys absent from the
 * JSON leave their fields at Java defaults.
 */
package com.android.moonvideo.mainpage.base.model;

import com.android.moonvideo.core.data.IData;
import com.android.moonvideo.share.model.ShareInfo;
import com.android.moonvideo.util.JsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

@JsonAdapter(AppInfoAdapter.class)
public class AppInfo implements IData {
    public String app_id;

    public String appMessage;

    public int appRecommendHomePage;

    public int appRecommendSettingPage;
    public String helpVideoUrl;

    public boolean prom;
    public String rUrl;
    public boolean promote;
    public String recommendIds;
    public int rsk;
    /**
     * Created up front so read can fill it in place and AppInfoAdapter.write can use it without a
     * null check.
     */
    public ShareInfo shareInfo = new ShareInfo();
    public int st;
    public String appStoreUrl;
    public String version;

    /**
     * True when rsk is 0, which includes JSON that has no "rsk" key at all, since the int field
     * then stays 0.
     */
    public boolean isUnderReview(){
        return rsk==0;
    }



    @Override
    public void read(JsonReader jsonReader) throws IOException {
        // The reader must be at the start of an object, or beginObject throws.
        jsonReader.beginObject();
        while (jsonReader.hasNext()){
            String name = jsonReader.nextName();
            // Each matched branch consumes exactly one value, so the reader stays in step whatever
            // order the keys arrive in.
            if(JsonUtil.equals("app_id",name,jsonReader)){
                app_id = jsonReader.nextString();
            }else if(JsonUtil.equals("appMessage",name,jsonReader)){
                appMessage = jsonReader.nextString();
            }
            else if(JsonUtil.equals("appRecommendHomePage",name,jsonReader)){
                appRecommendHomePage = jsonReader.nextInt();
            }else if(JsonUtil.equals("appRecommendSettingPage",name,jsonReader)){
                appRecommendSettingPage = jsonReader.nextInt();
            }else if(JsonUtil.equals("helpVideoUrl",name,jsonReader)){
                helpVideoUrl = jsonReader.nextString();
            }else if(JsonUtil.equals("appStoreUrl",name,jsonReader)){
                appStoreUrl = jsonReader.nextString();
            }else if(JsonUtil.equals("version",name,jsonReader)){
                version = jsonReader.nextString();
            }else if(JsonUtil.equals("prom",name,jsonReader)){
                prom = jsonReader.nextBoolean();
            }else if(JsonUtil.equals("promote",name,jsonReader)){
                promote = jsonReader.nextBoolean();
            }else if(JsonUtil.equals("rUrl",name,jsonReader)){
                rUrl = jsonReader.nextString();
            }else if(JsonUtil.equals("recommendIds",name,jsonReader)){
                recommendIds = jsonReader.nextString();
            }else if(JsonUtil.equals("rsk",name,jsonReader)){
                rsk = jsonReader.nextInt();
            } else if(JsonUtil.equals("st",name,jsonReader)){
                st = jsonReader.nextInt();
            }else if(JsonUtil.equals("shareInfo",name,jsonReader)){
                // The nested object is parsed into the existing ShareInfo rather than a new
                // instance.
                shareInfo.read(jsonReader);
            }
            else{
                // Skipping the value of an unknown key is required; otherwise the next nextName
                // call would land on a value and fail.
                jsonReader.skipValue();
            }
        }
        // Consumes the closing brace so an enclosing reader can continue past this object.
        jsonReader.endObject();
    }
}
