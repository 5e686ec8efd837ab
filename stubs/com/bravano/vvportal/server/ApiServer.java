// Stand-in for the portal's API server (api.portal.example/index.php/manager), which is not served.
// Answers the app's POST requests by their function code X-F from the data in stubs/server/store.json and its own
// in-memory state (members, log-ins, owned and shelved items, orders, growth records, card collects), in the app's plain (P) and
// encrypted (A/D) modes, using the DemoTool stand-in for the cipher. It also serves the book files it writes at start
// (a hand-written PDF with its font zip, an EPUB, card files, audio lessons and their lyrics) under /files/, WeChat's
// OAuth calls under /sns/, statistics uploads under /temp/, the study pages under /study/, the user agreement and privacy
// policy under /terms/, and /test/ calls that only tests use (mark an order paid, read a sent verification code).
// Orders stay unpaid unless a test marks them paid.
// Start: java -cp <classes>:<android-all jar> com.bravano.vvportal.server.ApiServer [port [store.json]]
package com.bravano.vvportal.server;

import com.SafetyFile.StsFSCNativeClass;
import com.android.awsomedemo.DemoTool;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
    public static final String API_PATH = "/index.php/manager";
    public static final String STORE_PROPERTY = "vvportal.server.store";
    public static final String DEFAULT_STORE = "stubs/server/store.json";
    public static final int KICKED = 1215;
    public static final int BOOK_INVALID = 4012;
    public static final int ALREADY_BOUGHT = 4005;
    public static final int ORDER_UNPAID = 4103;
    public static final int THIRD_PARTY_UNBOUND = 4013;
    static final long NO_END = 9999999999L;
    static final int APP_ID = 1524710833;
    private static final int PAGE_SIZE = 20;
    private static final Set<String> LOGIN_CODES = new HashSet<>(Arrays.asList("72901", "72902", "72914", "72915", "72920", "72921", "72922"));

    private final int requestedPort;
    private final JSONObject store;
    private final JSONObject app;
    private final int companyId;
    private final String companyIdf;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private File root;

    private final Map<Integer, JSONObject> members = new LinkedHashMap<>();
    private final Map<Integer, String> sessions = new HashMap<>();
    private final Set<String> deviceTokens = new HashSet<>();
    private final Map<Integer, Map<String, JSONObject>> owned = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Integer> usedCodes = new HashMap<>();
    private final Map<Integer, JSONObject> babyInfo = new HashMap<>();
    private final Map<Integer, List<JSONObject>> growth = new HashMap<>();
    private final Map<Integer, List<JSONObject>> collects = new HashMap<>();
    private final Map<Integer, Map<Integer, Long>> signedServices = new HashMap<>();
    private final Map<String, JSONArray> notes = new HashMap<>();
    private final Map<Integer, Integer> likes = new HashMap<>();
    private final Map<Integer, Set<Integer>> classMembers = new HashMap<>();
    private final Map<Integer, Object> userData = new HashMap<>();
    private final Map<Integer, Long> bookSizes = new HashMap<>();
    private final Map<Integer, String> fontNames = new HashMap<>();
    private int nextId = 900001;
    private int nextRecord = 1;
    private int nextOrder = 1;

    public ApiServer(int port) throws IOException {
        this(port, new File(System.getProperty(STORE_PROPERTY, DEFAULT_STORE)));
    }

    public ApiServer(int port, File storeFile) throws IOException {
        requestedPort = port;
        try (InputStream in = new FileInputStream(storeFile)) {
            store = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            app = store.getJSONObject("app");
            companyId = app.getInt("companyId");
            companyIdf = app.getString("companyIdentifier");
            JSONArray list = store.getJSONArray("members");
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                fillMember(m);
                members.put(m.getInt("user_id"), m);
                JSONArray signed = m.optJSONArray("_signed_services");
                for (int k = 0; signed != null && k < signed.length(); k++) {
                    signedServices.computeIfAbsent(m.getInt("user_id"), u -> new LinkedHashMap<>())
                            .put(signed.getJSONObject(k).getInt("service_id"), signed.getJSONObject(k).getLong("signed_time"));
                }
            }
            JSONArray classes = store.getJSONArray("classes");
            for (int i = 0; i < classes.length(); i++) {
                JSONArray ids = classes.getJSONObject(i).optJSONArray("_member_ids");
                for (int k = 0; ids != null && k < ids.length(); k++) {
                    classMembers.computeIfAbsent(classes.getJSONObject(i).getInt("group_id"), g -> new HashSet<>()).add(ids.getInt(k));
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad store " + storeFile, e);
        }
    }

    public synchronized void start() throws IOException {
        root = Files.createTempDirectory("vvportal-server").toFile();
        try {
            writeBookFiles();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext(API_PATH, this::handleApi);
        http.createContext("/files/", this::handleFile);
        http.createContext("/test/", this::handleTest);
        http.createContext("/temp/", this::handleUpload);
        http.createContext("/sns/", this::handleWeChat);
        http.createContext("/study/", this::handleStudy);
        http.createContext("/terms/", this::handleStudy);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        deleteTree(root);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getApiUrl() {
        return getBaseUrl() + API_PATH;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer server = args.length > 1 ? new ApiServer(port, new File(args[1])) : new ApiServer(port);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getPort());
        System.out.println("API " + server.getApiUrl() + "  files " + server.getBaseUrl() + "/files/");
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                String k = h.getKey() == null ? "" : h.getKey().toUpperCase(Locale.ROOT);
                if (k.startsWith("X-") && !h.getValue().isEmpty()) p.put(k, h.getValue().get(0));
            }
            readBody(ex, p, files);
            String no = p.get("X-NO");
            String key = no != null && !"-1".equals(no) ? cipherKey(p) : null;
            JSONObject out;
            JSONObject dt;
            try {
                dt = readDt(p.get("X-DT"), key);
            } catch (RuntimeException | JSONException e) {
                dt = null;
            }
            if (dt == null) {
                out = error(0, "X-DT", 1003);
            } else {
                String path = ex.getRequestURI().getPath().substring(API_PATH.length());
                synchronized (this) {
                    out = path.endsWith("/data/getAuthKey") ? authKey(p, dt) : dispatch(p.get("X-F"), key != null, p, dt, files);
                }
            }
            String text = ascii(out.toString());
            byte[] body = key == null ? text.getBytes(StandardCharsets.UTF_8)
                    : DemoTool.encrypt(key, deflate(text.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.US_ASCII);
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleTest(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            String path = ex.getRequestURI().getPath();
            JSONObject out;
            synchronized (this) {
                if (path.equals("/test/markPaid") && "POST".equals(ex.getRequestMethod())) {
                    out = markPaid(q.get("orderNo")) ? ok().put("orderNo", q.get("orderNo")).put("payed", 2) : error(0, "orderNo", 4104);
                } else if (path.equals("/test/code")) {
                    String code = codes.get(q.get("account"));
                    out = code != null ? ok().put("code", code) : error(0, "account", 1101);
                } else {
                    send(ex, 404, "text/plain", "no such test call".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // PUT of the app's statistics uploads (a zip and its password file), kept under uploads/
    private void handleUpload(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            if (!"PUT".equals(ex.getRequestMethod()) || path.contains("..")) {
                send(ex, 400, "text/plain", "PUT of a file only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File f = new File(new File(root, "uploads"), path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), readAll(ex.getRequestBody()));
            send(ex, 201, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    // WeChat's OAuth API (sns/oauth2/access_token, sns/userinfo) for the app's WeChat log-in: the open id and token
    // are made from the code the WeChat app handed over, the user info from the open id.
    private void handleWeChat(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            String path = ex.getRequestURI().getPath();
            String openId = nz(q.get("openid"));
            JSONObject out;
            if (path.equals("/sns/oauth2/access_token") && !nz(q.get("code")).isEmpty()) {
                openId = "wx" + Integer.toHexString(q.get("code").hashCode());
                out = new JSONObject().put("access_token", "at-" + openId).put("expires_in", 7200).put("openid", openId);
            } else if (path.equals("/sns/userinfo") && !openId.isEmpty() && ("at-" + openId).equals(q.get("access_token"))) {
                out = new JSONObject().put("openid", openId).put("unionid", "union-" + openId).put("nickname", "WeChat " + openId)
                        .put("sex", 0).put("province", "").put("headimgurl", "");
            } else {
                out = new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // the app-config web pages (study report, study points, user agreement, privacy policy) as plain pages from the data's
    // studyPages: a title, a text and buttons calling the app's page bridge (CourseWebInterface)
    private void handleStudy(HttpExchange ex) throws IOException {
        try {
            JSONObject page = store.getJSONObject("studyPages").optJSONObject(ex.getRequestURI().getPath());
            if (page == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String title = xml(page.getString("title"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + xml(page.getString("text")) + "</p>");
            JSONObject buttons = page.getJSONObject("buttons");
            for (Iterator<String> it = buttons.keys(); it.hasNext(); ) {
                String call = it.next();
                html.append("<button onclick=\"CourseWebInterface.").append(call).append("()\">").append(xml(buttons.getString(call))).append("</button>");
            }
            send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The files the app has put under the given upload folder. */
    public File[] uploads(String folder) {
        File[] files = new File(new File(root, "uploads"), folder).listFiles();
        return files != null ? files : new File[0];
    }

    // GET of the files written at start, with byte ranges ("Range: bytes=a-b" or "bytes=a-")
    private void handleFile(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            File f = new File(root, path);
            if (path.contains("..") || !f.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            long len = f.length();
            long start = 0;
            long end = len - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (m != null && m.matches()) {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
                if (start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            }
            byte[] data = new byte[(int) (end - start + 1)];
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                raf.seek(start);
                raf.readFully(data);
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
                ex.sendResponseHeaders(status, -1);
            } else {
                send(ex, status, contentType(f.getName()), data);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".epub")) return "application/epub+zip";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    // Volley sends the X-* map as a urlencoded form, OkHttp as a form or multipart (with the avatar part "logo")
    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        Headers h = ex.getRequestHeaders();
        String type = h.getFirst("Content-Type") == null ? "" : h.getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            parseMultipart(body, b.group(1), p, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher m = namePattern.matcher(head);
            if (m.find()) {
                if (head.contains("filename=")) files.put(m.group(1), content);
                else p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] sub, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - sub.length; i++) {
            for (int j = 0; j < sub.length; j++) {
                if (data[i + j] != sub[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- crypto: key = socialESona([X-TK, X-NO, Quinn, X-TS, X-APPID, X-UID, X-VER, "2", X-MK]) as in RequestBuilder.buildSignature

    static String cipherKey(Map<String, String> p) {
        String ver = p.get("X-VER") != null ? p.get("X-VER") : DemoTool.socialETeemo();
        return DemoTool.socialESona(new String[]{p.get("X-TK"), p.get("X-NO"), DemoTool.socialEQuinn(), p.get("X-TS"),
                p.get("X-APPID"), p.get("X-UID"), ver, "2", p.get("X-MK")});
    }

    // encrypted X-DT arrives URL-encoded once more than the form encoding
    private static JSONObject readDt(String raw, String key) throws IOException, JSONException {
        if (raw == null || raw.isEmpty()) return new JSONObject();
        String json = key == null ? raw : new String(DemoTool.decrypt(key, URLDecoder.decode(raw, "UTF-8")), StandardCharsets.UTF_8);
        return new JSONObject(json);
    }

    private static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bos, new Deflater())) {
            out.write(data);
        }
        return bos.toByteArray();
    }

    // replies stay ASCII so the app's inflater (platform charset) reads them unchanged
    private static String ascii(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x7f) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    // ---- dispatch on X-F ----

    private JSONObject dispatch(String f, boolean cipher, Map<String, String> p, JSONObject dt, Map<String, byte[]> files) throws Exception {
        if (f == null) return error(0, "X-F", 1001);
        int uid = toInt(p.get("X-UID"), -1);
        JSONObject me = members.get(uid);
        if (me != null && me.optInt("user_type") != 2 && !LOGIN_CODES.contains(f)) {
            String token = sessions.get(uid);
            if (token != null && !token.equals(nz(p.get("X-TK")))) return error(KICKED, "X-UID", KICKED);
        }
        switch (f) {
            case "72901": return setToken(p, dt);
            case "72902": return user(newMember(2, "", "Guest"));
            case "72932": return appInfo();
            case "72903": return pageData(dt, uid);
            case "72904":
            case "72947": return bookDetail(dt, uid);
            case "72905": return seriesDetail(dt, uid);
            case "72906": return seriesPage(dt, uid);
            case "72908": return categoryPage(dt, uid);
            case "72910": return search(dt, uid);
            case "72911": return seriesBookIds(dt);
            case "72912": return sendCode(dt);
            case "72913":
            case "72952": return checkCode(f, dt, me);
            case "72914":
            case "72920": return login(p, dt);
            case "72915": return register(p, dt);
            case "72917": return setPassword(dt, me);
            case "72918": return saveUserInfo(dt, me, files);
            case "72921":
            case "72922": return thirdPartyLogin(f, p, dt, files);
            case "72909":
            case "72916":
            case "72931": return me == null ? error(0, "userId", 1105) : user(me);
            case "72919": return ok().put("info", app.getJSONObject("contact"));
            case "72925": return ok().put("stat_domain", getBaseUrl() + "/stat").put("stat_sd", getBaseUrl() + "/stat");
            case "72926": return messages(dt, uid);
            case "72927": return message(dt, uid);
            case "72928": return activate(dt, me);
            case "72929": return signedServices(uid);
            case "72930": return service(dt, uid);
            case "72933": return newsAction(dt);
            case "72934": return updatedBooks(dt);
            case "72935": return bookFiles(dt, uid);
            case "72936": return ok().put("book_key", DemoTool.socialESona(new String[]{dt.optString("b_idf"), dt.optString("c_idf"), dt.optString("u_idf")}));
            case "72940": return booksByKey(dt, uid);
            case "72941": return seriesByKey(dt, uid);
            case "72942": return createOrder(dt, me);
            case "72943": return shareUrl(dt);
            case "72944": return cipher ? credentials(dt, uid) : ok().put("setting_private_file", "0");
            case "72946": return ok().put("font", new JSONArray());
            case "72949":
            case "72962": return textSearch(dt);
            case "72950": return libraryItem(dt);
            case "72951": return librarySearch(dt);
            case "72953": return appBook(dt);
            case "72954": return qr(dt);
            case "72955": sessions.remove(uid); return ok();
            case "72957": return note(p, uid);
            case "72958": return collectList(dt, uid);
            case "72959": return hotKeywords();
            case "72960": return walletPay(dt, me);
            case "72961": return orderState(dt, uid);
            case "72963": return joinClass(dt, uid);
            case "72964": return categoryKinds(dt);
            case "72965": return libraryGroup(dt);
            case "72966": userData.put(uid, dt.opt("assignmentData")); return ok();
            case "72967": return userState(uid);
            case "72968": return saveBaby(dt, uid);
            case "72969": return saveGrowth(dt, uid);
            case "72970": return deleteGrowth(dt, uid);
            case "72971": userData.put(uid, dt.opt("itemData")); return ok();
            case "72972": return cardGroup(dt);
            case "72973": return saveCollect(dt, uid);
            case "72974": return courseDetail(dt);
            case "72975": return deleteCollect(dt, uid);
            case "72976": return gradeList(uid);
            case "72977": return ok().put("record", records(uid));
            default: return error(0, "X-F", 1002);
        }
    }

    private JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1).put("time", now()).put("errorMessage", new JSONObject());
    }

    private JSONObject error(int status, String key, int code) throws JSONException {
        return new JSONObject().put("status", status).put("time", now()).put("errorMessage", new JSONObject().put(key, code));
    }

    // ---- device, app, members ----

    private JSONObject setToken(Map<String, String> p, JSONObject dt) throws JSONException {
        String token = dt.optString("token");
        boolean known = !deviceTokens.add(token);
        String old = nz(p.get("X-TK"));
        String oldDt = dt.optString("oldToken");
        for (Map.Entry<Integer, String> s : sessions.entrySet()) {
            if (s.getValue().equals(old) || s.getValue().equals(oldDt)) s.setValue(token);
        }
        return ok().put("appType", app.getInt("appType")).put("companyId", companyId).put("companyIdentifier", companyIdf)
                .put("appIdentifier", app.getString("appIdentifier")).put("pageShowType", app.getInt("pageShowType"))
                .put("coinName", app.getString("coinName")).put("config", urls())
                .put("token_time", String.valueOf(now())).put("token_is_exist", known ? 1 : -1);
    }

    private JSONObject urls() throws JSONException {
        return new JSONObject().put("speedUrl", getBaseUrl()).put("shareUrl", getBaseUrl() + "/share").put("speedOss2Url", getBaseUrl());
    }

    private JSONObject appInfo() throws JSONException {
        JSONObject info = new JSONObject(app.getJSONObject("info").toString());
        JSONObject out = ok();
        for (Iterator<String> it = info.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, k.endsWith("_url") && info.optString(k).startsWith("/") ? getBaseUrl() + info.getString(k) : info.get(k));
        }
        return out.put("config", urls());
    }

    private void fillMember(JSONObject m) throws JSONException {
        int id = m.getInt("user_id");
        String[] empty = {"user_account", "user_pn", "user_mail", "user_logo_url", "user_student_number", "user_nickname", "_password"};
        for (String k : empty) {
            if (!m.has(k)) m.put(k, "");
        }
        m.put("user_identifier", "u" + id);
        if (!m.has("isCanvasser")) m.put("isCanvasser", false);
        if (!m.has("balance")) m.put("balance", 0);
        if (!m.has("user_login_token")) m.put("user_login_token", "");
    }

    private JSONObject newMember(int type, String account, String nickname) throws JSONException {
        JSONObject m = new JSONObject().put("user_id", nextId++).put("user_type", type).put("user_account", account)
                .put("user_nickname", nickname).put("user_sex", 0).put("user_birthday", 0).put("user_province_id", 0);
        fillMember(m);
        members.put(m.getInt("user_id"), m);
        return m;
    }

    private JSONObject user(JSONObject m) throws JSONException {
        return ok().put("user", strip(m));
    }

    private JSONObject findMember(String account) {
        for (JSONObject m : members.values()) {
            if (m.optInt("user_type") != 2 && !account.isEmpty()
                    && (account.equals(m.optString("user_account")) || account.equals(m.optString("user_pn")) || account.equals(m.optString("user_mail")))) {
                return m;
            }
        }
        return null;
    }

    private JSONObject signIn(JSONObject m, Map<String, String> p) throws JSONException {
        int id = m.getInt("user_id");
        sessions.put(id, nz(p.get("X-TK")));
        m.put("user_login_token", DemoTool.socialESona(new String[]{"login", String.valueOf(id), nz(p.get("X-TK")), String.valueOf(System.nanoTime())}));
        return user(m);
    }

    // wrong account: status 0 + errorMessage {"account": 1101}; wrong password: status 0 + {"password": 1102}
    private JSONObject login(Map<String, String> p, JSONObject dt) throws JSONException {
        JSONObject m = findMember(dt.optString("account"));
        if (m == null) return error(0, "account", 1101);
        String token = dt.optString("user_login_token");
        boolean byToken = !token.isEmpty() && token.equals(m.optString("user_login_token"));
        if (!byToken && !dt.optString("password").equals(m.optString("_password"))) return error(0, "password", 1102);
        return signIn(m, p);
    }

    private JSONObject register(Map<String, String> p, JSONObject dt) throws JSONException {
        String account = dt.optString("account");
        if (account.isEmpty() || findMember(account) != null) return error(0, "account", 1103);
        if (!verified.remove(account)) return error(0, "code", 1104);
        JSONObject m = newMember(1, account, account);
        m.put("_password", dt.optString("password"));
        if (account.matches("\\d+")) m.put("user_pn", account);
        else if (account.contains("@")) m.put("user_mail", account);
        return signIn(m, p);
    }

    // the code is printed and readable by tests at GET /test/code?account=...
    private JSONObject sendCode(JSONObject dt) throws JSONException {
        String account = dt.optString("account");
        if (account.isEmpty()) return error(0, "account", 1101);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("ApiServer: code for " + account + " (action " + dt.optString("action") + "): " + code);
        return ok();
    }

    private JSONObject checkCode(String f, JSONObject dt, JSONObject me) throws JSONException {
        String account = dt.optString("account");
        String code = codes.get(account);
        if (code == null || !code.equals(dt.optString("code"))) return error(0, "code", 1104);
        codes.remove(account);
        if (f.equals("72952")) {
            if (me == null) return error(0, "userId", 1105);
            me.put("user_pn", account);
            return user(me);
        }
        verified.add(account);
        return ok();
    }

    private JSONObject setPassword(JSONObject dt, JSONObject me) throws JSONException {
        JSONObject m;
        if (dt.has("old")) {
            m = me;
            if (m == null || !dt.optString("old").equals(m.optString("_password"))) return error(0, "old", 1102);
        } else {
            m = findMember(dt.optString("account"));
            if (m == null) return error(0, "account", 1101);
            if (!verified.remove(dt.optString("account"))) return error(0, "code", 1104);
        }
        m.put("_password", dt.optString("password"));
        return ok();
    }

    private JSONObject saveUserInfo(JSONObject dt, JSONObject me, Map<String, byte[]> files) throws Exception {
        if (me == null) return error(0, "userId", 1105);
        if (dt.has("birthday")) me.put("user_birthday", dt.optLong("birthday"));
        if (dt.has("province")) me.put("user_province_id", dt.optInt("province"));
        if (dt.has("sex")) me.put("user_sex", dt.optInt("sex"));
        if (dt.has("nickname")) me.put("user_nickname", dt.optString("nickname"));
        if (dt.has("studentNumber")) me.put("user_student_number", dt.optString("studentNumber"));
        saveAvatar(me, files.get("logo"));
        return user(me);
    }

    private void saveAvatar(JSONObject m, byte[] logo) throws Exception {
        if (logo == null || logo.length == 0) return;
        String path = "/files/avatars/" + m.getInt("user_id") + ".png";
        write(new File(root, path), logo);
        m.put("user_logo_url", getBaseUrl() + path + "?v=" + now());
    }

    private JSONObject thirdPartyLogin(String f, Map<String, String> p, JSONObject dt, Map<String, byte[]> files) throws Exception {
        String union = dt.optString("unionId");
        if (union.isEmpty()) union = dt.optString("thirdUserToken"); // QQ sends its open id only
        if (union.isEmpty()) return error(0, "unionId", 1106);
        JSONObject m = null;
        for (JSONObject o : members.values()) {
            if (union.equals(o.optString("_union_id"))) m = o;
        }
        // a third-party account no member is bound to yet: the app asks for a phone and binds it with 72922
        if (m == null && f.equals("72921")) return error(THIRD_PARTY_UNBOUND, "unionId", THIRD_PARTY_UNBOUND);
        if (f.equals("72922")) {
            String pn = dt.optString("pn");
            String code = codes.get(pn);
            if (code == null || !code.equals(dt.optString("code"))) return error(0, "code", 1104);
            codes.remove(pn);
            JSONObject byPhone = findMember(pn);
            if (byPhone != null) m = byPhone;
        }
        if (m == null) {
            m = newMember(dt.optInt("userType", 3), "", dt.optString("nickname"));
            m.put("user_sex", dt.optInt("sex")).put("user_province_id", dt.optInt("province"));
        }
        m.put("_union_id", union);
        if (f.equals("72922")) m.put("user_pn", dt.optString("pn"));
        saveAvatar(m, files.get("logo"));
        return signIn(m, p);
    }

    // ---- store items ----

    private JSONObject bookById(int id) {
        JSONArray books = store.optJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            if (books.optJSONObject(i).optInt("book_id") == id) return books.optJSONObject(i);
        }
        return null;
    }

    private JSONObject book(JSONObject dt) {
        JSONObject b = bookById(dt.optInt("bookId", -1));
        if (b == null) {
            JSONArray books = store.optJSONArray("books");
            for (int i = 0; i < books.length(); i++) {
                if (books.optJSONObject(i).optString("book_identifier").equals(dt.optString("bookIdentifier"))) return books.optJSONObject(i);
            }
        }
        return b;
    }

    private JSONObject seriesById(int id) {
        JSONArray list = store.optJSONArray("series");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("series_id") == id) return list.optJSONObject(i);
        }
        return null;
    }

    private JSONObject item(int type, int id) {
        return type == 2 ? seriesById(id) : bookById(id);
    }

    private static String itemKey(int type, int id) {
        return (type == 2 ? 2 : 1) + ":" + id;
    }

    private double price(int type, JSONObject item) {
        return item.optDouble(type == 2 ? "series_real_price" : "book_real_price", 0);
    }

    private JSONObject ownedItem(int uid, int type, int id) {
        Map<String, JSONObject> own = owned.get(uid);
        return own == null ? null : own.get(itemKey(type, id));
    }

    private void own(int uid, int type, int id, double price, int periodId) throws JSONException {
        Map<String, JSONObject> own = owned.get(uid);
        if (own == null) owned.put(uid, own = new LinkedHashMap<>());
        own.put(itemKey(type, id), new JSONObject().put("type", type == 2 ? 2 : 1).put("id", id).put("time", now()).put("price", price).put("period", periodId));
    }

    private JSONObject bookJson(JSONObject b, int uid) throws JSONException {
        JSONObject o = strip(b).put("company_id", companyId).put("company_identifier", companyIdf).put("is_exist_buy_series", 0);
        o.put("period_e_book", periods(1, b.getInt("book_id"), b.optInt("book_charge"), b.optDouble("book_real_price", 0), b.optDouble("book_base_price", 0), b.optInt("book_trial"), uid));
        JSONObject trial = new JSONObject().put("type", 1).put("search_limit_cnt", 0).put("item_limit_cnt", b.optInt("book_trial"))
                .put("try_use_type", 0).put("try_use_time", 0).put("try_use_start", 0).put("try_use_end", 0);
        o.put("book_extend_field", new JSONObject().put("book_intr2", b.optString("book_intr")).put("book_kind", b.optInt("book_kind"))
                .put("book_trial_info", trial));
        if (bookSizes.containsKey(b.getInt("book_id"))) o.put("book_size", bookSizes.get(b.getInt("book_id")));
        return o;
    }

    private JSONArray periods(int type, int id, int charge, double price, double basePrice, int trial, int uid) throws JSONException {
        JSONObject g = new JSONObject().put("id", id * 10 + 1).put("item_id", id).put("item_type", type).put("is_active", 0)
                .put("use_period_status", 0).put("use_period", 0).put("charge", charge).put("real_price", price).put("base_price", basePrice)
                .put("discount_status", 0).put("item_trial", trial).put("sale_whole_status", 1).put("sale_part_status", 0)
                .put("update_time", 1700000000).put("payed", 0);
        JSONObject own = ownedItem(uid, type, id);
        if (own != null) {
            long t = own.getLong("time");
            g.put("payed", 2).put("buy_time", t).put("buy_period_start", t).put("buy_period", NO_END);
            g.put("buy_list", new JSONArray().put(new JSONObject().put("buy_price", own.getDouble("price")).put("buy_app_id", APP_ID)
                    .put("buy_time", t).put("buy_period_start", t).put("buy_period", NO_END).put("buy_part_whole_status", 1)));
        }
        return new JSONArray().put(g);
    }

    private JSONArray seriesBooks(JSONObject s, int uid) throws JSONException {
        JSONArray ids = s.optJSONArray("_book_ids");
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject b = bookById(ids.getInt(i));
            if (b != null) out.put(bookJson(b, uid));
        }
        return out;
    }

    private JSONObject seriesJson(JSONObject s, int uid) throws JSONException {
        JSONArray ids = s.optJSONArray("_book_ids");
        StringBuilder all = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++) all.append(i > 0 ? "," : "").append(ids.getInt(i));
        return strip(s).put("company_id", companyId).put("company_identifier", companyIdf).put("series_use", 1)
                .put("series_cover_pad_x_url", "").put("series_cover_pad_y_url", "").put("series_thumhmail_url", "")
                .put("book_all", all.toString()).put("book", seriesBooks(s, uid))
                .put("period_e_book", periods(2, s.getInt("series_id"), s.optDouble("series_real_price", 0) > 0 ? 3 : 1,
                        s.optDouble("series_real_price", 0), s.optDouble("series_base_price", 0), 0, uid));
    }

    // a free item put on the shelf (nerf=2) is owned at price 0, so its records and its book data both show it bought
    private void shelve(int uid, int type, int id) throws JSONException {
        if (members.containsKey(uid) && ownedItem(uid, type, id) == null && price(type, item(type, id)) == 0) own(uid, type, id, 0, id * 10 + 1);
    }

    // buy records of the member: bought or activated items, and free items put on the shelf (nerf=2), price 0
    private JSONArray records(int uid) throws JSONException {
        JSONArray out = new JSONArray();
        Map<String, JSONObject> own = owned.get(uid);
        if (own != null) {
            for (JSONObject o : own.values()) {
                out.put(buyRecord(o.getInt("type"), o.getInt("id"), o.getLong("time"), o.getDouble("price"), o.getInt("period")));
            }
        }
        return out;
    }

    // item_is_active 1: got by an activation code (a priced item for nothing); the sold periods have is_active 0
    private JSONObject buyRecord(int type, int id, long time, double price, int periodId) throws JSONException {
        JSONObject item = item(type, id);
        boolean series = type == 2;
        return new JSONObject().put("item_buy_company_id", companyId).put("item_company_id", companyId).put("item_company_identifier", companyIdf)
                .put("item_identifier", item.optString(series ? "series_identifier" : "book_identifier")).put("item_id", id).put("item_type", type)
                .put("item_name", item.optString(series ? "series_name" : "book_name")).put("item_cover", item.optString("book_cover_url"))
                .put("item_author", item.optString("book_author")).put("item_category", item.optString("category_text"))
                .put("item_buy_time", time).put("item_buy_period_id", periodId).put("item_is_active", price == 0 && price(type, item) > 0 ? 1 : 0).put("item_valid_status", 0)
                .put("item_valid_period", 0).put("item_valid_start", -1).put("item_valid_end", -1).put("item_buy_period_start", time)
                .put("item_buy_period", NO_END).put("item_book_type", item.optInt("book_type", series ? -1 : 0)).put("buy_app_id", APP_ID)
                .put("item_buy_part_whole_status", 1).put("item_buy_price", price);
    }

    // ---- store pages, books, series ----

    private JSONObject pageData(JSONObject dt, int uid) throws JSONException {
        JSONObject lib = library(dt.optInt("relOtherAppId"));
        if (lib != null) return libraryPages(lib, dt.optInt("relOtherAppId"));
        JSONObject page = store.getJSONObject("pages").optJSONObject(dt.optString("pageId"));
        if (page == null) return error(0, "pageId", 4101);
        JSONArray channels = new JSONArray();
        JSONArray list = page.getJSONArray("channels");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            JSONArray series = new JSONArray();
            JSONArray ids = c.optJSONArray("_series_ids");
            StringBuilder all = new StringBuilder();
            for (int k = 0; ids != null && k < ids.length(); k++) {
                JSONObject s = seriesById(ids.getInt(k));
                if (s != null) series.put(seriesJson(s, uid));
                all.append(k > 0 ? "," : "").append(ids.getInt(k));
            }
            JSONObject o = strip(c).put("company_id", companyId).put("company_identifier", companyIdf).put("app_identifier", app.getString("appIdentifier"))
                    .put("channel_identifier", "ch" + c.getInt("channel_id")).put("channel_show_in_client", 1).put("channel_show_num", 1)
                    .put("series_all", all.toString()).put("series", series);
            if (c.optBoolean("_categories")) o.put("cat", categories());
            channels.put(o);
        }
        return ok().put("channel", channels).put("page_name", page.getString("page_name")).put("rel_page_name", page.getString("page_name"));
    }

    private JSONObject categories() throws JSONException {
        JSONArray cats = store.getJSONArray("categories");
        JSONArray out = new JSONArray();
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            int n = c.getJSONArray("book_ids").length();
            out.put(strip(c).put("book_count", n).put("open_book_count", n).put("child", new JSONArray()));
        }
        return new JSONObject().put("display_style", 1).put("category_cover", "").put("category", out);
    }

    private JSONObject bookDetail(JSONObject dt, int uid) throws JSONException {
        JSONObject b = book(dt);
        if (b == null) return error(BOOK_INVALID, "bookId", BOOK_INVALID);
        if ("2".equals(dt.optString("nerf"))) shelve(uid, 1, b.getInt("book_id"));
        JSONArray relevant = new JSONArray();
        JSONArray books = store.getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            JSONObject o = books.getJSONObject(i);
            if (o != b && o.optInt("category_id") == b.optInt("category_id")) relevant.put(bookJson(o, uid));
        }
        JSONObject book = bookJson(b, uid);
        if (b.has("_course")) book.put("course", course(b));
        return ok().put("book", book).put("relevant", relevant);
    }

    private JSONObject seriesDetail(JSONObject dt, int uid) throws JSONException {
        JSONObject s = seriesById(dt.optInt("seriesId", -1));
        if (s == null) return error(BOOK_INVALID, "seriesId", BOOK_INVALID);
        if ("2".equals(dt.optString("nerf"))) shelve(uid, 2, s.getInt("series_id"));
        return ok().put("series", seriesJson(s, uid)).put("book", seriesBooks(s, uid)).put("web", new JSONArray());
    }

    private static JSONArray page(JSONArray all, int page) throws JSONException {
        JSONArray out = new JSONArray();
        int from = Math.max(0, page - 1) * PAGE_SIZE;
        for (int i = from; i < all.length() && i < from + PAGE_SIZE; i++) out.put(all.get(i));
        return out;
    }

    private JSONObject seriesPage(JSONObject dt, int uid) throws JSONException {
        JSONObject s = seriesById(dt.optInt("seriesId", -1));
        if (s == null) return error(BOOK_INVALID, "seriesId", BOOK_INVALID);
        JSONArray books = seriesBooks(s, uid);
        return ok().put("book", page(books, dt.optInt("page", 1))).put("total", books.length());
    }

    private JSONObject categoryPage(JSONObject dt, int uid) throws JSONException {
        JSONArray cats = store.getJSONArray("categories");
        JSONArray books = new JSONArray();
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (c.getInt("category_id") != dt.optInt("categoryId", -1)) continue;
            for (int k = 0; k < c.getJSONArray("book_ids").length(); k++) {
                JSONObject b = bookById(c.getJSONArray("book_ids").getInt(k));
                if (b != null) books.put(bookJson(b, uid));
            }
        }
        JSONObject out = ok().put("category", categories().getJSONArray("category"));
        return "1".equals(dt.optString("onlyNode")) ? out : out.put("book", page(books, dt.optInt("page", 1))).put("total", books.length());
    }

    private JSONObject search(JSONObject dt, int uid) throws JSONException {
        String kw = dt.optString("keyword").toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        JSONArray books = store.getJSONArray("books");
        for (int i = 0; i < books.length() && !kw.isEmpty(); i++) {
            JSONObject b = books.getJSONObject(i);
            String text = (b.optString("book_name") + " " + b.optString("book_author") + " " + b.optString("book_intr") + " " + b.optString("book_label")).toLowerCase(Locale.ROOT);
            if (text.contains(kw)) out.put(bookJson(b, uid));
        }
        return ok().put("book", out);
    }

    private JSONObject hotKeywords() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray kws = store.getJSONArray("hotKeywords");
        for (int i = 0; i < kws.length(); i++) out.put(new JSONObject().put("keyword_text", kws.getString(i)));
        return ok().put("keyword", out);
    }

    private JSONObject seriesBookIds(JSONObject dt) throws JSONException {
        JSONArray asked = new JSONArray(dt.optString("series", "[]"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject s = seriesById(asked.getJSONObject(i).optInt("seriesId", -1));
            if (s == null) continue;
            JSONArray ids = new JSONArray();
            for (int k = 0; k < s.getJSONArray("_book_ids").length(); k++) ids.put(String.valueOf(s.getJSONArray("_book_ids").getInt(k)));
            out.put(new JSONObject().put("series_id", s.getInt("series_id")).put("thumbnail", "").put("book_ids", ids));
        }
        return ok().put("result", out);
    }

    private JSONObject booksByKey(JSONObject dt, int uid) throws JSONException {
        JSONArray keys = new JSONArray(dt.optString("book_key_str", "[]"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            JSONObject b = bookById(keys.getJSONObject(i).optInt("b_id", -1));
            if (b != null) out.put(bookJson(b, uid));
        }
        return ok().put("book", out);
    }

    private JSONObject seriesByKey(JSONObject dt, int uid) throws JSONException {
        JSONArray keys = new JSONArray(dt.optString("series_key_str", "[]"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            JSONObject s = seriesById(keys.getJSONObject(i).optInt("s_id", -1));
            if (s != null) out.put(new JSONObject().put("series", seriesJson(s, uid)).put("book", seriesBooks(s, uid)).put("web", new JSONArray()));
        }
        return ok().put("list", out);
    }

    private JSONObject updatedBooks(JSONObject dt) throws JSONException {
        JSONArray list = new JSONArray(dt.optString("list", "[]"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = bookById(list.getJSONObject(i).optInt("bookId", -1));
            if (b != null && b.optLong("update_time") > list.getJSONObject(i).optLong("time")) {
                out.put(new JSONObject().put("book_id", b.getInt("book_id")).put("update_time", b.optLong("update_time")));
            }
        }
        return ok().put("book", out);
    }

    private String bookFolder(JSONObject b) {
        String kind = b.optInt("book_type") == 1 ? "epub" : b.optInt("book_type") == 10 ? "course" : b.optInt("book_type") == 4 ? "media" : "pdf";
        return "files/" + companyIdf + "/" + kind + "/" + b.optString("book_identifier");
    }

    // book file info: file names relative to files/<company>/<pdf|epub>/<book identifier>/ (BookDataLoader.loadBookInfo)
    private JSONObject bookFiles(JSONObject dt, int uid) throws JSONException {
        JSONObject b = book(dt);
        if (b == null) return error(BOOK_INVALID, "bookId", BOOK_INVALID);
        String idf = b.getString("book_identifier");
        JSONObject o = bookJson(b, uid).put("book_display", b.optInt("book_display", 1)).put("book_menu_visible", 1).put("book_question_font_size", 16)
                .put("book_bgm", b.optInt("book_bgm")).put("book_bgm_update_time", b.optLong("update_time")).put("book_orientation", 0);
        JSONObject names = new JSONObject();
        if (b.optInt("book_type") == 1) {
            names.put("epub_all", idf + ".epub").put("epub_trial", idf + "_trial.epub").put("epub_json", idf + ".json");
        } else if (b.optInt("book_type") == 0) {
            names.put("pdf_nm", "pages.pdf").put("pdf_mapping_nm", "pages.json").put("keya_nm", "keya.dat").put("auth_mapping_nm", "keya.json")
                    .put("trial_auth_keya_nm", "keya.dat").put("font_nm", fontNames.get(b.getInt("book_id"))).put("media_nm", "");
            o.put("pdf_download_active", true).put("pdf_download_url", getBaseUrl() + "/" + bookFolder(b) + "/" + idf + ".pdf");
        } else if (b.has("_course")) {
            o.put("course", course(b));
        } else if (b.has("_lessons")) {
            o.put("lesson", lessons(b)).put("media_provider_id", b.optInt("media_provider_id"));
        }
        if (b.has("_links")) names.put("media_nm", "media.zip");
        if (names.length() > 0) o.put("book_parse_file_name", names);
        return ok().put("book", o);
    }

    // an audio course's lessons (files of its file tree): a WAV file each and, when it has lyrics, an LRC file; with the
    // on-demand provider (2) the audio file's URL is its vid, which the VOD downloader fetches
    private JSONArray lessons(JSONObject b) throws JSONException {
        JSONArray list = b.getJSONArray("_lessons");
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject l = list.getJSONObject(i);
            String url = getBaseUrl() + "/" + bookFolder(b) + "/" + l.getInt("lesson_id");
            int millis = l.getInt("seconds") * 1000;
            JSONObject files = new JSONObject().put("audio_file_url", url + ".wav").put("audio_subtitle_url", url + ".lrc");
            if (b.optInt("media_provider_id") == 2) {
                JSONObject stream = new JSONObject().put("fm", "wav").put("sz", 44 + 8 * millis).put("df", "SD").put("w", 0).put("h", 0).put("enc", 1);
                files = new JSONObject().put("vid", url + ".wav").put("info", new JSONArray().put(stream));
            }
            out.put(new JSONObject().put("id", l.getInt("lesson_id")).put("lesson_id", l.getInt("lesson_id")).put("parent_id", 0).put("level_num", 1)
                    .put("is_type", "file").put("order_num", i + 1)
                    .put("lesson_name", l.getString("lesson_name")).put("lesson_type", 2).put("has_subtitle", l.has("lrc") ? 1 : 0)
                    .put("lesson_play_time", l.getInt("seconds")).put("lesson_size", 44 + 8 * millis).put("create_time", b.optLong("update_time"))
                    .put("lesson_file_url", files));
        }
        return out;
    }

    // a course of one unit whose category id is the card group id (MediaDetail.extraId -> fetchGroupCard)
    private JSONObject course(JSONObject b) throws JSONException {
        JSONObject c = b.getJSONObject("_course");
        int group = c.getInt("group_id");
        String lesson = String.valueOf(c.getInt("lesson_id"));
        JSONObject details = new JSONObject().put(lesson, new JSONObject().put("lesson_id", c.getInt("lesson_id"))
                .put("lesson_name", c.getString("unit")).put("lesson_type", 18).put("order_num", 1).put("create_time", b.optLong("update_time")));
        JSONArray relation = new JSONArray().put(new JSONObject().put("id", group).put("cate_name", c.getString("unit"))
                .put("level_num", 1).put("pid", 0).put("category_type", 2).put("lesson_files", lesson));
        // the exam is also a lesson of its own unit in the course's tree
        JSONArray exams = exams(b);
        for (int i = 0; i < exams.length(); i++) {
            JSONObject e = exams.getJSONObject(i);
            details.put(String.valueOf(e.getInt("lesson_id")), e.put("order_num", 2).put("create_time", b.optLong("update_time")));
            relation.put(new JSONObject().put("id", e.getInt("lesson_id")).put("cate_name", e.getString("lesson_name"))
                    .put("level_num", 1).put("pid", 0).put("category_type", 2).put("lesson_files", String.valueOf(e.getInt("lesson_id"))));
        }
        return new JSONObject().put("relation", relation)
                .put("details", details).put("exam_info", exams(b)).put("view_url", viewUrl(b))
                .put("expand", new JSONObject().put("course_id", b.getInt("book_id")).put("course_card_display", 1).put("course_card_background_color", c.getString("card_color")));
    }

    // the course's exam: a web page the app opens with the member's id in its address
    private JSONArray exams(JSONObject b) throws JSONException {
        JSONObject e = b.getJSONObject("_course").optJSONObject("exam");
        return e == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("lesson_id", e.getInt("lesson_id"))
                .put("lesson_name", e.getString("lesson_name")).put("lesson_type", 9999)
                .put("web_access_url", viewUrl(b)));
    }

    // the course's web page template (the app fills in its {placeholders}); its path in the data is relative to the course's folder
    private String viewUrl(JSONObject b) throws JSONException {
        return getBaseUrl() + "/" + bookFolder(b) + "/" + b.getJSONObject("_course").getString("view_url");
    }

    private JSONObject courseDetail(JSONObject dt) throws JSONException {
        JSONObject b = book(dt);
        if (b == null || !b.has("_course")) return error(BOOK_INVALID, "bookId", BOOK_INVALID);
        JSONObject template = new JSONObject().put("course_id", b.getInt("book_id")).put("course_temple_id", 1).put("course_temple_name", "Cards")
                .put("course_temple_order", 1).put("course_temple_display", 1).put("course_temple_type", 1).put("course_temple_content", "");
        return ok().put("body", new JSONObject().put("course_id", b.getInt("book_id")).put("sidebar", new JSONObject().put("1", template))
                .put("lesson", course(b)).put("exam_info", exams(b)).put("view_url", viewUrl(b)));
    }

    private JSONObject appBook(JSONObject dt) throws JSONException {
        JSONObject b = book(dt);
        if (b == null) return error(BOOK_INVALID, "bookId", BOOK_INVALID);
        JSONArray channels = new JSONArray();
        JSONObject pages = store.getJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
            JSONArray list = pages.getJSONObject(it.next()).getJSONArray("channels");
            for (int i = 0; i < list.length(); i++) {
                JSONArray ids = list.getJSONObject(i).getJSONArray("_series_ids");
                for (int k = 0; k < ids.length(); k++) {
                    JSONObject s = seriesById(ids.getInt(k));
                    if (s != null && contains(s.getJSONArray("_book_ids"), b.getInt("book_id"))) {
                        channels.put(new JSONObject().put("channel_id", list.getJSONObject(i).getInt("channel_id")).put("channel_name", list.getJSONObject(i).getString("channel_name")));
                    }
                }
            }
        }
        return ok().put("baseInfo", new JSONObject().put("theme_color", app.getJSONObject("info").optString("app_backcolor"))
                .put("channel", channels).put("book_kind", b.optInt("book_kind")));
    }

    // ---- micro library (a book of type 11 whose "_library" holds pages, category kinds and items) ----

    private JSONObject library(int bookId) {
        JSONObject b = bookById(bookId);
        return b == null ? null : b.optJSONObject("_library");
    }

    private JSONObject libraryPages(JSONObject lib, int bookId) throws JSONException {
        JSONArray pages = lib.getJSONArray("pages");
        JSONArray out = new JSONArray();
        for (int i = 0; i < pages.length(); i++) {
            out.put(strip(pages.getJSONObject(i)).put("page_display", 1).put("page_type", 1).put("company_id", companyId).put("library_id", bookId));
        }
        return ok().put("pageInfo", out);
    }

    private JSONObject categoryKinds(JSONObject dt) throws JSONException {
        JSONObject lib = library(dt.optInt("bookId"));
        return lib == null ? error(BOOK_INVALID, "bookId", BOOK_INVALID) : ok().put("cateResult", lib.getJSONArray("kinds"));
    }

    private static JSONObject findCategory(JSONArray list, int id) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            JSONObject found = c.optInt("category_id") == id ? c : findCategory(c.optJSONArray("child"), id);
            if (found != null) return found;
        }
        return null;
    }

    private JSONArray libraryItems(JSONObject lib, int bookId, int groupId, String keyword) throws JSONException {
        JSONArray items = lib.getJSONArray("items");
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String text = (item.optString("item_name") + " " + item.optString("item_description")).toLowerCase(Locale.ROOT);
            if ((groupId <= 0 || item.optInt("group_id") == groupId) && (keyword == null || text.contains(keyword))) {
                out.put(strip(item).put("library_id", bookId).put("company_id", companyId).put("item_online", 1).put("rel_order", i));
            }
        }
        return out;
    }

    private static JSONArray slice(JSONArray all, int page, int size) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, page - 1) * size; i < all.length() && i < page * size; i++) out.put(all.get(i));
        return out;
    }

    private JSONObject libraryGroup(JSONObject dt) throws JSONException {
        int bookId = dt.optInt("bookId");
        JSONObject lib = library(bookId);
        JSONObject category = lib == null ? null : findCategory(lib.getJSONArray("kinds"), dt.optInt("categoryId"));
        if (category == null) return error(BOOK_INVALID, "categoryId", BOOK_INVALID);
        int size = Math.max(1, dt.optInt("pageRecord", PAGE_SIZE));
        JSONArray items = libraryItems(lib, bookId, category.getInt("category_id"), null);
        JSONObject group = new JSONObject().put("group_id", category.getInt("category_id")).put("group_identify", category.optString("category_code"))
                .put("library_id", bookId).put("group_name", category.optString("category_name")).put("company_id", companyId).put("group_online", 1);
        return ok().put("group", group).put("group_items", new JSONObject().put("item", slice(items, dt.optInt("pageNum", 1), size)))
                .put("pageTotal", (items.length() + size - 1) / size);
    }

    private JSONObject librarySearch(JSONObject dt) throws JSONException {
        int bookId = dt.optInt("bookId");
        JSONObject lib = library(bookId);
        if (lib == null) return error(BOOK_INVALID, "bookId", BOOK_INVALID);
        String keyword = dt.optString("resultSearchKw").trim().toLowerCase(Locale.ROOT);
        JSONArray items = keyword.isEmpty() ? new JSONArray() : libraryItems(lib, bookId, dt.optInt("groupId"), keyword);
        int size = Math.max(1, dt.optInt("length", PAGE_SIZE));
        return ok().put("searchResult", slice(items, dt.optInt("page", 1), size)).put("totalPage", (items.length() + size - 1) / size);
    }

    private JSONObject libraryItem(JSONObject dt) throws JSONException {
        JSONObject lib = library(dt.optInt("bookId"));
        JSONArray items = lib == null ? new JSONArray() : lib.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getInt("item_id") != dt.optInt("ItemId")) continue;
            JSONObject content = new JSONObject().put("content_id", item.getInt("item_id")).put("extend_field_id", 1).put("extend_field_type", 1)
                    .put("extend_field_name", "Text").put("content_html", item.optString("_content"));
            return ok().put("item_contents", new JSONArray().put(content));
        }
        return error(BOOK_INVALID, "ItemId", BOOK_INVALID);
    }

    private JSONObject textSearch(JSONObject dt) throws JSONException {
        JSONObject b = book(dt);
        if (b == null) return error(BOOK_INVALID, "bookId", BOOK_INVALID);
        String text = dt.optString("searchText").toLowerCase(Locale.ROOT);
        JSONArray pages = b.optJSONArray("_pages") != null ? b.optJSONArray("_pages") : new JSONArray();
        JSONArray hits = new JSONArray();
        for (int i = 0; i < pages.length() && !text.isEmpty(); i++) {
            if (pages.getString(i).toLowerCase(Locale.ROOT).contains(text)) hits.put(new JSONObject().put("page", i + 1).put("content", pages.getString(i)));
        }
        int size = Math.max(1, dt.optInt("pageRecord", PAGE_SIZE));
        return ok().put("searchResult", hits).put("total", hits.length()).put("totalPage", (hits.length() + size - 1) / size);
    }

    private JSONObject shareUrl(JSONObject dt) throws JSONException {
        String path = dt.optInt("isService") == 1 ? "service/" + dt.optString("serviceType") + "/" + dt.optString("serviceId")
                : "item/" + dt.optString("itemType") + "/" + dt.optString("itemId");
        return ok().put("share_url", path);
    }

    private JSONObject credentials(JSONObject dt, int uid) throws JSONException {
        String seed = DemoTool.socialESona(new String[]{"sts", dt.optString("mediaProviderId"), String.valueOf(uid), String.valueOf(now() / 3600)});
        return ok().put("Credentials", new JSONObject().put("AccessKeyId", "STS." + seed.substring(0, 16)).put("AccessKeySecret", seed.substring(16, 48))
                .put("SecurityToken", seed).put("Expiration", now() + 3600));
    }

    private JSONObject qr(JSONObject dt) throws JSONException {
        JSONArray list = store.getJSONArray("qrCodes");
        for (int i = 0; i < list.length(); i++) {
            JSONObject q = list.getJSONObject(i);
            if (q.getString("qr_id").equals(dt.optString("qr_id"))) return ok().put("url", getBaseUrl() + q.getString("url")).put("d_name", q.getString("d_name"));
        }
        return error(0, "qr_id", 4401);
    }

    // page auth key of the member's device for the PDF reader: auth_key is hex text
    private JSONObject authKey(Map<String, String> p, JSONObject dt) throws JSONException {
        int uid = toInt(p.get("X-UID"), -1);
        if (!members.containsKey(uid)) return error(0, "userId", 1105);
        String openId = p.containsKey("openID") ? p.get("openID") : dt.optString("openID");
        String name = p.containsKey("true_name") ? p.get("true_name") : dt.optString("true_name");
        return ok().put("auth_key", DemoTool.socialESona(new String[]{"auth", String.valueOf(uid), openId, name})).put("read_auth_ts", now());
    }

    // ---- messages, services, activation ----

    private JSONObject messageJson(JSONObject m, int uid) throws JSONException {
        JSONObject o = strip(m);
        int type = m.optInt("accessory_type_id");
        JSONObject item = type == 1 || type == 2 ? item(type, toInt(m.optString("accessory_content"), -1)) : null;
        if (item != null) o.put(type == 2 ? "series" : "book", type == 2 ? seriesJson(item, uid) : bookJson(item, uid));
        return o;
    }

    private JSONObject messages(JSONObject dt, int uid) throws JSONException {
        long since = dt.optLong("time");
        JSONArray list = store.getJSONArray("messages");
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optLong("send_time") > since) out.put(messageJson(list.getJSONObject(i), uid));
        }
        return ok().put("message", out);
    }

    private JSONObject message(JSONObject dt, int uid) throws JSONException {
        JSONArray list = store.getJSONArray("messages");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("message_id") == dt.optInt("message_id", -1)) return ok().put("message", messageJson(list.getJSONObject(i), uid));
        }
        return error(0, "message_id", 4501);
    }

    private JSONObject serviceById(int id) {
        JSONArray list = store.optJSONArray("services");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("service_id") == id) return list.optJSONObject(i);
        }
        return null;
    }

    private JSONObject signedServices(int uid) throws JSONException {
        JSONArray out = new JSONArray();
        Map<Integer, Long> signed = signedServices.get(uid);
        if (signed != null) {
            for (Map.Entry<Integer, Long> e : signed.entrySet()) {
                JSONObject s = serviceById(e.getKey());
                out.put(new JSONObject().put("service_id", e.getKey()).put("signed_time", e.getValue()).put("cmn_title", s.getString("cmn_title"))
                        .put("cmn_describe", s.getString("cmn_describe")).put("url", getBaseUrl() + s.getString("url")).put("service_type", s.getInt("service_type")));
            }
        }
        return ok().put("list", out);
    }

    // opening a service signs the member up for it
    private JSONObject service(JSONObject dt, int uid) throws JSONException {
        JSONObject s = serviceById(dt.optInt("serviceId", -1));
        if (s == null) return error(0, "serviceId", 4601);
        long time = now();
        if (members.containsKey(uid)) {
            Map<Integer, Long> signed = signedServices.get(uid);
            if (signed == null) signedServices.put(uid, signed = new LinkedHashMap<>());
            if (!signed.containsKey(s.getInt("service_id"))) signed.put(s.getInt("service_id"), time);
            time = signed.get(s.getInt("service_id"));
        }
        int likeCount = likes.containsKey(s.getInt("service_id")) ? likes.get(s.getInt("service_id")) : 0;
        JSONObject info = strip(s).put("url", getBaseUrl() + s.getString("url")).put("signed", members.containsKey(uid) ? 1 : 0)
                .put("signed_time", time).put("cmn_fun", new JSONObject().put("likes", 1).put("likes_cnt", likeCount));
        return ok().put("service_type", s.getInt("service_type")).put("service_id", s.getInt("service_id")).put("info", info);
    }

    private JSONObject newsAction(JSONObject dt) throws JSONException {
        int id = dt.optInt("newsId", -1);
        int n = (likes.containsKey(id) ? likes.get(id) : 0) + ("1".equals(dt.optString("action_type")) ? 1 : 0);
        likes.put(id, n);
        return ok().put("likes_cnt", n);
    }

    // status per code: 1 activated, 4005 already owned, 4010 unknown code, 4011 used by another member
    private JSONObject activate(JSONObject dt, JSONObject me) throws JSONException {
        if (me == null) return error(0, "userId", 1105);
        int uid = me.getInt("user_id");
        JSONArray ret = new JSONArray();
        for (String code : dt.optString("code").split(",")) {
            code = code.trim();
            JSONObject entry = null;
            JSONArray list = store.getJSONArray("activationCodes");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("code").equalsIgnoreCase(code)) entry = list.getJSONObject(i);
            }
            JSONObject r = new JSONObject().put("code", code).put("is_exist_buy_series", 0).put("buyRecords", new JSONArray());
            if (entry == null) {
                ret.put(r.put("status", 4010).put("itemPeriodId", 0));
                continue;
            }
            int type = entry.getInt("item_type");
            int id = entry.getInt("item_id");
            Integer usedBy = usedCodes.get(code.toUpperCase(Locale.ROOT));
            int status = usedBy != null && usedBy != uid ? 4011 : ownedItem(uid, type, id) != null ? ALREADY_BOUGHT : 1;
            if (status == 1) {
                own(uid, type, id, 0, id * 10 + 1);
                usedCodes.put(code.toUpperCase(Locale.ROOT), uid);
            }
            if (status != 4011) r.put("buyRecords", new JSONArray().put(buyRecord(type, id, ownedItem(uid, type, id).getLong("time"), 0, id * 10 + 1)));
            ret.put(r.put("status", status).put("itemPeriodId", id * 10 + 1));
        }
        return ok().put("userId", uid).put("ret", ret);
    }

    // ---- orders: created unpaid; only markPaid (tests) pays them ----

    private JSONObject createOrder(JSONObject dt, JSONObject me) throws JSONException {
        if (me == null) return error(0, "userId", 1105);
        int uid = me.getInt("user_id");
        int type = dt.optInt("itemType", -1);
        int id = toInt(dt.optString("itemId"), -1);
        double price;
        String subject;
        if (type == 99) {
            JSONObject tier = tier(id);
            if (tier == null) return error(0, "itemId", 4102);
            price = tier.getDouble("price");
            subject = "Recharge " + tier.getInt("coins") + " " + app.getString("coinName");
        } else {
            JSONObject item = item(type, id);
            if (item == null) return error(BOOK_INVALID, "itemId", BOOK_INVALID);
            JSONObject own = ownedItem(uid, type, id);
            if (own != null) {
                return error(ALREADY_BOUGHT, "itemId", ALREADY_BOUGHT).put("payed", 2).put("buy_time", own.getLong("time"))
                        .put("itemId", id).put("itemType", type).put("companyId", companyId);
            }
            price = price(type, item);
            subject = item.optString(type == 2 ? "series_name" : "book_name");
        }
        String orderNo = "VV" + System.currentTimeMillis() + "-" + nextOrder++;
        int period = dt.optInt("ip_id", id * 10 + 1);
        orders.put(orderNo, new JSONObject().put("orderNo", orderNo).put("userId", uid).put("itemId", id).put("itemType", type)
                .put("itemPeriodId", period).put("price", price).put("payMethod", dt.optInt("payMethod")).put("payed", false).put("time", now()));
        for (String k : new String[]{"c_id", "c_u_id", "d_id", "start_time", "end_time", "distributor_id", "promotion_id"}) {
            if (dt.has(k)) orders.get(orderNo).put(k, dt.optString(k));
        }
        // the Alipay order string (RSA form, as BookCatalog.startAliPay joins it) and WeChat's prepay id, signed with an md5 in place of a key
        String param = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + price + "\"";
        return ok().put("orderNo", orderNo).put("itemId", id).put("itemType", type).put("companyId", companyId).put("payed", 1)
                .put("totalPrice", price).put("price", price).put("payWallet", 0).put("payMethod", dt.optInt("payMethod")).put("payWay", dt.optInt("payMethod"))
                .put("timeStamp", now()).put("subject", subject).put("body", subject).put("charset", "utf-8").put("itBPay", "30m")
                .put("noncestr", Long.toHexString(random.nextLong())).put("userId", String.valueOf(uid)).put("itemPeriodId", String.valueOf(period))
                .put("token", dt.optString("token")).put("appId", String.valueOf(APP_ID)).put("partnerId", "").put("signStr", md5(param.getBytes(StandardCharsets.UTF_8))).put("paramStr", param)
                .put("service", "").put("signType", "RSA").put("notifyUrl", "").put("paymentType", "1").put("sellerId", "").put("prepayId", "wx" + md5(orderNo.getBytes(StandardCharsets.UTF_8))).put("packageStr", "");
    }

    private JSONObject tier(int id) {
        JSONArray tiers = store.optJSONArray("rechargeTiers");
        for (int i = 0; i < tiers.length(); i++) {
            if (tiers.optJSONObject(i).optInt("id") == id) return tiers.optJSONObject(i);
        }
        return null;
    }

    // wallet payment: pays from the member's coin balance (which only paid recharge orders raise)
    private JSONObject walletPay(JSONObject dt, JSONObject me) throws JSONException {
        if (me == null) return error(0, "userId", 1105);
        int uid = me.getInt("user_id");
        int type = dt.optInt("itemType", -1);
        int id = dt.optInt("itemId", -1);
        JSONObject item = item(type, id);
        if (item == null) return error(BOOK_INVALID, "itemId", BOOK_INVALID);
        if (ownedItem(uid, type, id) != null) return error(ALREADY_BOUGHT, "itemId", ALREADY_BOUGHT);
        double price = price(type, item);
        if (me.optDouble("balance", 0) < price) return error(0, "balance", 4102);
        me.put("balance", me.optDouble("balance", 0) - price);
        own(uid, type, id, price, dt.optInt("itemPeriodId", id * 10 + 1));
        return user(me).put("payed", 2);
    }

    private JSONObject orderState(JSONObject dt, int uid) throws JSONException {
        JSONObject o = orders.get(dt.optString("orderNo"));
        if (o == null || o.getInt("userId") != uid) return error(0, "orderNo", 4104);
        if (!o.getBoolean("payed")) return error(ORDER_UNPAID, "orderNo", ORDER_UNPAID);
        return ok().put("orderNo", o.getString("orderNo")).put("payed", 2).put("buy_time", o.getLong("paidTime"))
                .put("itemId", o.getInt("itemId")).put("itemType", o.getInt("itemType")).put("user", strip(members.get(uid)));
    }

    public synchronized JSONObject lastOrder() {
        JSONObject last = null;
        for (JSONObject o : orders.values()) last = o;
        return last;
    }

    public synchronized boolean markPaid(String orderNo) throws JSONException {
        JSONObject o = orderNo == null ? null : orders.get(orderNo);
        if (o == null) return false;
        if (!o.getBoolean("payed")) {
            o.put("payed", true).put("paidTime", now());
            JSONObject m = members.get(o.getInt("userId"));
            if (o.getInt("itemType") == 99) {
                m.put("balance", m.optDouble("balance", 0) + tier(o.getInt("itemId")).getInt("coins"));
            } else {
                own(o.getInt("userId"), o.getInt("itemType"), o.getInt("itemId"), o.getDouble("price"), o.getInt("itemPeriodId"));
            }
        }
        return true;
    }

    // ---- notes, classes, baby records, course cards ----

    private JSONObject note(Map<String, String> p, int uid) throws JSONException {
        String key = uid + ":" + nz(p.get("b_id"));
        JSONArray list = notes.get(key);
        if (list == null) notes.put(key, list = new JSONArray());
        if (p.get("ranges") != null && !p.get("ranges").isEmpty()) list.put(new JSONObject().put("ranges", p.get("ranges")).put("notetime", nz(p.get("notetime"))));
        return ok().put("note", list);
    }

    private JSONObject classById(int id) {
        JSONArray list = store.optJSONArray("classes");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("group_id") == id) return list.optJSONObject(i);
        }
        return null;
    }

    private JSONObject joinClass(JSONObject dt, int uid) throws JSONException {
        JSONObject c = classById(dt.optInt("groupId", -1));
        if (c == null || !members.containsKey(uid)) return error(0, "groupId", 4301).put("isJoin", 0).put("error", 1);
        Set<Integer> in = classMembers.get(c.getInt("group_id"));
        if (in == null) classMembers.put(c.getInt("group_id"), in = new HashSet<>());
        in.add(uid);
        if (!dt.optString("studentNumber").isEmpty()) members.get(uid).put("user_student_number", dt.optString("studentNumber"));
        return ok().put("isJoin", 1).put("error", 0).put("info", new JSONObject().put("group_id", c.getInt("group_id")).put("company_id", companyId)
                .put("total", in.size()).put("group_name", c.getString("group_name")).put("group_comment", c.getString("group_comment"))
                .put("org_user_name", c.getString("org_user_name")));
    }

    private JSONObject gradeList(int uid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray list = store.getJSONArray("classes");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            Set<Integer> in = classMembers.get(c.getInt("group_id"));
            if (in == null || !in.contains(uid)) continue;
            JSONArray books = new JSONArray();
            for (int k = 0; k < c.getJSONArray("_book_ids").length(); k++) {
                JSONObject b = bookById(c.getJSONArray("_book_ids").getInt(k));
                if (b == null) continue;
                books.put(new JSONObject().put("book_id", b.getInt("book_id")).put("book_identifier", b.getString("book_identifier"))
                        .put("company_id", companyId).put("company_identifier", companyIdf).put("book_name", b.getString("book_name"))
                        .put("book_author", b.optString("book_author")).put("book_cover_url", b.optString("book_cover_url"))
                        .put("book_type", b.getInt("book_type")).put("book_kind", b.optInt("book_kind")));
            }
            out.put(strip(c).put("grade_user_cnt", in.size()).put("books", books));
        }
        return ok().put("gradeList", out);
    }

    private JSONObject babyJson(int uid) throws JSONException {
        JSONObject info = babyInfo.get(uid);
        return info != null ? info : new JSONObject().put("user_id", uid).put("user_stage", 0).put("user_due_date", 0).put("user_gestational_weeks", 0)
                .put("baby_sex", 0).put("baby_birthday", 0).put("baby_name", "").put("baby_blood_type", "").put("baby_rare_disease", "");
    }

    private JSONObject userState(int uid) throws JSONException {
        if (!members.containsKey(uid)) return error(0, "userId", 1105);
        JSONArray records = new JSONArray();
        if (growth.containsKey(uid)) {
            for (JSONObject r : growth.get(uid)) records.put(r);
        }
        return ok().put("info", babyJson(uid)).put("growth_record", records);
    }

    private JSONObject saveBaby(JSONObject dt, int uid) throws JSONException {
        if (!members.containsKey(uid)) return error(0, "userId", 1105);
        JSONObject info = new JSONObject().put("user_id", uid).put("user_stage", dt.optInt("userStage")).put("user_due_date", dt.optLong("userDueDate"))
                .put("user_gestational_weeks", dt.optInt("userGestationalWeeks")).put("baby_sex", dt.optInt("babySex"))
                .put("baby_birthday", dt.optLong("babyBirthday")).put("baby_name", dt.optString("babyName"))
                .put("baby_blood_type", dt.optString("babyBloodType")).put("baby_rare_disease", dt.optString("babyRareDisease"));
        babyInfo.put(uid, info);
        JSONObject out = ok();
        for (Iterator<String> it = info.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, info.get(k));
        }
        return out;
    }

    private JSONObject saveGrowth(JSONObject dt, int uid) throws JSONException {
        if (!members.containsKey(uid)) return error(0, "userId", 1105);
        List<JSONObject> list = growth.get(uid);
        if (list == null) growth.put(uid, list = new ArrayList<>());
        JSONObject r = null;
        if (dt.has("recordId")) {
            for (JSONObject o : list) {
                if (o.getInt("id") == dt.optInt("recordId")) r = o;
            }
            if (r == null) return error(0, "recordId", 4201);
        } else {
            list.add(r = new JSONObject().put("id", nextRecord++).put("user_id", uid));
        }
        r.put("baby_weight", dt.optDouble("babyWeight", 0)).put("baby_height", dt.optDouble("babyHeight", 0))
                .put("baby_head_circumference", dt.optDouble("babyHeadCircumference", 0)).put("create_time", dt.optLong("updateTime", now()));
        JSONObject out = ok();
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, r.get(k));
        }
        return out;
    }

    private JSONObject deleteGrowth(JSONObject dt, int uid) throws JSONException {
        List<JSONObject> list = growth.get(uid);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getInt("id") == dt.optInt("recordId", -1)) {
                list.remove(i);
                return ok();
            }
        }
        return error(0, "recordId", 4201);
    }

    private JSONObject cardGroupById(int id) {
        JSONArray list = store.optJSONArray("cardGroups");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("group_id") == id) return list.optJSONObject(i);
        }
        return list.length() == 1 && id <= 0 ? list.optJSONObject(0) : null;
    }

    // card files: <oss2>/index.zip lists the cards with their byte ranges in cards.dat (one zip per card side); each zip is
    // encrypted (encrypt_type 1) as StsFSCNativeClass decrypts it, with "bravano" + md5(company id, group identify, library id), doubled
    private JSONObject cardGroup(JSONObject dt) throws JSONException {
        JSONObject g = cardGroupById(toInt(dt.optString("groupId"), -1));
        if (g == null) return error(BOOK_INVALID, "groupId", BOOK_INVALID);
        JSONObject out = ok();
        JSONObject s = strip(g);
        for (Iterator<String> it = s.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("cards")) out.put(k, s.get(k));
        }
        return out.put("group_online", 1).put("group_deleted", 0).put("create_time", 1700000000).put("update_time", 1700000000)
                .put("group_filter_type", 0).put("group_cover_url", "").put("group_cover_pad_x_url", "").put("group_cover_pad_y_url", "")
                .put("company_id", companyId).put("group_intr1", "").put("group_intr2", "").put("sign_idf", g.getString("group_identify"))
                .put("oss2", getBaseUrl() + "/" + cardFolder(g) + "/").put("encrypt_type", 1)
                .put("card_info", new JSONObject().put("index_zip", "index.zip").put("detail_zip", new JSONArray().put("cards.dat"))
                        .put("header", "head.html").put("footer", "foot.html"));
    }

    private String cardFolder(JSONObject g) {
        return "files/" + companyIdf + "/card/" + g.optInt("group_id");
    }

    private JSONObject collectList(JSONObject dt, int uid) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> list = collects.get(uid);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getInt("course_id") == dt.optInt("course_id", -1)) out.put(list.get(i));
        }
        return ok().put("body", new JSONObject().put("collect_source", out));
    }

    private JSONObject saveCollect(JSONObject dt, int uid) throws JSONException {
        if (!members.containsKey(uid)) return error(0, "userId", 1105);
        List<JSONObject> list = collects.get(uid);
        if (list == null) collects.put(uid, list = new ArrayList<>());
        JSONObject body = new JSONObject();
        JSONArray ids = dt.optJSONArray("idArr") != null ? dt.optJSONArray("idArr") : new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            int item = ids.getJSONObject(i).optInt("item_id");
            int collect = nextRecord++;
            list.add(new JSONObject().put("course_id", dt.optInt("bookId")).put("lib_id", dt.optInt("cardsId")).put("group_id", dt.optInt("groupId"))
                    .put("item_id", item).put("item_name", ids.getJSONObject(i).optString("item_name")).put("collect_id", collect).put("time", now()));
            body.put(String.valueOf(item), collect);
        }
        return ok().put("body", body);
    }

    private JSONObject deleteCollect(JSONObject dt, int uid) throws JSONException {
        List<JSONObject> list = collects.get(uid);
        JSONArray ids = dt.optJSONArray("idArr") != null ? dt.optJSONArray("idArr") : new JSONArray();
        int removed = 0;
        for (int i = 0; i < ids.length(); i++) {
            for (int k = 0; list != null && k < list.size(); k++) {
                if (list.get(k).getInt("collect_id") == toInt(ids.optString(i), -1)) {
                    list.remove(k--);
                    removed++;
                }
            }
        }
        return removed > 0 ? ok() : error(0, "idArr", 4202);
    }

    // ---- files written at start: PDF (whole and page by page), EPUB, course exam page, card group ----

    private void writeBookFiles() throws IOException, JSONException {
        JSONArray books = store.getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            JSONObject b = books.getJSONObject(i);
            File dir = new File(root, bookFolder(b));
            String idf = b.getString("book_identifier");
            long size = 0;
            if (b.has("_pages")) {
                JSONArray texts = b.getJSONArray("_pages");
                List<String> pages = new ArrayList<>();
                for (int k = 0; k < texts.length(); k++) pages.add(texts.getString(k));
                size += write(new File(dir, idf + ".pdf"), pdf(b.getString("book_name"), pages, 0));
                ByteArrayOutputStream big = new ByteArrayOutputStream();
                ByteArrayOutputStream keys = new ByteArrayOutputStream();
                JSONArray pageMap = new JSONArray();
                JSONArray keyMap = new JSONArray();
                for (int k = 0; k < pages.size(); k++) {
                    byte[] one = pdf(b.getString("book_name"), pages.subList(k, k + 1), k);
                    pageMap.put(new JSONObject().put("page", k + 1).put("start", big.size()).put("end", big.size() + one.length - 1).put("md5", md5(one)));
                    big.write(one);
                    byte[] key = hex(DemoTool.socialESona(new String[]{idf, String.valueOf(k + 1)}));
                    keyMap.put(new JSONObject().put("page", k + 1).put("start", keys.size()).put("end", keys.size() + key.length - 1).put("md5", md5(key)));
                    keys.write(key);
                }
                size += write(new File(dir, "pages.pdf"), big.toByteArray());
                size += write(new File(dir, "keya.dat"), keys.toByteArray());
                size += write(new File(dir, "pages.json"), map(big.toByteArray(), pageMap));
                size += write(new File(dir, "keya.json"), map(keys.toByteArray(), keyMap));
                // the pages' font zip, named by its md5 as the reader checks it (FontFileHelper.verifyFont)
                byte[] fonts = zipOne("fonts.txt", "Helvetica");
                fontNames.put(b.getInt("book_id"), md5(fonts) + ".font");
                size += write(new File(dir, md5(fonts) + ".font"), fonts);
            }
            if (b.has("_chapters")) {
                JSONArray chapters = b.getJSONArray("_chapters");
                JSONArray toc = new JSONArray();
                for (int k = 0; k < chapters.length(); k++) toc.put(new JSONObject().put("title", chapters.getJSONObject(k).getString("title")).put("href", "ch" + (k + 1) + ".xhtml"));
                size += write(new File(dir, idf + ".epub"), epub(b, chapters.length()));
                size += write(new File(dir, idf + "_trial.epub"), epub(b, Math.max(1, b.optInt("book_trial"))));
                size += write(new File(dir, idf + ".json"), new JSONObject().put("toc", toc).put("chapters", chapters.length()).toString().getBytes(StandardCharsets.UTF_8));
            }
            for (int k = 0; b.has("_lessons") && k < b.getJSONArray("_lessons").length(); k++) {
                JSONObject l = b.getJSONArray("_lessons").getJSONObject(k);
                int millis = l.getInt("seconds") * 1000;
                size += write(new File(dir, l.getInt("lesson_id") + ".wav"), wav(millis, l.getInt("tone")));
                JSONArray lines = l.optJSONArray("lrc");
                StringBuilder lrc = new StringBuilder();
                for (int n = 0; lines != null && n < lines.length(); n++) {
                    int ms = n * millis / lines.length();
                    lrc.append(String.format(Locale.ROOT, "[%02d:%02d.%02d]", ms / 60000, ms / 1000 % 60, ms / 10 % 100)).append(lines.getString(n)).append('\n');
                }
                if (lines != null) size += write(new File(dir, l.getInt("lesson_id") + ".lrc"), lyrics(lrc.toString()));
            }
            if (b.has("_course") && b.getJSONObject("_course").has("exam")) {
                write(new File(dir, "exam.html"), ("<html><body><h1>" + xml(b.getJSONObject("_course").getJSONObject("exam").getString("lesson_name"))
                        + "</h1><button onclick=\"CourseWebInterface.closeWebPage()\">Done</button></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            if (b.has("_links")) size += writePageMedia(dir, b);
            bookSizes.put(b.getInt("book_id"), size);
        }
        JSONArray groups = store.getJSONArray("cardGroups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            File dir = new File(root, cardFolder(g));
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            JSONArray index = new JSONArray();
            JSONArray cards = g.getJSONArray("cards");
            String key = "bravano" + md5((companyId + g.getString("group_identify") + g.getInt("library_id")).getBytes(StandardCharsets.UTF_8));
            for (int k = 0; k < cards.length(); k++) {
                JSONObject c = cards.getJSONObject(k);
                byte[] front = StsFSCNativeClass.encryptData(zipOne("front.html", c.getString("front")), key + key);
                byte[] back = StsFSCNativeClass.encryptData(zipOne("reverse.html", c.getString("reverse")), key + key);
                JSONObject position = new JSONObject().put("front", new JSONObject().put("start", data.size()).put("length", front.length))
                        .put("reverse", new JSONObject().put("start", data.size() + front.length).put("length", back.length));
                data.write(front);
                data.write(back);
                index.put(new JSONObject().put("item_id", c.getInt("item_id")).put("item_name", c.getString("item_name"))
                        .put("item_identify", "card" + c.getInt("item_id")).put("sign_idf", g.getString("group_identify")).put("position", position)
                        .put("zip_url", "cards.dat").put("front", 1).put("reverse", 1).put("front_listen_status", 0).put("reverse_listen_status", 0));
            }
            write(new File(dir, "cards.dat"), data.toByteArray());
            write(new File(dir, "index.zip"), StsFSCNativeClass.encryptData(zipOne("index.json", index.toString()), key + key));
            write(new File(dir, "head.html"), "<html><head><meta charset=\"utf-8\"></head><body>".getBytes(StandardCharsets.UTF_8));
            write(new File(dir, "foot.html"), "</body></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    // a WAV file (PCM, 8 kHz, 8 bit, mono) of a tone of the given pitch
    static byte[] wav(int millis, int hz) {
        int n = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }

    // lyrics files are stored as LrcParser reads them: XOR with the key it hands to BitmapLoader.decryptFile
    private static byte[] lyrics(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] key = DemoTool.socialEIrelia(new int[]{0x00}).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
        return data;
    }

    // a PDF book's page media: the media files (a picture drawn here, a video of a few bytes), each with the encrypted copy
    // the download fetches, and media.zip with the links of its pages, the media list, a catalog of one entry per page
    // (its first sentence), empty link styles and the book's page music
    private static long writePageMedia(File dir, JSONObject b) throws IOException, JSONException {
        int id = b.getInt("book_id");
        long size = 0;
        JSONArray media = new JSONArray();
        for (int i = 0; i < b.getJSONArray("_media").length(); i++) {
            JSONObject m = b.getJSONArray("_media").getJSONObject(i);
            byte[] data = m.getInt("media_type") == 1 ? image(m.getInt("media_id")) : ("video " + m.getInt("media_id")).getBytes(StandardCharsets.UTF_8);
            long n = write(new File(dir, m.getString("media_file")), data);
            size += write(new File(dir, m.getString("media_file") + ".crypt"), xor(data, DemoTool.socialEIrelia(new int[]{0})));
            media.put(new JSONObject(m.toString()).put("media_book_id", id).put("media_size", n));
            size += n;
        }
        JSONObject links = new JSONObject(b.getJSONObject("_links").toString());
        for (Iterator<String> it = links.keys(); it.hasNext(); ) {
            String page = it.next();
            for (int i = 0; i < links.getJSONArray(page).length(); i++) links.getJSONArray(page).getJSONObject(i).put("link_book_id", id).put("link_page", Integer.parseInt(page));
        }
        JSONArray menu = new JSONArray();
        JSONArray pages = b.getJSONArray("_pages");
        for (int k = 0; k < pages.length(); k++) {
            menu.put(new JSONObject().put("menu_book_id", id).put("menu_level", 0).put("menu_page", k + 1).put("menu_order", k + 1)
                    .put("menu_value", pages.getString(k).split("\\.")[0]));
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            entry(zip, "linkSetting.txt", "[]");
            entry(zip, "pageBgm.txt", b.has("_page_bgm") ? b.getJSONArray("_page_bgm").toString() : "[]");
            entry(zip, "menu.txt", menu.toString());
            entry(zip, "link.txt", links.toString());
            entry(zip, "media.txt", media.toString());
        }
        return size + write(new File(dir, "media.zip"), bos.toByteArray());
    }

    // a small PNG picture of white stripes and stripes of a colour made from the number
    private static byte[] image(int n) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, x / 8 % 2 == 0 ? 0xffffff : (n * 0x3f6a21) & 0xffffff);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bos);
        return bos.toByteArray();
    }

    // the encrypted copy (<name>.crypt, DownloadHelper.localFilePath): xor-ed with the app's media key, as the reader
    // decrypts page media (BitmapLoader.decryptFile)
    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ k[i % k.length]);
        return out;
    }

    private static byte[] map(byte[] file, JSONArray pages) throws JSONException {
        return new JSONObject().put("md5", md5(file)).put("filesize", file.length).put("pagenumber", pages.length()).put("pages", pages)
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    // a PDF 1.4 file with one Helvetica text page per entry, written as PDF syntax with its cross-reference table
    static byte[] pdf(String title, List<String> pages, int firstIndex) {
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(i > 0 ? " " : "").append(4 + 2 * i).append(" 0 R");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            String text = "BT /F1 20 Tf 40 530 Td (" + pdfText(title) + ") Tj /F1 12 Tf 0 -40 Td (" + pdfText(pages.get(i)) + ") Tj 0 -440 Td ("
                    + (firstIndex + i + 1) + ") Tj ET";
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // an EPUB 2 zip (stored mimetype first, container, OPF, NCX, one XHTML file per chapter) of the first count chapters
    private static byte[] epub(JSONObject b, int count) throws IOException, JSONException {
        JSONArray chapters = b.getJSONArray("_chapters");
        String idf = xml(b.getString("book_identifier"));
        String title = xml(b.getString("book_name"));
        StringBuilder manifest = new StringBuilder("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>");
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry e = new ZipEntry("mimetype");
            e.setMethod(ZipEntry.STORED);
            e.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(mime);
            zip.closeEntry();
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int i = 0; i < Math.min(count, chapters.length()); i++) {
                JSONObject c = chapters.getJSONObject(i);
                String name = "ch" + (i + 1);
                manifest.append("<item id=\"").append(name).append("\" href=\"").append(name).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"").append(name).append("\"/>");
                nav.append("<navPoint id=\"np").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                        .append(xml(c.getString("title"))).append("</text></navLabel><content src=\"").append(name).append(".xhtml\"/></navPoint>");
                entry(zip, "OEBPS/" + name + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                        + xml(c.getString("title")) + "</title></head><body><h1>" + xml(c.getString("title")) + "</h1><p>" + xml(c.getString("text")) + "</p></body></html>");
            }
            entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"bookid\">" + idf + "</dc:identifier><dc:title>" + title
                    + "</dc:title><dc:creator>" + xml(b.optString("book_author")) + "</dc:creator><dc:language>en</dc:language></metadata><manifest>"
                    + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head>"
                    + "<meta name=\"dtb:uid\" content=\"" + idf + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        }
        return bos.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static byte[] zipOne(String name, String text) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            entry(zip, name, text);
        }
        return bos.toByteArray();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- small helpers ----

    private static JSONObject strip(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.startsWith("_")) out.put(k, o.get(k));
        }
        return out;
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) return true;
        }
        return false;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static long write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return data.length;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private static void deleteTree(File f) {
        if (f == null) return;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteTree(c);
        }
        f.delete();
    }
}
