package de.solnotia.stubs.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import de.solnotia.stubs.HttpStub;

/**
 * Plain stand-in for the intercom device (a device can't be had here). It answers on a loopback
 * address the /local/.../*.cgi and /axis-cgi/* requests the app makes, with Basic or Digest
 * authentication, keeps in memory what a request saves so that a later read returns it, serves
 * generated JPEG/MJPEG video and an endless 8 kHz mu-law tone, keeps the mu-law posted for talk,
 * holds monitor.cgi open for events, and sends the UDP keep-alive and ring broadcasts to 127.0.0.1
 * when asked. Public fields are the test hooks.
 */
public class Device extends HttpStub {

    /** The device MAC; PREFIX is its 6-letter user prefix (base 26, prefix block 4 of the app's MacAddress). */
    public static final String MAC = "1CCAE3000001";
    public static final String PREFIX = "fqwfmf";
    /** The admin name a user types (ten characters); the device's account is ADMIN_LOGIN. */
    public static final String ADMIN = PREFIX + "0000";
    /** Ten letters and digits with upper and lower case, as the admin login screen accepts. */
    public static final String ADMIN_PASSWORD = "AdminPass1";
    /** The admin account: ADMIN with the four-character suffix the app derives from it. */
    public static final String ADMIN_LOGIN = ADMIN + sha256(ADMIN + "PLACEHOLDER_SALT").substring(6, 10);
    public static final String USER = PREFIX + "0001";
    /** Ten letters and digits with upper and lower case, as the intercom editor accepts. */
    public static final String PASSWORD = "UserPass12";
    /** The ports the app listens on for the device's broadcasts. */
    public static final int[] BROADCAST_PORTS = {6524, 35344};

    /** Challenge with Digest (else Basic); both are accepted. */
    public boolean digest = true;
    /** video.cgi answers one JPEG per request instead of MJPEG. */
    public boolean singleJpeg;
    /** Root key of the JSON replies of sip.cgi, light.cgi and getsession.cgi. */
    public String jsonRoot = System.getProperty("device.jsonroot", "root");
    /** The mu-law bytes received on transmit.cgi. */
    public final ByteArrayOutputStream transmitted = new ByteArrayOutputStream();
    /** What the device did: "door 1", "light", "playSound bark", "restart", "accessdoor t1", ... */
    public final List<String> actions = new CopyOnWriteArrayList<>();

