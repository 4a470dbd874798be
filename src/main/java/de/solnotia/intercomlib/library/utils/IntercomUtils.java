/*
 * Static helpers for the app: they build server URLs and the push-registration query from resource
 * flags and intercom settings, read typed values from HTTP headers, crop and resize camera
 * bitmaps, render barcodes, request runtime permissions, save media and pick brand-specific
 * strings by comparing the brand_name resource. Most helpers take a Context for resources,
 * preferences or system services, while the "Now" brand checks and a few others use the
 * application context from IntercomApp. The only mutable shared state is the lastToast and
 * connectivityChecked fields. buildPushUrl assembles its path and query and hands them to
 * buildUrl, which adds protocol, host and port. hasAppVersionChanged must be read before
 * storeAppVersion, because storing the current version makes later checks report no change.
 */
package de.solnotia.intercomlib.library.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.text.BidiFormatter;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.app.C2DMLibReceiver;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.app.InstallationId;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IntercomUtils {

    /**
     * Prefix that isUrcBrand prints to standard error in front of the brand property it read.
     */
    private static final String LOG_TAG = "ab";
    
    private static final String nullTag = null;
    /**
     * Toast that dismissToast cancels and then clears; it is public so callers can record the
     * toast they last showed.
     */
    public static Toast lastToast;


    /**
     * Draws from a new Random each call: nextInt(10000) yields 0..9999, and adding 1 gives a value
     * from 1 to 10000.
     */
    public static int randomId(int lowerLimit, int upperLimit)
    {
        Random rand = new Random();
        return rand.nextInt(10000) + 1;
    }

    /**
     * Chooses 3000 when the Wi-Fi network reports itself available and 10000 for every other case,
     * such as mobile data only.
     */
    public static int getNetworkTimeout(final Context c)
    {
        ConnectivityManager m = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
        if(m.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable()){
            return 3000;
        }else{
            return 10000;
        }
    }

    /**
     * Returns fb for null and for any text Integer.valueOf rejects, for example "12a", " 5" or
     * "5.0"; "-7" parses to -7.
     */
    public static int parseIntOrDefault(final String value, final int fb)
    {
        if(value==null) return fb;
        
        try{
            return Integer.valueOf(value);
        }catch(Exception exc){
            return fb;
        }
    }

    /**
     * An absent header falls back to fb's text, so the same parse handles both cases; a
     * non-numeric header value makes Integer.parseInt throw NumberFormatException, and a null fb
     * with an absent header throws NullPointerException.
     */
    public static int getIntHeader(final HttpURLConnection c, final String name, final Integer fb)
    {
        String rawValue = c.getHeaderField(name);
        if(rawValue==null) rawValue = fb.toString();
        return Integer.parseInt(rawValue);
    }

    public static int bytesToInt(final byte[] b, final int pos) 
    { 
        // Reads four bytes starting at pos as one big-endian int, ByteBuffer's default order:
        // {0,0,1,2} at pos 0 gives 258. Arrays.copyOfRange pads with zeros past the array end, so
        // with a 5-byte array and pos 3 the last two bytes read as 0.
        return ByteBuffer.wrap(subBytes(b, pos, 4)).getInt(); 
    }

    /**
     * With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same request code and matching
     * intent is kept and its extras are replaced by those of data.
     */
    public static PendingIntent createActivityPendingIntent(Intent data, Context c, int requestCode)
    {
        return PendingIntent.getActivity(c, requestCode, data, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Writes logHistory into log.txt in the external cache directory, replacing any earlier file,
     * and builds a plain-text ACTION_SEND intent with recipients, subject and body, attaching the
     * file as EXTRA_STREAM.
     */
    public static Intent createEmailIntent(Context c, String[] recipients, String subject, String body, String logHistory)
    {
        File tmpFile = null;

        try {
            // getExternalCacheDir can return null when external storage is unavailable; new
            // File(null, name) then resolves "log.txt" relative to the process working directory.
            tmpFile = new File(c.getExternalCacheDir(), "log.txt");
            if (tmpFile.exists())
                tmpFile.delete();
            try {
                // A write failure is only printed; the intent is still built and the file,
                // possibly empty or missing, is still attached.
                FileOutputStream out = new FileOutputStream(tmpFile);
                OutputStreamWriter outPutStreamWriter = new OutputStreamWriter(out);
                outPutStreamWriter.write(logHistory);
                outPutStreamWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

            }
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpFile));
            return emailIntent;
        } catch (Exception e) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

            if (tmpFile != null)
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpFile));
            return emailIntent;
        } finally {
            // Because this finally block returns, its intent replaces whatever the try or catch
            // block returned, so every call ends here; the file is attached whenever tmpFile was
            // created.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

            if (tmpFile != null)
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpFile));
            return emailIntent;
        }
    }

    /**
     * Stretches the bitmap to a 4:3 frame without cropping: each side is grown to at least the
     * size the other side implies. 800x480 gives newHeight max(480, 600)=600 and newWidth max(800,
     * 640)=800, so 800x600; a 640x480 input stays 640x480.
     */
    public static Bitmap resizeBitmap(final Bitmap srcBmp) {
        if(srcBmp == null) return null;

        Bitmap dstBmp = srcBmp;

        double verticalMod = 0.75d;
        double horizontalMod = 4 / 3.0d;

        // The float cast and Math.round make the 4:3 target an integer pixel count, which the
        // scale factors below are derived from.
        int newHeight = Math.round(Math.max(srcBmp.getHeight(), (float)(srcBmp.getWidth() * verticalMod)));
        int newWidth = Math.round(Math.max(srcBmp.getWidth(), (float)(srcBmp.getHeight() * horizontalMod)));
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // create a new bitmap from the original using the matrix to transform the result
        dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, width, height, matrix, false);
        new StringBuilder("getResizedBitmap (dstBmp): width=").append(dstBmp.getWidth()).append(" height=")
                .append(dstBmp.getHeight());

        return dstBmp;
    }

    public static Bitmap cropBitmap(final Bitmap srcBmp, final Intercom intercom)
    {
        return cropBitmapWithOption(srcBmp, intercom, true);
    }

    public static Bitmap cropBitmapWithOption(final Bitmap srcBmp, final Intercom intercom, final boolean cropImage) {
        // Without an intercom there are no crop settings, so the source bitmap itself is returned.
        if (intercom == null)
            return srcBmp;

        new StringBuilder("Original: width=").append(srcBmp.getWidth()).append(" height=").append(srcBmp.getHeight())
                .append("   Crops: left=").append(intercom.getImageCropLeft()).append(" top=")
                .append(intercom.getImageCropTop()).append(" bottom=").append(intercom.getImageCropBottom())
                .append(" right=").append(intercom.getImageCropRight());

        int x = 0, y = 0;

        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();

        // Crop values are percentages cut from each edge. For a 1000x800 bitmap with left 10, top
        // 5, right 20 and bottom 10: x=100, y=40, width=1000-200-100=700, height=800-80-40=680.
        // Edge percentages that add up to 100 or more give a width or height of zero or less,
        // which Bitmap.createBitmap rejects with IllegalArgumentException.
        if (cropImage) {
            x = (int) Math.round(srcBmp.getWidth() * (intercom.getImageCropLeft() * 0.01) + 0.0);
            y = (int) Math.round(srcBmp.getHeight() * (intercom.getImageCropTop() * 0.01) + 0.0);
            width = (int) Math.round(srcBmp.getWidth()
                    - srcBmp.getWidth() * (intercom.getImageCropRight() * 0.01) + 0.0 - x);
            height = (int) Math.round(srcBmp.getHeight()
                    - srcBmp.getHeight() * (intercom.getImageCropBottom() * 0.01) + 0.0 - y);
        }

        new StringBuilder("NEW: x=").append(x).append(" y=").append(y).append(" width=").append(width)
                .append(" height=").append(height);

        // When cropImage is false the full bitmap is requested, so the region always starts at 0,0
        // with the source size.
        Bitmap dstBmp = Bitmap.createBitmap(srcBmp, x, y, width, height);
        new StringBuilder("cropBitmap (dstBmp): width=").append(dstBmp.getWidth()).append(" height=")
                .append(dstBmp.getHeight());

        return dstBmp;
    }


    public static String getBundleString(final Bundle b, final String key)
    {
        // A missing key or a null value both come back as an empty string, never null.
        String out = b.getString(key);
        return out==null?"":out;
    }

    private static String getDeviceSuffix(Intercom intercom)
    {
        // Gives ":" plus the token hash when the intercom has a non-empty one, otherwise an empty
        // string, so each push entry ends either with the hash or with nothing.
        return (intercom.getTokenHash()!=null&&intercom.getTokenHash().length()>0)?":"+intercom.getTokenHash():"";
    }

    /**
     * Encodes contents with ZXing and paints each module black or white into an ARGB_8888 bitmap
     * of the matrix size, which the writer may make larger than the requested size. Null contents
     * give null, contents the writer rejects with IllegalArgumentException give null, and
     * WriterException reaches the caller.
     */
    public static Bitmap createBarcodeBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        if(contents == null) return null;

        Map<EncodeHintType,Object> hints = null;
        String encoding = null;

        // A UTF-8 character set hint is only added when some character lies above 0xFF; otherwise
        // hints stays null and the writer uses its default character set.
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                encoding = "UTF-8";
                break;
            }    
        }    
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }    
        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix result;
        try {
            result = writer.encode(contents, format, desiredWidth,
                            desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();

        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so module (x, y) lands at index y*width + x, the
            // layout setPixels expects with stride width.
            int offset = y * width;

            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }    
        }    

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Joins the SIM serial number, the device id and a random part into a 64-character string. A
     * null value is written as "NoImsi-" or "NoImei-"; an exception, such as a missing phone
     * permission, adds nothing for that part.
     */
    public static String createDeviceIdentifier(Context ctx, final Random r)
    {
        StringBuilder devIdBuilder = new StringBuilder();
        try {
            TelephonyManager telephonyManager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE));
            String imsi = telephonyManager.getSimSerialNumber();
            if (imsi == null)
                devIdBuilder.append("NoImsi-");
            else
                devIdBuilder.append(imsi + "-");
        } catch (Exception ex) {
            Log.w("intercom", "Failed to get IMSI");
        }
        
        try {
            TelephonyManager telephonyManager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE));
            String imei = telephonyManager.getDeviceId();
            if (imei == null) 
                devIdBuilder.append("NoImei-");
            else
                devIdBuilder.append(imei + "-");
        } catch (Exception ex) {
            Log.w("intercom", "Failed to get IMSI");
        }
        
        // Forty-eight random bytes from r are Base64 encoded and appended. setLength(64) then cuts
        // the whole string to 64 characters, so longer prefixes leave less of the random part:
        // with "NoImsi-NoImei-" (14 characters) 50 encoded characters remain. If the text were
        // shorter, setLength would pad it with null characters.
        byte[] data = new byte[48];
        r.nextBytes(data);
        devIdBuilder.append(GeneralUtils.encodeBase64(data));
        devIdBuilder.setLength(64);
        return devIdBuilder.toString();
    }

    /**
     * A non-empty List gives its first element cast to String, which throws ClassCastException for
     * other types; a String gives itself; null, an empty list and every other type give null.
     */
    public static String toStringValue(final Object obj)
    {
        String out = null;
        if(obj!=null){
            if(obj instanceof List && ((List)obj).size()>0){
                out = (String)((List)obj).get(0);
            }
            if(obj instanceof String){
                out = (String) obj;
            }
            
        }
        return out;
    }

    public static String getStringHeader(final HttpURLConnection c, final String name, final String fb)
    {
        // The header is read twice, once for the null test and once for the value; an absent
        // header gives fb.
        String out = (c.getHeaderField(name)!=null)?c.getHeaderField(name):fb;
        return out;
    }

    /**
     * Iterates every entry and keeps the class of the last key seen, so a mixed-type map reports
     * only the last key's class. An empty map gives "java.lang.Object", and a null key throws
     * NullPointerException.
     */
    public static String getKeyClassName(Map m)
    {
        String out = Object.class.getName();
        for(Map.Entry<?,?>entry:((Set<Map.Entry<?,?>>)m.entrySet())){
            out = entry.getKey().getClass().getName();
        }
        return out;
    }

    /**
     * Same pattern as getKeyClassName but for values: the class of the last value wins, an empty
     * map gives "java.lang.Object", and a null value throws NullPointerException.
     */
    public static String getValueClassName(Map m)
    {
        String out = Object.class.getName();
        for(Map.Entry<?,?>entry:((Set<Map.Entry<?,?>>)m.entrySet())){
            out = entry.getValue().getClass().getName();
        }
        return out;
    }

    /**
     * Builds the push-registration request: a device query, the installation id, the platform and
     * the app version, followed by comma-separated ring and noring lists with one entry per alert
     * source of every intercom whose access is not denied. Ring entries read
     * "localUser:ringtone:target" plus the device suffix; noring entries leave out the ringtone.
     */
    public static URL buildPushUrl(Context c, List<Intercom> intercoms)
    {
        Resources res = c.getResources();
        StringBuilder query = new StringBuilder("/intercom/pushreg?action=pushreg");
        // The device query's "?" is replaced by "&" because this query already starts with
        // "?action=pushreg".
        query.append(Intercom.buildDeviceQuery(c).replace("?", "&"));
        query.append("&installation=").append(InstallationId.getInstance().getInstallationId(c));
        query.append("&app=Android");
        query.append("&appversion=").append(getVersionName(c));

        String ring = "";
        String noring = "";
        for(Intercom intercom:intercoms){
            if (intercom.isAccessDeniedFlag()) {
                continue;
            }
            ArrayList<String> phoneNumbers = intercom.getPhoneNumberList();

            if(intercom.isEnabledPush()){
                // The ringtone is looked up through the ringtone name and value arrays; the same
                // lookup is used for motion, manipulation, storey call and peripheral entries.
                String ringtone = (String)GeneralUtils.lookup(res.getStringArray(R.array.ringtone_names), res.getStringArray(R.array.ringtone_values), intercom.getRingtone());
                // With SIP active, one entry is added per phone number, falling back to the SIP
                // user when the list is empty; without SIP the doorbell value is the target. For
                // local user "u1", ringtone "r2", two numbers and token hash "h", ring gains
                // "u1:r2:n1:h,u1:r2:n2:h,".
                if (intercom.isSipActive()) {
                    if (phoneNumbers.size() > 0) {
                        for (String phone: phoneNumbers) {
                            ring += intercom.getLocalUser() + ":" + ringtone + ":" + phone + getDeviceSuffix(intercom) + ",";
                        }
                    } else {
                        ring += intercom.getLocalUser() + ":" + ringtone + ":" + intercom.getSipUser() + getDeviceSuffix(intercom) + ",";
                    }
                }
                else {
                    ring += intercom.getLocalUser() + ":" + ringtone + ":" + intercom.getDoorbellValue() + getDeviceSuffix(intercom) + ",";
                }
            }else{
                if(intercom.isSipActive()){
                    if (phoneNumbers.size() > 0) {
                        for (String phone : phoneNumbers) {
                            noring += intercom.getLocalUser() + ":" + phone + getDeviceSuffix(intercom) + ",";
                        }
                    } else {
                        noring += intercom.getLocalUser() + ":" + intercom.getSipUser() + getDeviceSuffix(intercom) + ",";
                    }
                }else{
                    noring += intercom.getLocalUser() + ":" + intercom.getDoorbellValue() + getDeviceSuffix(intercom) + ",";
                }
            }
            // Motion entries are only sent for the primary brand; a motion alert rings when
            // enabled and either the camera version is below 108 or manipulation is allowed,
            // otherwise it goes into noring.
            if(isPrimaryBrand(c.getResources())) {
                if (intercom.isEnabledMotionPush() && (intercom.getCameraVersion() < 108 || intercom.isAllowManipulation())) {
                    String ringtone = (String) GeneralUtils.lookup(res.getStringArray(R.array.ringtone_names), res.getStringArray(R.array.ringtone_values), intercom.getRingtoneMotion());
                    ring += intercom.getLocalUser() + ":" + ringtone + ":motion" + getDeviceSuffix(intercom) + ",";
                } else {
                    noring += intercom.getLocalUser() + ":motion" + getDeviceSuffix(intercom) + ",";
                }
            }
            // Manipulation entries are only sent for the indoor station brand.
            if(isIndoorStationBrand(c.getResources())){
                if(intercom.isEnabledManipulationPush()) {
                    String ringtone = (String) GeneralUtils.lookup(res.getStringArray(R.array.ringtone_names), res.getStringArray(R.array.ringtone_values), intercom.getRingtoneManipulation());
                    ring += intercom.getLocalUser() + ":" + ringtone + ":manipulation" + getDeviceSuffix(intercom) + ",";
                }else{
                    noring += intercom.getLocalUser() + ":manipulation" + getDeviceSuffix(intercom) + ",";
                }
            }
            // Storey call entries only appear for intercoms that support storey calls;
            // isStoreyCallPush decides between ring and noring.
            if(intercom.isStoreyCallSupport()){
                if(intercom.isStoreyCallPush()) {
                    String ringtone = (String) GeneralUtils.lookup(res.getStringArray(R.array.ringtone_names), res.getStringArray(R.array.ringtone_values), intercom.getRingtoneStoreyCall());
                    ring += intercom.getLocalUser() + ":" + ringtone + ":stcall" + getDeviceSuffix(intercom) + ",";
                }else{
                    noring += intercom.getLocalUser() + ":stcall" + getDeviceSuffix(intercom) + ",";
                }
            }

            // Each peripheral is keyed by its runtime class simple name and uid joined with "_",
            // so two peripherals of the same class differ only by uid.
            if(intercom.getPeripherals()!=null && intercom.getPeripherals().size()>0){
                for(Peripheral peripheral:(List<Peripheral>)intercom.getPeripherals()){
                    if(peripheral.isRegisteredPush()){
                        String ringtone = (String)GeneralUtils.lookup(res.getStringArray(R.array.ringtone_names), res.getStringArray(R.array.ringtone_values), peripheral.getRingtone());
                        ring += intercom.getLocalUser() + ":" + ringtone + ":" + peripheral.getClass().getSimpleName() + "_" + peripheral.getUid() + getDeviceSuffix(intercom) + ",";
                    }else{
                        noring += intercom.getLocalUser() + ":" + peripheral.getClass().getSimpleName() + "_" + peripheral.getUid() + getDeviceSuffix(intercom) + ",";
                    }
                }
            }
        }
        // Every entry was appended with a trailing comma; the last one is cut off, and an empty
        // list stays empty so the parameter is sent as "ring=" or "noring=".
        ring = "".equals(ring)?ring:ring.substring(0, ring.length()-1);
        noring = "".equals(noring)?noring:noring.substring(0, noring.length()-1);
        query.append("&ring=").append(ring);
        query.append("&noring=").append(noring);
        query.append("&end=yes");

        // Called for the whole list, including intercoms skipped above for denied access, before
        // the URL is built.
        C2DMLibReceiver.createChannelsForIntercoms(intercoms);

        // buildUrl adds protocol, host and port to this path and query and returns null when it
        // cannot build a URL.
        URL out = buildUrl(c, query.toString());
        new StringBuilder("pushurl:").append(out.toString());
        return out; 
    }

    /**
     * Treats the header as epoch milliseconds; a missing header or non-numeric text lands in the
     * catch and returns null.
     */
    public static Date getHeaderDate(final HttpURLConnection c, final String name, final Date fb)
    {
        try{
            long epoch = Long.parseLong(c.getHeaderField(name));
            return new Date(epoch);
        }catch(Exception exc){
            return null;
        }
    }

    /**
     * Copies each top-level key and its value as JSONObject.get returns it, so nested objects and
     * arrays are not converted. Any exception, including a null argument, gives null.
     */
    public static Map jsonToMap(JSONObject m)
    {
        try{
            Map out = new HashMap();
            Iterator i = m.keys();
            while(i.hasNext()){
                String k = (String)i.next();
                out.put(k,m.get(k));
            }
            return out;
        }catch(Exception exc){
            return null;
        }
    }
    
    /**
     * Cancels only a toast that is still on screen; one that has already disappeared stays
     * referenced in lastToast.
     */
    public final static void dismissToast() {
        if (null != lastToast && lastToast.getView().isShown()) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    /**
     * Runs the callback only when the result belongs to permCode and the first grant result is
     * PERMISSION_GRANTED; any further entries in grantResults are not checked.
     */
    public static void notifyIfPermissionGranted(final int requestCode, final int[] grantResults, final int permCode,  VoidCallback permGrantedCallback){
        if(requestCode == permCode && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permGrantedCallback.execute();
        }
    }

    public static boolean requestPermission(final Activity activity, final String permission, final int requestCode){
        return requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Returns true only when every permission is already granted. Missing permissions are
     * collected and requested in a single system dialog with requestCode, whose answer arrives
     * later in the activity's result callback; in that case the method returns false, as it does
     * for a null activity or any exception.
     */
    public static boolean requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if (activity == null) {
            return false;
        }
        try {
            List<String> deniedPerms = new ArrayList<>();
            boolean allChecksPassed = true;

            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Called once per missing permission, before the system dialog is shown.
                    MainContainerActivity.markReturningFromSubActivity();
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            p);
                    // collect this permission
                    deniedPerms.add(p);
                    allChecksPassed = false;
                }
            }

            if (deniedPerms.size() > 0) {
                ActivityCompat.requestPermissions(activity,
                        deniedPerms.toArray(new String[deniedPerms.size()]), requestCode);
            }

            return allChecksPassed;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a folder named after the brand_name resource
     * inside the public Pictures directory, then registers it through
     * MediaStore.Images.Media.insertImage. Any exception, such as missing storage permission,
     * gives false.
     */
    public static boolean saveImage(Context c, Bitmap image, String fileName){
        try{
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            String brandedFolder = c.getString(R.string.brand_name);
            File brandedMedia = new File(root + "/" + brandedFolder);
            // mkdirs returns false when the folder already exists; the result is not needed
            // because the stream open below fails if the folder is still missing.
            brandedMedia.mkdirs();
            File file = new File (brandedMedia+"/"+fileName+".jpg");
            new StringBuilder("Saving image path: ").append(file.getAbsolutePath());
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            MediaStore.Images.Media.insertImage(c.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
            return true;
        }catch(Exception exc){
            new StringBuilder("Error saving image: ").append(exc);
            return false;
        }
    }

    /**
     * Writes the raw bytes to the public Downloads directory under "brand_fileName", adding no
     * extension. The stream is closed in finally on both success and failure, and any exception
     * while writing gives false.
     */
    public static boolean saveVideo(byte[] data, String fileName){
        Context c = IntercomApp.getAppContext();
        FileOutputStream outputStream = null;
        try {
            String dirName = String.format("%s_%s", c.getString(R.string.brand_name), fileName);
            File brandedMedia = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            brandedMedia.mkdirs();
            File file = new File (brandedMedia.getAbsolutePath()+"/"+dirName);
            new StringBuilder("Saving video path: ").append(file.getAbsolutePath());
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (Exception e) {
            new StringBuilder("Error saving video: ").append(e);
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.getMessage();
                }
            }
        }
    }

    /**
     * Compares the brand_name resource with a fixed brand name, ignoring case; the other brand
     * checks below work the same way with their own names.
     */
    public static boolean isPartnerBrand(Resources resources) {

        boolean result = resources.getString(R.string.brand_name).equalsIgnoreCase("TC Behnke");

        return result;
    }

    /**
     * Reads the text of a TextView, which includes EditText, and asks BidiFormatter whether it
     * reads right to left; any other view is tested with an empty string and gives false.
     */
    public static boolean isRtlText(final View view){
        try {
            String sourceText = "";
            if(view instanceof TextView){
                sourceText = ((TextView) view).getText().toString();
            }else
            if(view instanceof EditText){
                sourceText = ((EditText) view).getText().toString();
            }

            BidiFormatter formatter = BidiFormatter.getInstance();
            return formatter.isRtl(sourceText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares two dotted versions part by part, treating missing parts as 0, and returns true
     * only when the first is strictly greater. "1.2" against "1.1.9" compares [1,2] with [1,1,9]
     * and returns true at the second part; equal versions return false. Malformed input throws
     * IllegalArgumentException from parseVersionNumbers.
     */
    public static boolean isVersionGreater(final String major, final String minor)
    {
        int[] majorParsed = parseVersionNumbers(major), minorParsed = parseVersionNumbers(minor);

        for (int i = 0; i < Math.max(majorParsed.length, minorParsed.length); ++i) {
            int a = i < majorParsed.length ? majorParsed[i] : 0, b = i < minorParsed.length ? minorParsed[i] : 0;
            if (a != b) {
                return a > b;
            }    
        }    

        return false;
    } 

    public static boolean getBooleanHeader(final HttpURLConnection c, final String name, final Boolean fb)
    {
        String rawValue = c.getHeaderField(name);
        // An absent header falls back to fb's text; Boolean.parseBoolean gives true only for
        // "true" in any letter case, so values such as "1" or "yes" give false.
        if(rawValue == null) rawValue = fb.toString();

        return Boolean.parseBoolean(rawValue);
    };
    
    /**
     * Big-endian inverse of bytesToInt: 258 becomes {0,0,1,2}.
     */
    public static byte[] toBytes(final int x) 
    { 
        ByteBuffer b = ByteBuffer.allocate(4); 
        b.putInt(x);
        return b.array();
    }

    public static byte[] subBytes(final byte[] arr, int from, int len)
    {
        // copyOfRange zero-pads when from + len runs past the end of arr and throws when from is
        // negative or beyond its length.
        return Arrays.copyOfRange(arr, from, from + len);
    }

    public static String[] splitCommaList(final String cl)
    {
        return splitCommaListWithEmpty(cl, false);
    }

    /**
     * Turns ", " into "," before splitting, so "a, b" gives ["a","b"], while other spacing such as
     * "a ,b" stays in the items. With allowEmpty, the limit -1 keeps trailing empty items: "a,b,,"
     * gives ["a","b","",""] rather than ["a","b"]. Null gives an empty array, while "" gives one
     * empty item.
     */
    public static String[] splitCommaListWithEmpty(String cl, boolean allowEmpty)
    {
        String[] result = new String[] {};
        if (null != cl) {
            if (allowEmpty) {
                result = cl.replaceAll(", ", ",").split(",", -1);
            } else {
                result = cl.replaceAll(", ", ",").split(",");
            }
        }
        return result;
    }

    public static String[] getHeaderCommaList(final HttpURLConnection c, final String name, boolean allowEmpty)
    {
        allowEmpty = true;
        // Passing null as fallback makes an absent header reach splitCommaListWithEmpty as null,
        // which yields an empty array.
        String rawValue = IntercomUtils.getStringHeader(c, name, (String)null);

        return splitCommaListWithEmpty(rawValue, allowEmpty);
    };

    public static double millisToDays(final int millis)
    {
        // The division is done in int before widening, so the result is whole days: 129,600,000
        // ms, a day and a half, gives 1.0.
        return millis/(1000*60*60*24);
    }

    /**
     * Builds a value array holding each ringtone index as a string, so the lookup result, when
     * found, is the position of type within ringtone_names. Unknown names fall back to position 1.
     * That position then selects an entry in ringtone_sounds, and -1 comes back when that entry
     * has no resource id.
     */
    public static int getLocalizedResourceId(Context c, final String type) {
        Resources res = c.getResources();
        String[] ringtones = res.getStringArray(R.array.ringtone_names);

        String[] ringtoneValues = new String[ringtones.length];

        for (int i = 0; i < ringtoneValues.length; ++i) {
            ringtoneValues[i] = String.valueOf(i);
        }

        String resourceId = (String) GeneralUtils.lookup(ringtones, ringtoneValues, type);
        if (resourceId==null) {
            resourceId = "1";
        }

        TypedArray ringSounds = res.obtainTypedArray(R.array.ringtone_sounds);
        int soundId = ringSounds.getResourceId(Integer.parseInt(resourceId), -1);
        // The TypedArray must be recycled after use; the resource id has already been copied out
        // at this point.
        ringSounds.recycle();
        return soundId;
    }

    public static Intent buildPickupIntentForPeripheral(Context context, final Intercom intercom)
    {
        // Both ForPeripheral variants only pass the intercom's user on to the generic builders.
        return buildPickupIntent(context, intercom.getUser());
    }

    public static Intent buildUnlockIntentForPeripheral(Context context, final Intercom intercom)
    {
        return buildUnlockIntent(context, intercom.getUser());
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainContainerActivity forward and delivers the
     * intent through onNewIntent instead of stacking a new instance; the "intercomUser" and
     * "action" extras tell it which device to open and what to do.
     */
    public static Intent buildPickupIntent(Context context, String user)
    {
        Intent intent = new Intent(context.getApplicationContext(), MainContainerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intercomUser", user);
        intent.putExtra("action", "pickup");
        return intent;
    }

    public static Intent buildUnlockIntent(Context context, String user)
    {
        Intent intent = new Intent(context.getApplicationContext(), MainContainerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intercomUser", user);
        intent.putExtra("action", "unlock");
        return intent;
    }

    /**
     * Reads versionName through the application context; the fixed fallback string only appears if
     * the package cannot be found.
     */
    public static String getAppVersionName() {
        try {
            Context c = IntercomApp.getAppContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException exc) {
            return "v1.1.218";
        }
    }

    /**
     * Preferences are stored in a file named after this class. A missing "LastAppVersion" entry,
     * as on first launch, counts as changed, as does any difference from the current version name.
     */
    public static boolean hasAppVersionChanged(Context c) {
        SharedPreferences sharedPrefs = c.getSharedPreferences(IntercomUtils.class.getName(), Context.MODE_PRIVATE);
        return !sharedPrefs.contains("LastAppVersion") || !IntercomUtils.getVersionName(c).equals(sharedPrefs.getString("LastAppVersion", ""));
    }

    /**
     * Writes only when the version changed and uses commit, so the value is stored before the
     * method returns; any check made after this call reports no change.
     */
    public static void storeAppVersion(Context c) {
        if(hasAppVersionChanged(c)) {
            SharedPreferences sharedPrefs = c.getSharedPreferences(IntercomUtils.class.getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = sharedPrefs.edit();

            prefsEdit.putString("LastAppVersion", IntercomUtils.getVersionName(c));
            prefsEdit.commit();
        }
    }

    public static URI buildMonitorUri(Context c, Intercom i)
    {
        try {
            Resources res = c.getResources();
            boolean useCustomHost = res.getBoolean(R.bool.use_custom_host);
            String query = "/intercom/proxy/local/Doorcom/monitor.cgi?ring="+i.getDoorbellValue();

            String prot = res.getBoolean(R.bool.use_https)?"https://":"http://";

            URI out;
            if(useCustomHost) {
                boolean useSecureProxy = res.getBoolean(R.bool.use_secure_proxy);
                if(useSecureProxy) {
                    prot = "https://";
                }
                String host = res.getString(R.string.custom_host);
                int port = res.getInteger(R.integer.custom_monitor_port);
                out = new URL(prot + host + ":" + port + query).toURI();
            }
            else {
                String host = res.getString(R.string.default_host);
                String port = res.getBoolean(R.bool.use_https) ? ":443" : ":80";
                out = new URL(prot + host + port + query).toURI();
            }
            return out;
        }
        catch(MalformedURLException | URISyntaxException exc){
            return null;
        }
    }

    /**
     * Prefixes query, which must start with "/", with protocol and host; a custom host also gets
     * ":" plus custom_port, while the default host gets no port. A null context falls back to the
     * application context, and any exception gives null.
     */
    public static URL buildUrl(Context c, String query)
    {
        try{
            
            Context ctx = c;
            if (ctx == null) {
                ctx = IntercomApp.getAppContext();
            }
            Resources res = ctx.getResources();

            boolean useCustomHost = res.getBoolean(R.bool.use_custom_host);
            String prot = res.getBoolean(R.bool.use_https)?"https://":"http://";
            String host = useCustomHost?res.getString(R.string.custom_host):res.getString(R.string.default_host);
            int customPort = res.getInteger(R.integer.custom_port);
            String port = useCustomHost?
                ":"+customPort:"";
            URL out = new URL(prot+host+port+query);
            return out;
        }
        catch(Exception exc){
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getAppVersionName, but through the given context.
     */
    public static String getVersionName(final Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException exc) {
            return "v1.1.218";
        }
    };

    public static int daysToMillis(final int days)
    {
        // Uses int arithmetic: 1 day gives 86,400,000, but from 25 days the product passes
        // Integer.MAX_VALUE and wraps to a negative number.
        return days*24*60*60*1000;
    }

    /**
     * Treats value as minutes: 125 gives "02:05". Values of 1440 and above give hours of 24 or
     * more, and negative input gives negative parts.
     */
    public  static String formatHourMinute(int value)
    {
        int hours = value / 60, minutes = value % 60;
        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null and empty give "".
     */
    private static String capitalize(final String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private static int[] parseVersionNumbers(String v)
    {
        // Null, "" and "0" all count as version 0.0.0.
        if (null == v || "".equals(v) || "0".equals(v)) {
            return new int[] { 0, 0, 0 };
        }
        
        // accepts "major.minor" or "major.minor.patch"
        Matcher mFlexible = Pattern.compile("(\\d+)\\.(\\d+)?").matcher(v);
        Matcher mFull = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)?").matcher(v);
        if (mFull.matches()) {
            return new int[] {
                Integer.parseInt(mFull.group(1)), Integer.parseInt(mFull.group(2)), Integer.parseInt(mFull.group(3))
            };
        } else if (mFlexible.matches()) {
            return new int[] { Integer.parseInt(mFlexible.group(1)), Integer.parseInt(mFlexible.group(2)) };
        } else {
            throw new IllegalArgumentException("Malformed FW version");
        }
    }

    public static boolean isResellerBrand(Resources resources) {

        boolean result = resources.getString(R.string.brand_name).equalsIgnoreCase("myintercom");

        return result;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Each value must be a List, since it is cast without a check, and is replaced by its first
     * element cast to String; a null value or an empty list becomes "". Keys are kept as they are.
     */
    public static Map flattenListValues(final Map m)
    {
        Map out = new HashMap();
        for(Object ekObj:m.entrySet()){
            Map.Entry<?,?>ek = (Map.Entry<?,?>)ekObj;
            Object flatVal = "";
            if(ek.getValue()!=null){
                List<?>l = (List<?>)ek.getValue();
                if(l.size()>0){
                    flatVal = (String)l.get(0);
                }
            }
            out.put(ek.getKey(), flatVal);
        }
        return out;
    }

    public static boolean isIndoorStationBrand(Resources resources) {

        boolean result = resources.getString(R.string.brand_name).equalsIgnoreCase("Indoor Station");

        return result;
    }

    public static boolean isPrimaryBrand(Resources resources) {

        boolean result = resources.getString(R.string.brand_name).equalsIgnoreCase("DoorBird");

        return result;
    }

    /**
     * The "Now" variants run the same checks against the application context's resources, for
     * callers without a Context.
     */
    public static boolean isResellerBrandNow() {
        return isResellerBrand(IntercomApp.getAppContext().getResources());
    }

    public static boolean isPartnerBrandNow() {
        return isPartnerBrand(IntercomApp.getAppContext().getResources());
    }

    public static boolean isIndoorStationBrandNow() {
        return isIndoorStationBrand(IntercomApp.getAppContext().getResources());
    }

    public static boolean isPrimaryBrandNow() {
        return isPrimaryBrand(IntercomApp.getAppContext().getResources());
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }
    public static String getAndroidVersionString() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Chooses the version format by brand, checked in the order reseller, indoor station, partner,
     * and fills in a platform label, either "Android" or an emulator label when the is_bluestacks
     * resource is set, together with the version name. It then appends the build date in
     * parentheses, preceded by "Debug - " when the app is debuggable.
     */
    public static String getDeviceDescription(Context c) {
        Resources res = c.getResources();
        boolean isEmulator = res.getBoolean(R.bool.is_bluestacks);
        
        int appNameId = R.string.version_format;

        if(isResellerBrandNow()) {
            appNameId = R.string.version_format_reseller;
        }
        else if(isIndoorStationBrandNow()) {
            appNameId = R.string.version_format_indoor_station;
        }
        else if(isPartnerBrandNow()) {
            appNameId = R.string.version_format_partner;
        }

        String description = String.format(res.getString(appNameId), (isEmulator) ? "Bluestacks" : "Android", getVersionName(c));
        boolean isDebug = ((c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        description += (isDebug) ? " (Debug - " : " (";
        description += getBuildDateString();
        description += ")";
        return description;
    };

    /**
     * The app talks to the current device platform, whose settings are read and written through
     * config.cgi and motion.cgi; DeviceConfigurator keeps the older paths for devices outside it.
     */
    public static boolean isNewPlatform() {
        return true;
    }

    /**
     * Tells the user that there is no network connection.
     */
    public static void showNoConnectionDialog(Context context) {
        DialogUtils.showMessageRes(context, R.string.noConnection);
    }

    /**
     * Set by checkConnectivity and read through hasCheckedConnectivity; nothing shown resets it to
     * false.
     */
    private static boolean connectivityChecked = false;

    public static boolean hasCheckedConnectivity() {
        return connectivityChecked;
    }

    /**
     * Checks once whether the device has an active network and, when it has none, says so in a
     * toast.
     */
    public static void checkConnectivity() {
        // The flag is set before the check itself, so it reads true even when the check ends in a
        // no-connection toast.
        connectivityChecked = true;
        Context context = IntercomApp.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no network, so the toast is shown.
        android.net.NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            DialogUtils.showToastRes(context, R.string.noConnection, true);
        }
    }

    public static boolean isOptionEnabled() {
        return IntercomApp.getAppContext().getResources().getBoolean(R.bool.option_enabled);
    }

    private static String getBuildDateString() {
        // The fixed epoch-millisecond constant is formatted as day.month.year in the default time
        // zone, so the printed day can differ between zones.
        Date buildDate = new Date(1546941600000l);
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
        return DATE_FORMAT.format(buildDate).toString();
    }

    public static String getCopyrightText(Context c) {
        Resources res = c.getResources();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int copyRightStringResId = R.string.copyright_format;

        if(isResellerBrandNow()) {
            copyRightStringResId = R.string.copyright_format_reseller;
        }
        else if(isIndoorStationBrandNow()) {
            copyRightStringResId = R.string.copyright_format_indoor_station;
        }
        else if(isPartnerBrandNow()) {
            copyRightStringResId = R.string.copyright_format_partner;
        }
        
        return String.format(res.getString(copyRightStringResId), String.valueOf(year));
    };

    public static String getResourceTitle(Context c) {

        // Entry 1 of ringtone_names is used for the primary brand and entry 4 for every other
        // brand; an array with fewer entries throws ArrayIndexOutOfBoundsException.
        int index = 4;

        if (isPrimaryBrand(c.getResources())) {
            index = 1;
        }

        return c.getResources().getStringArray(R.array.ringtone_names)[index];
    }
    
    /**
     * Puts a brand-specific prefix before defaultName; brands that match none of the checks get
     * the reseller prefix.
     */
    public static String getAppTitle(Context c, String defaultName) {

		StringBuilder sb = new StringBuilder();

		if (IntercomUtils.isResellerBrand(c.getResources())) {
			sb.append(c.getResources().getString(R.string.title_prefix_reseller));
		} else if (IntercomUtils.isIndoorStationBrand(c.getResources())) {
			sb.append(c.getResources().getString(R.string.title_prefix_indoor_station));
		} else if (IntercomUtils.isPrimaryBrand(c.getResources())) {
			sb.append(c.getResources().getString(R.string.title_prefix_primary));
		} else {
			sb.append(c.getResources().getString(R.string.title_prefix_reseller));
		}
		
		sb.append(defaultName);

        return sb.toString();
    }

    public static boolean isFeatureEnabled(Context c) {
        return c.getResources().getBoolean(R.bool.feature_enabled);
    }

    public static boolean isLanPushEnabled(Context context) {
        // Reads from the preferences file named after the package, separate from the one that
        // stores LastAppVersion; an unset flag counts as false.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("lanPushEnabled", false);
    }

    /**
     * Returns 0 when the package cannot be found, which ends up inside the user agent.
     */
    private static int getVersionCode(final Context c)
    {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Produces "<brand>App/<versionName> (<versionCode>; <device>; Android <release>; <locale>)
     * <http.agent>". When the model already starts with the manufacturer only the model is used,
     * otherwise the two are joined: manufacturer "vendor" with model "M1" gives "Vendor M1".
     * Characters outside ASCII become "?", the locale "en_US" becomes "en-US", and a missing
     * http.agent property is appended as the text "null".
     */
    public static String buildUserAgent(Context c){
        String systemBrand = android.os.Build.MANUFACTURER;
        String systemModel = android.os.Build.MODEL;
        String systemDescription = (systemModel.startsWith(systemBrand) ? IntercomUtils.capitalize(systemModel) : IntercomUtils.capitalize(systemBrand) + " " + systemModel).replaceAll("[^\\x00-\\x7F]", "?");
        StringBuilder builder = new StringBuilder();
        String out = builder
            .append(c.getString(R.string.brand_name))
            .append("App/")
            .append(getVersionName(c))
            .append(" ")
            .append("(")
            .append(getVersionCode(c))
            .append("; ")
            .append(systemDescription)
            .append("; ")
            .append(getAndroidVersionString())
            .append("; ")
            .append(Locale.getDefault().toString().replace("_", "-"))
            .append(") ")
            .append(System.getProperty("http.agent"))
            .toString();
        return out;
    }

    /**
     * Below API level 9 the storage is assumed removable.
     */
    public static boolean isExternalStorageRemovable()
    {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 9) {
            result = Environment.isExternalStorageRemovable();
        }
        return result;
    }

    /**
     * From API level 8 on, getExternalCacheDir is used, which returns null when external storage
     * is unavailable; older levels build the same app-specific cache path by hand under the
     * external storage root.
     */
    public static File getCacheDirectory(Context ctx)
    {
        boolean useExternalCache = Build.VERSION.SDK_INT >= 8;
        
        if (useExternalCache) {
            return ctx.getExternalCacheDir();
        } else {
            String cacheDirectoryPath = "/Android/data/" + ctx.getPackageName() + "/cache/";
            return new File(Environment.getExternalStorageDirectory().getPath() + cacheDirectoryPath);
        }
    }

    /**
     * Shows a dialog built from the given context, so it needs a context that can show windows,
     * such as an activity; the positive button hands that context to UpdateClickListener.
     */
    public static void showUpdateDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Update necessary");
        builder.setPositiveButton("Update", new UpdateClickListener(context));
        builder.setNegativeButton("OK", new DismissClickListener());
        builder.setMessage(R.string.update_necessary_message);

        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    /**
     * Only for the primary brand: replaces all dynamic launcher shortcuts with those for at most
     * the first two registered intercoms. Each gets an unlock shortcut when relay "1" is allowed
     * and always a pickup shortcut, so at most four are set. Ids carry the list index, such as
     * "unlock0" and "pickup1", so the same slot keeps its id across calls. Any exception,
     * including a limit rejection by ShortcutManager, is only printed.
     */
    @TargetApi(25)
    public static void updateDynamicShortcuts(Context context) {

        try {
            if (isPrimaryBrandNow()) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

                List<Intercom> intercomList = IntercomRegistry.getInstance().getIntercoms();
                List<ShortcutInfo> dynamicShortCuts = new ArrayList<>();

                int MAX_DYNAMIC_SHORTCUTS_TO_CREATE = 2;

                for (int idx = 0; idx < MAX_DYNAMIC_SHORTCUTS_TO_CREATE && idx < intercomList.size(); ++idx) {

                    Intercom intercom = intercomList.get(idx);

                    if (intercom.isRelayAllowed("1")) {

                        Intent unlockIntent = IntercomUtils.buildUnlockIntentForPeripheral(context.getApplicationContext(), intercom);

                        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, "unlock" + idx)
                                .setIntent(unlockIntent)
                                .setLongLabel(intercom.getLocalName());

                        builder.setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_unlock));
                        builder.setShortLabel(context.getString(R.string.shortcut_unlock) + " " + intercom.getLocalName());

                        dynamicShortCuts.add(builder.build());
                    }

                    Intent pickupIntent = IntercomUtils.buildPickupIntentForPeripheral(context.getApplicationContext(), intercom);

                    ShortcutInfo cameraShortcut = new ShortcutInfo.Builder(context, "pickup" + idx)
                            .setIntent(pickupIntent)
                            .setLongLabel(intercom.getLocalName())
                            .setShortLabel(context.getString(R.string.shortcut_pickup) + " " + intercom.getLocalName())
                            .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_pickup))
                            .build();

                    dynamicShortCuts.add(cameraShortcut);
                }

                // setDynamicShortcuts replaces the whole set, so shortcuts for intercoms that are
                // no longer among the first two are removed; an empty list clears them all.
                shortcutManager.setDynamicShortcuts(dynamicShortCuts);

            }


            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * True only when the system brand property equals a fixed tag exactly, case-sensitive; any
     * exception leaves the result false.
     */
    public static boolean isUrcBrand(Context context) {
        boolean isUrc = false;

        try {
            System.err.println("URC-BRAND: BEFORE");
            String url = getSystemBrandProperty(context);
            System.err.println(LOG_TAG + ": Brand Tag: " + url);
            isUrc = url != null && url.equals("URC");

        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
        return isUrc;
    }

    /**
     * Reads a system property by reflection through android.os.SystemProperties.get(String). If
     * loading the class fails, c stays null and getMethod throws NullPointerException, which
     * reaches the catch in isUrcBrand.
     */
    private static String getSystemBrandProperty(Context context) {
        String url = null;
        ClassLoader classLoader = context.getClassLoader();


        Class<?> c = null;

        try {
            c = classLoader.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }

        // Prepare a method signature...
        Class[] types = new Class[]{String.class};

        // Obtain a method reference...
        Method get = null;
        try {
            get = c.getMethod("get", types);
        } catch (NoSuchMethodException e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }

        // query the brand properties in turn until one yields a value
        String[] brandTags = new String[]{"ro.product.brand", "sys.product.brand"};
        int maxTries = brandTags.length;
        int attempt = 0;

        // Tries each property key in turn until one gives a non-empty value, at most twice; if
        // both are empty or fail, the last result, possibly null, is returned.
        while (url == null || url.length() == 0) {

            try {
                // get is static, so the receiver passed to invoke is ignored.
                url = (String) get.invoke(c, brandTags[attempt]);
            } catch (IllegalAccessException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
            }

            if (++attempt >= maxTries) {
                break;
            }


        }
        System.err.println("URC-BRAND: " + url);
        return url;
    }
    
}
