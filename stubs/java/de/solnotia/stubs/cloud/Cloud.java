package de.solnotia.stubs.cloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import de.solnotia.stubs.HttpStub;
import de.solnotia.stubs.device.Device;
import de.solnotia.stubs.locks.LockClouds;

/**
 * Small working replacement for the app's cloud server (it can't be had here), on loopback:
 * camera info, push registration, the proxy to the device stand-in, account and subscription
 * answers, owner mail, device logs, cloud recording (schedules, archive, video download and the
 * picture history), setup pages, news feed, app version and store page, speed-test download, crash reports and
 * the web pages and support videos the app links to, plus the WAN UDP relay (see Relay) and the
 * smart-lock clouds (see LockClouds).
 * Subscriptions are unpaid unless a test calls setPaid.
 */
public class Cloud extends HttpStub {

    public static final String HOST = "127.0.0.3";
    /** The relay's address; the app reaches it as "invalid" (CameraConfig drops loopback hosts), which the run's hosts file maps here. */
    public static final String RELAY_HOST = "127.0.0.1";
    public static final int RELAY_PORT = 6999;
    /** The support videos are the app's own demo clip. */
    static final String VIDEO = "src/main/res/raw/demo_video.mp4";

    public final Device device;
    public final Relay relay = new Relay(this);
    /** The smart-lock vendors' clouds (HTTPS on their own address); Nuki's token relay is served here. */
    public final LockClouds locks = new LockClouds();
    /** Query parameters of every info and push registration, by installation id. */
    public final Map<String, Map<String, String>> registrations = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** Crash reports received. */
    public final List<String> errorLogs = Collections.synchronizedList(new ArrayList<String>());
    /** Test hooks: the app version the store page and the version check name, and its release time. */
    public volatile String appVersion = "1.0";
    public volatile long appReleased = System.currentTimeMillis() - 60L * 24 * 3600 * 1000;
    final Map<String, Long> paidUntil = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    final Map<String, String> owners = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    final Map<String, String[]> schedules = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** Test hook: the schedule ids whose update is refused. */
    public final List<String> refusedSchedules = new CopyOnWriteArrayList<String>();
    /** The news feed's items {title, pubDate} (a test may add more). */
    public final List<String[]> news = Collections.synchronizedList(new ArrayList<String[]>());
    private static Cloud running;

    public Cloud(Device device) {
        this.device = device;
        // event_type, active, weekdays, storageduration
        schedules.put("1", new String[] {"ring,motion", "true", "127", "7"});
        news.add(new String[] {"Stand-in news", "Mon, 06 Jan 2025 10:00:00 +0000"});
        news.add(new String[] {"More stand-in news", "Tue, 07 Jan 2025 10:00:00 +0000"});
    }

    /**
     * Starts, once per process, the device stand-in (127.0.0.2 and 127.0.0.1 port 80, discovery on
     * 127.0.0.2:5353), this server (127.0.0.3 port 80) and the relay (127.0.0.1:6999); with the key
     * store named by the property cloud.keystore (made with keytool if missing) also HTTPS on port
     * 443 of the cloud, of the device and of the lock clouds (127.0.0.4).
     */
    private static final String OWNER = "stubs.cloud.owner";