    /** User lines "login:password:doorbells:id:name:rights[:sip]" by login (test hook: a test may add one); door.cgi needs the right 'o' (or 'A'). */
    public final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The device's own headers (getuser.cgi, listusers.cgi, public.cgi); a test may add one, e.g. force-tcp-monitoring. */
    public final Map<String, String> info = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** config.cgi/relays.cgi settings, SIP values, keypad codes {name, displayed}, transponder names and timetable rules by "input|param" (test hooks). */
    public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    final Map<String, String> motion = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    final Map<String, String> params = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final Map<String, String> sip = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final Map<String, String[]> codes = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    final Map<String, String> keypadSettings = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final Map<String, String> transponders = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final Map<String, String> rules = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Favorites {title, value} by id, by type (test hook). */
    public final Map<String, Map<String, String[]>> favorites = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String[]>>());
    /** Peripherals by id, each as the parameters it was saved with. */
    public final Map<String, Map<String, String>> peripherals = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    final Map<String, Map<String, Map<String, String>>> peripheralConfigs = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Map<String, String>>>());
    final Map<String, String> doorController = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    final Map<String, String> wifi = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The Wi-Fi networks a scan finds, {SSID, quality, encryption, type...}, and the types the device supports (test hooks). */
    public final List<String[]> networks = new CopyOnWriteArrayList<String[]>();
    public final List<String> wifiTypes = new CopyOnWriteArrayList<String>();
    /** The door controller's doors, name by token (test hook). */
    public final Map<String, String> doors = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The IR light's status as light.cgi reports it, "ON" or "OFF" (test hook). */
    public volatile String irStatus = "ON";
    final Map<String, String> pins = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    final Map<String, byte[]> userConfigs = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    final Map<String, Long> lastRing = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    /** Cloud recording paid until (ms) by user, as the cloud tells its device (Cloud.setPaid); getuser.cgi sends it. */
    public final Map<String, Long> cloudRecording = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    /** Archive pictures: {timestamp ms, doorbell, JPEG}, with a fourth element, the clip, where the cloud recorded it. */
    public final List<Object[]> archive = new CopyOnWriteArrayList<Object[]>();
    /** Logged events (JSON objects) by kind, as the cloud's /getlog/<kind> lists them. */
    final Map<String, List<String>> log = new java.util.concurrent.ConcurrentHashMap<String, List<String>>();
    final Set<String> sessions = Collections.synchronizedSet(new java.util.HashSet<String>());
    /** The open monitor.cgi streams that events are written to. */
    public final List<OutputStream> monitors = new CopyOnWriteArrayList<OutputStream>();
    String archivePrivacy = "";
    String resetToken;
    int favoriteIds;
    int keepAliveSeq;
    private static byte[][] frames;

    public Device() {
        users.put(ADMIN_LOGIN, ADMIN_LOGIN + ":" + ADMIN_PASSWORD + ":0:0:Admin:A");
        users.put(USER, USER + ":" + PASSWORD + ":1:1:Front door:rwadmgo");
        put(info, "X-Intercom-Class", "IntercomAudio", "X-Intercom-TypeId", "5", "X-Intercom-Type", "StandIn",
                "doorbells", "1", "light", "1", "version", "110", "min-appversion", "0", "timezone-support", "1", "sip", "1",
                "rfid-transponder-type", "1", "module-ports", "", "audio-support", "1", "video-support", "1",
                "acap-support", "1", "protocol-type", "1", "tokenhash", md5(MAC).substring(0, 16), "https-support", "0",
                "wifi-support", "1", "motionsensor-support", "1", "storeycall-support", "0");
        put(settings, "relais", "2", "output1triggertime", "3000", "outputtriggertimes", "3000,3000",
                "outputdefaultstates", "closed,closed", "outputnames", "", "dooropener-sounds", "none,none",
                "pirrelaxationtime", "-1", "pirtriggertime", "0", "irledmode", "0", "buttonledmode", "0", "ntp-host", "pool.ntp.org",
                "diagnostic-sound-mode", "0", "button-sound", "0", "watchalwaystime", "300", "doorcontroller-enabled", "0",
                "device-title", " ");
        put(motion, "enabled", "1", "motionblock(int)", "60", "motionlvl", "1", "relaxation", "30000", "radardirection", "0",
                "radarapproachingdistance", "3", "radarrelaxation", "5");
        put(params, "Event.E0.Actions.A0.CustomParams", "light=off", "Time.NTP.Server", "pool.ntp.org", "Time.SyncSource", "NTP",
                "ImageSource.I0.Sensor.Brightness", "50", "ImageSource.I0.Sensor.Contrast", "50");
        put(sip, "ENABLE", "1", "PRIORITIZE_APP", "0", "REGISTER_URL", "none", "REGISTER_USER", "none",
                "REGISTER_PASSWORD", "none", "DTMF", "0", "LIGHT_PASSCODE", "0", "ANC", "0", "INCOMING_CALL_ENABLE", "0",
                "INCOMING_CALL_USER", "", "RING_TIME_LIMIT", "60", "CALL_TIME_LIMIT", "180", "MIC_VOLUME", "33",
                "SPK_VOLUME", "70", "LASTERRORCODE", "0", "relais:1", "", "relais:2", "");
        put(doorController, "user", "", "pass", "", "mac", "", "url", "");
        put(pins, "1", "", "2", "");
        put(doors, "t1", "Front", "t2", "Garage");
        networks.add(new String[] {"home", "70", "WPA2", "WPA2"});
        networks.add(new String[] {"guest", "25", ""});
        wifiTypes.addAll(java.util.Arrays.asList("WPA2", "WPA"));
    }

    private static void put(Map<String, String> map, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
    }

    private static String sha256(String s) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.ISO_8859_1))) {
                sb.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Login to password of every user. */
    public Map<String, String> passwords() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        synchronized (users) {
            for (String line : users.values()) {
                map.put(line.split(":")[0], line.split(":")[1]);
            }
        }
        return map;
    }

    /** The bell is pressed for a user: an archive picture with its recorded clip, monitor events and the UDP ring packet. */
    public void ring(String user) throws IOException {
        String[] line = users.get(user).split(":");
        long now = System.currentTimeMillis();
        lastRing.put(line[2], now);
        archive.add(new Object[] {now, line[2], frame(archive.size()), clip(archive.size())});
        event("doorbell:H");
        event("doorbell:L");
        broadcast(RingPacket.build(user, line[1], line[2], (int) (now / 1000)));
    }

    /** A transponder is held to the reader: the device logs it with the time (UTC), for /getlog/rfid_fob. */
    public void presentTransponder(String id) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        log("rfid_fob").add("{\"id\":" + q(id) + ",\"date\":" + q(format.format(new java.util.Date())) + "}");
    }

    /** The events logged of a kind (rfid_fob, keypad); an empty list for a kind never logged. */
    public List<String> log(String kind) {
        return log.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<String>());
    }

    /** Sends the keep-alive broadcast "<seq>:<local user>:<time>" for a user. */
    public void keepAlive(String user) throws IOException {
        broadcast((keepAliveSeq++ + ":" + user.substring(0, 6) + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.US_ASCII));
    }

    /** Sends a datagram to the app's broadcast ports, as the device does; a test may send one it built (RingPacket). */
    public void broadcast(byte[] data) throws IOException {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(getHost()));
        try {
            for (int port : BROADCAST_PORTS) {
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
            }
        } finally {
            socket.close();
        }
    }

    public String getHost() {
        return host;
    }

    private String host;
    private DatagramSocket discovery;

    /** The first address started is the device's own (the source of its broadcasts). */
    @Override
    public HttpStub start(String host, int port) throws IOException {
        if (this.host == null) {
            this.host = host;
        }
        return super.start(host, port);
    }

    /** Answers the app's LAN discovery query on host:5353 with a DNS TXT record "macaddress=MAC". */
    public void answerDiscovery() throws IOException {
        discovery = new DatagramSocket(5353, InetAddress.getByName(host));
        daemon(new Runnable() {
            public void run() {
                byte[] buffer = new byte[512];
                while (!discovery.isClosed()) {
                    try {
                        DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                        discovery.receive(query);
                        byte[] answer = dnsAnswer(buffer[0], buffer[1]);
                        discovery.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                    } catch (IOException e) {
                        // closed by stop
                    }
                }
            }
        });
    }

    /** A DNS response with one TXT record for the device's video service. */
    static byte[] dnsAnswer(byte id0, byte id1) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {id0, id1, (byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 0}, 0, 12);
        for (String label : ("StandIn-" + MAC + "._axis-video._tcp.local").split("\\.")) {
            out.write(label.length());
            out.write(label.getBytes(StandardCharsets.US_ASCII), 0, label.length());
        }
        byte[] txt = ("macaddress=" + MAC).getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {0, 0, 16, 0, 1, 0, 0, 0, 120, 0, (byte) (txt.length + 1), (byte) txt.length}, 0, 12);
        out.write(txt, 0, txt.length);
        return out.toByteArray();
    }

    @Override
    public void stop() {
        super.stop();
        if (discovery != null) {
            discovery.close();
        }
    }

    /** Writes one line to every open monitor.cgi stream. */
    public void event(String line) {
        for (OutputStream out : monitors) {
            try {
                synchronized (out) {
                    out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            } catch (IOException e) {
                monitors.remove(out);
            }
        }
    }

    /** The n-th generated video frame (320x240 JPEG, one of four). */
    public static synchronized byte[] frame(int n) {
        if (frames == null) {
            frames = new byte[4][];
            Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE};
            for (int i = 0; i < 4; i++) {
                BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.DARK_GRAY);
                g.fillRect(0, 0, 320, 240);
                g.setColor(colors[i]);
                g.fillRect(i * 80, 60, 80, 120);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "jpg", out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                frames[i] = out.toByteArray();
            }
        }
        return frames[n % 4];
    }

    /** A recorded clip: four frames from the n-th on as MJPEG. */
    private static byte[] clip(int n) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = n; i < n + 4; i++) {
            byte[] f = frame(i);
            out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + f.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(f);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        return out.toByteArray();
    }

    /** 160 samples (20 ms at 8 kHz) of a 440 Hz tone from sample n on. */
    public static short[] tone(long n) {
        short[] pcm = new short[160];
        for (int i = 0; i < 160; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n + i) / 8000));
        }
        return pcm;
    }

    /** G.711 mu-law of one sample. */
    public static byte ulaw(short sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs((int) sample), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        return (byte) ~(sign | exponent << 4 | (magnitude >> (exponent + 3)) & 0x0F);
    }

    @Override
    protected void handle(Exchange ex) throws IOException {
        String name = ex.path.substring(ex.path.lastIndexOf('/') + 1).replace(".cgi", "");
        String action = ex.param("action", "");
        if ("public".equals(name)) {
            ex.reply(200, "text/plain", "OK\r\n", header("version", "device-type", "https-support", "device-title"));
            return;
        }
        if ("reset_device".equals(name)) {
            if ("start".equals(action)) {
                // the body names the owner's e-mail address; the stand-in knows none, so the app asks for it
                resetToken = UUID.randomUUID().toString();
                ex.reply(200, "text/plain", "", "token", resetToken);
            } else if (ex.param("mail", "").contains("@") && ex.param("token", "").equals(resetToken)) {
                actions.add("reset mail " + ex.param("mail", ""));
                ex.reply(200, "text/plain", "OK\r\n");
            } else {
                ex.reply(400, "text/plain", "");
            }
            return;
        }
        String user = authorizedUser(ex, passwords());
        if (user == null && !sessions.contains(ex.param("sessionid", null))) {
            challenge(ex, digest);
            return;
        }
        if (answerForced(ex)) {
            return;
        }
        try {
            route(ex, name, action);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void route(Exchange ex, String name, String action) throws IOException, InterruptedException {
        Map<String, String> p = ex.params;
        switch (name) {
            case "video":
                if (singleJpeg) {
                    // Every picture here is one of four generated frames, each a coloured block on
                    // grey, not a camera image as an intercom sends. The clock picks the frame in
                    // 125 ms steps. For example, at 1000 ms of nanoTime the index is 1000 / 125 =
                    // 8, and frame(8) gives frame 0.
                    ex.reply(200, "image/jpeg", frame((int) (System.nanoTime() / 1000000 / 125)));
                    return;
                }
                OutputStream video = ex.stream(200, "multipart/x-mixed-replace; boundary=frame");
                // The stream cycles the same four generated frames without end, one every 125 ms
                // (8 per second), where an intercom streams its camera. The loop has no exit: it
                // ends only when a write or the sleep throws, for example once the app closes the
                // connection.
                for (int i = 0; ; i++) {
                    byte[] f = frame(i);
                    video.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + f.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    video.write(f);
                    video.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    video.flush();
                    Thread.sleep(125);
                }
            case "receive":
                OutputStream audio = ex.stream(200, "audio/basic");
                // Instead of the door microphone, this stub sends a steady 440 Hz tone: 160 mu-law
                // bytes every 20 ms. n counts samples across chunks, so the sine's phase carries
                // on from one chunk to the next.
                for (long n = 0; ; n += 160) {
                    byte[] chunk = new byte[160];
                    short[] pcm = tone(n);
                    for (int i = 0; i < 160; i++) {
                        chunk[i] = ulaw(pcm[i]);
                    }
                    audio.write(chunk);
                    audio.flush();
                    Thread.sleep(20);
                }
            case "transmit":
                ex.stream(200, "text/plain");
                byte[] buffer = new byte[1024];
                // The talk audio posted here is only appended to transmitted for a test to read,
                // not played anywhere. The request stays open until the app ends its body, when
                // read returns -1.
                for (int r; (r = ex.in.read(buffer)) >= 0; ) {
                    synchronized (transmitted) {
                        transmitted.write(buffer, 0, r);
                    }
                }
                return;
            case "monitor":
                StringBuilder rings = new StringBuilder();
                for (Map.Entry<String, Long> e : lastRing.entrySet()) {
                    rings.append(rings.length() > 0 ? "," : "").append(e.getKey()).append(':').append(e.getValue());
                }
                OutputStream out = ex.stream(200, "text/plain", "currenttime", String.valueOf(System.currentTimeMillis()),
                        "lastringtime", rings.toString());
                monitors.add(out);
                while (ex.in.read() >= 0) {
                    // held open until the app closes it
                }
                monitors.remove(out);
                return;
            case "image":
                ex.reply(200, "image/jpeg", frame(archive.size()));
                return;
            case "archive":
                archive(ex);
                return;
            case "getuser":
                String line = users.get(p.get("u"));
                if (line == null || !line.split(":")[1].equals(p.get("p"))) {
                    ex.reply(401, "text/plain", "");
                } else if ("json".equals(p.get("format"))) {
                    ex.reply(200, "application/json", "{\"userdata\":" + q(line) + ",\"Peripherals\":" + peripheralList()
                            + ",\"doorautomatic\":" + q(doorController.get("url").isEmpty() ? "0" : "1") + "}", userHeaders(p.get("u")));
                } else {
                    ex.reply(200, "text/plain", line + "\r\n", userHeaders(p.get("u")));
                }
                return;
            case "listusers":
                StringBuilder all = new StringBuilder();
                synchronized (users) {
                    for (String u : users.values()) {
                        all.append(u).append("\r\n");
                    }
                }
                ex.reply(200, "text/plain", all.toString(), userHeaders(null));
                return;
            case "adduser":
                String old = users.get(p.get("u"));
                String d = p.get("d");
                boolean sipEntry = d != null && d.contains("@");
                String bells = sipEntry ? (old == null ? "1" : old.split(":")[2]) : d;
                String id = sipEntry ? d : old == null ? "1" : old.split(":")[3];
                users.put(p.get("u"), p.get("u") + ":" + p.get("p") + ":" + bells + ":" + id + ":" + p.get("n") + ":" + p.get("r"));
                ex.reply(200, "text/plain", "OK\r\n");
                return;
            case "deluser":
                ex.reply(200, "text/plain", users.remove(p.get("u")) != null ? "OK\r\n" : "ERROR\r\n");
                return;
            case "pwdgrp":
                String account = p.get("user");
                if ("remove".equals(action)) {
                    users.remove(account);
                    ex.reply(200, "text/plain", "Removed account " + account + ".\r\n");
                } else if ("add".equals(action) && users.containsKey(account)) {
                    ex.reply(200, "text/plain", "Error: account " + account + " exists\r\n");
                } else {
                    String known = users.get(account);
                    users.put(account, known == null ? account + ":" + p.get("pwd") + ":1:1:" + p.get("comment") + ":rwadmgo"
                            : known.replaceFirst("^([^:]*):[^:]*", "$1:" + p.get("pwd")));
                    ex.reply(200, "text/plain", ("add".equals(action) ? "Created" : "Modified") + " account " + account + ".\r\n");
                }
                return;
            case "keypad":
                keypad(ex, action, p);
                return;
            case "rfid_transponder":
                if ("getusers".equals(action)) {
                    StringBuilder json = new StringBuilder();
                    synchronized (transponders) {
                        for (Map.Entry<String, String> e : transponders.entrySet()) {
                            json.append(json.length() > 0 ? "," : "").append("{\"id\":").append(q(e.getKey()))
                                    .append(",\"text\":").append(q(e.getValue())).append('}');
                        }
                    }
                    ex.reply(200, "application/json", "[" + json + "]");
                } else if ("deleteuser".equals(action)) {
                    ex.reply(transponders.remove(p.get("id")) != null ? 200 : 404, "text/plain", "");
                } else if ("adduser".equals(action) && transponders.size() >= 100) {
                    ex.reply(507, "text/plain", "");
                } else {
                    transponders.put(p.get("id"), p.get("text"));
                    ex.reply(200, "text/plain", "OK\r\n");
                }
                return;
            case "timetable":
                timetable(ex, action, p);
                return;
            case "favorites":
                favorites(ex, action, p);
                return;
            case "sip":
                if ("registration".equals(action)) {
                    putIfGiven(sip, "REGISTER_URL", p.get("url"));
                    putIfGiven(sip, "REGISTER_USER", p.get("user"));
                    putIfGiven(sip, "REGISTER_PASSWORD", p.get("password"));
                } else if ("settings".equals(action)) {
                    for (Map.Entry<String, String> e : p.entrySet()) {
                        Matcher relay = Pattern.compile("relay(\\d+)_passcode").matcher(e.getKey());
                        if (relay.matches()) {
                            sip.put("relais:" + relay.group(1), e.getValue());
                        } else if (!"action".equals(e.getKey())) {
                            sip.put(e.getKey().toUpperCase(), e.getValue());
                        }
                    }
                }
                ex.reply(200, "application/json", "{" + q(jsonRoot) + ":{\"SIP\":[" + object(sip) + "]}}");
                return;
            case "peripherals":
            case "peripheralsviewer":
                peripherals(ex, action, p);
                return;
            case "getsession":
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.add(session);
                ex.reply(200, "application/json", "{" + q(jsonRoot) + ":{\"SESSIONID\":" + q(session) + "}}");
                return;
            case "door":
                String opener = authorizedUser(ex, passwords());
                String rights = opener == null ? "" : users.get(opener).split(":")[5];
                if (!rights.contains("o") && !rights.contains("A")) {
                    ex.reply(403, "text/plain", "");
                    return;
                } else if ("yes".equals(p.get("mockup"))) {
                    actions.add(p.containsKey("up") ? "mockup up" : "mockup down");
                } else {
                    // Opening a door here only appends a line such as "door 1" or "door 1 t" to
                    // actions; no relay is switched, and r is recorded even when it is absent.
                    actions.add("door " + p.get("r") + (p.containsKey("t") ? " " + p.get("t") : ""));
                }
                ex.reply(200, "text/plain", "OK\r\n");
                return;
            case "light":
                actions.add("light");
                ex.reply(200, "application/json", "{" + q(jsonRoot) + ":{\"IR-STATUS\":" + q(irStatus) + "}}");
                return;
            case "param":
                if ("update".equals(action)) {
                    putParams(params, p);
                    ex.reply(200, "text/plain", "OK\r\n");
                } else {
                    StringBuilder lines = new StringBuilder();
                    synchronized (params) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            for (String group : ex.param("group", "").split(",")) {
                                if (e.getKey().startsWith(group)) {
                                    lines.append(e.getKey()).append('=').append(e.getValue()).append("\r\n");
                                }
                            }
                        }
                    }
                    ex.reply(200, "text/plain", lines.toString());
                }
                return;
            case "config":
            case "relays":
                listOrUpdate(ex, settings, action);
                return;
            case "motion":
                if (p.containsKey("motionblock")) {
                    motion.put("motionblock(int)", p.remove("motionblock"));
                }
                listOrUpdate(ex, motion, action);
                return;
            case "date":
            case "setPir":
                actions.add(name + " " + ex.query);
                ex.reply(200, "text/plain", "OK\r\n");
                return;
            case "doorcontrollerconfig":
                if ("setsettings".equals(action)) {
                    for (String key : new String[] {"user", "pass", "mac", "url"}) {
                        doorController.put(key, p.get(key));
                    }
                    settings.put("doorcontroller-enabled", p.get("enable"));
                    ex.reply(200, "text/plain", "OK\r\n");
                } else {
                    ex.reply(200, "application/json", object(doorController));
                }
                return;
            case "doorcontroller":
                if ("accessdoor".equals(action)) {
                    boolean door = doors.containsKey(p.get("token"));
                    if (door) {
                        actions.add("accessdoor " + p.get("token"));
                    }
                    ex.reply(door ? 200 : 404, "text/plain", "");
                } else {
                    StringBuilder list = new StringBuilder();
                    synchronized (doors) {
                        for (Map.Entry<String, String> e : doors.entrySet()) {
                            list.append(list.length() > 0 ? "," : "").append("{\"Name\":").append(q(e.getValue())).append(",\"token\":").append(q(e.getKey())).append('}');
                        }
                    }
                    ex.reply(200, "application/json", "{\"DoorInfo\":[" + list + "]}");
                }
                return;
            case "getRelaisPin":
                ex.reply(200, "text/plain", "", "1", pins.get("1"), "2", pins.get("2"));
                return;
            case "setRelaisPin":
                pins.put(p.get("r"), p.get("pin"));
                ex.reply(200, "text/plain", "OK\r\n");
                return;
            case "getArchivePrivacy":
                ex.reply(200, "text/plain", "", "archiveprivacy", archivePrivacy);
                return;
            case "setArchivePrivacy":
                archivePrivacy = p.get("u");
                ex.reply(200, "text/plain", "OK\r\n");
                return;
            case "mode":
                ex.reply(200, "text/plain", "", "Network", wifi.isEmpty() ? "LAN" : "WLAN");
                return;
            case "network":
                if ("scan".equals(action)) {
                    // a network without a type (an open one) sends none
                    StringBuilder list = new StringBuilder();
                    for (String[] n : networks) {
                        list.append(list.length() > 0 ? "," : "").append("{\"SSID\":").append(q(n[0])).append(",\"Quality\":").append(q(n[1]))
                                .append(",\"Encryption\":").append(q(n[2])).append(n.length > 3 ? ",\"Type\":" + array(n, 3) : "").append('}');
                    }
                    ex.reply(200, "application/json", "{\"Wlan\":[" + list + "],\"SupportedTypes\":" + array(wifiTypes.toArray(new String[0]), 0) + "}");
                } else {
                    wifi.putAll(p);
                    ex.reply(200, "text/plain", "OK\r\n");
                }
                return;
            case "playSound":
                actions.add("playSound " + p.get("name"));
                ex.reply(200, "text/plain", "OK\r\n");
                return;
            case "restart":
                actions.add("restart");
                ex.reply(200, "text/plain", "OK\r\n");
                return;
            case "externalintercom":
                if ("save".equals(action)) {
                    settings.put("external-intercom-manufacturer", p.get("manufacturer"));
                    settings.put("external-intercom-model", p.get("model"));
                    ex.reply(200, "text/plain", "OK\r\n");
                } else if ("configure".equals(action)) {
                    actions.add("externalintercom " + p.get("apiaction"));
                    ex.reply(200, "text/plain", "OK\r\n");
                } else {
                    ex.reply(200, "application/json", "{\"1\":{\"title\":\"Maker A\",\"models\":{\"10\":{\"title\":\"Model 10\","
                            + "\"config\":{\"audio-support\":\"1\",\"video-support\":\"1\",\"motionsensor-support\":\"0\",\"storeycall-support\":\"0\"}}}}}");
                }
                return;
            case "userconfig":
                String key = p.get("category") + "/" + p.get("type");
                if ("save".equals(action)) {
                    userConfigs.put(key, ex.body());
                    ex.reply(200, "text/plain", "OK\r\n");
                } else if ("delete".equals(action)) {
                    ex.reply(userConfigs.remove(key) != null ? 200 : 404, "text/plain", "");
                } else {
                    byte[] blob = userConfigs.get(key);
                    ex.reply(blob != null ? 200 : 404, "application/octet-stream", blob != null ? blob : new byte[0]);
                }
                return;
            default:
                ex.reply(404, "text/plain", "");
        }
    }

    /** The device headers sent with getuser.cgi (with the user's paid cloud recording) and listusers.cgi. */
    private String[] userHeaders(String user) {
        List<String> list = new ArrayList<String>();
        Long paid = user == null ? null : cloudRecording.get(user);
        if (paid != null) {
            list.add("cloudrecording");
            list.add(String.valueOf(paid));
        }
        for (Map<String, String> map : new Map[] {info, settings}) {
            synchronized (map) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    list.add(e.getKey());
                    list.add(e.getValue());
                }
            }
        }
        return list.toArray(new String[0]);
    }

    private String[] header(String... names) {
        String[] pairs = new String[names.length * 2];
        for (int i = 0; i < names.length; i++) {
            pairs[2 * i] = names[i];
            String value = info.containsKey(names[i]) ? info.get(names[i]) : settings.get(names[i]);
            pairs[2 * i + 1] = "device-type".equals(names[i]) ? info.get("X-Intercom-Type")
                    : "device-title".equals(names[i]) ? Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_16BE)) : value;
        }
        return pairs;
    }

    /** The pictures of the bells in "ring" (newer than "from" seconds), newest first, as archive.cgi sends them. */
    public void archive(Exchange ex) throws IOException {
        List<String> bells = java.util.Arrays.asList(ex.param("ring", "").split(","));
        long from = Long.parseLong(ex.param("from", "0"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int count = 0;
        long oldest = System.currentTimeMillis() / 1000;
        for (int i = archive.size() - 1; i >= 0; i--) {
            Object[] picture = archive.get(i);
            long seconds = (Long) picture[0] / 1000;
            if (bells.contains(picture[1]) && seconds >= from) {
                byte[] jpeg = (byte[]) picture[2];
                oldest = Math.min(oldest, seconds);
                body.write((seconds + "\n" + jpeg.length + "\n").getBytes(StandardCharsets.US_ASCII));
                body.write(jpeg);
                count++;
            }
        }
        ex.reply(200, "application/octet-stream", body.toByteArray(), "X-CountAll", String.valueOf(count),
                "oldestimagetime", String.valueOf(oldest), "Version", "2");
    }

    private void keypad(Exchange ex, String action, Map<String, String> p) throws IOException {
        String code = p.get("c");
        if ("list".equals(action)) {
            StringBuilder json = new StringBuilder();
            synchronized (codes) {
                for (Map.Entry<String, String[]> e : codes.entrySet()) {
                    json.append(json.length() > 0 ? "," : "").append(q(e.getKey())).append(":[{\"Code\":").append(q(e.getKey()))
                            .append(",\"DisplayName\":").append(q(e.getValue()[0])).append(",\"Displayed\":").append(q(e.getValue()[1])).append("}]");
                }
            }
            ex.reply(200, "application/json", "{\"Codes\":{" + json + "},\"Settings\":" + object(keypadSettings) + "}");
        } else if ("settings".equals(action)) {
            putParams(keypadSettings, p);
            ex.reply(200, "text/plain", "OK\r\n");
        } else if ("delete".equals(action)) {
            ex.reply(codes.remove(code) != null ? 200 : 400, "text/plain", "");
        } else if ("add".equals(action) || "update".equals(action)) {
            String target = p.containsKey("uc") ? p.get("uc") : code;
            boolean clash = "add".equals(action) ? codes.containsKey(code) : !codes.containsKey(code) || p.containsKey("uc") && codes.containsKey(target);
            if (clash) {
                ex.reply(400, "text/plain", "", "Keypad-Error", "ERR03");
            } else if ("add".equals(action) && codes.size() >= 100) {
                ex.reply(400, "text/plain", "", "Keypad-Error", "ERR02");
            } else {
                codes.remove(code);
                codes.put(target, new String[] {p.get("d"), p.get("p")});
                ex.reply(200, "text/plain", "OK\r\n");
            }
        } else {
            ex.reply(400, "text/plain", "");
        }
    }

    private void timetable(Exchange ex, String action, Map<String, String> p) throws IOException {
        if ("POST".equals(ex.method)) {
            String rule = new String(ex.body(), StandardCharsets.UTF_8).trim();
            rules.put(field(rule, "input") + "|" + field(rule, "param"), rule);
            ex.reply(200, "text/plain", "OK\r\n");
        } else if ("remove".equals(action)) {
            ex.reply(rules.remove(p.get("input") + "|" + p.get("param")) != null ? 200 : 404, "text/plain", "");
        } else if ("enableevent".equals(action)) {
            actions.add("enableevent " + p.get("input") + " " + p.get("param") + " " + p.get("status"));
            ex.reply(200, "text/plain", "OK\r\n");
        } else {
            StringBuilder json = new StringBuilder();
            synchronized (rules) {
                for (String rule : rules.values()) {
                    json.append(json.length() > 0 ? "," : "").append(rule);
                }
            }
            ex.reply(200, "application/json", "[" + json + "]");
        }
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private void favorites(Exchange ex, String action, Map<String, String> p) throws IOException {
        String type = p.get("type");
        if ("save".equals(action)) {
            String id = p.containsKey("id") ? p.get("id") : String.valueOf(++favoriteIds);
            if (!favorites.containsKey(type)) {
                favorites.put(type, Collections.synchronizedMap(new LinkedHashMap<String, String[]>()));
            }
            favorites.get(type).put(id, new String[] {p.get("title"), p.get("value")});
            ex.reply(200, "text/plain", "OK\r\n", "favoriteid", id);
        } else if ("remove".equals(action)) {
            Map<String, String[]> group = favorites.get(type);
            ex.reply(group != null && group.remove(p.get("id")) != null ? 200 : 404, "text/plain", "");
        } else {
            StringBuilder json = new StringBuilder();
            synchronized (favorites) {
                for (Map.Entry<String, Map<String, String[]>> g : favorites.entrySet()) {
                    StringBuilder entries = new StringBuilder();
                    for (Map.Entry<String, String[]> e : g.getValue().entrySet()) {
                        entries.append(entries.length() > 0 ? "," : "").append(q(e.getKey())).append(":{\"title\":")
                                .append(q(e.getValue()[0])).append(",\"value\":").append(q(e.getValue()[1])).append('}');
                    }
                    json.append(json.length() > 0 ? "," : "").append(q(g.getKey())).append(":{").append(entries).append('}');
                }
            }
            ex.reply(200, "application/json", "{" + json + "}");
        }
    }

    /**
     * peripherals.cgi: a peripheral is known by its uid, or by the first six letters of its user
     * (a chime or door controller added with user and password). A door chime starts with one
     * configuration, its ring on this device's doorbell 1; configure with a doorbell sets one,
     * deleteconfig removes it. An I/O door controller reports its two relays and two inputs when
     * scanned and added; their settings (relais, output..., input...) are kept with its other
     * parameters and listed as its "relays" and "inputs" objects.
     */
    private void peripherals(Exchange ex, String action, Map<String, String> p) throws IOException, InterruptedException {
        String receiver = p.remove("receiver");
        String user = p.get("user");
        String id = p.containsKey("peripheral") ? p.get("peripheral") : p.containsKey("uid") ? p.get("uid")
                : user != null && user.length() >= 6 ? user.substring(0, 6) : null;
        if (receiver != null) {
            if ("restart".equals(receiver)) {
                actions.add("peripheral restart " + id);
                ex.reply(200, "text/plain", "OK\r\n");
            } else {
                route(ex, receiver, action);
            }
            return;
        }
        if ("get".equals(action)) {
            ex.reply(200, "application/json", "{\"Peripherals\":" + peripheralList() + ",\"Supported\":[\"DoorChime\",\"IODoorController\"]}");
        } else if ("add".equals(action)) {
            if (id == null) {
                id = String.valueOf(peripherals.size() + 1);
            }
            p.put("uid", id);
            p.remove("action");
            p.put("fw-version", "110");
            Map<String, String> record = new LinkedHashMap<String, String>();
            if ("IODoorController".equals(p.get("type"))) {
                put(record, IO_HARDWARE);
            }
            record.putAll(p);
            peripherals.put(id, record);
            Map<String, Map<String, String>> configs = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
            if ("DoorChime".equals(p.get("type"))) {
                Map<String, String> ring = new LinkedHashMap<String, String>();
                put(ring, "device", PREFIX, "doorbell", "1", "ring", "1", "ringtone", "dingdong1", "repeat", "1");
                configs.put(PREFIX + "|1", ring);
            }
            peripheralConfigs.put(id, configs);
            ex.reply(200, "text/plain", "OK\r\n");
        } else if ("scan".equals(action)) {
            Map<String, String> found = new LinkedHashMap<String, String>();
            put(found, "uid", String.valueOf(peripherals.size() + 1), "type", p.get("type"));
            if ("IODoorController".equals(p.get("type"))) {
                put(found, IO_HARDWARE);
            }
            ex.reply(200, "application/json", "{\"scan\":" + peripheralRecord(found, "") + "}");
        } else if ("changepassword".equals(action)) {
            actions.add("peripheral password " + p.get("user"));
            ex.reply(200, "text/plain", "OK\r\n");
        } else if ("triggerrelay".equals(action)) {
            actions.add("peripheral relay " + p.get("relay"));
            ex.reply(200, "text/plain", "OK\r\n");
        } else if (id == null || !peripherals.containsKey(id)) {
            ex.reply(400, "text/plain", "");
        } else if ("delete".equals(action)) {
            peripherals.remove(id);
            peripheralConfigs.remove(id);
            ex.reply(200, "text/plain", "OK\r\n");
        } else if (p.containsKey("doorbell")) {
            Map<String, String> config = new LinkedHashMap<String, String>();
            for (String key : new String[] {"device", "doorbell", "ring", "ringtone", "repeat"}) {
                config.put(key, p.get(key));
            }
            String key = p.get("device") + "|" + p.get("doorbell");
            if ("deleteconfig".equals(action)) {
                peripheralConfigs.get(id).remove(key);
            } else {
                peripheralConfigs.get(id).put(key, config);
            }
            ex.reply(200, "text/plain", "OK\r\n");
        } else {
            p.remove("action");
            peripherals.get(id).putAll(p);
            ex.reply(200, "text/plain", "OK\r\n");
        }
    }

    /** The configurations of a peripheral, each as its configure parameters. */
    public List<Map<String, String>> peripheralConfigs(String id) {
        Map<String, Map<String, String>> configs = peripheralConfigs.get(id);
        return configs == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(configs.values());
    }

    private String peripheralList() {
        StringBuilder json = new StringBuilder();
        synchronized (peripherals) {
            for (Map.Entry<String, Map<String, String>> e : peripherals.entrySet()) {
                StringBuilder configs = new StringBuilder();
                for (Map<String, String> config : peripheralConfigs(e.getKey())) {
                    configs.append(configs.length() > 0 ? "," : "").append(object(config));
                }
                String record = peripheralRecord(e.getValue(), ",\"configs\":[" + configs + "]");
                json.append(json.length() > 0 ? "," : "").append("{").append(q(e.getKey())).append(':').append(record).append('}');
            }
        }
        return "[" + json + "]";
    }

    /** An I/O door controller's hardware: two relays and two inputs. */
    private static final String[] IO_HARDWARE = {"relais", "2", "outputtriggertimes", "3000,3000", "outputdefaultstates", "closed,closed", "inputs", "2"};

    /**
     * A peripheral's parameters as JSON, the relay settings (relais, output...) as its "relays"
     * object and the input settings as its "inputs" object, with the timetable rules that reach
     * its inputs, then more (",key:value" pairs).
     */
    private String peripheralRecord(Map<String, String> peripheral, String more) {
        Map<String, String> flat = new LinkedHashMap<String, String>();
        Map<String, String> relays = new LinkedHashMap<String, String>();
        Map<String, String> inputs = new LinkedHashMap<String, String>();
        synchronized (peripheral) {
            for (Map.Entry<String, String> e : peripheral.entrySet()) {
                (e.getKey().matches("relais|output.*") ? relays : e.getKey().startsWith("input") ? inputs : flat).put(e.getKey(), e.getValue());
            }
        }
        String record = object(flat);
        if (!inputs.isEmpty()) {
            synchronized (rules) {
                more = ",\"inputs\":" + object(inputs) + ",\"timetables\":[" + String.join(",", rules.values()) + "]" + more;
            }
        }
        if (!relays.isEmpty()) {
            more = ",\"relays\":" + object(relays) + more;
        }
        return record.substring(0, record.length() - 1) + (flat.isEmpty() ? more.replaceFirst("^,", "") : more) + "}";
    }

    private static void listOrUpdate(Exchange ex, Map<String, String> map, String action) throws IOException {
        if ("update".equals(action)) {
            putParams(map, ex.params);
            ex.reply(200, "text/plain", "OK\r\n");
        } else {
            StringBuilder lines = new StringBuilder();
            synchronized (map) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    lines.append(e.getKey()).append(':').append(e.getValue()).append("\r\n");
                }
            }
            ex.reply(200, "text/plain", lines.toString());
        }
    }

    private static void putParams(Map<String, String> map, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"action".equals(e.getKey())) {
                map.put(e.getKey(), e.getValue());
            }
        }
    }

    private static void putIfGiven(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static String array(String[] values, int from) {
        StringBuilder json = new StringBuilder();
        for (int i = from; i < values.length; i++) {
            json.append(json.length() > 0 ? "," : "").append(q(values[i]));
        }
        return "[" + json + "]";
    }

    static String object(Map<String, String> map) {
        StringBuilder json = new StringBuilder();
        synchronized (map) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                json.append(json.length() > 0 ? "," : "").append(q(e.getKey())).append(':').append(q(e.getValue()));
            }
        }
        return "{" + json + "}";
    }
}
