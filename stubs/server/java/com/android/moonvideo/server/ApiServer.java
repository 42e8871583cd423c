package com.android.moonvideo.server;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.crypto.SecureUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the app's API server, which can't be had: answers the app's Retrofit services
 * from one data file (api-data.json), computing each answer from the request. The app reaches it
 * through the system property {@link #API_PROPERTY}, read where its OkHttp client is built.
 * Run alone: java ... com.android.moonvideo.server.ApiServer [port] [--review]
 */
public class ApiServer extends NanoHTTPD {

    /** The setting that points the app's API host at this machine. */
    public static final String API_PROPERTY = "moonvideo.api";
    /** A data file to answer from instead of the bundled api-data.json. */
    public static final String DATA_PROPERTY = "moonvideo.data";

    /** The data file's content, which a test may change before the app asks. */
    public final JsonObject data;
    /** The review flag the app reads from app info ("rsk" 0 = under review). */
    public volatile boolean review;
    /** Requests seen: "METHOD /decoded/path", the path as sent when it was encoded, the params. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Reports that the app posted, by path. */
    public final Map<String, List<String>> reports = new java.util.concurrent.ConcurrentHashMap<>();

    public ApiServer(int port, boolean review) {
        super("127.0.0.1", port);
        this.review = review;
        String file = System.getProperty(DATA_PROPERTY);
        try (java.io.InputStream in = file != null ? new java.io.FileInputStream(file) : ApiServer.class.getResourceAsStream("/api-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Starts on a free port (0) or the given one, and sets the app's setting to it. */
    public ApiServer begin() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty(API_PROPERTY, url(""));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getListeningPort() + path;
    }

    /** Undoes CryptoUtil.encryptUrl: /v1/<hex AES of path>/<ts> with the key made from ts. */
    static String decodePath(String path) {
        String[] parts = path.split("/");
        if (parts.length == 4 && "v1".equals(parts[1])) {
            byte[] key = SecureUtil.md5().digestHex(parts[3] + "KEY_SALT_PLACEHOLDER").getBytes(CharsetUtil.CHARSET_UTF_8);
            return SecureUtil.aes(key).decryptStr(parts[2]);
        }
        return path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (Exception ignored) {
        }
        String path;
        try {
            path = decodePath(session.getUri());
        } catch (RuntimeException e) {
            System.out.println("API server: can't decode " + session.getUri() + ": " + e);
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "can't decode the path");
        }
        synchronized (requests) {
            requests.add(session.getMethod() + " " + path + (path.equals(session.getUri()) ? "" : " " + session.getUri())
                    + (session.getParameters().isEmpty() ? "" : " " + new java.util.TreeMap<>(session.getParameters())));
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        String body = files.get("postData");
        try {
            Object answer = answer(path, params, body);
            if (answer == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found: " + path);
            }
            if (answer instanceof Response) return (Response) answer;
            if (answer instanceof String) return newFixedLengthResponse(Response.Status.OK, "text/plain", (String) answer);
            String json = answer instanceof JsonElement ? answer.toString() : new Gson().toJson(answer);
            return newFixedLengthResponse(Response.Status.OK, "application/json", json);
        } catch (RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e));
        }
    }

    /** The answer for one request, or null when nothing is there. */
    Object answer(String path, Map<String, String> params, String body) {
        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()));
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            return image(path.substring("/img/".length(), path.length() - 4));
        }
        if (path.startsWith("/detail/")) {
            return detail(params);
        }
        switch (path) {
            case "/video/analysisV2":
                return analyze(JsonParser.parseString(body).getAsJsonObject());
            case "/video/analysisNext": {
                // the app's answer to the request it made for us: the origin's playlist
                JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                String[] session = answer.get("sessionData").getAsString().split(" ");
                if (answer.get("code").getAsInt() != 200 || !answer.get("content").getAsString().startsWith("#EXTM3U")) {
                    return encoded(new JsonObject());
                }
                return encoded(urls(session[0], session[1], 1));
            }
            case "/search/hotWords": {
                JsonArray words = new JsonArray();
                for (JsonElement v : data.getAsJsonArray("videos")) words.add(v.getAsJsonObject().get("title"));
                return words;
            }
            case "/search/autoHint": {
                JsonArray words = new JsonArray();
                String prefix = params.getOrDefault("keyword", "");
                for (JsonElement v : data.getAsJsonArray("videos")) {
                    String title = v.getAsJsonObject().get("title").getAsString();
                    if (!prefix.isEmpty() && title.startsWith(prefix)) words.add(title);
                }
                return words;
            }
            case "/search/video":
                return search(params);
            case "/relative/video": {
                JsonObject video = video(params.getOrDefault("videoId", ""));
                if (video == null) return null;
                JsonArray resources = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("videos")) {
                    JsonObject v = e.getAsJsonObject();
                    if (v != video && v.get("channelId").equals(video.get("channelId"))) resources.add(resource(v));
                }
                JsonObject group = new JsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("id", video.get("channelId").getAsString());
                info.addProperty("name", "相关推荐");
                group.add("relativeInfo", info);
                group.add("resources", resources);
                JsonArray answer = new JsonArray();
                answer.add(group);
                return answer;
            }
            case "/video/appinfo": {
                JsonObject info = data.getAsJsonObject("appInfo").deepCopy();
                info.addProperty("rsk", review ? 0 : 1);
                return info;
            }
            case "/video/install":
                return report(path, body);
            case "/share/report": {
                JsonObject answer = new JsonObject();
                JsonObject ret = new JsonObject();
                ret.addProperty("errorCode", params.containsKey("dataId") ? 0 : 1);
                ret.addProperty("msg", report(path, new Gson().toJson(params)));
                answer.add("ret", ret);
                answer.add("info", data.getAsJsonObject("appInfo").get("shareInfo"));
                return answer;
            }
            case "/video/conf": {
                JsonObject conf = data.getAsJsonObject("appConfig").deepCopy();
                JsonArray domains = new JsonArray();
                domains.add(url(""));
                conf.add("domains", domains);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 0);
                answer.addProperty("msg", "");
                answer.add("data", conf);
                return answer;
            }
            case "/video/host": {
                JsonObject answer = new JsonObject();
                JsonObject ret = new JsonObject();
                ret.addProperty("errorCode", 0);
                ret.addProperty("msg", "ok");
                answer.add("ret", ret);
                return answer;
            }
            case "/video/focus": {
                JsonArray items = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("banners")) {
                    JsonObject item = resource(video(id.getAsString()));
                    item.addProperty("imageUrl", url("/img/banner-" + id.getAsString() + ".png"));
                    item.addProperty("intro", video(id.getAsString()).get("intro").getAsString());
                    items.add(item);
                }
                return items;
            }
            case "/video/hot": {
                JsonArray sections = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("hotSections")) {
                    JsonObject section = e.getAsJsonObject().deepCopy();
                    JsonArray resources = new JsonArray();
                    for (JsonElement id : section.remove("videoIds").getAsJsonArray()) {
                        resources.add(resource(video(id.getAsString())));
                    }
                    section.add("resources", resources);
                    sections.add(section);
                }
                return sections;
            }
            case "/video/channels":
                return data.get("channels");
            case "/video/profile":
                return data.get("profile");
            case "/list/video": {
                // a channel's videos whose fields match every given filter, 24 a page
                JsonArray matching = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("videos")) {
                    JsonObject v = e.getAsJsonObject();
                    boolean match = v.get("channelId").getAsString().equals(params.get("channelId"));
                    for (String key : new String[]{"area", "year"}) {
                        String want = params.get(key);
                        match &= want == null || want.isEmpty() || want.equals(v.get(key).getAsString());
                    }
                    if (match) matching.add(resource(v));
                }
                int page = Integer.parseInt(params.getOrDefault("page", "0"));
                JsonArray resources = new JsonArray();
                for (int i = page * 24; i < Math.min(matching.size(), page * 24 + 24); i++) resources.add(matching.get(i));
                JsonObject answer = new JsonObject();
                answer.addProperty("toTime", String.valueOf(page));
                answer.add("resources", resources);
                return answer;
            }
            case "/video/site/siteInfo": {
                JsonObject answer = new JsonObject();
                JsonArray sites = data.getAsJsonArray("sites").deepCopy();
                for (JsonElement site : sites) {
                    String id = site.getAsJsonObject().get("id").getAsString();
                    site.getAsJsonObject().addProperty("normalIconUrl", url("/img/site-" + id + ".png"));
                    site.getAsJsonObject().addProperty("selectedIconUrl", url("/img/site-" + id + "-on.png"));
                }
                answer.addProperty("data", encode(sites.toString()));
                return answer;
            }
            case "/ad/info": {
                String adType = params.getOrDefault("adType", "");
                JsonArray placements = data.getAsJsonObject("ads").getAsJsonArray(adType);
                // a retry hands back the noRender of the placement that had no ad: its index
                int retry = params.containsKey("noRender") ? Integer.parseInt(params.get("noRender")) + 1 : 0;
                if (placements == null || retry >= placements.size()) return null;
                JsonObject placement = placements.get(retry).getAsJsonObject();
                JsonObject answer = new JsonObject();
                if (placement.has("ads")) {
                    // first-party ads, with their reports
                    JsonArray ads = placement.getAsJsonArray("ads").deepCopy();
                    for (JsonElement ad : ads) {
                        JsonObject handlers = new JsonObject();
                        for (int code = 2; code <= 3; code++) {
                            JsonObject handler = new JsonObject();
                            handler.addProperty("url", url("/ad/report?adType=" + adType + "&slotKey="
                                    + ad.getAsJsonObject().get("adid").getAsString() + "&code=" + code));
                            JsonArray list = new JsonArray();
                            list.add(handler);
                            handlers.add(String.valueOf(code), list);
                        }
                        ad.getAsJsonObject().add("handlers", handlers);
                        ad.getAsJsonObject().addProperty("imageUrl", url("/img/banner-" + ad.getAsJsonObject().get("adid").getAsString() + ".png"));
                    }
                    answer.add("ads", ads);
                }
                answer.addProperty("integrateType", placement.get("integrateType").getAsInt());
                answer.addProperty("needRetry", retry + 1 < placements.size() ? 1 : 0);
                answer.addProperty("noRender", String.valueOf(retry));
                JsonObject p = new JsonObject();
                p.addProperty("adType", Integer.parseInt(adType));
                p.addProperty("appKey", placement.has("appKey") ? placement.get("appKey").getAsString() : "");
                p.addProperty("slotKey", placement.has("slotKey") ? placement.get("slotKey").getAsString() : "");
                answer.add("placement", p);
                JsonObject handlers = new JsonObject();
                for (int code = 1; code <= 3; code++) {
                    JsonObject handler = new JsonObject();
                    handler.addProperty("url", url("/ad/report?adType=" + adType + "&slotKey="
                            + p.get("slotKey").getAsString() + "&code=" + code));
                    JsonArray list = new JsonArray();
                    list.add(handler);
                    handlers.add(String.valueOf(code), list);
                }
                answer.add("handlers", handlers);
                return answer;
            }
            case "/ad/report":
                return report(path, params.get("adType") + "/" + params.get("slotKey") + "/" + params.get("code"));
            default:
                return null;
        }
    }

    /**
     * A video's detail: its sites, and a page of its episodes (pageNum from 1, pageSize 25) or, for
     * a variety show (type 2), the episodes of a year.
     */
    Object detail(Map<String, String> params) {
        JsonObject video = video(params.getOrDefault("videoId", ""));
        if (video == null) return null;
        JsonObject detail = resource(video);
        detail.addProperty("intro", video.get("intro").getAsString());
        detail.addProperty("area", video.get("area").getAsString());
        detail.addProperty("actor", video.get("actor").getAsString());
        detail.addProperty("type", video.get("genre").getAsString());
        detail.addProperty("date", video.get("year").getAsString());
        detail.addProperty("middleImage", url("/img/banner-" + video.get("videoId").getAsString() + ".png"));
        JsonObject shareInfo = data.getAsJsonObject("appInfo").getAsJsonObject("shareInfo").deepCopy();
        if (video.has("shareType")) shareInfo.add("shareType", video.get("shareType"));
        detail.add("shareInfo", shareInfo);
        String siteId = params.getOrDefault("siteId", "");
        JsonArray siteIds = new JsonArray();
        for (JsonElement site : data.getAsJsonArray("sites")) siteIds.add(site.getAsJsonObject().get("id"));
        if (siteId.isEmpty()) siteId = siteIds.get(0).getAsString();
        detail.add("siteIds", siteIds);
        // a variety show numbers its episodes on through its years (yearEpisodes: year -> count)
        JsonObject yearEpisodes = video.has("yearEpisodes") ? video.getAsJsonObject("yearEpisodes") : new JsonObject();
        String year = params.getOrDefault("year", video.get("year").getAsString());
        int first = 0, total = video.get("episodes").getAsInt();
        JsonArray list = new JsonArray();
        boolean past = false;
        for (Map.Entry<String, JsonElement> e : yearEpisodes.entrySet()) {
            list.add(Integer.parseInt(e.getKey()));
            if (e.getKey().equals(year)) {
                total = e.getValue().getAsInt();
                past = true;
            } else if (!past) {
                first += e.getValue().getAsInt();
            }
        }
        if (list.size() == 0) list.add(Integer.parseInt(video.get("year").getAsString()));
        int pageSize = Integer.parseInt(params.getOrDefault("pageSize", String.valueOf(total)));
        int pageNum = Integer.parseInt(params.getOrDefault("pageNum", "1"));
        detail.addProperty("total", total);
        detail.addProperty("pageSize", pageSize);
        detail.addProperty("pageNum", pageNum);
        JsonArray episodes = new JsonArray();
        for (int ep = first + (pageNum - 1) * pageSize + 1; ep <= first + Math.min(total, pageNum * pageSize); ep++) {
            JsonObject episode = new JsonObject();
            String id = video.get("videoId").getAsString() + "-" + ep;
            episode.addProperty("episodeId", id);
            episode.addProperty("episode", String.valueOf(ep));
            episode.addProperty("albumTitle", video.get("videoType").getAsInt() == 0 ? video.get("title").getAsString() : "第" + ep + "集");
            episode.addProperty("title", video.get("title").getAsString() + " 第" + ep + "集");
            episode.addProperty("siteId", siteId);
            episode.add("videoType", video.get("videoType"));
            episode.addProperty("url", "http://" + siteId + ".example/play/" + id);
            episodes.add(episode);
        }
        detail.add("episodes", episodes);
        JsonArray yearsInfo = new JsonArray();
        JsonObject years = new JsonObject();
        years.addProperty("siteId", siteId);
        years.add("years", list);
        yearsInfo.add(years);
        detail.add("yearsInfo", yearsInfo);
        return detail;
    }

    /**
     * Analyses an episode page into playable urls: site1 answers at once (hd a playlist, sd a file);
     * site2 first asks the app to fetch the origin playlist for it (opcode 1) and answers when the
     * app posts what it got to /video/analysisNext.
     */
    Object analyze(JsonObject request) {
        String episodeId = request.get("episodeId").getAsString();
        String definition = request.has("definition") ? request.get("definition").getAsString() : "hd";
        if (media(episodeId + ".mp4") == null) return encoded(new JsonObject());
        if (request.get("url").getAsString().contains("site2")) {
            JsonObject step = new JsonObject();
            step.addProperty("opcode", 1);
            step.addProperty("messageId", "m-" + episodeId);
            step.addProperty("sessionId", "s-" + episodeId);
            JsonObject ask = new JsonObject();
            ask.addProperty("url", url("/media/" + episodeId + ".m3u8"));
            ask.addProperty("httpMethod", "GET");
            step.add("request", ask);
            JsonObject next = new JsonObject();
            next.addProperty("nextLocation", url("/video/analysisNext"));
            next.addProperty("sessionData", episodeId + " " + definition);
            step.add("server", next);
            return encoded(step);
        }
        return encoded(urls(episodeId, definition, 0));
    }

    /** The playable urls of an episode in a definition; conduct 1 = the playlist must be proxied. */
    JsonObject urls(String episodeId, String definition, int conduct) {
        JsonObject answer = new JsonObject();
        JsonArray resolutions = new JsonArray();
        for (String[] r : new String[][]{{"hd", "高清"}, {"sd", "标清"}}) {
            JsonObject resolution = new JsonObject();
            resolution.addProperty("value", r[0]);
            resolution.addProperty("desc", r[1]);
            resolutions.add(resolution);
        }
        JsonObject item = new JsonObject();
        item.addProperty("url", url("/media/" + episodeId + ("sd".equals(definition) ? ".mp4" : ".m3u8")));
        item.addProperty("format", "sd".equals(definition) ? "mp4" : "m3u8");
        item.add("resolution", resolutions.get("sd".equals(definition) ? 1 : 0));
        JsonArray urls = new JsonArray();
        urls.add(item);
        answer.add("urls", urls);
        answer.add("resolutions", resolutions);
        answer.addProperty("sourceType", "sd".equals(definition) ? 2 : 1);
        answer.addProperty("conduct", conduct);
        return answer;
    }

    /** An analysis answer as the app reads it: {"b": encoded payload}. */
    JsonObject encoded(JsonObject payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("b", encode(payload.toString()));
        return answer;
    }

    /**
     * Videos whose title has the keyword, 24 a page, narrowed to a channel if one is given, with
     * the number found in each channel ("全部" for all).
     */
    JsonObject search(Map<String, String> params) {
        String keyword = params.getOrDefault("keyword", ""), channelId = params.getOrDefault("channelId", "");
        int page = Integer.parseInt(params.getOrDefault("pageNum", "1"));
        List<JsonObject> found = new java.util.ArrayList<>();
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (keyword.isEmpty() || !v.get("title").getAsString().contains(keyword)) continue;
            counts.merge(v.get("channelId").getAsString(), 1, Integer::sum);
            if (channelId.isEmpty() || channelId.equals(v.get("channelId").getAsString())) found.add(v);
        }
        JsonArray types = new JsonArray();
        int all = counts.values().stream().mapToInt(Integer::intValue).sum();
        types.add(typeItem("", "全部", all));
        for (JsonElement c : data.getAsJsonArray("channels").get(1).getAsJsonObject().getAsJsonArray("subChannels")) {
            String id = c.getAsJsonObject().get("id").getAsString();
            if (counts.containsKey(id)) types.add(typeItem(id, c.getAsJsonObject().get("name").getAsString(), counts.get(id)));
        }
        JsonArray resources = new JsonArray();
        for (int i = (page - 1) * 24; i < Math.min(found.size(), page * 24); i++) resources.add(resource(found.get(i)));
        JsonObject answer = new JsonObject();
        answer.addProperty("toTime", String.valueOf(page));
        answer.add("resources", resources);
        answer.add("videoTypeTotalItems", types);
        answer.addProperty("total", found.size());
        return answer;
    }

    static JsonObject typeItem(String channelId, String name, int total) {
        JsonObject item = new JsonObject();
        item.addProperty("channelId", channelId);
        item.addProperty("filterName", name);
        item.addProperty("videoType", channelId);
        item.addProperty("total", total);
        return item;
    }

    /** A video as the app's lists show it. */
    JsonObject resource(JsonObject video) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"videoId", "videoType", "title", "rating", "tip"}) {
            item.add(key, video.get(key));
        }
        item.addProperty("thumbnailImage", url("/img/cover-" + video.get("videoId").getAsString() + ".png"));
        item.addProperty("updateLabel", video.get("year").getAsString());
        return item;
    }

    /** The app's payload encoding, which EncrytTool undoes: Base64 of the UTF-8 JSON. */
    static String encode(String json) {
        return java.util.Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** A placeholder picture: a solid colour from its name, 16:9 for banners, 3:4 for covers. */
    Response image(String name) {
        int w = name.startsWith("banner") ? 320 : 120, h = name.startsWith("banner") ? 180 : 160;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        // a chosen site's icon ("-on") is orange, every other image a colour of its name
        g.setColor(name.endsWith("-on") ? new java.awt.Color(0xFF7043) : java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return null;
        }
        return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(out.toByteArray()), out.size());
    }

    /** The video of the data file with that id, or null. */
    JsonObject video(String id) {
        for (JsonElement v : data.getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("videoId").getAsString().equals(id)) return v.getAsJsonObject();
        }
        return null;
    }

    /**
     * Media of an episode, named "videoId-episode": a file (.mp4, 64 KB made from its name), or an
     * HLS playlist (.m3u8) of two ADTS audio segments (-0.aac, -1.aac). Null when the video has no
     * such episode.
     */
    Response media(String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        String[] parts = base.split("-");
        JsonObject video = parts.length >= 2 ? video(parts[0]) : null;
        int episode;
        try {
            episode = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return null;
        }
        if (video == null || episode < 1 || episode > video.get("episodes").getAsInt()) return null;
        if (ext.equals("m3u8") && parts.length == 2) {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:1.0,\n" + base + "-0.aac\n#EXTINF:1.0,\n" + base + "-1.aac\n#EXT-X-ENDLIST\n";
            return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", playlist);
        }
        byte[] bytes;
        String mime;
        if (ext.equals("aac") && parts.length == 3) {
            // 50 frames of AAC-LC, 44.1 kHz, stereo: a 7-byte ADTS header and 16 silent bytes each
            bytes = new byte[50 * 23];
            for (int i = 0; i < 50; i++) {
                System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, (byte) 0xFF, (byte) 0xFC}, 0, bytes, i * 23, 7);
            }
            mime = "audio/aac";
        } else if (ext.equals("mp4") && parts.length == 2) {
            bytes = new byte[64 * 1024];
            new java.util.Random(base.hashCode()).nextBytes(bytes);
            mime = "video/mp4";
        } else {
            return null;
        }
        return newFixedLengthResponse(Response.Status.OK, mime, new java.io.ByteArrayInputStream(bytes), bytes.length);
    }

    /** Stores a report and answers how many of its kind there are. */
    String report(String path, String body) {
        synchronized (reports) {
            List<String> list = reports.computeIfAbsent(path, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            list.add(body);
            return String.valueOf(list.size());
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[0]) : 0;
        ApiServer server = new ApiServer(port, java.util.Arrays.asList(args).contains("--review")).begin();
        System.out.println("API server at " + server.url("/"));
        Thread.currentThread().join();
    }
}
