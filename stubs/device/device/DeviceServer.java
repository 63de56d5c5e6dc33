/*
 * Stand-in for the classroom recording device's HTTP server (the device itself can't be had here).
 * It answers the app's GET commands on /demo.cgi and /xmlclient/respXml.action with the XML replies
 * the app reads (root with code and msg), from state it keeps in memory, seeded with a few users,
 * videos and appointments. It records and films nothing: recording time and size grow from the
 * clock, the camera and the outputs are settings it remembers.
 *
 * Alone:     java stubs/device/device/DeviceServer.java PORT
 * In tests:  DeviceServer server = DeviceServer.start(0); ... server.port(); server.stop();
 */
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceServer {
    public static final String[] PATHS = {"/demo.cgi", "/xmlclient/respXml.action"};

    private HttpServer http;

    /** user name -> password, and rights "vod,online,record,setting". */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    public final Map<String, String> rights = new HashMap<>();
    /** token -> user name of each open session. */
    public final Map<String, String> sessions = new LinkedHashMap<>();

    /** Encoder options per view: name -> choices, and the current value of each. */
    public final Map<String, List<String>> coderChoices = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> coder = new HashMap<>();

    /** Recording: 0 stopped, 1 recording, 2 paused; time counts only while recording. */
    public String recordState = "0";
    private long recordedMs;
    private long recordingSince;

    /** Camera: presets set per view, the motion now under way and every dirptz received. */
    public final Map<String, List<String>> presets = new HashMap<>();
    public String motion = "stop";
    public final List<String> ptzLog = new ArrayList<>();

    /** Lenses (director views), the picture mode and the tracking mode. */
    public final List<String> lenses = new ArrayList<>(Arrays.asList("教师全景", "教师特写", "学生全景", "学生特写"));
    public String currentLens = "0";
    /** Whether getdirview reports a grid of the lenses; without one it answers row 0. */
    public boolean lensGrid = true;
    public String multiCount = "1";
    public String multiPos = "0";
    public String traceMode = "0";

    public final Map<String, String> net = new LinkedHashMap<>();
    public String rtmpFirst = "rtmp://127.0.0.1/live/first";
    public String rtmpSecond = "rtmp://127.0.0.1/live/second";
    public final List<String> comPorts = Arrays.asList("COM1", "COM2", "COM3", "COM4");
    public final List<String> baudRates = Arrays.asList("2400", "4800", "9600", "19200", "38400", "115200");
    public String com = "COM1";
    public String rate = "9600";
    public final List<String> outFormats = Arrays.asList("1080P", "720P", "1024x768", "800x600");
    public String liveType = "HDMI";
    public String liveFormat = "1080P";
    public String directType = "VGA";
    public String directFormat = "720P";
    public String lastSysconfig;

    /** Videos in list order; each holds the fields getvideoinfo reports. */
    public final List<Map<String, String>> videos = new ArrayList<>();
    /** Appointments in list order. */
    public final List<Map<String, String>> reserves = new ArrayList<>();
    private int nextReserveId = 1;

    public DeviceServer() {
        passwords.put("admin", "admin");
        rights.put("admin", "1,1,1,1");
        passwords.put("teacher", "123456");
        rights.put("teacher", "1,0,0,0");
        coderChoices.put("framerate", Arrays.asList("15", "25", "30"));
        coderChoices.put("bitrate", Arrays.asList("1024", "2048", "4096"));
        coderChoices.put("format", Arrays.asList("1080P", "720P", "D1"));
        coderChoices.put("time_split", Arrays.asList("0", "30", "60"));
        coderChoices.put("samplerate", Arrays.asList("32000", "44100", "48000"));
        net.put("lanip", "192.168.1.100");
        net.put("lannetmask", "255.255.255.0");
        net.put("langateway", "192.168.1.1");
        net.put("wanip", "172.16.0.100");
        net.put("wannetmask", "255.255.0.0");
        net.put("wangateway", "172.16.0.1");
        String[][] seedVideos = {
                {"1", "v1", "语文第一课", "实验小学", "三年级", "三(1)班", "语文", "王老师", "古诗两首", "00:40:12", "350M"},
                {"2", "v2", "数学复习", "实验小学", "四年级", "四(2)班", "数学", "李老师", "分数的加减", "00:38:05", "320M"},
                {"3", "v3", "英语口语", "实验小学", "五年级", "五(1)班", "英语", "张老师", "日常对话", "00:35:40", "300M"},
                {"4", "v4", "科学实验", "实验小学", "五年级", "五(3)班", "科学", "赵老师", "水的三态", "00:42:30", "380M"},
                {"5", "v5", "美术欣赏", "实验小学", "二年级", "二(1)班", "美术", "王老师", "色彩认识", "00:30:00", "260M"},
                {"6", "v6", "体育示范", "实验小学", "六年级", "六(2)班", "体育", "陈老师", "跳绳", "00:25:18", "220M"},
                {"7", "v7", "音乐公开课", "实验小学", "一年级", "一(1)班", "音乐", "李老师", "小星星", "00:28:44", "240M"}};
        String[] videoKeys = {"id", "name", "byname", "school", "classes", "classname", "classtype", "teachername", "description", "time", "size"};
        for (String[] v : seedVideos) {
            Map<String, String> video = new LinkedHashMap<>();
            for (int i = 0; i < videoKeys.length; i++) {
                video.put(videoKeys[i], v[i]);
            }
            videos.add(video);
        }
        String[][] seedReserves = {
                {"0", "2020-03-02", "2020-03-02", "08:00", "08:45", "", "第一课", "王老师"},
                {"1", "2020-03-02", "2099-06-30", "00:00", "23:59", "", "晨会", "李老师"},
                {"0", "2099-09-01", "2099-09-01", "09:00", "09:45", "", "开学典礼", "张老师"},
                {"2", "2099-09-01", "2099-12-31", "10:00", "10:45", "1,0,1,0,1,0,0", "数学公开课", "赵老师"},
                {"0", "2099-10-08", "2099-10-08", "14:00", "14:45", "", "美术课", "王老师"},
                {"1", "2099-11-01", "2099-11-30", "15:00", "15:40", "", "体育课", "陈老师"},
                {"0", "2099-12-01", "2099-12-01", "08:00", "08:40", "", "音乐课", "李老师"}};
        for (String[] r : seedReserves) {
            Map<String, String> reserve = new LinkedHashMap<>();
            reserve.put("mode", r[0]);
            reserve.put("date_s", r[1]);
            reserve.put("date_e", r[2]);
            reserve.put("time_s", r[3]);
            reserve.put("time_e", r[4]);
            reserve.put("week_cycle", r[5]);
            reserve.put("description", r[6]);
            reserve.put("teachername", r[7]);
            reserve.put("school", "实验小学");
            reserve.put("classes", "三年级");
            reserve.put("classname", "三(1)班");
            reserve.put("classtype", "公开课");
            reserve.put("id", String.valueOf(nextReserveId++));
            reserves.add(reserve);
        }
    }

    public static DeviceServer start(int port) throws IOException {
        DeviceServer server = new DeviceServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : PATHS) {
            server.http.createContext(path, server::serve);
        }
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DeviceServer server = start(Integer.parseInt(args[0]));
        System.out.println("device stand-in on http://127.0.0.1:" + server.port() + PATHS[0]);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        byte[] body;
        synchronized (this) {
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + answer(query)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply root: code, msg, then the command's own elements. */
    private static String reply(String code, String msg, String extra) {
        return "<root><code>" + code + "</code><msg>" + esc(msg) + "</msg>" + extra + "</root>";
    }

    private static String ok(String extra) {
        return reply("1", "成功", extra);
    }

    private static String fail(String msg) {
        return reply("0", msg, "");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    String answer(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if ("login".equals(type)) {
            String user = q.getOrDefault("userName", "");
            if (!passwords.containsKey(user) || !passwords.get(user).equals(q.get("password"))) {
                return fail("用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, user);
            return ok(el("token", token));
        }
        String user = sessions.get(q.getOrDefault("token", ""));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (type) {
            case "logout":
                sessions.remove(q.get("token"));
                return ok("");
            case "queryuserbyname": {
                String name = q.getOrDefault("userName", "");
                if (!rights.containsKey(name)) {
                    return fail("用户不存在");
                }
                return ok(el("prem", rights.get(name)));
            }
            case "queryonline":
                return ok(el("data", String.valueOf(new java.util.HashSet<>(sessions.values()).size())));
            case "queryurl":
                if (!"durl".equals(q.get("name"))) {
                    return fail("没有该地址");
                }
                return ok("<queryurl>" + el("durl", "rtsp://" + net.get("lanip") + ":554/live") + "</queryurl>");
            case "getcoder":
                return getCoder(q.getOrDefault("view", "0"));
            case "setcoder":
                return setCoder(q);
            case "queryrecord":
                return queryRecord();
            case "record":
                return record(q.getOrDefault("state", ""));
            case "dirptz":
                return dirPtz(q);
            case "getdirview": {
                // The grid holds every lens: the fewest columns whose square holds them, then enough rows
                // (none without a grid).
                int col = (int) Math.ceil(Math.sqrt(lenses.size()));
                int row = col == 0 || !lensGrid ? 0 : (lenses.size() + col - 1) / col;
                StringBuilder sb = new StringBuilder("<getdirview view=\"" + currentLens + "\" col=\"" + col
                        + "\" row=\"" + row + "\">");
                for (String lens : lenses) {
                    sb.append(el("item", lens));
                }
                return ok(sb.append("</getdirview>").toString());
            }
            case "setdirview":
                if (!isIndex(q.get("view"), lenses.size())) {
                    return fail("镜头不存在");
                }
                currentLens = q.get("view");
                return ok("");
            case "getdirmultiview":
                return ok("<getdirmultiview count=\"" + multiCount + "\" pos=\"" + multiPos + "\"/>");
            case "setdirmultiview":
                return setMultiView(q);
            case "setdirtrace":
                if (!isIndex(q.get("mode"), 3)) {
                    return fail("模式错误");
                }
                traceMode = q.get("mode");
                return ok("");
            case "videolist":
                return videoList(q);
            case "getvideoinfo":
                return videoInfo(q.getOrDefault("id", ""));
            case "reservelist":
                return reserveList(q);
            case "getreserveinfo":
                return reserveInfo(q.getOrDefault("id", ""));
            case "addreserve":
            case "setreserveinfo":
                return saveReserve(q, "setreserveinfo".equals(type));
            case "delreserve":
                return reserves.removeIf(r -> r.get("id").equals(q.get("id"))) ? ok("") : fail("预约不存在");
            case "sysconfig":
                return sysconfig(q.getOrDefault("option", ""));
            case "getnetinfo":
                return ok("<lan>" + el("ip", net.get("lanip")) + el("netmask", net.get("lannetmask")) + el("gateway", net.get("langateway"))
                        + "</lan><wan>" + el("ip", net.get("wanip")) + el("netmask", net.get("wannetmask")) + el("gateway", net.get("wangateway")) + "</wan>");
            case "setnetinfo":
                for (String key : new ArrayList<>(net.keySet())) {
                    if (q.containsKey(key)) {
                        net.put(key, q.get(key));
                    }
                }
                return reply("1", "保存成功", "");
            case "getstreaminfo":
                return ok(el("rtmpfirst", rtmpFirst) + el("rtmpsecond", rtmpSecond));
            case "setstreaminfo":
                rtmpFirst = q.getOrDefault("rtmpfirsturl", rtmpFirst);
                rtmpSecond = q.getOrDefault("rtmpsecondurl", rtmpSecond);
                return reply("1", "保存成功", "");
            case "getctrlinfo":
                return ok(choices("com", com, comPorts, "item") + choices("rate", rate, baudRates, "item"));
            case "setctrlinfo":
                if (!comPorts.contains(q.get("com")) || !baudRates.contains(q.get("rate"))) {
                    return fail("参数错误");
                }
                com = q.get("com");
                rate = q.get("rate");
                return reply("1", "保存成功", "");
            case "getringoutinfo":
                return ok(choices("format", null, outFormats, "list")
                        + "<live type=\"" + liveType + "\" format=\"" + liveFormat + "\"/>"
                        + "<direct type=\"" + directType + "\" format=\"" + directFormat + "\"/>");
            case "setringoutinfo":
                if (!outFormats.contains(q.get("liveformat")) || !outFormats.contains(q.get("dirformat"))) {
                    return fail("参数错误");
                }
                liveFormat = q.get("liveformat");
                directFormat = q.get("dirformat");
                return reply("1", "保存成功", "");
            default:
                return fail("未知命令");
        }
    }

    private static boolean isIndex(String value, int size) {
        try {
            int i = Integer.parseInt(value);
            return i >= 0 && i < size;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String choices(String name, String value, List<String> items, String itemTag) {
        StringBuilder sb = new StringBuilder("<" + name + (value == null ? "" : " value=\"" + esc(value) + "\"") + ">");
        for (String item : items) {
            sb.append(el(itemTag, item));
        }
        return sb.append("</").append(name).append(">").toString();
    }

    private Map<String, String> coderOf(String view) {
        return coder.computeIfAbsent(view, v -> {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, List<String>> e : coderChoices.entrySet()) {
                values.put(e.getKey(), e.getValue().get(1));
            }
            return values;
        });
    }

    private String getCoder(String view) {
        Map<String, String> values = coderOf(view);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : coderChoices.entrySet()) {
            sb.append(choices(e.getKey(), values.get(e.getKey()), e.getValue(), "list"));
        }
        return ok(sb.toString());
    }

    private String setCoder(Map<String, String> q) {
        Map<String, String> values = coderOf(q.getOrDefault("view", "0"));
        for (Map.Entry<String, List<String>> e : coderChoices.entrySet()) {
            String value = q.get(e.getKey());
            if (value != null) {
                if (!e.getValue().contains(value)) {
                    return fail("参数错误");
                }
                values.put(e.getKey(), value);
                return reply("1", "设置成功", "");
            }
        }
        return fail("参数错误");
    }

    private long recordedMs() {
        return recordedMs + ("1".equals(recordState) ? System.currentTimeMillis() - recordingSince : 0);
    }

    private String queryRecord() {
        long seconds = recordedMs() / 1000;
        String time = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // About 4 Mbit/s of video: half a megabyte a second.
        String size = String.format("%.1fM", seconds * 0.5);
        return ok(el("state", recordState) + el("size", size) + el("time", time));
    }

    private String record(String state) {
        long now = System.currentTimeMillis();
        switch (state) {
            case "1":
                if (!"1".equals(recordState)) {
                    recordingSince = now;
                }
                break;
            case "2":
                if ("0".equals(recordState)) {
                    return fail("未在录制");
                }
                if ("1".equals(recordState)) {
                    recordedMs += now - recordingSince;
                }
                break;
            case "0":
                recordedMs = 0;
                break;
            default:
                return fail("参数错误");
        }
        recordState = state;
        return reply("1", "操作成功", "");
    }

    private String dirPtz(Map<String, String> q) {
        String view = q.getOrDefault("view", "0");
        List<String> set = presets.computeIfAbsent(view, v -> new ArrayList<>());
        String entry;
        if (q.containsKey("preset")) {
            if (!set.contains(q.get("preset"))) {
                set.add(q.get("preset"));
            }
            entry = "preset=" + q.get("preset");
        } else if (q.containsKey("precall")) {
            if (!set.contains(q.get("precall"))) {
                return fail("预置位未设置");
            }
            entry = "precall=" + q.get("precall");
        } else if (q.containsKey("zoom")) {
            String zoom = q.get("zoom");
            motion = "0".equals(zoom) ? "stop" : ("100".equals(zoom) ? "zoom in" : "zoom out");
            entry = "zoom=" + zoom;
        } else if (q.containsKey("turn")) {
            String[] turns = {"stop", "up", "down", "left", "right", "reset"};
            if (!isIndex(q.get("turn"), turns.length)) {
                return fail("参数错误");
            }
            motion = turns[Integer.parseInt(q.get("turn"))];
            entry = "turn=" + q.get("turn");
        } else {
            return fail("参数错误");
        }
        ptzLog.add(entry);
        return ok("");
    }

    private String setMultiView(Map<String, String> q) {
        int count;
        try {
            count = Integer.parseInt(q.getOrDefault("count", ""));
        } catch (NumberFormatException e) {
            return fail("参数错误");
        }
        if (count == 2 && !isIndex(q.get("pos"), 4) || count < 1 || count > 10) {
            return fail("参数错误");
        }
        multiCount = String.valueOf(count);
        multiPos = count == 2 ? q.get("pos") : "0";
        return ok("");
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean matches(Map<String, String> item, String key, String... fields) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        for (String field : fields) {
            String value = item.get(field);
            if (value != null && value.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** The page of items that match; page numbers count from 0. */
    private static List<Map<String, String>> page(List<Map<String, String>> items, Map<String, String> q, String... fields) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> item : items) {
            if (matches(item, q.get("searchkey"), fields)) {
                found.add(item);
            }
        }
        int size = Math.max(1, number(q.get("size"), 10));
        int from = Math.max(0, number(q.get("page"), 0)) * size;
        return from >= found.size() ? new ArrayList<>() : found.subList(from, Math.min(found.size(), from + size));
    }

    private String videoList(Map<String, String> q) {
        List<Map<String, String>> items = page(videos, q, "byname", "teachername", "description", "classname");
        if (items.isEmpty()) {
            return ok("");
        }
        StringBuilder sb = new StringBuilder("<videolist pageindex=\"" + number(q.get("page"), 0)
                + "\" picext=\".jpg\" picpath=\"/vod/pic\" videoext=\".mp4\" videopath=\"/vod/video\">");
        for (Map<String, String> video : items) {
            sb.append(el("item", video.get("id")));
        }
        return ok(sb.append("</videolist>").toString());
    }

    private String videoInfo(String id) {
        for (Map<String, String> v : videos) {
            if (v.get("id").equals(id)) {
                return ok("<getvideoinfo name=\"" + esc(v.get("name")) + "\" time=\"" + esc(v.get("time")) + "\" size=\"" + esc(v.get("size")) + "\">"
                        + el("byname", v.get("byname")) + el("school", v.get("school")) + el("classes", v.get("classes"))
                        + el("classname", v.get("classname")) + el("classtype", v.get("classtype"))
                        + el("teachername", v.get("teachername")) + el("description", v.get("description")) + "</getvideoinfo>");
            }
        }
        return fail("视频不存在");
    }

    /** -1 past, 1 running, 0 waiting, from the first start and the last end. */
    private static String stateOf(Map<String, String> r) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date start = format.parse(r.get("date_s") + " " + r.get("time_s"));
            Date end = format.parse(r.get("date_e") + " " + r.get("time_e"));
            Date now = new Date();
            return now.after(end) ? "-1" : now.before(start) ? "0" : "1";
        } catch (ParseException e) {
            return "0";
        }
    }

    private String reserveList(Map<String, String> q) {
        List<Map<String, String>> items = page(reserves, q, "description", "teachername", "classname", "school");
        if (items.isEmpty()) {
            return ok("");
        }
        StringBuilder sb = new StringBuilder("<reservelist pageindex=\"" + number(q.get("page"), 0) + "\">");
        for (Map<String, String> r : items) {
            sb.append("<item");
            for (String key : new String[]{"date_s", "date_e", "time_s", "time_e", "description", "mode", "teachername"}) {
                sb.append(' ').append(key).append("=\"").append(esc(r.get(key))).append('"');
            }
            sb.append(" state=\"").append(stateOf(r)).append("\">").append(esc(r.get("id"))).append("</item>");
        }
        return ok(sb.append("</reservelist>").toString());
    }

    private Map<String, String> reserve(String id) {
        for (Map<String, String> r : reserves) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private String reserveInfo(String id) {
        Map<String, String> r = reserve(id);
        if (r == null) {
            return fail("预约不存在");
        }
        StringBuilder sb = new StringBuilder("<data><getreserveinfo state=\"" + stateOf(r) + "\">");
        for (String key : new String[]{"school", "classes", "classname", "classtype", "teachername", "description",
                "date_s", "date_e", "time_s", "time_e", "mode", "week_cycle"}) {
            sb.append(el(key, r.get(key)));
        }
        return ok(sb.append("</getreserveinfo></data>").toString());
    }

    private String saveReserve(Map<String, String> q, boolean edit) {
        Map<String, String> r = edit ? reserve(q.get("id")) : new LinkedHashMap<>();
        if (r == null) {
            return fail("预约不存在");
        }
        String[] keys = {"mode", "date_s", "date_e", "time_s", "time_e", "classname", "school", "classes", "classtype", "teachername", "description"};
        for (String key : keys) {
            if (q.get(key) == null || (key.startsWith("date") || key.startsWith("time")) && q.get(key).isEmpty()) {
                return fail("参数不完整");
            }
        }
        if ("2".equals(q.get("mode")) && !q.getOrDefault("week_cycle", "").contains("1")) {
            return fail("请选择星期");
        }
        for (String key : keys) {
            r.put(key, q.get(key));
        }
        r.put("week_cycle", q.getOrDefault("week_cycle", ""));
        if (!edit) {
            r.put("id", String.valueOf(nextReserveId++));
            // The newest appointment leads the list.
            reserves.add(0, r);
        }
        return reply("1", "保存成功", "");
    }

    private String sysconfig(String option) {
        String[] messages = {"服务器正在重启", "服务正在重启", "服务器正在关闭"};
        if (!isIndex(option, messages.length)) {
            return fail("参数错误");
        }
        lastSysconfig = option;
        return reply("1", messages[Integer.parseInt(option)], "");
    }
}
