/*
 * Routes every HTTP request of the app to an intercom device, either by finding the device in the
 * local network or by going through a remote proxy URL, and turns the responses into model
 * objects. The public operations build a path with query parameters and pass it down a chain of
 * overloads that only fill in timeouts, an explicit host and an optional POST body, ending in
 * openConnectionInternal. That method picks http or https, tries the LAN and falls back to the
 * remote route, retrying once with a custom socket factory after a certificate failure. The
 * singleton keeps shared state: the known user list, guarded by locking on itself, the loaded and
 * pending device parameters, the push key and installation id from shared preferences, and a
 * protocol mode that buildDoorcomPath switches and readUserHeaders consults.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import de.solnotia.aval.http.Response;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.fragments.admin.keypad.ResultCode;
import de.solnotia.intercomlib.tasks.LoadResult;
import de.solnotia.intercomlib.library.app.ListEntry;
import de.solnotia.intercomlib.library.archive.CertificateStore;
import de.solnotia.intercomlib.library.exceptions.IntercomIOException;
import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.library.utils.SodiumCrypto;
import de.solnotia.intercomlib.library.utils.TimeoutThread;
import de.solnotia.intercomlib.models.ApiResponse;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.AdminSettings;
import de.solnotia.intercomlib.models.admin.DisplayInfo;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.models.admin.ModelGroup;
import de.solnotia.intercomlib.models.admin.ModulePort;
import de.solnotia.intercomlib.models.admin.MotionSettings;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.admin.Transponder;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralResponse;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;
import de.solnotia.logging.HttpAuthenticator;
import de.solnotia.logging.IntParser;
import de.solnotia.logging.Log2;

import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the HTTP requests to the intercom devices, either directly in the
 * local network or through the remote proxy.
 */
public class ServerProxy {

	/**
	 * Tag for the warnings written with android.util.Log, used by createSocketFactory and
	 * sendRequest.
	 */
	static final String LOG_TAG = "s";

	/**
	 * Created eagerly; the constructor is private, so every caller shares the fields below through
	 * getInstance().
	 */
	private static final ServerProxy INSTANCE = new ServerProxy();
	/**
	 * Static so that getInstallationId() can read it without the instance; it stays null until
	 * loadPreferences() reads it from the preferences or creates a new identifier.
	 */
	private static String installationId = null;

	/**
	 * Known device users; readUsers replaces its contents, addUser and deleteUser add or remove
	 * single entries, and every access here is wrapped in synchronized (users).
	 */
	private List<Intercom> users = new ArrayList<Intercom>();
	/**
	 * Device parameters as last read by loadParams, keyed by name without the leading root.
	 * prefix.
	 */
	private final Map<String, String> params = new HashMap<String, String>();
	/**
	 * Values set through setParam that the device has not yet confirmed; saveParams sends them and
	 * loadParams drops every name it reads back.
	 */
	private final Map<String, String> changedParams = new HashMap<String, String>();
	/**
	 * Placeholder until loadPreferences or savePushKey replace it; savePushKey only persists a key
	 * that differs from this value.
	 */
	private String pushKey = "invalid";

	/**
	 * Passed to IntercomUtils.createDeviceIdentifier when no installation id is stored yet.
	 */
	private final Random random = new Random();
	private int connectionMode = ConnectionMode.DEFAULT;
	/**
	 * Held for other code through setCurrentUser and getCurrentUser; the request methods here take
	 * the user as a parameter instead of reading this field.
	 */
	private Intercom currentUser;
	/**
	 * Overwritten by every createSocketFactory call and set to null when building the factory
	 * fails.
	 */
	private SSLContext sslContext;
	private HashSet<String[]> pendingRequests;

	/**
	 * Starts at CallMode.SECOND; buildDoorcomPath switches it to CallMode.FIRST and nothing here
	 * switches it back, so once a getuser, listusers or deluser path has been built,
	 * readUserHeaders reads acap-support from the headers instead of forcing it to 0.
	 */
	private int protocolMode = CallMode.SECOND;

	public static ServerProxy getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes loadPreferences run only once per process; it is set at the end, after both values are
	 * read.
	 */
	private boolean initialized = false;

	private ServerProxy() {

	}

	/**
	 * Package-visible and not assigned in this class; when a TLS handshake fails with a
	 * CertificateException while it is non-null, openConnectionInternal stores it in the
	 * CertificateStore under the device prefix and repeats the request.
	 */
	Certificate trustedCertificate;