    public static synchronized Cloud startAll() throws IOException, InterruptedException {
        if (running == null) {
            // Each Robolectric sandbox loads its own copy of this class: the copy that started last
            // owns the ports, so an earlier sandbox's stand-ins are stopped first.
            Object earlier = System.getProperties().get(OWNER);
            if (earlier instanceof Runnable) {
                ((Runnable) earlier).run();
            }
            Device device = new Device();
            device.start("127.0.0.2", 80);
            device.start("127.0.0.1", 80);
            device.answerDiscovery();
            Cloud cloud = new Cloud(device);
            cloud.start(HOST, 80);
            String keyStore = System.getProperty("cloud.keystore");
            if (keyStore != null) {
                if (!new File(keyStore).exists()) {
                    new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keyStore,
                            "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "cloud", "-keyalg", "RSA",
                            "-validity", "3650", "-dname", "CN=cloud stand-in", "-ext",
                            "SAN=dns:api.vendor.example,dns:www.vendor.example,dns:www.vendor-alt.example,dns:newsfeed.example,ip:127.0.0.2,"
                            + "dns:api.nuki.io,dns:api.getkisi.com,dns:api.kiwi.ki,ip:127.0.0.3,dns:play.google.com")
                            .inheritIO().start().waitFor();
                }
                cloud.startTls(HOST, 443, keyStore, "changeit");
                device.startTls("127.0.0.2", 443, keyStore, "changeit");
                cloud.locks.startTls(LockClouds.HOST, 443, keyStore, "changeit");
            }
            cloud.relay.start(RELAY_HOST, RELAY_PORT);
            running = cloud;
            System.getProperties().put(OWNER, (Runnable) Cloud::stopAll);
        }
        return running;
    }

    /** Stops what startAll started. */
    public static synchronized void stopAll() {
        if (running != null) {
            System.getProperties().remove(OWNER);
            running.relay.stop();
            running.device.stop();
            running.locks.stop();
            running.stop();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        startAll();
        Thread.currentThread().join();
    }

    /** Test hook, the only way to pay: the account's subscription runs until the given time. */
    public void setPaid(String user, long until) {
        paidUntil.put(user, until);
        device.cloudRecording.put(user, until);
    }

    public boolean isPaid(String user) {
        Long until = paidUntil.get(user);
        return until != null && until > System.currentTimeMillis();
    }

    /** The 20-character relay serial of a user; an unpaid account gets the not-paid status serial. */
    public String serial(String user) {
        String hash = md5("serial:" + user);
        return isPaid(user) ? hash.substring(0, 20) : "Xnotpaid" + hash.substring(0, 12);
    }

    /** The paid user a relay serial belongs to, or null. */
    public String userOfSerial(String serial) {
        for (String user : device.passwords().keySet()) {
            if (isPaid(user) && serial(user).equals(serial)) {
                return user;
            }
        }
        return null;
    }

    @Override
    protected void handle(Exchange ex) throws IOException {
        Map<String, String> p = ex.params;
        String path = ex.path;
        if (answerForced(ex)) {
            return;
        } else if ("/intercom/info".equals(path)) {
            String user = p.get("id");
            String password = p.get("password");
            if (password == null || !password.equals(device.passwords().get(user))) {
                ex.reply(401, "text/plain", "");
                return;
            }
            registrations.put(p.get("installation"), new LinkedHashMap<String, String>(p));
            String serial = serial(user);
            ex.reply(200, "text/plain", "OK\r\n", "mac", Device.MAC, "lanurl", "http://" + device.getHost() + "/",
                    "lanauth", Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)),
                    "wanurl", "http://" + RELAY_HOST + "/" + serial + "/", "wanrtsp", "rtsp://" + RELAY_HOST + "/" + serial + "/live.h264",
                    "audiotx", "true", "audiorx", "true", "ptz-pan", "false", "ptz-tilt", "false", "ptz-zoom", "false",
                    "ptz-click", "false", "paidwan", String.valueOf(isPaid(user)));
        } else if ("/intercom/pushreg".equals(path)) {
            registrations.put(p.get("installation"), new LinkedHashMap<String, String>(p));
            ex.reply(200, "text/plain", "OK\r\n");
        } else if ("/intercom/account".equals(path)) {
            String user = p.get("userId");
            boolean paid = isPaid(user);
            ex.reply(200, "text/plain", "", "paidwan", String.valueOf(paid), "paiduntil", paid ? String.valueOf(paidUntil.get(user)) : "0");
        } else if ("/intercom/errorlog".equals(path)) {
            errorLogs.add(new String(ex.body(), StandardCharsets.UTF_8));
            ex.reply(200, "text/plain", "OK\r\n");
        } else if ("/intercom/getandroidappversion".equals(path)) {
            ex.reply(200, "text/plain", appVersion + "\r\n", "version", appVersion, "releasedate", String.valueOf(appReleased));
        } else if ("/store/apps/details".equals(path)) {
            // the app's store page (play.google.com through the run's hosts file), as VersionCheckTask reads it
            ex.reply(200, "text/html", "<html><body><div itemprop=\"softwareVersion\">" + appVersion + "</div><div itemprop=\"datePublished\">"
                    + new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new Date(appReleased)) + "</div></body></html>");
        } else if ("/feed".equals(path)) {
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>");
            for (String[] item : news.toArray(new String[0][])) {
                rss.append("<item><title>").append(item[0]).append("</title><pubDate>").append(item[1]).append("</pubDate></item>");
            }
            ex.reply(200, "application/rss+xml", rss.append("</channel></rss>").toString());
        } else if ("/".equals(path) && ex.headers.getOrDefault("host", "").startsWith("newsfeed.example")) {
            // the news page the news screen shows: the feed's items
            StringBuilder page = new StringBuilder("<html><body><h1>News</h1>");
            for (String[] item : news.toArray(new String[0][])) {
                page.append("<h2>").append(item[0]).append("</h2><p>").append(item[1]).append("</p>");
            }
            ex.reply(200, "text/html", page.append("</body></html>").toString());
        } else if ("/speedtest/5miobytes.db".equals(path)) {
            OutputStream out = ex.stream(200, "application/octet-stream", "Content-Length", String.valueOf(5 << 20));
            byte[] block = new byte[64 << 10];
            for (int i = 0; i < 80; i++) {
                out.write(block);
            }
        } else if ("/web-interface/d3x/".equals(path)) {
            String base = "http://" + HOST + "/web-interface/d3x/page";
            ex.reply(200, "application/json", "{\"pages\":[{\"url\":" + q(base + "1.html") + ",\"needs_request\":true,\"timeout\":60,"
                    + "\"api_action\":\"pair\",\"request_msg\":\"Pairing\",\"take_photo\":false,\"skippable\":false},{\"url\":"
                    + q(base + "2.html") + ",\"needs_request\":false,\"take_photo\":false,\"skippable\":true}]}");
        } else if (path.startsWith("/web-interface/nuki.io/")) {
            locks.relay(ex);
        } else if (path.startsWith("/web-interface/d3x/page")) {
            ex.reply(200, "text/html", "<html><body><h1>Setup step " + path.replaceAll("\\D", "") + "</h1></body></html>");
        } else {
            String rest = path.replaceFirst("^/intercom(/proxy)?", "");
            if (rest.endsWith("/schedule")) {
                schedule(ex);
            } else if (rest.startsWith("/info/online") || rest.startsWith("/owner") || rest.startsWith("/getlog/")
                    || rest.startsWith("/accountinfo/")) {
                account(ex, rest);
            } else if (path.startsWith("/intercom")) {
                forward(ex, rest);
            } else if (path.endsWith(".mp4") && new File(VIDEO).exists()) {
                ex.reply(200, "video/mp4", Files.readAllBytes(Paths.get(VIDEO)));
            } else if (path.matches("/|/cloud-info|/(help|setup)/.+")) {
                // the web pages the app links to: website, cloud info, help, setup
                ex.reply(200, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
            }
        }
    }

    /** The cloud's own account paths, for a device user authenticated with Basic or Digest. */
    private void account(Exchange ex, String rest) throws IOException {
        String user = authorizedUser(ex, device.passwords());
        if (user == null) {
            challenge(ex, false);
        } else if (rest.startsWith("/info/online")) {
            // the device is connected to the cloud while it runs
            ex.reply(200, "application/json", "{\"connected\":" + device.isRunning() + "}");
        } else if (rest.startsWith("/owner")) {
            if (ex.params.containsKey("email")) {
                owners.put(user.substring(0, 6), ex.params.get("email"));
                ex.reply(200, "text/plain", "OK\r\n");
            } else {
                String mail = owners.get(user.substring(0, 6));
                ex.reply(mail != null ? 200 : 412, "text/plain", "", "owneremail", mail != null ? mail : "");
            }
        } else if (rest.startsWith("/getlog/")) {
            // the events the device logged of that kind (rfid_fob: transponders held to its reader)
            StringBuilder json = new StringBuilder();
            for (String event : device.log(rest.substring("/getlog/".length()))) {
                json.append(json.length() > 0 ? "," : "").append(event);
            }
            ex.reply(200, "application/json", "[" + json + "]");
        } else {
            boolean paid = isPaid(user);
            String[] headers = {"cloudrecording-demoallowed", "false", "cloudrecording-valid", String.valueOf(paid),
                    "cloudrecording-enabled", String.valueOf(paid), "cloudrecording", paid ? String.valueOf(paidUntil.get(user)) : ""};
            ex.reply("true".equals(ex.params.get("requestdemo")) ? 412 : 200, "text/plain", "", headers);
        }
    }

    /** The schedule and archive API of cloud recording; id and password come as parameters. */
    private void schedule(Exchange ex) throws IOException {
        Map<String, String> p = ex.params;
        String user = p.get("id");
        String action = p.get("action");
        if (p.get("password") == null || !p.get("password").equals(device.passwords().get(user))) {
            ex.reply(401, "application/json", "{}");
        } else if ("list".equals(action)) {
            StringBuilder json = new StringBuilder();
            synchronized (schedules) {
                for (Map.Entry<String, String[]> e : schedules.entrySet()) {
                    String[] s = e.getValue();
                    json.append(json.length() > 0 ? "," : "").append("{\"event_type\":").append(q(s[0])).append(",\"schedule_id\":")
                            .append(e.getKey()).append(",\"active\":").append(q(s[1])).append(",\"video\":\"1\",\"weekdays\":").append(s[2])
                            .append(",\"start\":\"00:00\",\"starttime\":\"0\",\"end\":\"23:59\",\"endtime\":\"86399\",\"storageduration\":")
                            .append(s[3]).append('}');
                }
            }
            ex.reply(200, "application/json", "{\"schedules\":[" + json + "]}");
        } else if ("update".equals(action) && refusedSchedules.contains(p.get("schedID"))) {
            ex.reply(500, "application/json", "{}");
        } else if ("update".equals(action)) {
            schedules.put(p.get("schedID"), new String[] {p.get("eventtype"), "1".equals(p.get("active")) ? "true" : "false",
                    p.get("week"), p.get("storageduration")});
            ex.reply(200, "application/json", "{\"result\":\"ok\"}");
        } else if (!isPaid(user)) {
            ex.reply(402, "application/json", "{}");
        } else if ("history".equals(action)) {
            device.archive(ex);
        } else if ("video".equals(action)) {
            // the clip kept with the recording at that location
            int i = ex.param("location", "").matches("\\d{1,9}") ? Integer.parseInt(ex.param("location", "")) : -1;
            Object[] recording = i >= 0 && i < device.archive.size() ? device.archive.get(i) : new Object[0];
            if (recording.length > 3) {
                ex.reply(200, "video/x-motion-jpeg", (byte[]) recording[3]);
            } else {
                ex.reply(404, "application/json", "{}");
            }
        } else {
            // the device's events with a clip as recordings, newest first: of the asked types, older than starttime, at most count
            List<String> events = java.util.Arrays.asList(ex.param("event", "ring,motion").split(","));
            long before = Long.parseLong(ex.param("starttime", String.valueOf(Long.MAX_VALUE)));
            int count = Integer.parseInt(ex.param("count", "100"));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Map<String, StringBuilder> days = new LinkedHashMap<String, StringBuilder>();
            for (int i = device.archive.size() - 1; i >= 0 && count > 0; i--) {
                Object[] recording = device.archive.get(i);
                long time = (Long) recording[0];
                String event = "motion".equals(recording[1]) ? "motion" : "ring";
                if (recording.length < 4 || time >= before || !events.contains(event)) {
                    continue;
                }
                count--;
                String key = day.format(new Date(time));
                if (!days.containsKey(key)) {
                    days.put(key, new StringBuilder());
                }
                StringBuilder list = days.get(key);
                list.append(list.length() > 0 ? "," : "").append("{\"name\":").append(q(time + ".mjpg")).append(",\"location\":")
                        .append(q(String.valueOf(i))).append(",\"time\":").append(time).append(",\"event\":").append(q(event)).append(",\"size\":")
                        .append(((byte[]) recording[3]).length).append('}');
            }
            StringBuilder json = new StringBuilder();
            for (StringBuilder list : days.values()) {
                json.append(json.length() > 0 ? "," : "").append("{\"recordings\":[").append(list).append("]}");
            }
            ex.reply(200, "application/json", "{\"days\":[" + json + "]}");
        }
    }

    /** Passes the request on to the device stand-in and its reply back, both as streams. */
    private void forward(final Exchange ex, String rest) throws IOException {
        final Socket device = new Socket(this.device.getHost(), this.device.getPort());
        try {
            StringBuilder head = new StringBuilder(ex.method).append(' ').append(rest).append(ex.query.isEmpty() ? "" : "?" + ex.query)
                    .append(" HTTP/1.1\r\n");
            for (Map.Entry<String, String> h : ex.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            final OutputStream toDevice = device.getOutputStream();
            toDevice.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            daemon(new Runnable() {
                public void run() {
                    copy(ex.in, toDevice);
                }
            });
            copy(device.getInputStream(), ex.out);
            ex.replied = true;
        } finally {
            device.close();
        }
    }

    static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }
}