	/**
	 * Sends a keypad code to the device.
	 */
	@SneakyThrows
	private ResultCode postKeypadCode(Intercom currentUser, Context outerContext, Keycode key,
			List<NameValuePair> getParams) {
		// The display name is sent Base64-encoded from its UTF-16BE bytes, the same encoding
		// getKeypadCodes decodes on the way back, so names outside ASCII pass through the query
		// string unchanged.
		getParams.add(new BasicNameValuePair("d", GeneralUtils.encodeBase64Charset(key.getName(), "UTF-16BE")));
		getParams.add(new BasicNameValuePair("p", key.isImportant() ? "1" : "0"));
		// The hidden flag of the key chooses the text direction sent to the device: hidden gives
		// RTL, otherwise LTR.
		getParams.add(new BasicNameValuePair("textdirection", key.isHidden() ? "RTL" : "LTR"));

		// getParams already holds the action and code from addKeycode or updateKeycode;
		// appendQuery URL-encodes all pairs into one query string.
		String path = appendQuery("/local/Doorcom/keypad.cgi", getParams);

		// Waits at most 5000 ms for the address lookup, which openConnectionToHost turns into a
		// 10000 ms connection timeout.
		HttpURLConnection connection = openConnectionWithTimeout(currentUser.getUser(), currentUser.getPassword(),
				path, 5000, outerContext, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());
		int responseCode = connection.getResponseCode();
		// Only 200 counts as success; a 400 is examined further through the Keypad-Error header,
		// and every other status, including 401, maps to DEVICE_ERROR.
		if (responseCode == HttpURLConnection.HTTP_OK)
			return ResultCode.OK;
		else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
			new StringBuilder("Keypad-Error 400: ").append(connection.getHeaderField("Keypad-Error"));
			// The three known codes map to the limit of ring codes, the limit of codes and a
			// duplicate code; an unknown or absent header value on a 400 falls through to
			// DEVICE_ERROR.
			if ("ERR01".equals(connection.getHeaderField("Keypad-Error")))
				return ResultCode.MAX_REACHED_RING;
			if ("ERR02".equals(connection.getHeaderField("Keypad-Error")))
				return ResultCode.MAX_REACHED_CODES;
			if ("ERR03".equals(connection.getHeaderField("Keypad-Error")))
				return ResultCode.CODE_NOT_UNIQUE;
			return ResultCode.DEVICE_ERROR;
		} else
			return ResultCode.DEVICE_ERROR;
	}

	/**
	 * The device's own address while it is in setup mode, from the settings (string setup_address).
	 */
	private static String setupAddress(Context context) {
		// Read from the app resources on each call; readUser, getWlanList and
		// openConnectionInternal compare hosts against it or connect to it directly.
		return context.getString(R.string.setup_address);
	}

	/**
	 * Reads the SIP configuration data.
	 */
	private static AdminSettings parseUserConfig(Intercom currentUser, String result) {

		// A null or empty body, which fetchUserText returns for any non-200 status, gives null
		// without parsing.
		if (result != null && result.length() > 0) {
			try {
				// The settings live in the first element of the array BHA.SIP; a missing key or a
				// different shape throws and the catch below turns it into null, so callers see
				// null both for network failures and for an unexpected format.
				JSONObject rootObject = new JSONObject(result.trim()).getJSONObject("BHA");
				JSONArray loginObject = rootObject.getJSONArray("SIP");
				JSONObject loginValueObject = (JSONObject) loginObject.get(0);

				List<String> relays = new ArrayList<String>();

				int counter = 0;
				boolean autoCallExists = false;

				String foundRelay = null;

				// Collects relay passcodes from the consecutive keys relais:1, relais:2 and so on
				// until the first missing number. With relais:1 and relais:2 present the loop
				// finds both, fails at relais:3 and yields a two-element list; with a gap such as
				// relais:1 and relais:3 it stops after the first.
				do {
					counter++;
					String relayData = "relais:" + counter;
					if (loginValueObject.has(relayData)) {
						foundRelay = loginValueObject.getString(relayData);
						relays.add(foundRelay);
					} else {
						foundRelay = null;
					}
				} while (foundRelay != null);

				AdminSettings values = new AdminSettings();

				// Each setting is marked available or not before its value is read, so
				// saveSipSettings later sends only what the device reported; the device text none
				// becomes an empty string, the inverse of what saveSipSettings sends for empty
				// values.
				values.setEnableAvailable(loginValueObject.has("ENABLE"));
				if (values.isEnableAvailable())
					values.setEnabled(GeneralUtils.parseBoolean(loginValueObject.getString("ENABLE")));

				values.setRegisterUrlAvailable(loginValueObject.has("REGISTER_URL"));
				if (values.isRegisterUrlAvailable()) {
					String val = loginValueObject.getString("REGISTER_URL");
					values.setRegisterUrl("none".equals(val) ? "" : val);
				}
				values.setRegisterUserAvailable(loginValueObject.has("REGISTER_USER"));
				if (values.isRegisterUserAvailable()) {
					String val = loginValueObject.getString("REGISTER_USER");
					values.setRegisterUser("none".equals(val) ? "" : val);
				}
				values.setRegisterPasswordAvailable(loginValueObject.has("REGISTER_PASSWORD"));
				if (values.isRegisterPasswordAvailable()) {
					String val = loginValueObject.getString("REGISTER_PASSWORD");
					values.setRegisterPassword("none".equals(val) ? "" : val);
				}
				// The autocall URL is treated as absent when there is no user or the camera
				// version is 108 or higher, even if the key exists in the response.
				if (currentUser == null || currentUser.getCameraVersion() >= 108)
					autoCallExists = false;
				else
					autoCallExists = loginValueObject.has("AUTOCALL_DOORBELL_URL");

				values.setAutocallUrlAvailable(autoCallExists);
				if (values.isAutocallUrlAvailable()) {
					String val = loginValueObject.getString("AUTOCALL_DOORBELL_URL");
					// The sip: scheme is stripped here and added back by saveSipSettings, so the
					// settings object holds the bare address.
					values.setAutocallUrl("none".equals(val) ? "" : val.replace("sip:", ""));
				}
				values.setDtmfAvailable(loginValueObject.has("DTMF"));
				if (values.isDtmfAvailable())
					values.setDtmfEnabled(GeneralUtils.parseBoolean(loginValueObject.getString("DTMF")));

				values.setLightPasscodeAvailable(loginValueObject.has("LIGHT_PASSCODE"));
				if (values.isLightPasscodeAvailable())
					values.setLightPasscode(loginValueObject.getString("LIGHT_PASSCODE"));

				values.setAncAvailable(loginValueObject.has("ANC"));
				if (values.isAncAvailable())
					values.setAncEnabled(GeneralUtils.parseBoolean(loginValueObject.getString("ANC")));

				values.setIncomingCallEnableAvailable(loginValueObject.has("INCOMING_CALL_ENABLE"));
				if (values.isIncomingCallEnableAvailable())
					values.setIncomingCallEnabled(
							GeneralUtils.parseBoolean(loginValueObject.getString("INCOMING_CALL_ENABLE")));

				values.setIncomingCallUserAvailable(loginValueObject.has("INCOMING_CALL_USER"));
				if (values.isIncomingCallUserAvailable())
					values.setIncomingCallUser(loginValueObject.getString("INCOMING_CALL_USER").replace("sip:", ""));

				values.setRingTimeLimitAvailable(loginValueObject.has("RING_TIME_LIMIT"));
				// The numeric settings arrive as strings; Integer.parseInt throws on non-numeric
				// text, which makes the whole parse return null rather than a partly filled
				// object.
				if (values.isRingTimeLimitAvailable())
					values.setRingTimeLimit(Integer.parseInt(loginValueObject.getString("RING_TIME_LIMIT")));

				values.setCallTimeLimitAvailable(loginValueObject.has("CALL_TIME_LIMIT"));
				if (values.isCallTimeLimitAvailable())
					values.setCallTimeLimit(Integer.parseInt(loginValueObject.getString("CALL_TIME_LIMIT")));

				values.setMicVolumeAvailable(loginValueObject.has("MIC_VOLUME"));
				if (values.isMicVolumeAvailable())
					values.setMicVolume(Integer.parseInt(loginValueObject.getString("MIC_VOLUME")));

				values.setSpeakerVolumeAvailable(loginValueObject.has("SPK_VOLUME"));
				if (values.isSpeakerVolumeAvailable())
					values.setSpeakerVolume(Integer.parseInt(loginValueObject.getString("SPK_VOLUME")));

				values.setLastErrorCodeAvailable(loginValueObject.has("LASTERRORCODE"));
				if (values.isLastErrorCodeAvailable())
					values.setLastErrorCode(Integer.parseInt(loginValueObject.getString("LASTERRORCODE")));

				values.setRelayPasscodes(relays);

				return values;

			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@SneakyThrows
	private PeripheralStatus sendPeripheralRequest(Intercom currentUser, Context context, List<NameValuePair> parameters) {
		List<NameValuePair> getParams = parameters;
		// Special users and everyone else are sent to different peripheral endpoints; see
		// getPeripheralsPath.
		String fullUrl = appendQuery(getPeripheralsPath(currentUser.getUser()), getParams);

		// Allows 30 s for both the address lookup and the connection, longer than most requests in
		// this class.
		HttpURLConnection connection = openConnection(currentUser.getUser(), currentUser.getPassword(), fullUrl,
				30000, 30000, context, (String) null, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

		int httpCode = connection.getResponseCode();
		// Only the HTTP status is used and the body is never read;
		// PeripheralResponse.statusFromHttpCode decides how each code maps to a status.
		PeripheralStatus status = PeripheralResponse.statusFromHttpCode(httpCode);
		return status;
	}

	/**
	 * Returns the registry's Intercom for this user id, or a fresh one built from the id when the
	 * registry has none; this method itself does not add the new object to the registry.
	 */
	public static Intercom getOrCreateUser(Context context, String user) {
		Intercom intercom = IntercomRegistry.getInstance().getIntercomById(user);
		if (intercom == null) {
			intercom = new Intercom(user, context);
		}
		return intercom;
	}

	/**
	 * Parses one user line of the device.
	 * 
	 * @param mustUpdate
	 *            if this is not null its value will be set to true if the SIP
	 *            attributes differ from the stored user object
	 */
	private Intercom parseUserEntry(String line, HttpURLConnection response, AtomicBoolean mustUpdate,
			boolean readDoorbells, boolean updatePass, boolean isInsert) throws IOException {
		// The device line is colon separated as
		// login:password:doorbell:fourth[:name[:permissions[:sip info]]], where the fourth field
		// holds either SIP credentials or an id or name, depending on the sip header read by
		// readUserHeaders.
		Context context = IntercomApp.getAppContext();
		String[] split = line.split(":");
		Intercom user = null;

		// Cleared first so the caller also sees false after an early return.
		if (mustUpdate != null)
			mustUpdate.set(false);

		// Lines with fewer than four fields give null; readUsers skips such entries.
		if (split.length < 4) {
			new StringBuilder().append(LibraryBase.prefix()).append("split < 4");
			return null;
		}

		String loginLine = split[0];
		String passwordLine = split[1];
		String doorBellLine = split[2];
		String uuidLine = split[3];

		// readUsers passes isInsert, so every line gets a new object; readUser reuses the registry
		// object so its stored state is updated in place.
		if (isInsert) {
			user = new Intercom(loginLine, context);
		} else {
			user = getOrCreateUser(context, loginLine);
		}

		// The old doorbell and password are kept to decide at the end whether the store must save
		// the user.
		String oldPass = user.getPassword(), oldUuid = user.getDoorbellValue();
		boolean oldSipState = user.isSipActive();

		// The stored password is kept unless the caller asks for an update or none is stored yet;
		// readUsers asks for the update, readUser does not.
		if (updatePass || user.getPassword() == null || user.getPassword().length() == 0) {
			user.setPassword(passwordLine);
		}

		user.setDoorbell(doorBellLine);

		String sipLine = null;

		// Example: a seven-field line sets permissions from the sixth field and SIP info from the
		// seventh; a six-field line sets only permissions; with four or five fields the
		// permissions become empty and the SIP info null.
		if (split.length > 6) {
			user.setPermissions(split[5]);
			sipLine = split[6];
			user.setSipInfo(sipLine);
		} else if (split.length > 5) {
			user.setPermissions(split[5]);
		} else {

			if (getUsers().size() > 0) {
				getUsers().get(0);
			}
			user.setPermissions("");
			user.setSipInfo(sipLine);
		}

		// Must run before the SIP branch because it sets the sip flag that isSip() checks next,
		// together with all other device capabilities from the headers.
		readUserHeaders(response, user);

		// Any exception while reading the SIP or name fields is caught below, so the user is still
		// returned with whatever was set before the failure.
		try {

			String sipEntry = null;

			String stringCount = "";

			// The SIP values before parsing are kept so the change check below can compare them
			// with the new ones.
			if (user.isSip()) {
				String oldSipUser = user.getSipUser();
				String oldSipPassword = user.getSipPass();
				String oldSipDomain = user.getSipDomain();

				sipEntry = uuidLine;

				// Splits user@password@domain[@number...]. For DEACTIVATEDalice@pw@host@123 the
				// SIP user becomes alice with SIP disabled, the domain host and the phone number
				// list [123]; fewer than three parts clear all SIP fields and the number list.
				String[] sipSplit = sipEntry.split("@");

				if (sipSplit.length > 2) {

					String sipUser = sipSplit[0];
					String sipPassword = sipSplit[1];
					String sipDomain = sipSplit[2];
					boolean sipEnabled = true;
					String activeSipUser = sipUser;
					// The DEACTIVATED prefix marks a disabled SIP account; addUser writes the
					// prefix back in the same position.
					if (sipUser.contains("DEACTIVATED")) {
						activeSipUser = sipUser.split("DEACTIVATED")[1];
						sipEnabled = false;
					}

					user.setSipUser(activeSipUser);
					user.setUsingSip(sipEnabled);
					user.setSipPass(sipPassword);
					user.setSipDomain(sipDomain);

					if (sipSplit.length > 3) {

						ArrayList<String> rights = new ArrayList<String>();
						for (int i = 3; i < sipSplit.length; i++)
							rights.add(sipSplit[i]);

						user.setPhoneNumbers(rights);

						// The device id is only taken from the SIP line when no hashed MAC is
						// known: -1 when phone numbers follow, otherwise the raw SIP user
						// including any prefix.
						if (GeneralUtils.isEmpty(user.getHashedMac())) {
							user.setDeviceId("-1");
						}
					} else {
						if (GeneralUtils.isEmpty(user.getHashedMac())) {
							user.setDeviceId(sipUser);
						}
					}
				} else {
					user.setUsingSip(false);
					user.setSipUser("");
					user.setSipPass("");
					user.setSipDomain("");
					user.setPhoneNumbers(new ArrayList<String>());
				}

				boolean changed = false;
				boolean newSipState = user.isSipActive();

				// mustUpdate becomes true when the active state, user, password or domain changed;
				// equalsNullable also handles null on either side. readUser uses the flag to call
				// initPendingRequests.
				if (mustUpdate != null) {
					if (oldSipState != newSipState) {
						changed = true;
					} else if (!GeneralUtils.equalsNullable(oldSipUser, user.getSipUser())) {
						changed = true;
					} else if (!GeneralUtils.equalsNullable(oldSipPassword, user.getSipPass())) {
						changed = true;
					} else if (!GeneralUtils.equalsNullable(oldSipDomain, user.getSipDomain())) {
						changed = true;
					}

					if (changed) {
						mustUpdate.set(true);
					}
				}
				// In SIP mode the name comes from the fifth field, or empty when the line has only
				// four.
				stringCount = split.length < 5 ? "" : split[4];
				user.setName(stringCount);
			} else {
				// Without SIP a four-field line carries the name in its fourth field; longer lines
				// carry a device id there, 0 when empty, and the name in the fifth.
				if (split.length <= 4) {
					user.setName(uuidLine);
				} else {
					user.setDeviceId(("".equals(uuidLine) ? "0" : uuidLine));

					String friendlyName = split.length <= 4 ? "" : split[4];
					user.setName(friendlyName);
				}
			}
		} catch (Exception sipEx) {
			new StringBuilder("getUser failure: ").append(sipEx);
		}

		new StringBuilder("oldbell: ").append(oldUuid).append(" newbell: ").append(user.getDoorbellValue())
				.append(" oldpass: ").append(oldPass).append(" newpass: ").append(user.getPassword());

		// Only when the caller asked for doorbell reading does a change of doorbell or password,
		// compared ignoring case, save the user through IntercomStore; readUsers passes false, so
		// it never saves here.
		if (readDoorbells && (!oldUuid.equalsIgnoreCase(user.getDoorbellValue())
				|| !oldPass.equalsIgnoreCase(user.getPassword()))) {
			// something's changed, so we'll save the settings to the database
			IntercomStore.getInstance().save(context, user);
		}

		return user;
	}

	/**
	 * Creates, updates or removes the account on the axis device.
	 */
	private String sendAccountCommand(Context context, String user, String pass, Intercom currentUser,
			String action) throws IOException {

		// Special names get the admin, operator and viewer groups; all other users only viewer.
		String group = currentUser.isSpecialName() ? "admin:operator:viewer" : "viewer";

		// The account fields come from currentUser, while the user and pass parameters are only
		// the credentials that authenticate the request.
		String path = "/axis-cgi/admin/pwdgrp.cgi?action=" + action + "&user="
				+ URLEncoder.encode(currentUser.getUser()) + "&pwd=" + URLEncoder.encode(currentUser.getPassword())
				+ "&grp=users&sgrp=" + group + "&comment=" + URLEncoder.encode(currentUser.getName());

		HttpURLConnection connection;

		new StringBuilder("pwdgrp result: ").append(path);

		// A removal replaces the path built above with one that sends only the user name.
		if ("remove".equals(action)) {
			path = "/axis-cgi/admin/pwdgrp.cgi?action=" + action + "&user="
					+ URLEncoder.encode(currentUser.getUser());

			connection = openDefaultConnection(user, pass, path, context, currentUser.isHttpsSupported());
		} else {
			connection = openDefaultConnection(user, pass, path, context, currentUser.isHttpsSupported());
		}

		String result;
		// The result is the first body line on 200, otherwise the status code and message; addUser
		// searches it for the texts Created account and Modified account.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try {
				result = br.readLine();
			} finally {
				br.close();
			}
		} else {
			result = connection.getResponseCode() + " " + connection.getResponseMessage();
		}

		return result;
	}

	/**
	 * Example: pathMode 0, protocol administrator and path adduser.cgi give
	 * /local/administrator/adduser.cgi; any other mode or a null user gives
	 * /local/Doorcom/adduser.cgi.
	 */
	public static String buildLocalPath(Intercom currentUser, String protocol, String path) {
		StringBuilder fullPath;
		if (currentUser != null && "0".equals(currentUser.getPathMode())) {
			fullPath = new StringBuilder("/local/");
			fullPath.append(protocol);
			fullPath.append("/");
		} else {
			fullPath = new StringBuilder("/local/Doorcom/");
		}

		fullPath.append(path);
		return fullPath.toString();
	}

	/**
	 * Used for hosts other than the device: no credentials, CLOUD mode, and the user parameter
	 * serves as the first host to try; the body is returned only for 200.
	 */
	private String fetchText(String path, int connectionMode, Context context, String user) throws IOException {
		HttpURLConnection connection = openDeviceConnection(null, null, path, 10000, 10000, context, user,
				ConnectionMode.CLOUD, false, null);
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readBody(connection);
		}
		return null;
	}

	/**
	 * Returns the joined body on 200 and null for any other status; getSipSettings,
	 * getTransponders and getExternalIntercoms treat null as failure.
	 */
	private String fetchUserText(String path, Intercom currentUser, Context context) throws IOException {
		HttpURLConnection connection = openConnectionWithTimeout(currentUser.getUser(), currentUser.getPassword(),
				path, 5000, context, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readBody(connection);
		}
		return null;
	}

	/**
	 * Fetches the content body and copies the HTTP headers of the response
	 * into headerFields.
	 */
	private String fetchTextWithHeaders(String path, Intercom currentUser, Context context,
			Map<String, List<String>> headerFields) throws IOException {
		// Headers are copied before the status check, so the caller's map is filled for error
		// responses as well.
		HttpURLConnection connection = openConnectionWithTimeout(currentUser.getUser(), currentUser.getPassword(),
				path, 5000, context, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());
		headerFields.putAll(connection.getHeaderFields());
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readBody(connection);
		}
		return null;
	}

	/**
	 * Example: path /x with the pairs a=1 and b=x y gives /x?a=1&b=x+y. An empty list still
	 * appends the question mark, so getFavorites requests /local/Doorcom/favorites.cgi?.
	 */
	public static String appendQuery(String path, List<NameValuePair> params) {
		return path + "?" + URLEncodedUtils.format(params, "UTF-8");
	}

	/**
	 * Reads UTF-8 lines and joins them without line breaks, so a\nb becomes ab; that keeps the
	 * JSON bodies parseable but changes multi-line text. getInputStream throws an IOException for
	 * error statuses, so callers check the code first.
	 */
	public static String readBody(HttpURLConnection connection) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		String line;
		StringBuilder buffer = new StringBuilder();
		while ((line = reader.readLine()) != null) {
			buffer.append(line);
		}
		reader.close();
		new StringBuilder("getRequestContent: ").append(buffer.toString());
		return buffer.toString();
	}

	private HttpURLConnection openDeviceConnection(String userAndIntercomMac, String password, String urlPath,
			int addressLookupTimeout, int connectionTimeout, Context context, String firstHostToCheck,
			int cameraMode, boolean isHttps, byte[] postData) throws IOException {
		// A POST body is always labelled as UTF-8 JSON here; saveUserConfig calls
		// openConnectionInternal directly to send binary data with its own content type.
		String postContentType = postData == null ? null : "application/json; charset=utf-8";
		return openConnectionInternal(userAndIntercomMac, password, urlPath, addressLookupTimeout, connectionTimeout,
				context, firstHostToCheck, cameraMode, isHttps, postData, postContentType, false);
	}

	/**
	 * Works in two stages: the device in the local network, by resolved address or an explicit
	 * host, then the remote route; the mode decides which stages run. The loop serves a single
	 * case, a remote handshake failing with a CertificateException, which restarts with the host
	 * reached, CLOUD mode and the custom socket factory. An explicit host bypasses the address
	 * lookup entirely.
	 */
	private HttpURLConnection openConnectionInternal(String userAndIntercomMac, String password,
			String urlPath, int addressLookupTimeout, int connectionTimeout, Context context,
			String firstHostToCheck, int cameraMode, boolean isHttps, byte[] postData,
			String postContentType, boolean ignoreCertificate) throws IOException {
		HttpURLConnection connection;
		String path = urlPath;
		String hostToCheck = firstHostToCheck;
		int mode = cameraMode;
		boolean ignoreCert = ignoreCertificate;
		while (true) {
			if (!isHttps) {
				new StringBuilder("No https for path: ").append(path);
			}

			final String protocol = (hostToCheck != null && !hostToCheck.startsWith("192.")
					&& (path == null || !path.contains("/local/Doorcom/public.cgi")) || isHttps) ? "https" : "http";
			final int port = (hostToCheck != null && !hostToCheck.startsWith("192.")
					&& (path == null || !path.contains("/local/Doorcom/public.cgi")) || isHttps) ? 443
							: 80;

			connection = null;

			// local network access, remote access and remote access without the proxy path
			boolean useNetwork;
			boolean useRemote;
			boolean noProxy;

			// The mode is mapped through StateOrdinalMap and indexed with mode - 1, so it must be
			// at least 1; mapped values 2 and 3 use only the remote route, 4 only the local
			// network, 5 the remote route without the /proxy segment, and anything else tries
			// local first and then remote.
			switch (StateOrdinalMap.ordinalMap[mode - 1]) {
			case 2:
			case 3:
				useNetwork = false;
				useRemote = true;
				noProxy = false;
				break;
			case 4:
				useNetwork = true;
				useRemote = false;
				noProxy = false;
				break;
			case 5:
				useNetwork = false;
				useRemote = true;
				noProxy = true;
				break;
			default:
				useNetwork = true;
				useRemote = true;
				noProxy = false;
				break;
			}

			new StringBuilder("Step 1:").append(path);

			if (useNetwork) {
				new StringBuilder("Step 2:").append(path);
				InetAddress address = null;

				// The local host name is derived from the MAC prefix of the user; without it and
				// without an explicit host nothing can be reached locally, so the call fails with
				// IOException.
				String hostName = MacAddress.encodeMac(MacAddress.toPrefix(userAndIntercomMac));
				if (hostName == null && hostToCheck == null) {
					throw new IOException("invalid prefix");
				}
				if (hostName != null) {
					address = CameraDetector.getInstance().resolveAddress(hostName, context, false);
					new StringBuilder("IP found: ").append(address != null ? address.getHostAddress() : "null!")
							.append(" for ").append(hostName);
				}

				// When neither an address nor a host is known the local attempt is skipped; a
				// local-only mode then gets a loopback connection instead.
				if (address != null || hostToCheck != null) {

					try {
						new StringBuilder("Step 3:").append(path);

						URL url;
						if (hostToCheck != null)
							url = new URL(protocol, hostToCheck, port, path);
						else
							url = new URL(protocol, address.getHostAddress(), port, path);

						connection = (HttpURLConnection) url.openConnection();

						if (postData != null) {
							connection = preparePost(connection, postData.length, postContentType);
						}

						// direct device connections use the device certificate
						if (hostToCheck == null || setupAddress(context).equals(hostToCheck)
								|| mode == ConnectionMode.DIRECT) {
							// The per-device socket factory and hostname verifier apply only when
							// the device was found by lookup, is the setup address, or the mode is
							// DIRECT, and only for https; other explicit hosts keep the platform
							// defaults.
							if (isHttps) {
								HttpsURLConnection url2 = (HttpsURLConnection) connection;

								SSLSocketFactory tlsSocketFactory = createSocketFactory(context,
										userAndIntercomMac);
								url2.setSSLSocketFactory(tlsSocketFactory);

								url2.setHostnameVerifier(new ServerHostnameVerifier(this));
							}
						}

						/**
						 * Set connection properties
						 */
						connection.setConnectTimeout(addressLookupTimeout);
						// The local attempt uses the short lookup timeout for connecting and
						// reading, so an unreachable LAN address fails quickly before the remote
						// route is tried.
						connection.setReadTimeout(addressLookupTimeout);
						connection.setRequestProperty("User-Agent", IntercomUtils.buildUserAgent(context));
						// Asks the peer to close the socket after the reply instead of keeping it
						// alive.
						connection.setRequestProperty("Connection", "close");

						// Credentials are attached only when a password is given; public.cgi and
						// the reset requests run without them.
						if (password != null) {
							connection = HttpAuthenticator.authenticateWithCredentials(connection,
									userAndIntercomMac, password);
						}

						new StringBuilder("Url request: ").append(protocol)
								.append("://").append(userAndIntercomMac).append(":").append(password)
								.append("@").append(url.toString().replace(protocol + "://", ""))
								.append(" Auth: //").append(userAndIntercomMac).append(":")
								.append(password).append("@");

						// The body is written before the status is read, since getResponseCode
						// sends the request.
						if (postData != null) {
							writeBody(preparePost(connection, postData.length, postContentType), postData);
						}

						int responseCode = connection.getResponseCode();
						// 200 and 204 mean the LAN worked and the user is marked as reachable
						// locally. Of the other codes, 400, 401, 404, 408, 500 and 503 are
						// returned to the caller as they are; any other status falls through to
						// the remote route.
						if (responseCode != HttpURLConnection.HTTP_OK
								&& responseCode != HttpURLConnection.HTTP_NO_CONTENT) {

							boolean keepLocalResponse = responseCode == HttpURLConnection.HTTP_NOT_FOUND
									|| responseCode == HttpURLConnection.HTTP_BAD_REQUEST
									|| responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR
									|| responseCode == HttpURLConnection.HTTP_UNAVAILABLE
									|| responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT
									|| responseCode == HttpURLConnection.HTTP_UNAUTHORIZED;

							new StringBuilder("Got NO 200 to SET LAN for url=").append(url);
							String val = connection.getResponseCode() + " " + connection.getResponseMessage();
							if (!keepLocalResponse) {
								new StringBuilder("try remote access (").append(val)
										.append("): Status-Code: ").append(responseCode).append("URL: (")
										.append(path).append(")");
							} else {
								new StringBuilder("DONT try remote access (").append(val).append(")");
								return connection;
							}
						} else {
							new StringBuilder("Got 200 to SET LAN for url=").append(url);
							if (userAndIntercomMac != null)
								getOrCreateUser(context, userAndIntercomMac).setLan(true);
							return connection;
						}
					} catch (SSLHandshakeException ex) {
						ex.printStackTrace();

						// Only one certificate retry is made: a call that already ignores the
						// certificate rethrows.
						if (ignoreCert) {
							throw ex;
						}

						// The certificate is stored under the first six characters of the user,
						// then the whole call is repeated with ignoreCertificate set, so a second
						// failure is rethrown by the check above.
						String macAddress = Intercom.firstSix(userAndIntercomMac);

						if (ex.getCause() != null && ex.getCause() instanceof CertificateException
								&& trustedCertificate != null) {
							// store the accepted certificate and retry with it
							CertificateStore.getInstance().store(macAddress, trustedCertificate);
							return openConnectionInternal(userAndIntercomMac, password,
									path, addressLookupTimeout, connectionTimeout, context,
									hostToCheck, mode, isHttps, postData,
									postContentType, true);
						}
						throw ex;
					} catch (Exception ex) {
						// Any other failure of the local attempt is only logged, and control moves
						// on to the remote route when the mode allows it.
						new StringBuilder("Step 4:").append(path);
						ex.printStackTrace();
					}
				} else if (!useRemote) {
					HttpURLConnection localConnection = (HttpURLConnection) new URL(protocol, "127.0.0.1", port,
							path).openConnection();
					localConnection.setConnectTimeout(addressLookupTimeout);
					localConnection.setReadTimeout(addressLookupTimeout);
					localConnection.setRequestProperty("User-Agent", IntercomUtils.buildUserAgent(context));
					localConnection.setRequestProperty("Connection", "close");
					connection = HttpAuthenticator.authenticateWithCredentials(localConnection, userAndIntercomMac,
							password);
				}
			}

			// Local-only modes end here; connection is null when no local connection could be
			// opened.
			if (!useRemote) {
				return connection;
			}

			SSLHandshakeException handshakeException;
			try {
				new StringBuilder("Step 5:").append(path);
				// An explicit host is reached over https on the chosen port; otherwise the path
				// gets /intercom and, unless noProxy, /proxy in front, and IntercomUtils.buildUrl
				// adds the server. Example: /local/Doorcom/image.cgi becomes
				// /intercom/proxy/local/Doorcom/image.cgi.
				URL url;
				if (hostToCheck != null)
					url = new URL("https", hostToCheck, port, path);
				else {
					path = "/intercom" + (noProxy ? "" : "/proxy") + path;
					url = IntercomUtils.buildUrl(context, path);
				}

				new StringBuilder("Url request: ").append("https").append("://").append(userAndIntercomMac)
						.append(":").append(password).append("@")
						.append(url.toString().replace("https" + "://", "")).append(" Auth: //")
						.append(userAndIntercomMac).append(":").append(password).append("@");

				connection = (HttpURLConnection) url.openConnection();

				if (postData != null) {
					connection = preparePost(connection, postData.length, postContentType);
				}

				// The remote route uses the longer connection timeout for both connecting and
				// reading.
				connection.setConnectTimeout(connectionTimeout);
				connection.setReadTimeout(connectionTimeout);
				connection.setRequestProperty("User-Agent", IntercomUtils.buildUserAgent(context));

				// After a certificate failure the socket factory from
				// HttpAuthenticator.getSocketFactory2 replaces the default one.
				if (ignoreCert) {
					((HttpsURLConnection) connection).setSSLSocketFactory(HttpAuthenticator.getSocketFactory2(context));
				}

				if (password != null) {
					connection = HttpAuthenticator.authenticateWithCredentials(connection, userAndIntercomMac,
							password);
				}

				if (postData != null) {
					writeBody(preparePost(connection, postData.length, postContentType), postData);
				}

				// Redirects are handled by hand below, so a 302 reaches this code instead of being
				// followed automatically.
				connection.setInstanceFollowRedirects(false);

				// TimeoutThread receives the connection, the timeout and the user; the connection
				// it hands back is the one used from here on.
				TimeoutThread timeoutThread = new TimeoutThread(connection, connectionTimeout,
						userAndIntercomMac);
				timeoutThread.start();
				connection = timeoutThread.getConnection();

				new StringBuilder("ResponseCode: ").append(connection.getResponseCode());

				// A 200 with credentials marks the user as reachable remotely and takes
				// acap-support from this response.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && userAndIntercomMac != null
						&& password != null) {
					getOrCreateUser(context, userAndIntercomMac).setWan(true);
					getOrCreateUser(context, userAndIntercomMac).setAcapSupport(
							IntercomUtils.getIntHeader(connection, "acap-support", Integer.valueOf(0)));

				} else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
					// could be a redirection
					String newUrlString = connection.getHeaderField("Location");
					// A 302 is followed once to the host and file of the Location header with a
					// 3000 ms lookup timeout, which gives a 10000 ms connection timeout, keeping
					// the same mode and https flag.
					URL newUrl = new URL(newUrlString);
					new StringBuilder("Redirection in progress: url: ").append(newUrl.toString()).append(" file:")
							.append(newUrl.getFile()).append(" host: ").append(newUrl.getHost());
					connection = openConnectionToHost(userAndIntercomMac, password, newUrl.getFile(), 3000, context,
							newUrl.getHost(), mode, isHttps);
				}
				return connection;
			} catch (SSLHandshakeException ex) {
				handshakeException = ex;
			}

			// Only a CertificateException cause on the first attempt leads to another pass;
			// anything else, or a second failure, is rethrown.
			if (ignoreCert || !(handshakeException.getCause() instanceof CertificateException)) {
				handshakeException.getCause();
				throw handshakeException;
			}

			// retry against the remote host with the custom socket factory
			hostToCheck = connection.getURL().getHost();
			// The next pass targets the host of the failed connection in CLOUD mode with the
			// custom factory; because hostToCheck is now set, the path is not prefixed a second
			// time.
			mode = ConnectionMode.CLOUD;
			ignoreCert = true;
		}
	}

	/**
	 * Prepares the HTTP connection for a POST method.
	 * 
	 * @param contentLength
	 *            the entity body length
	 * @param contentType
	 *            the media type of the entity body
	 */
	public static HttpURLConnection preparePost(HttpURLConnection connection, int contentLength,
			String contentType) throws ProtocolException {
		// Fixed-length streaming means exactly contentLength bytes must be written, as writeBody
		// does with the whole array; caching is off so the POST always reaches the server.
		connection.setRequestMethod("POST");
		if (contentType != null) {
			connection.setRequestProperty("Content-Type", contentType);
		}

		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setFixedLengthStreamingMode(contentLength);
		return connection;
	}

	/**
	 * Each map entry becomes one pair, in the map's iteration order.
	 */
	private static List<NameValuePair> toNameValueList(final Map<String, String> map) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(map.size());
		for (final Map.Entry<String, String> entry : map.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}

	/**
	 * Searches the comma-separated lastringtime header values for entries of the form
	 * doorbell:millis and sets the user's last ring when one lies up to five minutes before the
	 * currenttime header.
	 */
	protected static void updateLastRingTime(Intercom currentUser, Response response) {
		long currentDCTime = IntParser.parseLong(response.getHeader("currenttime"), Long.valueOf(0L));
		String searchString = currentUser.getDoorbellValue() + ":";
		List<String> lastRingEntries = response.getHeaderValues("lastringtime");
		List<String> allLastRingEntries = new ArrayList<String>();

		// Without a lastringtime header nothing changes; a missing currenttime header parses as 0.
		if (lastRingEntries == null)
			return;

		for (String s : lastRingEntries) {
			allLastRingEntries.addAll(Arrays.asList(s.split(",")));
		}

		for (String lastRingEntry : allLastRingEntries) {

			lastRingEntry = lastRingEntry.trim();

			// Entries are matched by the doorbell value followed by a colon and split on that
			// text, so the part after it is the ring time.
			if (lastRingEntry.contains(searchString)) {
				String[] values = lastRingEntry.split(searchString);
				long lastRing = Long.valueOf(values[1]);

				new StringBuilder(" currentDCTime: ").append(currentDCTime).append(" / ")
						.append(new java.util.Date(currentDCTime)).append(" lastRingTime (IN): ")
						.append(lastRing).append(" / ").append(new java.util.Date(lastRing));

				if (lastRing > 0) {
					// only ring times up to 5 minutes before the device time are taken
					long threshold = TimeUnit.MINUTES.toMillis(5) * -1;
					// Example: currenttime 1,000,000 and ring time 940,000 give diff -60,000,
					// inside [-300,000, 0), so the last ring becomes the phone's clock minus 60 s;
					// a ring in the future or more than five minutes back is ignored.
					long diff = (lastRing - currentDCTime);

					if (diff >= threshold && diff < 0) {
						Calendar c = new GregorianCalendar();
						// The offset is applied to the phone's clock rather than the device time,
						// so a clock difference between the two does not shift the ring time.
						c.add(Calendar.MILLISECOND, (int) diff);

						currentUser.setLastRing(c.getTime());
						new StringBuilder("info.lastRing: ").append(currentUser.getLastRing());
					}

				}
			}
		}
	}

	/**
	 * Reads the device specific headers into the user.
	 */
	private void readUserHeaders(HttpURLConnection connection, Intercom currentUser)
			throws IOException {

		// Copies the device capabilities from the response headers into the user; numeric headers
		// fall back to the given defaults when absent.
		Context context = IntercomApp.getAppContext();

		Map<String, List<String>> headerFields = connection.getHeaderFields();
		// The flattened header map is passed to Relay.parseRelays and MotionSettings.loadFromMap
		// below, which read their values from it.
		Map headers = IntercomUtils.flattenListValues(headerFields);

		int numberOfRelays = IntercomUtils.getIntHeader(connection, "relais", Integer.valueOf(0));

		String multiClass = connection.getHeaderField("X-Intercom-Class");
		currentUser.setIntercomClass(multiClass);

		int multiClassId = IntercomUtils.getIntHeader(connection, "X-Intercom-TypeId", Integer.valueOf(0));
		currentUser.setIntercomTypeIdValue(multiClassId);

		String multiClassName = connection.getHeaderField("X-Intercom-Type");
		currentUser.setTypeName(multiClassName);

		if (connection.getHeaderField("X-Intercom-nfr") != null) {
			currentUser.setIntercomNfr(connection.getHeaderField("X-Intercom-nfr"));
		}

		int numberOfDoorbells = IntercomUtils.getIntHeader(connection, "doorbells", Integer.valueOf(0));
		currentUser.setNumDoorbells(numberOfDoorbells);
		currentUser.setRelais(numberOfRelays);

		int numberOfLights = IntercomUtils.getIntHeader(connection, "light", Integer.valueOf(0));
		currentUser.setLight(numberOfLights);

		int version = IntercomUtils.getIntHeader(connection, "version", Integer.valueOf(0));
		currentUser.setVersion(version, context);
		currentUser.setMinAppVersion(IntercomUtils.getStringHeader(connection, "min-appversion", "0"), context);

		currentUser.setTimezoneSupport(IntercomUtils.getIntHeader(connection, "timezone-support", Integer.valueOf(0)));

		int myValueSIP = IntercomUtils.getIntHeader(connection, "sip", Integer.valueOf(0));

		currentUser.setSip(myValueSIP == 1);

		currentUser.setCloudRecordingPayedUntil(DateUtils.parseMillis(connection.getHeaderField("cloudrecording")));

		currentUser.setRfidTransponder(
				IntercomUtils.getStringHeader(connection, "rfid-transponder-type", (String) null) != null);

		String[] moduledata = IntercomUtils.getHeaderCommaList(connection, "module-ports", true);
		currentUser.setModulePorts(ModulePort.fromNames(moduledata));

		// Remote permission and display are reset before the port loop, so a device whose ports
		// changed does not keep old values.
		currentUser.setAllowedRemote(false);
		currentUser.setDisplay((DisplayInfo) null);

		// Each module port is checked by model name: the display model sets the welcome texts,
		// Base64 of UTF-16BE, the remote model allows remote access, and keypad or MTB models set
		// the keycode flags; continue stops further checks once a port matched.
		for (final ModulePort p : (List<ModulePort>) currentUser.getModulePorts()) {
			String modelName = p.getName3();

			List<String> supportKeycode1List = new ArrayList<String>();
			supportKeycode1List.add("FP035QIA10");
			if (supportKeycode1List.contains(modelName)) {
				currentUser.setDisplay(new DisplayInfo(
						GeneralUtils.decodeBase64ToString(IntercomUtils.getStringHeader(connection, "display-welcomeScreen-first", ""),
								"UTF-16BE"),
						GeneralUtils.decodeBase64ToString(
								IntercomUtils.getStringHeader(connection, "display-welcomeScreen-second", ""),
								"UTF-16BE"),
						IntercomUtils.getStringHeader(connection, "display-lang", "")));
				continue;
			}

			List<String> supportKeycode2List = new ArrayList<String>();
			supportKeycode2List.add("IPB_IPM1A_002_002");
			if (supportKeycode2List.contains(modelName)) {
				currentUser.setAllowedRemote(true);
				continue;
			}

			if (Keycode.isKeypadCode(modelName) || Keycode.isMtbCode(modelName)) {
				boolean hasMTB = Keycode.isMtbCode(modelName);

				currentUser.setKeycodesSupported((Keycode.isKeypadCode(modelName) || hasMTB));
				currentUser.setMtbConnected(hasMTB);

				currentUser.setKeypadDisplaySupported(Keycode.isKpd12aCode(modelName));
			}
		}

		currentUser.setRelayElements(Relay.parseRelays(headers, currentUser.getRelayElements()));

		currentUser.setQiviconBase(IntercomUtils.getStringHeader(connection, "qivicon-base", (String) null));

		// acap-support is read only after buildDoorcomPath has switched protocolMode to
		// CallMode.FIRST; otherwise it is forced to 0.
		if (protocolMode == CallMode.FIRST) {
			currentUser.setAcapSupport(IntercomUtils.getIntHeader(connection, "acap-support", Integer.valueOf(0)));
		} else {
			currentUser.setAcapSupport(0);
		}

		int protocolType = IntercomUtils.getIntHeader(connection, "protocol-type", Integer.valueOf(0));
		currentUser.setProtocolType(protocolType);

		// When the audio-support header is absent the default is 1 if the type name contains audio
		// in any letter case, else 0.
		int audioSupport = IntercomUtils.getIntHeader(connection, "audio-support",
				Integer.valueOf(currentUser.getTypeName().toLowerCase().contains("audio") ? 1 : 0));

		currentUser.setAudioSupportFlag(audioSupport);
		currentUser.setVideoSupport(
				IntercomUtils.getIntHeader(connection, "video-support", Integer.valueOf(1)) != 0);

		int irLedMode = IntercomUtils.getIntHeader(connection, "irledmode", Integer.valueOf(0));
		currentUser.setIrLedMode(irLedMode);

		String tokenHash = IntercomUtils.getStringHeader(connection, "tokenhash", "");
		currentUser.setTokenHash(tokenHash);

		// MJPG Image crop
		currentUser.setImageCrop((float) IntercomUtils.getIntHeader(connection, "imagecrop", Integer.valueOf(20)));
		// The overall crop defaults to 20 while the four side crops default to 0; all arrive as
		// integers and are stored as floats.
		currentUser.setImageCropLeft((float) IntercomUtils.getIntHeader(connection, "imagecropleft", Integer.valueOf(0)));
		currentUser.setImageCropTop((float) IntercomUtils.getIntHeader(connection, "imagecroptop", Integer.valueOf(0)));
		currentUser.setImageCropRight(
				(float) IntercomUtils.getIntHeader(connection, "imagecropright", Integer.valueOf(0)));
		currentUser.setImageCropBottom(
				(float) IntercomUtils.getIntHeader(connection, "imagecropbottom", Integer.valueOf(0)));

		// Door Controller
		if (IntercomUtils.isPrimaryBrandNow()) {
			// Only the primary brand takes the HTTP door controller flag from the header; the
			// value 1 means enabled.
			int doorControlEnabled = IntercomUtils.getIntHeader(connection, "doorcontroller-enabled", Integer.valueOf(0));
			boolean isEnabled = doorControlEnabled == 1;
			currentUser.setHttpEnabled(isEnabled);
		}
		{
			int doorControlEnabled = IntercomUtils.getIntHeader(connection, "doorcontroller-enabled", Integer.valueOf(0));
			boolean isEnabled = doorControlEnabled == 1;
			new StringBuilder("ServerProxy- readUser - doorcontroller-enabled:").append(isEnabled);
		}

		if (IntercomUtils.isPrimaryBrandNow()) {
			// PIR
			new StringBuilder("Rel: ").append(IntercomUtils.getIntHeader(connection,
					"pirrelaxationtime", Integer.valueOf(Integer.MIN_VALUE)));
			new StringBuilder("Tri: ").append(IntercomUtils.getIntHeader(connection,
					"pirtriggertime", Integer.valueOf(Integer.MIN_VALUE)));

			// Integer.MIN_VALUE marks an absent header; positive values are divided by 1000, so
			// 5000 becomes 5, while 0 and negative values stay as they are.
			int relaxationTime = IntercomUtils.getIntHeader(connection, "pirrelaxationtime",
					Integer.valueOf(Integer.MIN_VALUE));
			int triggerTime = IntercomUtils.getIntHeader(connection, "pirtriggertime",
					Integer.valueOf(Integer.MIN_VALUE));

			relaxationTime = relaxationTime > 0 ? relaxationTime / 1000 : relaxationTime;
			triggerTime = triggerTime > 0 ? triggerTime / 1000 : triggerTime;

			currentUser.setPirRelaxationTime(relaxationTime);
			currentUser.setPirTriggerTime(triggerTime);

			// For the primary brand both PIR times are required: a missing one makes the whole
			// read fail with IOException, which readUser and readUsers pass on to their callers.
			if (currentUser.getPirRelaxationTime() == Integer.MIN_VALUE
					|| currentUser.getPirTriggerTime() == Integer.MIN_VALUE) {
				throw new IOException("access failed: " + connection.getResponseCode() + " "
						+ connection.getResponseMessage());
			}
		}

		// -1 stands for an absent output1triggertime header.
		int relaisTriggerTime = IntercomUtils.getIntHeader(connection, "output1triggertime", Integer.valueOf(-1));
		currentUser.setOutput1TriggerTime(relaisTriggerTime);

		// https-support 1 turns on https for later requests of this user, which pass
		// isHttpsSupported() as the isHttps flag.
		currentUser.setHttpsSupported(
				(IntercomUtils.getIntHeader(connection, "https-support", Integer.valueOf(0)) == 1));
		currentUser.setWifiSupported((IntercomUtils.getIntHeader(connection, "wifi-support", Integer.valueOf(1)) == 1));
		// The cloud recording flag is set when a radardirection header is present with a value
		// other than -1; when it is set, the motion settings are read from the headers.
		currentUser.setHasCloudRecording(
				(IntercomUtils.getIntHeader(connection, "radardirection", Integer.valueOf(-1)) != -1));

		if (currentUser.hasCloudRecordingFlag()) {
			MotionSettings motionSettings = new MotionSettings();
			motionSettings.loadFromMap(headers);

			currentUser.setAdminModel(motionSettings);
		}

		currentUser.setForceTcp(
				IntercomUtils.getIntHeader(connection, "force-tcp-monitoring", Integer.valueOf(0)) == 1);
		currentUser.setPairedDevices(IntercomUtils.getStringHeader(connection, "paired-devices", (String) null));

		currentUser.setExternalIntercomSupport(
				IntercomUtils.getIntHeader(connection, "external-intercom-support", Integer.valueOf(0)) == 1);
		currentUser.setExternalIntercomManufacturer(
				IntercomUtils.getStringHeader(connection, "external-intercom-manufacturer", (String) null));
		currentUser.setExternalIntercomModel(
				IntercomUtils.getStringHeader(connection, "external-intercom-model", (String) null));

		// External intercom support overrides the keypad flags from the module ports: keycodes and
		// MTB on, keypad display off.
		if (currentUser.isExternalIntercomSupport()) {
			currentUser.setKeycodesSupported(true);
			currentUser.setMtbConnected(true);
			currentUser.setKeypadDisplaySupported(false);
		}

		currentUser.setMotionSensorSupported(
				IntercomUtils.getIntHeader(connection, "motionsensor-support", Integer.valueOf(1)) == 1);
		currentUser.setStoreyCallSupport(
				IntercomUtils.getIntHeader(connection, "storeycall-support", Integer.valueOf(0)) == 1);
		// watchalwaystime defaults to 300 when the header is absent.
		currentUser.setWatchAlwaysTime(
				IntercomUtils.getIntHeader(connection, "watchalwaystime", Integer.valueOf(300)));

		currentUser.setWatchAlwaysPermanentlyDisabled(
				IntercomUtils.getIntHeader(connection, "watchalwayspermanentdisabled", Integer.valueOf(0)) == 1);
		currentUser.setHistoryPermanentlyDisabled(
				IntercomUtils.getIntHeader(connection, "historypermanentdisabled", Integer.valueOf(0)) == 1);
	}

	/**
	 * Writes the whole array and closes the stream; the length must match the one given to
	 * preparePost.
	 */
	private static void writeBody(HttpURLConnection urlConnection, byte[] postData) throws IOException {
		OutputStream out = urlConnection.getOutputStream();
		out.write(postData);
		out.close();
	}

	/**
	 * Adds each addition whose name, ignoring case, is not already in the target list. Example:
	 * target [receiver=timetable] and additions [Receiver=x, id=5] add only id=5. Because added
	 * pairs join the target, a duplicate name within the additions is also added only once.
	 */
	private static void addMissingPairs(List<NameValuePair> targetList, List<NameValuePair> additions) {
		for (NameValuePair source : additions) {
			boolean shouldAdd = true;
			for (NameValuePair target : targetList) {
				if (target.getName().toLowerCase().equals(source.getName().toLowerCase())) {
					shouldAdd = false;
				}
			}

			if (shouldAdd) {
				targetList.add(source);
			}
		}
	}

	/**
	 * Missing headers leave the date null and the three flags false.
	 */
	private static void readCloudRecording(HttpURLConnection connection, Intercom currentUser) {
		currentUser.setCloudRecordingValidUntil(IntercomUtils.getHeaderDate(connection, "cloudrecording", (Date) null));
		currentUser.setCloudRecordingDemoAllowed(
				IntercomUtils.getBooleanHeader(connection, "cloudrecording-demoallowed", Boolean.FALSE));
		currentUser.setCloudRecordingValid(
				IntercomUtils.getBooleanHeader(connection, "cloudrecording-valid", Boolean.FALSE));
		currentUser.setCloudRecordingValidEnabled(
				IntercomUtils.getBooleanHeader(connection, "cloudrecording-enabled", Boolean.FALSE));
	}

	/**
	 * Returns null when getInputStream throws FileNotFoundException; otherwise the chunk is the
	 * content length when known or 4096 bytes when it is -1, and reading goes on until the stream
	 * ends, so a body longer than announced is still read in full.
	 */
	public static byte[] readBytes(HttpURLConnection response) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		InputStream inputStream = null;
		try {
			inputStream = response.getInputStream();
		} catch (FileNotFoundException path_not_found) {
			path_not_found.printStackTrace();
			inputStream = null;
		}

		int contentLenght = response.getContentLength();

		// the content length is -1 when the response does not send it
		byte[] chunk = new byte[contentLenght > 0 ? contentLenght : 4096];

		if (inputStream == null)
			return null;

		int anz = 0;
		while ((anz = inputStream.read(chunk)) > 0) {
			baos.write(chunk, 0, anz);
		}

		return baos.toByteArray();
	}

	public static String getInstallationId() {
		return installationId;
	}

	/**
	 * Decodes Base64 text of UTF-16BE bytes, the format used for keypad names, display texts and
	 * transponder names.
	 */
	public static String decodeUtf16(String text) {
		return GeneralUtils.decodeBase64ToString(text, "UTF-16BE");
	}

	/**
	 * The inverse of decodeUtf16: the text as UTF-16BE bytes, Base64 encoded.
	 */
	public static String encodeUtf16(String text) {
		return GeneralUtils.encodeBase64Charset(text, "UTF-16BE");
	}

	/**
	 * Builds a socket factory whose trust decisions come from PinnedTrustManager for this user.
	 * The Play services ProviderInstaller updates the security provider; only when that fails on a
	 * platform older than Lollipop is a TLSv1.2 context used and wrapped in TlsSocketFactory.
	 * Synchronized because it writes the sslContext field; any failure returns null and clears the
	 * field.
	 */
	private synchronized SSLSocketFactory createSocketFactory(Context context, String userAndIntercomMac) {
		try {

			boolean isTlsMode = false;

			try {
				com.google.android.gms.security.ProviderInstaller.installIfNeeded(context);
			} catch (Exception e) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
					isTlsMode = true;

				e.printStackTrace();
			}

			// Create an SSLContext that uses our TrustManager
			TrustManager[] trustManagers = { new PinnedTrustManager(this, userAndIntercomMac) };

			if (isTlsMode)
				sslContext = SSLContext.getInstance("TLSv1.2");
			else
				sslContext = SSLContext.getInstance("SSL");

			sslContext.init(null, trustManagers, new SecureRandom());

			TlsSocketFactory tlsSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());

			if (isTlsMode)
				return tlsSocketFactory;
			else
				return sslContext.getSocketFactory();

		} catch (Exception e) {
			Log.w(LOG_TAG, "getSocketFactory: " + e);
			sslContext = null;
			return null;
		}
	}

	/**
	 * Static helper that goes through the singleton in CLOUD mode; returns the body on 200 and
	 * null for any other status or error.
	 */
	public static String fetchOnlineInfo(Context context, Intercom currentUser) {
		try {
			HttpURLConnection connection = INSTANCE.openConnectionWithMode(currentUser.getUser(),
					currentUser.getPassword(), "/info/online", context, ConnectionMode.CLOUD, currentUser.isHttpsSupported());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readBody(connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// special users use peripherals.cgi, all others peripheralsviewer.cgi
	private static String getPeripheralsPath(String user) {
		if (Intercom.isSpecialUser(user)) {
			return "/local/Doorcom/peripherals.cgi";
		}
		return "/local/Doorcom/peripheralsviewer.cgi";
	}

	/**
	 * Checks the public headers of the given address for HTTPS support.
	 */
	public boolean isHttpsSupported(Context context, String macAddress) {
		// Only the first https-support value counts and only 1 means yes; a null address, a failed
		// request or a missing header give false.
		boolean httpsSupported = false;

		if (macAddress != null) {
			Map<String, List<String>> headers = fetchPublicHeaders(context, macAddress);
			if (headers != null && headers.get("https-support") != null) {
				httpsSupported = "1".equals(headers.get("https-support").get(0));
			}
		}

		new StringBuilder("(checkIfHttpsSupported): Checking HTTPS-Support for ").append(macAddress).append(": ")
				.append(httpsSupported);
		return httpsSupported;
	}

	private void initPendingRequests() {
		if (pendingRequests == null) {
			pendingRequests = new HashSet<String[]>();
		}

		for (Object obj : pendingRequests) {
		}
	}

	/**
	 * The timeout value defines how long the device should wait for an
	 * external intercom before cancelling the configuration.
	 */
	public final int configureExternalIntercom(Intercom currentUser, int timeout,
			String intercomName, ModelGroup group, ModelEntry model, Context context) {

		// The HTTP timeouts wait five seconds longer than the device: a timeout of 30 gives (5 +
		// 30) * 1000 = 35,000 ms for both lookup and connection, so the request stays open until
		// the device has given up.
		int timeoutMillis = (5 + timeout) * 1000;
		String path;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "configure"));
		params.add(new BasicNameValuePair("apiaction", intercomName));
		params.add(new BasicNameValuePair("timeout", String.valueOf(timeout)));
		params.add(new BasicNameValuePair("manufacturer", group.getId2()));
		params.add(new BasicNameValuePair("model", model.getId3()));
		path = appendQuery("/local/Doorcom/externalintercom.cgi", params);

		// -1 is returned when no connection could be made; otherwise the HTTP status as it is.
		int httpCode = -1;
		try {
			HttpURLConnection connection = openDeviceConnection(currentUser.getUser(), currentUser.getPassword(),
					path, timeoutMillis, timeoutMillis, context, null, ConnectionMode.DEFAULT,
					currentUser.isHttpsSupported(), null);
			httpCode = connection.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return httpCode;

	}

	public final ResultCode addKeycode(Intercom currentUser, Context outerContext, Keycode key) throws IOException {

		// The code goes in c; postKeypadCode adds the name, the important flag and the text
		// direction.
		List<NameValuePair> getParams = new ArrayList<NameValuePair>();
		getParams.add(new BasicNameValuePair("action", "add"));
		getParams.add(new BasicNameValuePair("c", key.getCode()));

		return postKeypadCode(currentUser, outerContext, key, getParams);
	}

	public final ResultCode updateKeycode(Intercom currentUser, Context outerContext, Keycode oldKey,
			Keycode newKey) throws IOException {

		List<NameValuePair> getParams = new ArrayList<NameValuePair>();
		getParams.add(new BasicNameValuePair("action", "update"));
		getParams.add(new BasicNameValuePair("c", oldKey.getCode()));
		// uc is only sent when the code itself changes, so a pure rename keeps the key addressed
		// by c alone.
		if (!newKey.getCode().equals(oldKey.getCode()))
			getParams.add(new BasicNameValuePair("uc", newKey.getCode()));

		return postKeypadCode(currentUser, outerContext, newKey, getParams);
	}

	/**
	 * Starts the reset of the device at the given host.
	 */
	public final ApiResponse startDeviceReset(Context context, String host, boolean ignoreCert) {
		// Goes to the given host in DIRECT mode over https with a 35 s lookup timeout. On 200 the
		// first body line and the first token header value are returned; a 200 without a token
		// header ends in the catch and gives status -1, as does any connection error.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "start"));

		final String fullUrl = appendQuery("/local/Doorcom/reset_device.cgi", params);

		try {
			HttpURLConnection connection = openConnectionToHost(null, null, fullUrl, 35000, context, host,
					ConnectionMode.DIRECT, true);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				String result = new BufferedReader(new InputStreamReader(inputStream)).readLine();
				return new ApiResponse(connection.getResponseCode(), result,
						(String) ((List) connection.getHeaderFields().get("token")).get(0));
			}
			return new ApiResponse(connection.getResponseCode(), null);
		} catch (Exception e) {
			return new ApiResponse(-1, null);
		}
	}

	/**
	 * Saves the SIP registration and settings and returns the settings read
	 * back from the device.
	 */
	@SneakyThrows
	public final AdminSettings saveSipSettings(Intercom currentUser, Context context, AdminSettings settings) throws IOException {
		// Runs two requests against sip.cgi: the registration values first, then, only if that
		// returned 200, the remaining settings. Each value is sent only when the device reported
		// it as available, and empty texts become none, mirroring parseUserConfig.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "registration"));
		if (settings.isRegisterUrlAvailable()) {
			params.add(new BasicNameValuePair("url", settings.getRegisterUrl() != null
					&& settings.getRegisterUrl().length() != 0 ? settings.getRegisterUrl() : "none"));
		}
		if (settings.isRegisterUserAvailable()) {
			params.add(new BasicNameValuePair("user", settings.getRegisterUser() != null
					&& settings.getRegisterUser().length() != 0 ? settings.getRegisterUser() : "none"));
		}
		if (settings.isRegisterPasswordAvailable()) {
			params.add(new BasicNameValuePair("password", settings.getRegisterPassword() != null
					&& settings.getRegisterPassword().length() != 0 ? settings.getRegisterPassword() : "none"));
		}

		HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
				appendQuery("/local/Doorcom/sip.cgi", params), context, ConnectionMode.DEFAULT,
				currentUser.isHttpsSupported());

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			params.clear();
			params.add(new BasicNameValuePair("action", "settings"));
			if (settings.isEnableAvailable()) {
				params.add(new BasicNameValuePair("enable", GeneralUtils.boolToString(settings.isEnabled())));
			}
			if (settings.isPrioritizeAppAvailable()) {
				params.add(new BasicNameValuePair("prioritize_app", GeneralUtils.boolToString(settings.isPrioritizeApp())));
			}
			// The autocall address is held without scheme and sent with sip: added, or none when
			// empty.
			if (settings.isAutocallUrlAvailable()) {
				params.add(new BasicNameValuePair("autocall_doorbell_url", settings.getAutocallUrl() != null
						&& settings.getAutocallUrl().length() != 0 ? "sip:" + settings.getAutocallUrl() : "none"));
			}
			if (settings.isDtmfAvailable()) {
				params.add(new BasicNameValuePair("dtmf", GeneralUtils.boolToString(settings.isDtmfEnabled())));
			}
			if (settings.isLightPasscodeAvailable()) {
				params.add(new BasicNameValuePair("light_passcode", String.valueOf(settings.getLightPasscode())));
			}
			if (settings.isAncAvailable()) {
				params.add(new BasicNameValuePair("anc", GeneralUtils.boolToString(settings.isAncEnabled())));
			}
			if (settings.isIncomingCallEnableAvailable()) {
				params.add(new BasicNameValuePair("incoming_call_enable",
						GeneralUtils.boolToString(settings.isIncomingCallEnabled())));
			}
			// Unlike the registration values, an empty incoming call user is sent as an empty
			// string, not none.
			if (settings.isIncomingCallUserAvailable()) {
				params.add(new BasicNameValuePair("incoming_call_user",
						settings.getIncomingCallUser().length() == 0 ? "" : "sip:" + settings.getIncomingCallUser()));
			}
			if (settings.isRingTimeLimitAvailable()) {
				params.add(new BasicNameValuePair("ring_time_limit", String.valueOf(settings.getRingTimeLimit())));
			}
			if (settings.isCallTimeLimitAvailable()) {
				params.add(new BasicNameValuePair("call_time_limit", String.valueOf(settings.getCallTimeLimit())));
			}
			if (settings.isMicVolumeAvailable()) {
				params.add(new BasicNameValuePair("mic_volume", String.valueOf(settings.getMicVolume())));
			}
			if (settings.isSpeakerVolumeAvailable()) {
				params.add(new BasicNameValuePair("spk_volume", String.valueOf(settings.getSpeakerVolume())));
			}
			List relayPasscodes = settings.getRelayPasscodes();
			// Passcodes are numbered from 1: list index 0 becomes relay1_passcode.
			for (int i = 0; i < relayPasscodes.size(); i++) {
				params.add(new BasicNameValuePair("relay" + (i + 1) + "_passcode", (String) relayPasscodes.get(i)));
			}
			// The settings request answers with the resulting configuration, parsed like
			// getSipSettings; a non-200 registration answer gives null.
			return parseUserConfig(currentUser,
					fetchUserText(appendQuery("/local/Doorcom/sip.cgi", params), currentUser, context));
		}
		return null;
	}

	public final PeripheralResponse getPeripherals(Intercom currentUser, Context context, String focussedId)
			throws IOException {
		String getParam = "";

		List<Peripheral> peripherals = new ArrayList<Peripheral>();
		List<Peripheral> supportedPeripherals = new ArrayList<Peripheral>();

		String fullUrl = null;
		// Without an id all peripherals are requested; the id is appended without URL encoding.
		if (focussedId == null)
			getParam = "?action=get";
		else
			getParam = "?action=get&id=" + focussedId;

		fullUrl = getPeripheralsPath(currentUser.getUser()) + getParam;

		HttpURLConnection connection = openConnection(currentUser.getUser(), currentUser.getPassword(), fullUrl,
				30000, 30000, context, (String) null, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

		int responseCode = connection.getResponseCode();

		// The response contains JSON data for all peripherals,
		// e.g. {"PeripherialName":{"Key":"Value"},"PeripherialName2":{}}

		if (responseCode == HttpURLConnection.HTTP_OK) {
			String content = readBody(connection);

			try {

				// wrap a legacy response that is not JSON yet
				if (currentUser.hasLegacyPeripheralFormat() && content != null && content.length() > 10
						&& !content.startsWith("{") && !content.startsWith("[")) {
					// Users flagged with the legacy format may get bare key-value text; a body
					// longer than 10 characters that starts with neither { nor [ is wrapped into
					// the JSON shape parsed below, typed by the peripheral class for the intercom
					// type id. Example: a class named DoorPeripheral gives type Door.
					String peripherialName = "";
					Class c = Peripheral.findClassByIndex(currentUser.getIntercomTypeId());
					if (c != null) {
						peripherialName = c.getSimpleName().replace("Peripheral", "");
					}
					content = "{\"Peripherals\":[{" + "\"Peripherals\":{\"type\":\"" + peripherialName + "\", "
							+ content + "}}],\"Supported\":[]}";
				}

				JSONObject root = new JSONObject(content.trim());
				JSONArray peripheralsArray = root.getJSONArray("Peripherals");
				Peripheral.addFromJsonArray(peripherals, peripheralsArray);

				// Every parsed peripheral that has a timetable gets this user set as the
				// timetable's device.
				for (Peripheral p : peripherals) {
					if (p.getTimetable() != null)
						p.getTimetable().setDevice(currentUser);
				}

				JSONArray supportedPeripheralsArray = root.getJSONArray("Supported");
				Peripheral.addFromJsonArray(supportedPeripherals, supportedPeripheralsArray);
			} catch (Exception e) {
				new StringBuilder("getPeripherals: Could not parse peripherals: ").append(e.getMessage());
			}
		}

		// Parse errors are swallowed, so the lists can be empty or partly filled while the status
		// still reflects the HTTP code.
		return new PeripheralResponse(peripherals, supportedPeripherals,
				PeripheralResponse.statusFromHttpCode(responseCode));
	}

	@SneakyThrows
	public final PeripheralStatus sendPeripheralAction(Context context, String user, String pass,
			Peripheral peripheral, String action, String value, boolean ignoreCert) {
		// The action comes first, followed by the parameters the peripheral builds for this action
		// and value; the ignoreCert argument ends up as the isHttps flag of the connection.
		List<NameValuePair> getParams = new ArrayList<NameValuePair>();
		getParams.add(new BasicNameValuePair("action", action));
		getParams.addAll(toNameValueList(peripheral.buildRequestParams(action, value)));

		String fullUrl = appendQuery(getPeripheralsPath(user), getParams);

		HttpURLConnection connection = openConnectionWithMode(user, pass, fullUrl,
				context, ConnectionMode.DEFAULT, ignoreCert);

		int responseCode = connection.getResponseCode();
		return PeripheralResponse.statusFromHttpCode(responseCode);
	}

	public final PeripheralStatus configurePeripheral(Intercom currentUser, Context context,
			Peripheral peripheral, Peripheral2 peripheral2) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "configure"));
		// The parameters come from the map returned by peripheral.copyFrom(peripheral2).
		params.addAll(toNameValueList(peripheral.copyFrom(peripheral2)));

		return sendPeripheralRequest(currentUser, context, params);
	}

	public final PeripheralStatus changePeripheralPassword(Intercom currentUser, Context context,
			PeripheralUserPwd p) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "changepassword"));
		params.add(new BasicNameValuePair("user", p.getUser()));
		params.add(new BasicNameValuePair("password", p.getPassword()));

		return sendPeripheralRequest(currentUser, context, params);
	}

	/**
	 * Reads the user data from the device.
	 * 
	 * @param isInsert
	 *            if true the setup adapter address is tried first
	 */
	public final Intercom readUser(Context context, String user, String password, boolean readDoorbells,
			boolean mayUseSIPAddress, boolean isInsert) throws IOException {

		new StringBuilder("readUser() called from: ").append(Log.getStackTraceString(new Exception()));
		new StringBuilder("readUser: //").append(user).append(":").append(password).append("@");

		// User and password must be at least 8 characters; shorter or null values throw
		// IllegalArgumentException before any request.
		if (user == null || user.length() < 8) {
			throw new IllegalArgumentException("user=" + user);
		}
		if (password == null || password.length() < 8) {
			throw new IllegalArgumentException("pass=" + user);
		}
		// buildDoorcomPath also switches protocolMode, so readUserHeaders takes acap-support from
		// this response.
		final String path = buildDoorcomPath("getuser.cgi");

		new StringBuilder("readUsers(): user=").append(user).append(" pass=").append(password).append(" path=")
				.append(path);

		HttpURLConnection connection = null;
		// The user goes in as it is and the password URL-encoded; format=json asks for the JSON
		// body handled below.
		String queryParameters = path + "?" + "u=" + user + "&" + "p=" + GeneralUtils.urlEncode(password) + "&" + "format=json";

		boolean doorControlEnabled;

		// For a new device the setup address is tried first when it answers within 3 s, with a 40
		// s lookup timeout; otherwise the normal lookup is used. mayUseSIPAddress is passed on as
		// the isHttps flag.
		if (isInsert && InetAddress.getByName(setupAddress(context)).isReachable(3000)) {
			connection = openConnectionToHost(user,
					password,
					queryParameters,
					40000,
					context,
					setupAddress(context),
					ConnectionMode.DEFAULT, mayUseSIPAddress);
		} else {
			connection = openConnectionWithMode(user, password, queryParameters, context, ConnectionMode.DEFAULT,
					mayUseSIPAddress);
		}

		if (connection != null)
			new StringBuilder("readUser->Response : ").append(connection.getResponseCode());

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

			BufferedReader br;

			boolean userData;

			String line = null;

			List<Peripheral> peripherials = new ArrayList<Peripheral>();

			// Only an exact application/json content type is parsed as JSON: userdata holds the
			// colon-separated user line, Peripherals the peripheral list and doorautomatic, 1 for
			// enabled, the door automatic state. Any other body is read as text whose first line
			// is the user line.
			if ("application/json".equals(connection.getHeaderField("Content-Type"))) {

				try {
					JSONObject parent = new JSONObject(readBody(connection));
					line = parent.getString("userdata");

					JSONArray peripherialsArray = parent.getJSONArray("Peripherals");
					Peripheral.addFromJsonArray(peripherials, peripherialsArray);

					userData = parent.has("doorautomatic");

					try {
						doorControlEnabled = userData ? "1".equals(parent.getString("doorautomatic")) : false;
					} catch (JSONException e) {
						e.printStackTrace();
						doorControlEnabled = false;
					}
				} catch (JSONException e) {
					userData = false;
					e.printStackTrace();
					doorControlEnabled = false;
				}

			} else {
				br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				new StringBuilder("BufferedReader -> ").append(br);

				line = br.readLine();
				doorControlEnabled = false;
				userData = false;
			}

			new StringBuilder("addlan s: ").append(line == null ? "" : "//" + line + "@");

			StringBuilder headers = new StringBuilder();
			headers.append("readUser-HeaderFields: ");
			for (int i = 0; i < connection.getHeaderFields().size(); i++) {
				String headerValue = connection.getHeaderField(i);
				headers.append(connection.getHeaderFieldKey(i) + " -> " + headerValue + ",");
			}

			Intercom userToAdd = null;
			AtomicBoolean userHasChanged;
			// Without a user line the method returns null even on 200.
			if (line != null) {
				userHasChanged = new AtomicBoolean(false);
				// readDoorbells decides whether changes are saved; the password from the device
				// does not replace a stored one.
				userToAdd = parseUserEntry(line, connection, userHasChanged, readDoorbells, false, false);
				if (userHasChanged.get()) {
					initPendingRequests();
				}

				try {

					List<Peripheral> oldPeripherals = userToAdd.getPeripherals();
					List<Peripheral> newPeripherals = peripherials;
					// The device's peripheral list is merged with the stored one through
					// Peripheral.mergeState and the result replaces it; a failure keeps the old
					// list.
					oldPeripherals = Peripheral.mergeState(newPeripherals, oldPeripherals);
					userToAdd.setPeripherals(oldPeripherals);

				} catch (Exception e) {
					e.printStackTrace();
				}

				userToAdd.setDoorAutomaticAvailable(userData);
				userToAdd.setDoorAutomaticEnabled(doorControlEnabled);
			}

			if (userToAdd != null)
				userToAdd.setPending(false);

			return userToAdd;
		} else if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
				|| connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
			// 401 and 403 raise IntercomIOException; every other status raises a plain IOException
			// carrying code and message.
			throw new IntercomIOException();
		} else {
			new StringBuilder("Error readUser. Response code: ").append(connection.getResponseCode())
					.append(", user; ").append(user);

			throw new IOException("access failed: " + connection.getResponseCode() + " "
					+ connection.getResponseMessage());
		}
	}

	/**
	 * Gets the owner e-mail.
	 * 
	 * @return null if there is no owner, otherwise the e-mail address
	 */
	public final String getOwnerEmail(Context context, Intercom currentUser) {
		try {
			// 200 returns the owneremail header, 412 means no owner and returns null, and any
			// other status falls back to the value setOwnerEmail cached in the preferences, empty
			// if none; an IOException gives null.
			HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					"/owner", context, ConnectionMode.CLOUD, currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				new StringBuilder("ownermail:").append(connection.getHeaderField("owneremail"));
				return connection.getHeaderField("owneremail");
			} else if (connection.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
				return null;
			} else {
				final SharedPreferences preferences = context.getSharedPreferences(ServerProxy.class.getName(),
						Context.MODE_PRIVATE);
				return preferences.getString("owneremail", "");
			}
		} catch (IOException e) {
			new StringBuilder("getOwner - Error: ").append(e);
		}
		return null;
	}

	/**
	 * Saves a favorite; the id is sent along when the entry already has one.
	 */
	public final String saveFavorite(Context context, Intercom currentUser, String favoriteType,
			ListEntry favorite) {

		try {
			// An empty title is replaced by the value before sending, which also changes the entry
			// passed in.
			if (favorite.getTitle() == null || favorite.getTitle().length() == 0)
				favorite.setTitle(favorite.getValue());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "save"));
			params.add(new BasicNameValuePair("type", favoriteType));
			params.add(new BasicNameValuePair("title", favorite.getTitle()));
			params.add(new BasicNameValuePair("value", favorite.getValue()));

			if (favorite.getId() != null && favorite.getId().length() > 0) {
				params.add(new BasicNameValuePair("id", favorite.getId()));
			}

			HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					appendQuery("/local/Doorcom/favorites.cgi", params), context,
					ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

			// On 200 the favoriteid header is returned trimmed, or 0 when absent; any other status
			// or error gives null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				if (connection.getHeaderField("favoriteid") != null) {

					try {
						return connection.getHeaderField("favoriteid").trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final String getParam(String id) {
		return params.get(id);
	}

	public final HttpURLConnection openVideoStream(Context context, Intercom currentUser,
			int connectionMode) {

		String path;
		String session = "";
		try {
			// the session id is only fetched for direct connections
			if (connectionMode == ConnectionMode.DIRECT && currentUser.isHttpsSupported()) {
				// A failed address lookup leaves the session part empty, while a failed session
				// request appends an empty sessionid, since fetchSessionId then returns an empty
				// string.
				String macAddress = currentUser.getHashedMac();

				InetAddress address = CameraDetector.getInstance().resolveAddress(macAddress, context, false);
				String baseAddress = address.getHostAddress();

				session = "&sessionid=" + fetchSessionId(context, currentUser, baseAddress);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpURLConnection connection = null;
		try {

			// The stream uses 60 s for both timeouts and plain http; the returned connection is
			// null after an IOException.
			int connectionTimeout = 60000;
			path = "/axis-cgi/mjpg/video.cgi?resolution=640x480&compression=50&fps=10" + session;
			connection = openConnection(currentUser.getUser(), currentUser.getPassword(), path, connectionTimeout,
					connectionTimeout, context, (String) null, connectionMode, false);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * The final boolean, whatever its name at the caller, becomes the isHttps flag of
	 * openConnectionInternal; no body is sent.
	 */
	public final HttpURLConnection openConnection(String user, String password, String path,
			int addressLookupTimeout, int connectionTimeout, Context outerContext,
			String trustedFirstAddress, int connectionMode, boolean mayUseSIPAddress) throws IOException {

		return openDeviceConnection(user, password, path, addressLookupTimeout,
				connectionTimeout, outerContext, trustedFirstAddress, connectionMode,
				mayUseSIPAddress, null);
	}

	/**
	 * openConnectionToHost without an explicit host.
	 */
	public final HttpURLConnection openConnectionWithTimeout(String user, String password, String path,
			int addressLookupTimeout, Context outerContext, int connectionMode, boolean mayUseSIPAddress)
					throws IOException {
		return openConnectionToHost(user, password, path, addressLookupTimeout, outerContext, null, connectionMode,
				mayUseSIPAddress);
	}

	/**
	 * The connection timeout is derived from the address lookup timeout.
	 */
	public final HttpURLConnection openConnectionToHost(String user, String password, String path,
			int addressLookupTimeout, Context outerContext, String trustedFirstAddress, int connectionMode,
			boolean mayUseSIPAddress) throws IOException {

		// Example: a 5000 ms lookup timeout gives max(7000, 10000) = 10000 ms for the connection,
		// while 40000 gives 42000.
		return openConnection(user, password, path, addressLookupTimeout,
				Math.max(addressLookupTimeout + 2000, 10000), outerContext, trustedFirstAddress, connectionMode,
				mayUseSIPAddress);
	}

	/**
	 * Uses the default timeouts and no first address.
	 */
	public final HttpURLConnection openConnectionWithMode(String user, String password, String path,
			Context outerContext, int connectionMode, boolean mayUseSIPAddress) throws IOException {
		// Uses a 3000 ms lookup and a 10000 ms connection timeout.
		return openConnection(user, password, path, 3000, 10000, outerContext, null, connectionMode,
				mayUseSIPAddress);
	}

	public final HttpURLConnection openDefaultConnection(String user, String password, String path,
			Context outerContext, boolean mayUseSIPAddress) throws IOException {

		// The lookup timeout comes from IntercomUtils.getNetworkTimeout and the mode is DEFAULT.
		return openConnectionWithTimeout(user, password, path, IntercomUtils.getNetworkTimeout(outerContext),
				outerContext, ConnectionMode.DEFAULT, mayUseSIPAddress);
	}

	/**
	 * Get all transponders stored in the device's history
	 */
	public final List<Transponder> getTransponderHistory(Intercom currentUser, Context context)
			throws IOException {
		// Goes through CLOUD mode. Dates are parsed as yyyy-MM-dd HH:mm:ss in UTC; an entry with a
		// bad date is skipped, any other parse error gives null, and a non-200 status also gives
		// null.
		HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
				"/getlog/rfid_fob", context, ConnectionMode.CLOUD, currentUser.isHttpsSupported());
		String result = null;

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			result = readBody(connection);
		} else {
			new StringBuilder("getTransponderHistory: Could not be loaded, Status-Code: ")
					.append(connection.getResponseCode());
		}

		List<Transponder> transponderList = null;

		if (result != null) {

			try {
				transponderList = new ArrayList<Transponder>();

				JSONArray root = new JSONArray(result);

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

				for (int i = 0; i < root.length(); i++) {
					JSONObject ob = root.getJSONObject(i);
					try {
						java.util.Date d = formatter.parse(ob.getString("date"));
						Transponder transponder = new Transponder(ob.getString("id"), d, context);
						transponderList.add(transponder);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return transponderList;
	}

	public final Map<String, Object> scanPeripheral(Intercom currentUser, Context context,
			Peripheral peripheralInstance) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The scan waits up to 35 s. The returned map always holds status, UndefinedError when no
		// connection was made; data, the object under the first key of the JSON body, is added
		// only for an OK status with a non-empty body.
		params.add(new BasicNameValuePair("action", "scan"));
		params.addAll(toNameValueList(peripheralInstance.getSettingsMap()));

		String fullUrl = appendQuery(getPeripheralsPath(currentUser.getUser()), params);
		PeripheralStatus status = PeripheralStatus.UndefinedError;

		String response = null;
		try {
			HttpURLConnection connection = openConnection(currentUser.getUser(), currentUser.getPassword(), fullUrl,
					35000, 35000, context, (String) null, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

			status = PeripheralResponse.statusFromHttpCode(connection.getResponseCode());
			// Reading the body of an error status throws; the status set just before is kept.
			response = readBody(connection);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", status);

		if (status == PeripheralStatus.OK && response != null && response.length() > 0) {
			try {
				JSONObject root = new JSONObject(response.trim());
				String nextKey = (String) root.keys().next();
				JSONObject content = root.getJSONObject(nextKey);
				result.put("data", content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public final JSONArray getTimetable(Context context, Intercom currentUser,
			Peripheral peripheralInstance) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String path = "/local/Doorcom/timetable.cgi";

			// A peripheral with a connection key is addressed through the peripherals endpoint
			// with receiver timetable plus its settings; otherwise timetable.cgi is called without
			// parameters. Returns the JSON array on 200, else null.
			if (peripheralInstance != null && peripheralInstance.getConnectionKey() != null) {
				path = getPeripheralsPath(currentUser.getUser());
				params.add(new BasicNameValuePair("receiver", "timetable"));
				params.addAll(toNameValueList(peripheralInstance.getSettingsMap()));
			}
			HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					appendQuery(path, params), context, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String result = readBody(connection);

				return new JSONArray(result.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the model information of an external intercom as JSON.
	 */
	public final JSONObject fetchModelInfo(Context context, ModelGroup manufacturer, ModelEntry model,
			Intercom currentUser) {

		// Asks a fixed server in CLOUD mode without credentials, identified by manufacturer,
		// model, language and the intercom's MAC, id and type. A non-200 answer repeats the
		// request at a second fixed host; any failure there, including a null body, ends in the
		// catch and returns null.
		String lang = Locale.getDefault().getLanguage();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "get_model_info"));
		params.add(new BasicNameValuePair("manufacturer_id", manufacturer.getId2()));
		params.add(new BasicNameValuePair("model_id", model.getId3()));
		params.add(new BasicNameValuePair("lang", lang));
		params.add(new BasicNameValuePair("mac", currentUser.getHashedMac()));
		params.add(new BasicNameValuePair("intercom_id", currentUser.getDeviceId()));
		params.add(new BasicNameValuePair("intercom_type", currentUser.getTypeName()));
		params.add(new BasicNameValuePair("intercom_type_id", String.valueOf(currentUser.getIntercomTypeId())));

		String url = appendQuery("/web-interface/d3x/", params);

		try {
			HttpURLConnection connection = openDeviceConnection(null, null, url, 10000, 10000, context,
					"www.vendor.example", ConnectionMode.CLOUD, false, null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String result = readBody(connection);
				return new JSONObject(result.trim());
			} else {
				String temp = fetchText(url, 10000, context, "www.vendor-alt.example");

				return new JSONObject(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final void loadPreferences(Context context) {
		// Only the first call reads the preferences; a stored installation id wins, otherwise a
		// new one is created from random. A new id is kept in memory only until savePushKey writes
		// it together with a changed push key.
		if (initialized)
			return;

		SharedPreferences preferences = context.getSharedPreferences(ServerProxy.class.getName(),
				Context.MODE_PRIVATE);
		installationId = preferences.getString("installation", installationId);

		if (installationId == null) {
			installationId = IntercomUtils.createDeviceIdentifier(context, random);
		}

		pushKey = preferences.getString("pushKey", pushKey);
		initialized = true;
	}

	/**
	 * Deletes the user on the device.
	 */
	public final void deleteUser(Context context, String cameraAdminUser, String cameraAdminPass,
			Intercom currentUser) throws IOException {

		// For brands other than the primary one the camera account is removed first; its result is
		// not checked.
		if (!IntercomUtils.isPrimaryBrandNow()) {
			sendAccountCommand(context, cameraAdminUser, cameraAdminPass, currentUser, "remove");
		}

		final String path = buildDoorcomPath("deluser.cgi");
		HttpURLConnection connection = openDefaultConnection(cameraAdminUser, cameraAdminPass,
				path + "?" + "u=" + currentUser.getUser(), context, currentUser.isHttpsSupported());
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			String status = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			status = br.readLine();

			br.close();

			// Only a first body line of OK in any case removes the user from the known list; any
			// other answer raises IOException.
			if (status != null && "OK".equalsIgnoreCase(status)) {
				synchronized (users) {
					users.remove(currentUser);
				}
				return;
			}
			throw new IOException("add user failed");
		} else {
			throw new IOException("access failed: " + connection.getResponseCode() + " "
					+ connection.getResponseMessage());
		}
	}

	/**
	 * Reads the device parameters.
	 */
	public final void loadParams(Context context, String cameraAdminUser, String cameraAdminPass,
			boolean ignoreCert) throws IOException {
		// Requests the listed parameter groups and parses the name=value lines of the body.
		HttpURLConnection connection = openConnectionWithMode(cameraAdminUser, cameraAdminPass,
				"/axis-cgi/admin/param.cgi?action=list&"
						+ "group=Event.E0.Actions.A0.CustomParams,Time.NTP.Server,Time.SyncSource",
				context, ConnectionMode.DEFAULT, ignoreCert);

		new StringBuilder("Request: ").append(connection.getURL().toExternalForm());

		BufferedReader json = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		String line;
		while ((line = json.readLine()) != null) {
			int posEgl = line.indexOf('=');
			if (posEgl > 0) {
				// Example: root.Time.SyncSource=NTP is stored as Time.SyncSource with value NTP;
				// lines without = or starting with it are skipped. Every name read is dropped from
				// changedParams, since the device now reports its value.
				boolean isRooted = line.startsWith("root.");
				String name = line.substring((isRooted ? 5 : 0), posEgl).trim();
				String value = line.substring(posEgl + 1).trim();

				params.put(name, value);
				changedParams.remove(name);
			}
		}
		json.close();
	}

	public final void setCurrentUser(Intercom user) {
		this.currentUser = user;
	}

	public final void savePushKey(String key, Context outerContext) {
		try {
			loadPreferences(outerContext);

			// A null or unchanged key writes nothing; otherwise the key and the installation id
			// are committed synchronously. Errors are only logged.
			if (key != null && !key.equals(pushKey)) {
				pushKey = key;
				final SharedPreferences preferences = outerContext.getSharedPreferences(
						ServerProxy.class.getName(), Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = preferences.edit();
				editor.putString("installation", installationId);
				editor.putString("pushKey", pushKey);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set a parameter
	 */
	public final void setParam(String name, String value) {
		// Only records the value; saveParams sends it.
		changedParams.put(name, value);
	}

	/**
	 * Sets the passcode of a relay.
	 */
	public final boolean setRelayPin(int relay, String pin, String cameraAdminUser,
			String cameraAdminPass, Context context, boolean mayUseSIPAddress) throws IOException {

		// The pin goes into the query without encoding; success needs 200 and a first body line of
		// exactly OK.
		HttpURLConnection connection = openConnectionWithTimeout(cameraAdminUser, cameraAdminPass,
				"/local/Doorcom/setRelaisPin.cgi?r=" + relay + "&" + "pin=" + pin, 10000, context,
				ConnectionMode.DEFAULT, mayUseSIPAddress);

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			String status = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			status = br.readLine();

			br.close();

			if (status == null || !"OK".equals(status)) {
				return false;
			}
			return true;
		}
		return false;
	}

	public final boolean saveExternalIntercom(Context context, Intercom currentUser,
			ModelGroup manufacturer, ModelEntry model) {

		try {

			HttpURLConnection connection;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "save"));
			params.add(new BasicNameValuePair("manufacturer", manufacturer.getId2()));
			params.add(new BasicNameValuePair("model", model.getId3()));

			// True only for 200; exceptions give false.
			connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(), appendQuery(
					"/local/Doorcom/externalintercom.cgi", params), context, ConnectionMode.DEFAULT,
					currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean setOwnerEmail(Context context, Intercom currentUser, String mail) {
		HttpURLConnection connection;
		try {
			String languageCode = null;

			// The language is that of the default locale; on 200 the address is cached for
			// getOwnerEmail.
			if (Locale.getDefault() != null)
				languageCode = Locale.getDefault().getLanguage();

			String path = "/owner?email=" + mail + "&lang=" + (languageCode == null ? "" : languageCode);
			connection = openConnectionWithTimeout(currentUser.getUser(), currentUser.getPassword(), path, 10000,
					context, ConnectionMode.CLOUD, currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// save the newly set value to the preferences
				final SharedPreferences preferences = context.getSharedPreferences(ServerProxy.class.getName(),
						Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = preferences.edit();
				editor.putString("owneremail", mail);
				editor.commit();
				return true;
			}
		} catch (IOException e) {
			new StringBuilder("setOwnerMail - Error: ").append(e);
		}
		return false;
	}

	/**
	 * Remove a remote timetable item
	 */
	public final boolean removeTimetableEntry(Context context, Intercom currentUser, String event,
			String wday, Peripheral peripheralInstance) {

		try {

			HttpURLConnection connection;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// input carries the event and param the weekday; a peripheral with a connection key
			// routes the call through the peripherals endpoint.
			params.add(new BasicNameValuePair("action", "remove"));
			params.add(new BasicNameValuePair("input", event));
			params.add(new BasicNameValuePair("param", wday));

			String path = "/local/Doorcom/timetable.cgi";

			if (peripheralInstance != null && peripheralInstance.getConnectionKey() != null) {
				path = getPeripheralsPath(currentUser.getUser());
				params.add(new BasicNameValuePair("receiver", "timetable"));
				params.addAll(toNameValueList(peripheralInstance.getSettingsMap()));
			}
			connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					appendQuery(path, params), context, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Set a timetable item to enabled/disabled
	 * 
	 * @param status
	 *            true if enabled, else false
	 * @return if the action was successful
	 */
	public final boolean enableTimetableEvent(Context context, Intercom currentUser,
			String timetableEventName, String server, String username, String password, boolean status) {

		try {
			HttpURLConnection connection;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// status is sent as 1 or 0; true only for 200.
			params.add(new BasicNameValuePair("action", "enableevent"));
			params.add(new BasicNameValuePair("status", status ? "1" : "0"));
			params.add(new BasicNameValuePair("input", timetableEventName));
			params.add(new BasicNameValuePair("param", server));

			connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(), appendQuery(
					"/local/Doorcom/timetable.cgi", params), context, ConnectionMode.DEFAULT,
					currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tells the device which mobiles are excluded from archiving.
	 */
	public final boolean setArchivePrivacy(Context context, Intercom currentUser,
			ArrayList<String> mobileList) throws IOException {

		StringBuilder url = new StringBuilder("/local/Doorcom/setArchivePrivacy.cgi?u=");

		new StringBuilder("Bells: ").append(mobileList);

		// Ids are joined with %2C, an encoded comma, and the trailing separator is cut. Example:
		// [a, b] gives ?u=a%2Cb; an empty list gives ?u= with nothing after it.
		for (String id : mobileList) {
			url.append(id + "%2C");
		}

		// Erase last occurrence of %2C
		if (url.toString().endsWith("%2C"))
			url.setLength(url.length() - 3);

		new StringBuilder("Set Archive Privacy (url): ").append((Object) url);

		HttpURLConnection connection = openConnectionWithTimeout(currentUser.getUser(), currentUser.getPassword(),
				url.toString(), 5000, context, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

		return (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
	}

	/**
	 * Sends the timetable to the device.
	 */
	public final boolean setTimetable(Context context, Intercom currentUser, JSONObject timetable,
			Peripheral peripheralInstance) {

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String path = "/local/Doorcom/timetable.cgi";

			// The timetable JSON goes as a UTF-8 POST body with 20 s timeouts; addMissingPairs
			// keeps receiver=timetable even if the settings contain a receiver key.
			if (peripheralInstance != null && peripheralInstance.getConnectionKey() != null) {
				path = getPeripheralsPath(currentUser.getUser());
				params.add(new BasicNameValuePair("receiver", "timetable"));
				addMissingPairs(params, toNameValueList(peripheralInstance.getSettingsMap()));
			}

			final String fullUrl = appendQuery(path, params);

			new StringBuilder("Setting timetable: ").append(timetable.toString());

			HttpURLConnection connection = openDeviceConnection(currentUser.getUser(), currentUser.getPassword(),
					fullUrl, 20000, 20000, context, (String) null, ConnectionMode.DEFAULT, currentUser.isHttpsSupported(),
					timetable.toString().getBytes("UTF-8"));
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Play the specified sound file from the device
	 * 
	 * @param volumeLevel
	 *            if -1 the current value will be used
	 */
	@SneakyThrows
	public final boolean playSound(Context context, String cameraAdminUserName,
			String cameraAdminUserPassword, String fileName, int volumeLevel, int intervalLength,
			Peripheral peripheralInstance, boolean ignoreCert) throws IOException {

		String path = "/local/Doorcom/playSound.cgi";

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("name", fileName));

		// Volume and count are only sent when a volume is given; -1 leaves both to the device.
		if (volumeLevel != -1)
			params.add(new BasicNameValuePair("volume", String.valueOf(volumeLevel)));

		if (volumeLevel != -1)
			params.add(new BasicNameValuePair("count", String.valueOf(intervalLength)));

		int timeout = 6000;
		// Peripherals use the peripherals endpoint with receiver playSound and a 20 s instead of a
		// 6 s timeout.
		if (peripheralInstance != null && peripheralInstance.getConnectionKey() != null) {
			path = getPeripheralsPath(cameraAdminUserName);
			params.add(new BasicNameValuePair("receiver", "playSound"));
			timeout = 20000;
			addMissingPairs(params, toNameValueList(peripheralInstance.getSettingsMap()));
		}

		final String fullUrl = appendQuery(path, params);

		HttpURLConnection connection = openConnectionWithTimeout(cameraAdminUserName, cameraAdminUserPassword,
				fullUrl, timeout, context, ConnectionMode.DEFAULT, ignoreCert);

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return true;
		}

		return false;
	}

	/**
	 * Sends a general URL-Request.
	 */
	public final boolean sendRequest(Context context, URL url, boolean ignoreCert) {
		int responseCode;
		// Runs at most twice: a CertificateException during the handshake restarts once with the
		// custom factory, and any other failure returns false; the result is true only for 200.
		while (true) {
			new StringBuilder("Send Request. Url: ").append(url.toString());
			try {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();

				connection.setRequestProperty("User-Agent", IntercomUtils.buildUserAgent(context));

				if (ignoreCert) {
					((HttpsURLConnection) connection).setSSLSocketFactory(HttpAuthenticator
							.getSocketFactory2(context));
				}

				responseCode = HttpAuthenticator.authenticate(connection).getResponseCode();
				break;
			} catch (SSLHandshakeException ex) {
				if (!ignoreCert && ex.getCause() instanceof CertificateException) {
					// retry once with the custom socket factory
					ignoreCert = true;
					continue;
				}
				ex.getCause();
			} catch (Exception e) {
				Log.w(LOG_TAG, "Send Request Exception: " + e);
			}
			return false;
		}
		return responseCode == HttpURLConnection.HTTP_OK;
	}

	/**
	 * Stores the encrypted app tokens on the device
	 */
	public final boolean saveUserConfig(Intercom currentUser, String type, String accessToken,
			String refreshToken, String pinCode, Context context) {

		// Encrypts a JSON object with both tokens using a key derived from the pin and uploads it
		// as an octet-stream body.
		boolean success = false;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("refresh_token", refreshToken);
		JSONObject data = new JSONObject(params);

		try {

			// The 16-character random string is the key derivation seed and the 8-character one
			// the nonce base; both are written into the uploaded header next to the encrypted
			// data.
			String nonce = GeneralUtils.randomString(16);
			byte[] seed = nonce.getBytes();
			int opsLimit = 4;
			int memLimit = 8192;

			byte[] key = SodiumCrypto.deriveKey(pinCode, seed, opsLimit, memLimit, false);

			String base = GeneralUtils.randomString(8);
			byte[] nonceBase = base.getBytes("UTF-8");

			byte[] encryptedData = SodiumCrypto.encrypt(data.toString().getBytes("UTF-8"),
					nonceBase, key);

			if (encryptedData != null) {

				byte[] baseBytes = IntercomUtils.toBytes(1);

				byte[] opsLimitBytes = IntercomUtils.toBytes(opsLimit);
				byte[] memLimitBytes = IntercomUtils.toBytes(memLimit);

				// three ints followed by the seed, the nonce and the encrypted data
				byte[] content = new byte[nonceBase.length + encryptedData.length + 4 + 4
						+ seed.length + 4];
				// Layout: the int 1 at 0, the ops limit at 4, the memory limit at 8, the seed at
				// 12, the nonce base after the seed, then the encrypted data. With a 16-byte seed
				// and an 8-byte nonce the nonce starts at 28, the data at 36, and the array is 36
				// bytes plus the encrypted length.
				System.arraycopy(baseBytes, 0, content, 0, 4);
				System.arraycopy(opsLimitBytes, 0, content, 4, 4);
				System.arraycopy(memLimitBytes, 0, content, 8, 4);

				System.arraycopy(seed, 0, content, 12, seed.length);

				System.arraycopy(nonceBase, 0, content, seed.length + 8 + 4, nonceBase.length);
				System.arraycopy(encryptedData, 0, content, nonceBase.length + 8 + seed.length + 4,
						encryptedData.length);

				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("category", "smartlocks"));
				params1.add(new BasicNameValuePair("action", "save"));
				params1.add(new BasicNameValuePair("type", type));

				final String fullUrl = appendQuery("/local/Doorcom/userconfig.cgi", params1);

				// Calls openConnectionInternal directly to send the binary body with its own
				// content type.
				HttpURLConnection connection = openConnectionInternal(currentUser.getUser(),
						currentUser.getPassword(), fullUrl, 20000, 20000, context, (String) null,
						ConnectionMode.DEFAULT, currentUser.isHttpsSupported(), content, "application/octet-stream", false);
				// Only 200 counts; a null result from encrypt or any exception leaves false.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					success = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Restart a remote device
	 */
	@SneakyThrows
	public final boolean restartPeripheral(String cameraAdminUserName, String cameraAdminUserPassword,
			Peripheral peripheralInstance, Context context, boolean ignoreCert) {

		String path = "/local/Doorcom/restart.cgi";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// diagnosesound=1 is always sent; peripherals are addressed as in playSound, with receiver
		// restart and a 20 s timeout.
		params.add(new BasicNameValuePair("diagnosesound", "1"));

		int timeout = 6000;
		if (peripheralInstance != null && peripheralInstance.getConnectionKey() != null) {
			path = getPeripheralsPath(cameraAdminUserName);
			params.add(new BasicNameValuePair("receiver", "restart"));
			timeout = 20000;
			addMissingPairs(params, toNameValueList(peripheralInstance.getSettingsMap()));
		}

		final String fullUrl = appendQuery(path, params);

		HttpURLConnection connection = openConnectionWithTimeout(cameraAdminUserName, cameraAdminUserPassword,
				fullUrl, timeout, context, ConnectionMode.DEFAULT, ignoreCert);

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return true;
		}

		return false;
	}

	/**
	 * Loads a specific user configuration from the device
	 */
	public final byte[] getUserConfig(Intercom currentUser, String type, Context context) {

		// Returns the raw body bytes on 200 and null for any other status or error.
		byte[] result = null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("category", "smartlocks"));
		params.add(new BasicNameValuePair("action", "get"));
		params.add(new BasicNameValuePair("type", type));

		final String fullUrl = appendQuery("/local/Doorcom/userconfig.cgi", params);

		try {
			HttpURLConnection connection = openConnection(currentUser.getUser(), currentUser.getPassword(), fullUrl,
					20000, 20000, context, (String) null, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = readBytes(connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Trigger a password change via E-Mail
	 * 
	 * @return the HTTP status code or -1 on a connection error
	 */
	public final int resetPassword(String macAddress, String eMail, String newPassword,
			Context context, boolean ignoreCert) {

		// The new password travels as the token parameter; the macAddress argument is used as the
		// explicit host of a DIRECT https request.
		int result = -1;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "reset"));
		params.add(new BasicNameValuePair("mail", eMail));
		params.add(new BasicNameValuePair("token", newPassword));
		params.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));

		final String fullUrl = appendQuery("/local/Doorcom/reset_device.cgi", params);

		try {
			HttpURLConnection connection = openConnectionToHost(null, null, fullUrl,
					IntercomUtils.getNetworkTimeout(context), context, macAddress, ConnectionMode.DIRECT, true);
			result = connection.getResponseCode();
		} catch (IOException e) {

		}
		return result;
	}

	/**
	 * Fetches the current image, trying up to five times.
	 */
	public final Bitmap fetchImage(Intercom currentUser) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			// Up to five tries; a try that fails or decodes to null is followed by a 750 ms pause,
			// so the worst case sleeps 3.75 s besides the requests. An exception while connecting
			// ends the loop and returns null.
			int limit = 5;
			for (int i = 0; i < limit; i++) {
				connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
						"/local/Doorcom/image.cgi", IntercomApp.getAppContext(),
						ConnectionMode.DEFAULT, currentUser.isHttpsSupported());
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					bitmap = BitmapFactory.decodeStream(connection.getInputStream());
					if (bitmap != null)
						break;
				}
				try {
					Thread.sleep(750);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public final PeripheralStatus addPeripheral(Intercom currentUser, Context context,
			Peripheral peripheralInstance) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "add"));
		params.addAll(toNameValueList(peripheralInstance.getSettingsMap()));

		return sendPeripheralRequest(currentUser, context, params);
	}

	public final PeripheralStatus deletePeripheralConfig(Intercom currentUser, Context context,
			Peripheral peripheralInstance, Peripheral2 peripheral2Instance) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "deleteconfig"));
		params.addAll(toNameValueList(peripheralInstance.copyFrom(peripheral2Instance)));

		return sendPeripheralRequest(currentUser, context, params);
	}

	public final String getPushKey() {
		return pushKey;
	}

	/**
	 * Get the session-id of the device for the mjpeg stream
	 */
	public final String fetchSessionId(Context context, Intercom currentUser, String baseAddress) {
		// When the device resolves by its MAC prefix the explicit address is dropped so
		// openConnectionInternal finds it by lookup; otherwise baseAddress is used as host.
		// Returns BHA.SESSIONID from the JSON body, or an empty string on any failure.
		String ad = baseAddress;
		try {
			String macAddress = currentUser.getUser();
			macAddress = MacAddress.encodeMac(MacAddress.toPrefix(macAddress));

			// the address is only passed when the device can not be resolved
			InetAddress adr = CameraDetector.getInstance().resolveAddress(macAddress, context, false);
			if (adr != null)
				ad = null;

			HttpURLConnection connection = openConnectionToHost(currentUser.getUser(), currentUser.getPassword(),
					"/local/Doorcom/getsession.cgi", IntercomUtils.getNetworkTimeout(context), context, ad,
					ConnectionMode.DIRECT, true);

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String result = readBody(connection);

				JSONObject rootObject = new JSONObject(result.trim()).getJSONObject("BHA");
				return rootObject.getString("SESSIONID");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds the Doorcom path and switches the protocol mode to
	 * {@link CallMode#FIRST}.
	 */
	public final String buildDoorcomPath(final String protocol) {

		protocolMode = CallMode.FIRST;

		String defaultPath = "/local/Doorcom/" + protocol;

		return defaultPath;
	}

	public final ArrayList<String> getArchivePrivacy(Context context, Intercom currentUser) {
		new StringBuilder().append(LibraryBase.prefix()).append("User: ").append(currentUser.getUser())
				.append(" pw: ").append(currentUser.getPassword());
		try {
			HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					"/local/Doorcom/getArchivePrivacy.cgi?u=all", context, ConnectionMode.DEFAULT,
					currentUser.isHttpsSupported());
			// A non-200 status or a missing archiveprivacy header give null; otherwise the header
			// is split on commas into the list of mobile ids.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				new StringBuilder().append(LibraryBase.prefix()).append("BAD RESPONSE: ")
						.append(connection.getResponseCode()).append("  Get Archive Privacy (url): ")
						.append("/local/Doorcom/getArchivePrivacy.cgi?u=all");
				return null;
			}
			if (connection.getHeaderField("archiveprivacy") != null) {
				new StringBuilder().append(Log2.prefix()).append("Get Archive Privacy (url): ")
						.append("/local/Doorcom/getArchivePrivacy.cgi?u=all").append(" with Return: ")
						.append(Arrays.asList(connection.getHeaderField("archiveprivacy").split(",")));
				return new ArrayList<String>(Arrays.asList(connection.getHeaderField("archiveprivacy").split(",")));
			}
		} catch (IOException e) {
			new StringBuilder().append(LibraryBase.prefix()).append("Exception: ").append(e);
		}
		return null;
	}

	/**
	 * Get all transponders registered on the device
	 */
	public final List<Transponder> getTransponders(Intercom currentUser, Context context) throws IOException {
		List<Transponder> transponderList = new ArrayList<Transponder>();
		// Each entry has an id and a name in Base64 of UTF-16BE; any parse error gives null, as
		// does a non-200 status.
		String result = fetchUserText("/local/Doorcom/rfid_transponder.cgi?action=getusers", currentUser, context);
		if (result != null) {
			try {
				JSONArray root = new JSONArray(result);
				for (int i = 0; i < root.length(); i++) {
					JSONObject ob = root.getJSONObject(i);
					transponderList.add(new Transponder(ob.getString("id"),
							GeneralUtils.decodeBase64ToString(ob.getString("text"), "UTF-16BE"), context));
				}
				return transponderList;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Creates or updates the user on the device.
	 */
	public final void addUser(Context context, String cameraAdminUser, String cameraAdminPass,
			Intercom currentUser) throws IOException {
		// For brands other than the primary one the camera account is created first; when that
		// answer lacks Created account an update is sent, and the call fails unless the update
		// answer contains Modified account.
		if (!IntercomUtils.isPrimaryBrandNow()) {
			String cameraAccount = sendAccountCommand(context, cameraAdminUser, cameraAdminPass, currentUser, "add");
			new StringBuilder("pwdgrp result: ").append(cameraAccount);
			// an account that could not be created is updated instead
			String result = cameraAccount.contains("Created account") ? "Modified account " + currentUser.getUser()
					: sendAccountCommand(context, cameraAdminUser, cameraAdminPass, currentUser, "update");
			if (!result.contains("Modified account")) {
				throw new IOException("Failed to create/update user " + currentUser.getUser());
			}
		}

		String doorbells;
		// For SIP users the doorbell field is user@password@domain followed by @number for each
		// phone number, the format parseUserEntry reads; read-only SIP users and non-SIP users
		// send the doorbell value.
		if (currentUser.isSip() && !currentUser.isSipReadOnly()) {
			String sipUser = GeneralUtils.nullToEmpty(currentUser.getSipUser());
			// The primary brand marks an inactive SIP account with the DEACTIVATED prefix, added
			// only when not already at the start.
			if (IntercomUtils.isPrimaryBrandNow() && !currentUser.isSipActive() && sipUser.indexOf("DEACTIVATED") != 0) {
				sipUser = "DEACTIVATED" + sipUser;
			}
			currentUser.getPhoneNumberList();
			if (currentUser.getPhoneNumberList().size() > 0) {
				StringBuilder builder = new StringBuilder();
				ArrayList rights = currentUser.getPhoneNumberList();
				for (int i = 0; i < rights.size(); i++) {
					builder.append("@");
					builder.append((String) rights.get(i));
				}
				doorbells = sipUser + "@" + currentUser.getSipPass() + "@" + currentUser.getSipDomain()
						+ builder.toString();
			} else {
				doorbells = sipUser + "@" + currentUser.getSipPass() + "@" + currentUser.getSipDomain();
			}
		} else {
			doorbells = String.valueOf(currentUser.getDoorbellValue());
		}

		String path = buildLocalPath(currentUser, "administrator", "adduser.cgi");
		// Special names always send doorbell 0. The response must be 200 with an OK body,
		// otherwise IOException; on success the user joins the known list unless already present.
		HttpURLConnection connection = openDefaultConnection(cameraAdminUser, cameraAdminPass,
				new StringBuilder().append(path).append("?u=")
						.append(GeneralUtils.urlEncode(currentUser.getUser())).append("&p=")
						.append(GeneralUtils.urlEncode(currentUser.getPassword())).append("&r=")
						.append(GeneralUtils.urlEncode(currentUser.getPermissions())).append("&n=")
						.append(GeneralUtils.urlEncode(currentUser.getName())).append("&d=")
						.append(currentUser.isSpecialName() ? "0" : doorbells)
						.append("&forbidden_relays=").append(GeneralUtils.urlEncode(currentUser.getAllowedRelaysJoined()))
						.append("&forbidden_inputs=").append(GeneralUtils.urlEncode(currentUser.getDisabledRelaysJoined()))
						.toString(),
				context, currentUser.isHttpsSupported());
		int responseCode = connection.getResponseCode();
		new StringBuilder("Respone code").append(responseCode);
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new IOException("access failed: " + connection.getResponseCode() + " "
					+ connection.getResponseMessage());
		}
		if (!"OK".equalsIgnoreCase(GeneralUtils.readStream(connection.getInputStream()).trim())) {
			throw new IOException("add user failed");
		}
		synchronized (users) {
			if (!users.contains(currentUser)) {
				users.add(currentUser);
			}
		}
	}

	/**
	 * Sends all changed parameters to the device when one of them differs
	 * from the loaded value and reloads the parameters.
	 */
	public final void saveParams(Context context, String cameraAdminUser, String cameraAdminPass,
			boolean ignoreCert) throws IOException {
		// Nothing is sent unless at least one pending value differs from the loaded one, compared
		// as strings so a null becomes the text null. Once one differs, all pending values go out
		// in a single update request.
		for (Map.Entry<String, String> entry : changedParams.entrySet()) {
			if (String.valueOf(entry.getValue()).equals(String.valueOf(params.get(entry.getKey())))) {
				continue;
			}
			StringBuilder builder = new StringBuilder();
			builder.append("/axis-cgi/admin/param.cgi?action=update");
			for (Map.Entry<String, String> changed : changedParams.entrySet()) {
				builder.append('&');
				builder.append(GeneralUtils.urlEncode(changed.getKey()));
				builder.append('=');
				builder.append(GeneralUtils.urlEncode(changed.getValue()));
			}
			HttpURLConnection connection = openDefaultConnection(cameraAdminUser, cameraAdminPass,
					builder.toString(), context, ignoreCert);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
			}
			// Reloading removes names from changedParams while this loop iterates it; the return
			// that follows ends the loop before the changed map is iterated again.
			loadParams(context, cameraAdminUser, cameraAdminPass, ignoreCert);
			return;
		}
	}

	public final boolean removeFavorite(Context context, Intercom currentUser, String favoriteType,
			ListEntry favorite) {
		try {
			HttpURLConnection connection;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "remove"));
			params.add(new BasicNameValuePair("type", favoriteType));
			// True only for 200; exceptions give false.
			params.add(new BasicNameValuePair("id", favorite.getId()));

			connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					appendQuery("/local/Doorcom/favorites.cgi", params), context, ConnectionMode.DEFAULT,
					currentUser.isHttpsSupported());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolves the device by the MAC prefix of the user and asks its public headers; an unknown
	 * prefix or address gives false.
	 */
	public final boolean supportsHttps(Context context, String user) {
		String hostName = MacAddress.encodeMac(MacAddress.toPrefix(user));
		if (hostName != null) {
			InetAddress address = CameraDetector.getInstance().resolveAddress(hostName, context, false);
			if (address != null) {
				return isHttpsSupported(context, address.getHostAddress());
			}
		}
		return false;
	}

	public final boolean deleteUserConfig(Intercom currentUser, String type, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("category", "smartlocks"));
		params.add(new BasicNameValuePair("action", "delete"));
		params.add(new BasicNameValuePair("type", type));

		final String fullUrl = appendQuery("/local/Doorcom/userconfig.cgi", params);

		boolean success = false;
		try {
			// True only for 200; an IOException gives false.
			HttpURLConnection connection = openConnection(currentUser.getUser(), currentUser.getPassword(), fullUrl,
					20000, 20000, context, (String) null, ConnectionMode.DEFAULT, currentUser.isHttpsSupported());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	public final PeripheralStatus updatePeripheral(Intercom currentUser, Context context,
			Peripheral peripheralInstance) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "update"));
		params.addAll(toNameValueList(peripheralInstance.getSettingsMap()));

		return sendPeripheralRequest(currentUser, context, params);
	}

	public final Intercom refreshUser(Context context, String user, String password, boolean mayUseSIPAddress)
			throws IOException {
		// A readUser that saves doorbell and password changes and never uses the setup address.
		return readUser(context, user, password, true, mayUseSIPAddress, false);
	}

	public final Map<String, List<String>> fetchPublicHeaders(Context context, String host) {
		try {
			// public.cgi without credentials in DIRECT mode over plain http; returns the headers
			// of any status, or null after an IOException.
			return openConnectionToHost(null, null, "/local/Doorcom/public.cgi",
					IntercomUtils.getNetworkTimeout(context), context, host, ConnectionMode.DIRECT, false)
					.getHeaderFields();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the door controller settings into the user.
	 */
	public final boolean loadDoorControllerConfig(Context context, Intercom currentUser) {
		try {
			HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					"/local/Doorcom/doorcontrollerconfig.cgi?action=getsettings", context, ConnectionMode.DEFAULT,
					currentUser.isHttpsSupported());
			// On 200 a JSON object with user, pass, mac and url fills the door controller fields;
			// an empty or malformed body gives false. Any other status clears this user's door
			// controller in the registry.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				StringBuilder builder = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					builder.append(line);
				}
				br.close();
				new StringBuilder("got 200: ").append(builder.toString());
				if (builder.toString().length() > 0) {
					try {
						JSONObject settings = new JSONObject(builder.toString());
						currentUser.setHttpUser(settings.getString("user"));
						currentUser.setHttpPass(settings.getString("pass"));
						currentUser.setHttpMac(settings.getString("mac"));
						currentUser.setHttpUrl(settings.getString("url"));
						return true;
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
				}
				return false;
			}
			IntercomRegistry.getInstance();
			IntercomRegistry.clearDoorController(context, currentUser);
			new StringBuilder("got ").append(connection.getResponseCode());
			return false;
		} catch (IOException e) {
			new StringBuilder("Error: ").append(e);
			return false;
		}
	}

	public final boolean checkCloudRecording(Intercom currentUser, Context context) throws IOException {
		// CLOUD mode with a 5 s lookup timeout; only a 200 has its recording headers read.
		StringBuilder path = new StringBuilder("/accountinfo/cloudrecording");
		HttpURLConnection connection = openConnectionWithTimeout(currentUser.getUser(), currentUser.getPassword(),
				path.toString(), 5000, context, ConnectionMode.CLOUD, currentUser.isHttpsSupported());
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			new StringBuilder().append(LibraryBase.prefix()).append("headers= ")
					.append(connection.getHeaderFields());
			readCloudRecording(connection, currentUser);
			return true;
		}
		return false;
	}

	public final PeripheralStatus deletePeripheral(Intercom currentUser, Context context,
			Peripheral peripheralInstance) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "delete"));
		params.add(new BasicNameValuePair("peripheral", peripheralInstance.getIdentity()));

		return sendPeripheralRequest(currentUser, context, params);
	}

	/**
	 * Returns a sorted copy of the known users.
	 */
	public final List getUsers() {
		// The copy is made under the lock and sorted outside it, so callers get a snapshot whose
		// changes do not reach users.
		ArrayList<Intercom> list;
		synchronized (users) {
			list = new ArrayList<Intercom>(users);
		}
		Collections.sort(list, new UserComparator(this));
		return list;
	}

	/**
	 * Reads all users of the device and replaces the known users with them.
	 */
	public final List<Intercom> readUsers(Context context, String user, String password, boolean ignoreCert)
			throws IOException {
		// Same length checks as readUser; buildDoorcomPath switches protocolMode before any
		// headers are read.
		Boolean found = Boolean.FALSE;
		if (user == null || user.length() < 8) {
			throw new IllegalArgumentException("user=" + user);
		}
		if (password == null || password.length() < 8) {
			throw new IllegalArgumentException("pass=" + user);
		}
		final String path = buildDoorcomPath("listusers.cgi");
		new StringBuilder("readUsers() Path:").append(path);
		HttpURLConnection connection = openConnectionWithMode(user, password, path, context, ConnectionMode.DEFAULT,
				ignoreCert);
		new StringBuilder().append(LibraryBase.prefix()).append("response code:")
				.append(connection.getResponseCode());
		new StringBuilder().append(LibraryBase.prefix()).append("headers=").append(connection.getHeaderFields());
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("access failed: " + connection.getResponseCode() + " "
					+ connection.getResponseMessage());
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		new StringBuilder("In: ").append(br);
		List<Intercom> readList = new ArrayList<Intercom>();
		// Each body line is one user, parsed with the headers of the whole response; passwords
		// from the device replace stored ones, nothing is saved to the store, and invalid lines
		// are skipped.
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			new StringBuilder("read users. line: ").append(line);
			Intercom entry = parseUserEntry(line, connection, null, false, true, true);
			new StringBuilder("ADD:").append(entry);
			if (entry != null) {
				readList.add(entry);
			}
		}
		// The known list is replaced only after every line was parsed, so an IOException while
		// parsing leaves it unchanged.
		synchronized (users) {
			users.clear();
			users.addAll(readList);
			new StringBuilder("readUsers. read users size: ").append(readList.size());
			return readList;
		}
	}

	public final Map<String, List<String>> fetchPublicInfo(Context context, Intercom currentUser) {
		// Public headers only, without password and without the getuser fallback.
		return fetchHeaders(context, currentUser.getUser(), null, false);
	}

	public final boolean requestCloudRecordingDemo(Intercom currentUser, Context context) throws IOException {
		StringBuilder path = new StringBuilder("/accountinfo/cloudrecording?requestdemo=true");
		HttpURLConnection connection = openConnectionWithTimeout(currentUser.getUser(), currentUser.getPassword(),
				path.toString(), 5000, context, ConnectionMode.CLOUD, currentUser.isHttpsSupported());
		// 412 is accepted like 200 and its headers are read too.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK
				&& connection.getResponseCode() != HttpURLConnection.HTTP_PRECON_FAILED) {
			return false;
		}
		new StringBuilder().append(LibraryBase.prefix()).append("headers= ").append(connection.getHeaderFields());
		readCloudRecording(connection, currentUser);
		return true;
	}

	public final LoadResult getKeypadCodes(Intercom currentUser, Context context) throws IOException {
		// Codes maps each key to an array whose first object holds Code, the Base64 UTF-16BE
		// DisplayName and Displayed, 1 for important; Settings.defaultCode is optional and empty
		// when absent. A non-200 status or any parse error gives null.
		String result = fetchTextWithHeaders("/local/Doorcom/keypad.cgi?action=list", currentUser, context,
				new HashMap<String, List<String>>());
		if (result != null) {
			List<Keycode> codes = new ArrayList<Keycode>();
			try {
				JSONObject root = new JSONObject(result.trim());
				JSONObject codesObject = root.getJSONObject("Codes");
				Iterator iterator = codesObject.keys();
				while (iterator.hasNext()) {
					JSONObject codeObject = (JSONObject) codesObject.getJSONArray((String) iterator.next()).get(0);
					Keycode keycode = new Keycode(codeObject.getString("Code"));
					keycode.setName(GeneralUtils.decodeBase64ToString((String) codeObject.get("DisplayName"), "UTF-16BE"));
					keycode.setImportant("1".equals(codeObject.getString("Displayed")));
					codes.add(keycode);
				}
				String defaultCode = "";
				if (root.has("Settings")) {
					JSONObject settings = root.getJSONObject("Settings");
					if (settings.has("defaultCode")) {
						defaultCode = settings.getString("defaultCode");
					}
				}
				return new LoadResult(codes, defaultCode);
			} catch (Exception e) {
				new StringBuilder("getKeypadCodes: Could not parse keypad codes: ").append(e.getMessage());
				return null;
			}
		}
		return null;
	}

	/**
	 * Configures the peripheral and checks the configuration returned for it.
	 */
	public final PeripheralStatus applyPeripheralConfiguration(Intercom currentUser, Context context,
			Peripheral peripheralInstance) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "configure"));
		params.addAll(toNameValueList(peripheralInstance.getSettingsMap()));

		// After a successful configure the timetable rules are checked: with HTTP params every
		// pair must load through loadRule, and the && chain skips the remaining calls after the
		// first failure; without them loadRules() must succeed. A failed check turns OK into
		// ServerError.
		PeripheralStatus status = sendPeripheralRequest(currentUser, context, params);
		if (status == PeripheralStatus.OK && peripheralInstance.getTimetable() != null) {
			if (peripheralInstance.getHttpParams() != null
					&& peripheralInstance.getHttpParams().size() != 0) {
				// all expected values must be present in the configuration
				boolean valid = true;
				for (Object item : peripheralInstance.getHttpParams()) {
					NameValuePair pair = (NameValuePair) item;
					valid = valid && peripheralInstance.getTimetable().loadRule(pair.getName(), pair.getValue());
				}
				if (valid) {
					return PeripheralStatus.OK;
				}
			} else if (peripheralInstance.getTimetable().loadRules()) {
				return PeripheralStatus.OK;
			}
			status = PeripheralStatus.ServerError;
		}
		return status;
	}

	public final Intercom getCurrentUser() {
		return currentUser;
	}

	/**
	 * Scans for wireless networks, trying the setup adapter address first.
	 */
	public final JSONObject getWlanList(Context context, String user, String password, boolean ignoreCert)
			throws IOException {
		if (user == null || user.length() < 8) {
			throw new IllegalArgumentException("user=" + user);
		}
		if (password == null || password.length() < 8) {
			throw new IllegalArgumentException("pass=" + user);
		}
		StringBuilder builder = new StringBuilder();
		HttpURLConnection connection;
		// The setup address is tried first when it answers within 3 s; if it is unreachable or
		// does not return 200, the scan is repeated through the normal lookup in DIRECT mode, both
		// with 40 s lookup timeouts.
		if (InetAddress.getByName(setupAddress(context)).isReachable(3000)) {
			connection = openConnectionToHost(user, password, "/local/Doorcom/network.cgi?action=scan", 40000,
					context, setupAddress(context), ConnectionMode.DIRECT, ignoreCert);
		} else {
			connection = null;
		}
		if (connection == null || connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection = openConnectionWithTimeout(user, password, "/local/Doorcom/network.cgi?action=scan", 40000,
					context, ConnectionMode.DIRECT, ignoreCert);
		}
		new StringBuilder("getWlanList->Response : ").append(connection.getResponseCode());
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			new StringBuilder("BufferedReader -> ").append(br);
			String line;
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
		}
		try {
			new StringBuilder("List: ").append(builder.toString());
			// An empty body, as after a non-200 status, gives null, as does text that is not a
			// JSON object.
			if (builder.toString().length() > 0) {
				return new JSONObject(builder.toString());
			}
			return null;
		} catch (JSONException e) {
			new StringBuilder("Something went wrong: ").append(e);
			e.printStackTrace();
			return null;
		}
	}

	public final String getNetworkMode(Context context, String user, String password, boolean ignoreCert)
			throws IOException {
		if (user == null || user.length() < 8) {
			throw new IllegalArgumentException("user=" + user);
		}
		if (password == null || password.length() < 8) {
			throw new IllegalArgumentException("pass=" + user);
		}
		new StringBuilder("Network url=").append("/local/Doorcom/mode.cgi?action=status");
		HttpURLConnection connection = openConnectionWithTimeout(user, password,
				"/local/Doorcom/mode.cgi?action=status", 6000, context, ConnectionMode.DEFAULT, ignoreCert);
		new StringBuilder("Network Resp Code=").append(connection.getResponseCode());
		// The mode is taken from the Network header of a 200 response; null otherwise.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && connection.getHeaderField("Network") != null) {
			return connection.getHeaderField("Network");
		}
		return null;
	}

	public final List<Keycode> getKeypadHistory(Intercom currentUser, Context context) throws IOException {
		// Goes through CLOUD mode; each entry has code, a UTC datetime, actiontype and
		// displayname, and any failure, including a non-200 status, gives null.
		HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
				"/getlog/keypad", context, ConnectionMode.CLOUD, currentUser.isHttpsSupported());
		String result;
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			result = readBody(connection);
		} else {
			new StringBuilder("getKeypadHistory: Could not be loaded, Status-Code: ")
					.append(connection.getResponseCode());
			result = null;
		}
		if (result != null) {
			try {
				JSONArray root = new JSONArray(result.trim());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				List<Keycode> history = new ArrayList<Keycode>();
				for (int i = 0; i < root.length(); i++) {
					JSONObject entry = (JSONObject) root.get(i);
					int actionType = Integer.valueOf(entry.getString("actiontype"));
					// the display name is only decoded for non-negative action types
					history.add(new Keycode(entry.getString("code"), formatter.parse(entry.getString("datetime")),
							actionType >= 0 ? GeneralUtils.decodeBase64ToString(entry.getString("displayname"), "UTF-16BE") : "",
							actionType));
				}
				return history;
			} catch (Exception e) {
				new StringBuilder("getKeypadHistory: Could not parse keypad history: ").append(e.getMessage());
				return null;
			}
		}
		return null;
	}

	public final JSONObject getFavorites(Context context, Intercom currentUser) {
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			HttpURLConnection connection = openConnectionWithMode(currentUser.getUser(), currentUser.getPassword(),
					appendQuery("/local/Doorcom/favorites.cgi", params), context, ConnectionMode.DEFAULT,
					currentUser.isHttpsSupported());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The request carries an empty query; the whole JSON body is returned on 200, null
				// otherwise.
				return new JSONObject(readBody(connection).trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final List getExternalIntercoms(Context context, Intercom currentUser) {
		try {
			String result = fetchUserText("/local/Doorcom/externalintercom.cgi", currentUser, context);
			if (result != null) {
				// The manufacturer groups are built by ModelGroup.parseGroups; a non-200 status or
				// an error gives null.
				return ModelGroup.parseGroups(new JSONObject(result.trim()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final JSONObject getDoorList(Context context, String user, String password, boolean ignoreCert)
			throws IOException {
		if (user == null || user.length() < 8) {
			throw new IllegalArgumentException("user=" + user);
		}
		if (password == null || password.length() < 8) {
			throw new IllegalArgumentException("pass=" + user);
		}
		// Returns the door list JSON on 200; an empty body or text that is not a JSON object gives
		// null.
		HttpURLConnection connection = openConnectionWithMode(user, password,
				"/local/Doorcom/doorcontroller.cgi?action=doorlist", context, ConnectionMode.DEFAULT, ignoreCert);
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			StringBuilder builder = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			new StringBuilder("BufferedReader -> ").append(br);
			String line;
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			if (builder.toString().length() <= 0) {
				return null;
			}
			try {
				return new JSONObject(builder.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			new StringBuilder("getHttpDoorList - error - repsonseCode:").append(connection.getResponseCode());
		}
		return null;
	}

	public final boolean clearQiviconBase(Intercom currentUser, Context context) {
		try {
			HttpURLConnection connection = openDefaultConnection(currentUser.getUser(), currentUser.getPassword(),
					"/local/Doorcom/config.cgi?action=update&qivicon-base=+", context, currentUser.isHttpsSupported());
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public final AdminSettings getSipSettings(Intercom currentUser, Context context) throws IOException {
		// A non-200 status or unexpected JSON give null through fetchUserText and parseUserConfig.
		return parseUserConfig(currentUser, fetchUserText("/local/Doorcom/sip.cgi", currentUser, context));
	}

	/**
	 * Fetches the public headers; if that fails and useUserFallback is set,
	 * the headers of getuser.cgi are fetched instead.
	 */
	public final Map<String, List<String>> fetchHeaders(Context context, String user, String password,
			boolean useUserFallback) {
		try {
			// First public.cgi without password in DIRECT mode, with its headers returned only for
			// 200. If that fails and useUserFallback is set, getuser.cgi with the credentials is
			// tried in FALLBACK mode; null when both fail.
			HttpURLConnection connection = openConnectionToHost(user, null, "/local/Doorcom/public.cgi",
					IntercomUtils.getNetworkTimeout(context), context, null, ConnectionMode.DIRECT, false);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection.getHeaderFields();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (useUserFallback) {
			try {
				HttpURLConnection connection = openConnectionToHost(user, password,
						"/local/Doorcom/getuser.cgi?u=" + user + "&p=" + GeneralUtils.urlEncode(password),
						IntercomUtils.getNetworkTimeout(context), context, null, ConnectionMode.FALLBACK, false);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					return connection.getHeaderFields();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
