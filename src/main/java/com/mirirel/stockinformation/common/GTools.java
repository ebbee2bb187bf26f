/*
 * Static helpers for the app's Android code: connectivity checks, HTTP and HTTPS fetches through
 * HttpURLConnection wrapped by Firebase Performance, OkHttp settings, CSV parsing, calendar and
 * number formatting, text spans, icons, notifications, popups, clipboard, gzip and bitmap sharing.
 * Every member is static and none of them shares mutable state; the one field is a constant path.
 * The fetch helpers catch request failures and return null, so callers test for null rather than
 * catch exceptions; only the certificate setup of the two pinned-certificate fetches throws.
 * Helpers feed each other: every request sends getUserAgent(), loadAds relies on
 * checkInternetAccess, and shareBitmap uses saveBitmapToMediaStore and showCenteredToast.
 */
package com.mirirel.stockinformation.common;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.util.ByteArrayBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.adapter.AdapterPopup;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.IconItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GTools {
    /**
     * Built once when the class loads, from the external storage root; the trailing slash lets a
     * file name be appended directly.
     */
    public static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/stockinfo_log/";

    /**
     * Returns whether the device can reach the internet. On the main thread only the connectivity
     * state is checked; on any other thread a connected device also makes a real HTTP request, so
     * the call blocks for the connect and the response.
     */
    public static boolean checkInternetAccess(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Time consuming so it cannot run on the UI thread, ignoring.
            return isNetworkConnected(context);
        }

        boolean result = false;
        if (isNetworkConnected(context)) {
            HttpURLConnection urlc = null;
            try {
                // Firebase Performance wraps the connection so the request is recorded; the caller
                // still configures it as an HttpURLConnection.
                urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL("http://www.google.com").openConnection());
                urlc.setRequestProperty("User-Agent", getUserAgent());
                urlc.setRequestProperty("Connection", "close");
                // The one-second limit covers connecting only; reading the status line falls under
                // the connection's default read timeout.
                urlc.setConnectTimeout(1000); // Set timeout
                urlc.connect();
                // Both conditions must hold, so a network that intercepts the request and answers
                // 200 from its own server fails the header check and gives false.
                result = (urlc.getResponseCode() == 200) && "gws"
                        .equals(urlc.getHeaderField("Server")); // Detect captive portal redirection
            } catch (IOException e) {
                e.printStackTrace();
                // Timeouts and unreachable hosts end here and report no access.
                result = false;
            } finally {
                // Runs on every path, including after an exception, so the socket is released.
                if (urlc != null)
                    urlc.disconnect();
            }
        }
        return result;
    }

    /**
     * Reports only the active network's stated condition and sends no traffic; it returns false
     * when the connectivity service is unavailable or no network is active.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Parses CSV text into rows of fields, one row per non-empty line. Null input returns null,
     * and text with no non-blank line returns an empty list. Quoted fields are unwrapped and
     * commas inside quotes are handled by rejoining the comma-split pieces; a piece beginning or
     * ending with a doubled quote is not treated as a quote boundary.
     */
    public static ArrayList<ArrayList<String>> parseCsv(String csv) {
        if (csv == null)
            return null;
        // The BOM must go before trim, because trim leaves U+FEFF in place; trimming also drops
        // blank lines at both ends of the text.
        csv = stripBom(csv).trim();
        // Splitting on either single character means a CRLF ending leaves an empty string between
        // the two, which the length check skips; a quoted field therefore cannot span lines.
        String lines[] = csv.split("[\n\r]");
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        for (String s : lines) {
            if (s.length() == 0)
                continue;
            // A leading equals sign is dropped, so the line =A,B parses like A,B.
            String sep = s.trim().replaceFirst("^=", "");
            // String.split discards trailing empty strings, so a,b,, gives two fields, while an
            // empty field in the middle, as in a,,b, is kept as an empty string.
            String record[] = sep.split(",");
            ArrayList<String> list = new ArrayList<>();
            // Holds the pieces of a quoted field that was split at its commas, from the opening
            // piece to the closing one; empty means no quoted field is open.
            String stack = "";
            for (String aRecord : record) {
                // A piece quoted at both ends, such as "AB", becomes AB. Because of the
                // doubled-quote exclusions an empty quoted field "" matches no quote branch and is
                // added with both marks kept; the length check keeps a lone quote mark from
                // counting as a whole field, so it opens a pending field instead.
                if (aRecord.startsWith("\"") && !aRecord.startsWith("\"\"") && aRecord.endsWith("\"") && !aRecord.endsWith("\"\"") && aRecord.length() > 1) {
                    list.add(aRecord.replaceFirst("^\"", "").replaceFirst("\"$", ""));
                } else if (aRecord.startsWith("\"") && !aRecord.startsWith("\"\"") && stack.length() == 0) {
                    stack = aRecord;
                } else if (aRecord.endsWith("\"") && !aRecord.endsWith("\"\"") && stack.length() > 0) {
                    // The pieces are joined without the comma, so "1,234",5 parses as [1234, 5]. A
                    // quoted field still open at the end of its line is added as read so far.
                    list.add((stack + aRecord).replaceFirst("^\"", "").replaceFirst("\"$", ""));
                    stack = "";
                } else {
                    // Plain pieces outside a quoted field are added unchanged; inside an open one
                    // they are appended to the pending text.
                    if (stack.length() == 0)
                        list.add(aRecord);
                    else {
                        if (stack.length() == 0)
                            stack = aRecord;
                        else
                            stack += aRecord;
                    }
                }
            }
            // Only the opening quote is stripped here, since a field left open has no closing
            // quote to remove.
            if (stack.length() > 0)
                list.add(stack.replaceFirst("^\"", ""));
            result.add(list);
        }
        return result;
    }

    // Bom is byte order mark for UTF file
    private static String stripBom(String s) {
        if (s.startsWith("\ufeff"))
            s = s.substring(1);
        return s;
    }

    /**
     * Reads a text file line by line with the platform default charset and joins the lines with
     * newlines. A missing file prints a stack trace and yields an empty string, as an empty file
     * does; a read error keeps the lines read before it.
     */
    public static String readFileToString(String filePath) {
        StringBuilder fileData = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (reader != null) {
            String str;
            try {
                while ((str = reader.readLine()) != null) {
                    fileData.append(str).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The trim removes the newline added after the last line, together with any leading or
        // trailing whitespace of the file.
        return fileData.toString().trim();
    }

    /**
     * Downloads text over HTTPS, accepting only servers whose chain verifies against the one X.509
     * certificate read from the app assets at secureCertPath. Errors while building the trust
     * setup propagate as the declared exceptions; errors during the request are printed and give
     * null, as an empty body does.
     */
    public static String fetchSecureText(Context context, String url, String charsetName, String secureCertPath) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
        // Load signing certificate
        CertificateFactory cf;
        Certificate ca;
        cf = CertificateFactory.getInstance("X.509");
        // The asset stream is closed in the finally block even when the certificate cannot be
        // parsed.
        InputStream caInput = new BufferedInputStream(context.getAssets().open(secureCertPath));
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }
        // Create keystore containing secure certificate
        KeyStore keyStore;
        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);  // Initialize a new KeyStore
        // The new store holds only this entry, so the trust manager built from it accepts this
        // certificate's chain and not the system roots.
        keyStore.setCertificateEntry("ca", ca);

        // Initialize TrustManager that uses keyStore
        TrustManagerFactory tmf;
        tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        // Initialize SSLContext to use TrustManager
        SSLContext sslc;
        // The TLS context comes from the AndroidOpenSSL provider; getInstance throws
        // NoSuchProviderException where that provider is absent.
        sslc = SSLContext.getInstance("TLS", "AndroidOpenSSL");
        sslc.init(null, tmf.getTrustManagers(), null);

        // Fetch secured web data
        StringBuilder responseData = new StringBuilder();
        char[] buffer;
        HttpsURLConnection urlc = null;
        try {
            URL urlObj = new URL(url);
            buffer = new char[1024];
            urlc = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            // The custom socket factory is set on this connection alone, so the pinned trust does
            // not affect other connections in the process.
            urlc.setSSLSocketFactory(sslc.getSocketFactory());
            urlc.setReadTimeout(10000);
            urlc.setConnectTimeout(15000);
            urlc.setRequestMethod("GET");
            urlc.addRequestProperty("User-Agent", getUserAgent());
            urlc.setRequestProperty("Accept-Encoding", "gzip"); // Request a GZIP response
            urlc.setDoInput(true);
            urlc.setUseCaches(false);

            urlc.connect(); // Open connection
            InputStream is = urlc.getInputStream();
            // Because Accept-Encoding is set explicitly, the body arrives as the server sent it,
            // so a gzip body is unwrapped here; any other encoding is read as is.
            if ("gzip".equals(urlc.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, charsetName));
            int bytesRead;
            // read returns -1 at the end of the stream, and each pass appends exactly the
            // characters read, so a short final read adds no padding.
            while ((bytesRead = bufferedReader.read(buffer)) > 0) {
                responseData.append(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlc != null)
                urlc.disconnect();
        }

        // An empty builder means an empty body or a failure caught above; both come back as null.
        return responseData.length() > 0 ? responseData.toString() : null;
    }

    /**
     * Same flow as fetchSecureText, but the certificate is read from the caller's stream, which
     * this method closes whether or not parsing succeeds, so the stream cannot be reused
     * afterwards.
     */
    public static String fetchSecureTextWithStream(Context context, String url, String charsetName, InputStream caInput) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
        // Load signing certificate
        CertificateFactory cf;
        Certificate ca;
        cf = CertificateFactory.getInstance("X.509");
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }
        // Create keystore containing secure certificate
        KeyStore keyStore;
        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);  // Initialize a new KeyStore
        keyStore.setCertificateEntry("ca", ca);

        // Initialize TrustManager that uses keyStore
        TrustManagerFactory tmf;
        tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        // Initialize SSLContext to use TrustManager
        SSLContext sslc;
        sslc = SSLContext.getInstance("TLS", "AndroidOpenSSL");
        sslc.init(null, tmf.getTrustManagers(), null);

        // Fetch secured web data
        StringBuilder responseData = new StringBuilder();
        char[] buffer;
        HttpsURLConnection urlc = null;
        try {
            URL urlObj = new URL(url);
            buffer = new char[1024];
            urlc = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            urlc.setSSLSocketFactory(sslc.getSocketFactory());
            urlc.setReadTimeout(10000);
            urlc.setConnectTimeout(15000);
            urlc.setRequestMethod("GET");
            urlc.addRequestProperty("User-Agent", getUserAgent());
            urlc.setRequestProperty("Accept-Encoding", "gzip"); // Request a GZIP response
            urlc.setDoInput(true);
            urlc.setUseCaches(false);

            urlc.connect(); // Open connection
            InputStream is = urlc.getInputStream();
            if ("gzip".equals(urlc.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, charsetName));
            int bytesRead;
            while ((bytesRead = bufferedReader.read(buffer)) > 0) {
                responseData.append(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlc != null)
                urlc.disconnect();
        }

        return responseData.length() > 0 ? responseData.toString() : null;
    }

    /**
     * Shorthand for fetchText with UTF-8 decoding; null results are the same.
     */
    public static String fetchUtf8Text(String url) {
        return fetchText(url, "UTF-8");
    }

    /**
     * Fetches a URL with GET and decodes it with charsetName. Returns null for an empty body, for
     * an error status, which makes getInputStream throw, and for any other exception, which is
     * printed.
     */
    public static String fetchText(String url, String charsetName) {
        StringBuilder responseData = new StringBuilder();
        HttpURLConnection urlc = null;
        try {
            URL urlObj = new URL(url);
            char[] buffer = new char[65536];
            urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            // Automatic following stays on, but it does not cross between http and https, so such
            // redirects still reach the status codes handled below.
            urlc.setInstanceFollowRedirects(true);
            urlc.setReadTimeout(10000);
            urlc.setConnectTimeout(15000);
            urlc.setRequestMethod("GET");
            urlc.addRequestProperty("User-Agent", getUserAgent());
            urlc.setRequestProperty("Accept-Encoding", "gzip"); // Request a GZIP response
            urlc.setRequestProperty("Connection", "keep-alive");
            urlc.setDoInput(true);
            urlc.setUseCaches(false);

            urlc.connect(); // Open connection
            // Reading the status completes the request before choosing between a redirect and a
            // body.
            int responseCode = urlc.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                // Get redirect url from "location" header field
                String newUrl = urlc.getHeaderField("Location");
                // Each hop is a nested call with a new connection, and the finally block still
                // disconnects this one. A missing Location header makes the nested URL constructor
                // fail, which that call catches and answers with null.
                return fetchText(newUrl, charsetName);
            } else {
                InputStream is = urlc.getInputStream();
                if ("gzip".equals(urlc.getContentEncoding())) {
                    is = new GZIPInputStream(is);
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, charsetName));
                int bytesRead;
                while ((bytesRead = bufferedReader.read(buffer)) > 0) {
                    responseData.append(buffer, 0, bytesRead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlc != null)
                urlc.disconnect();
        }
        return responseData.length() > 0 ? responseData.toString() : null;
    }

    /**
     * Byte version of fetchText with the same manual redirect handling and gzip unwrapping;
     * returns null for an empty body or any failure. Automatic redirect following is left at the
     * connection default.
     */
    public static byte[] fetchBytes(String url) {
        HttpURLConnection urlc = null;
        try {
            urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            urlc.setReadTimeout(10000);
            urlc.setConnectTimeout(15000);
            urlc.setRequestMethod("GET");
            urlc.addRequestProperty("User-Agent", getUserAgent());
            urlc.setRequestProperty("Accept-Encoding", "gzip"); // Request a GZIP response
            urlc.setRequestProperty("Connection", "keep-alive");
            urlc.setDoInput(true);
            urlc.setUseCaches(false);

            urlc.connect(); // Open connection
            int responseCode = urlc.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                // Get redirect url from "location" header field
                String newUrl = urlc.getHeaderField("Location");
                return fetchBytes(newUrl);
            } else {
                InputStream is = urlc.getInputStream();
                ByteArrayOutputStream bufferedStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[65536];
                if ("gzip".equals(urlc.getContentEncoding())) {
                    is = new GZIPInputStream(is);
                }
                int bytesRead;
                while ((bytesRead = is.read(buffer)) > 0) {
                    bufferedStream.write(buffer, 0, bytesRead);
                }
                // An empty body is reported as null rather than as a zero-length array, matching
                // the text fetches.
                if (bufferedStream.size() > 0) {
                    return bufferedStream.toByteArray();
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlc != null)
                urlc.disconnect();
        }
        return null;
    }

    /**
     * Sends content with POST and returns the response decoded with charsetName. An empty response
     * gives an empty string rather than null, and any exception gives null. The request body bytes
     * come from String.getBytes() with the platform default charset.
     */
    public static String postText(String url, String content, String charsetName, boolean gzipCompression,
                                  KeyValuePair<String, String> headerItemKey) {
        StringBuilder responseData = new StringBuilder();
        HttpURLConnection urlc = null;
        try {
            URL urlObj = new URL(url);
            char[] buffer = new char[32768]; // Using larger buffer
            urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            urlc.setReadTimeout(10000);
            urlc.setConnectTimeout(15000);
            urlc.setRequestMethod("POST");
            urlc.setRequestProperty("User-Agent", getUserAgent());
            urlc.setRequestProperty("Accept", "*/*");
            if (gzipCompression)
                urlc.setRequestProperty("Accept-Encoding", "gzip"); // Request a GZIP response
            urlc.setDoOutput(true);
            urlc.setUseCaches(false);
            // Chunk length 0 picks the default chunk size, so the body streams without a known
            // length and no Content-Length is needed.
            urlc.setChunkedStreamingMode(0);

            // With null content no body is written.
            if (content != null) {
                OutputStream os = new BufferedOutputStream(urlc.getOutputStream());
                os.write(content.getBytes());
                os.flush();
                os.close();
            }

            // Opening the output stream already connects, so this call only takes effect when
            // content was null.
            urlc.connect(); // Open connection
            InputStream is = urlc.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, charsetName));
            int bytesRead;
            while ((bytesRead = bufferedReader.read(buffer)) > 0) {
                responseData.append(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors return null here, so for this method null always means a failure, unlike the
            // fetch helpers where it can also mean an empty body.
            return null;
        } finally {
            if (urlc != null)
                urlc.disconnect();
        }
        return responseData.toString();
    }

    /**
     * timeValue is in epoch milliseconds; field reads such as HOUR_OF_DAY on the result are in the
     * given zone.
     */
    public static Calendar createCalendar(long timeValue, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeValue);
        return calendar;
    }

    public static Calendar toDefaultTimeZone(Calendar calendar) {
        // Cloning leaves the caller's calendar untouched; the copy is the same instant with fields
        // read in the device zone, so 09:00 at +08:00 reads 01:00 on a device set to UTC.
        Calendar localCalendar = (Calendar) calendar.clone();
        localCalendar.setTimeZone(TimeZone.getDefault());
        return localCalendar;
    }

    // Add days, moving a result on a weekend to the following Monday
    public static Calendar addTradingDays(Calendar calendar, int days) {
        // The input is cloned. Friday plus one lands on Saturday and moves two days to Monday;
        // Friday plus two lands on Sunday and moves one. Holidays are not considered, and with a
        // negative count a weekend result still moves forward, so Monday minus one gives that same
        // Monday.
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DAY_OF_YEAR, days);
        if (result.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            result.add(Calendar.DAY_OF_YEAR, 2); // Goto Monday
        else if (result.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            result.add(Calendar.DAY_OF_YEAR, 1); // Goto Monday
        return result;
    }

    /**
     * Midnight at the start of today in the device's default zone.
     */
    public static Calendar todayMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar todayMidnightGmt8() {
        // Today and its midnight are taken in the fixed +08:00 zone, which has no DST, rather than
        // the device zone. The instant is 16:00 UTC the day before.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0800"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // Midnight of the given calendar's day, in its own zone; the given calendar is unchanged.
    public static Calendar normalizeCalendar(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    public static String formatPrice(double price) {
        // Rounds to two places with a dot separator whatever the device locale, then drops a .00
        // ending: 3.0 gives 3 and 12.346 gives 12.35.
        String s = String.format(Locale.US, "%.2f", price).replaceFirst("\\.0$", "").replaceFirst("\\.00$", "");
        // Results of seven characters or more also lose the zero of a .50 ending, so 1234.50 gives
        // 1234.5 while 12.50 stays 12.50.
        if (s.length() >= 7)
            s = s.replaceFirst("\\.50$", ".5");
        return s;
    }

    public static String formatDecimal(BigDecimal value) {
        // Goes through float, so only about seven significant digits survive, then drops a
        // trailing .0: 12.0 gives 12 and 12.5 stays 12.5. Float.toString switches to E notation at
        // ten million and above, so 1.0E7 comes back unchanged.
        String s = String.valueOf(value.floatValue()).replaceFirst("\\.0$", "").replaceFirst("\\.00$", "");
        return s;
    }

    // Truncate to specified decimal places after filtering ".0" and ".00"
    public static String formatDecimalPlaces(BigDecimal value, int places) {
        String s = String.valueOf(value.floatValue()).replaceFirst("\\.0$", "").replaceFirst("\\.00$", "");
        // Truncates rather than rounds: 12.3456 with two places gives 12.34, and 12.5 with two
        // places stays 12.5 because it is already short enough. With zero places the dot remains,
        // so 12.5 gives 12 followed by a dot.
        if (s.contains(".") && s.length() > s.indexOf(".") + places + 1) {
            s = s.substring(0, s.indexOf(".") + places + 1);
        }
        return s;
    }

    public static String formatDollar(double price) {
        // The sign stays after the dollar sign, so -3 gives $-3.
        return "$" + formatPrice(price);
    }

    public static String formatDollar(BigDecimal value) {
        return "$" + formatDecimal(value);
    }

    public static String formatDollarPlaces(BigDecimal value, int places) {
        return "$" + formatDecimalPlaces(value, places);
    }

    // Print a plain value up to 3 decimal places
    public static String formatPlain(BigDecimal value) {
        // At most three decimals with the default half-even rounding, no trailing zeros and no
        // grouping: 12345.6789 gives 12345.679. The negative subpattern has no minus sign, so -1.5
        // prints as 1.5, and the decimal separator follows the device locale.
        DecimalFormat df = new DecimalFormat("###.###;###.###");
        return df.format(value);
    }

    public static void showCenteredToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Wraps in double quotes, or in single quotes when the text already contains a double quote:
     * ab gives "ab" and a"b gives 'a"b'. Null stays null, and single quotes inside are not
     * escaped.
     */
    public static String quote(String s) {
        if (s == null)
            return null;
        return s.contains("\"") ? "'" + s + "'" : "\"" + s + "\"";
    }

    /**
     * Colors the whole current content; the exclusive flags keep text appended later outside the
     * span.
     */
    public static void setColor2(SpannableStringBuilder spannableText, int color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableText.setSpan(colorSpan, 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The span covers only the text just appended: appending cd to AB spans indexes 2 to 4.
     */
    public static void appendColored(SpannableStringBuilder spannableText, String text, int color) {
        spannableText.append(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableText.setSpan(colorSpan, spannableText.length() - text.length(), spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Bolds only the content present now; text appended later keeps normal weight.
     */
    public static void setBold(SpannableStringBuilder spannableText) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableText.setSpan(boldSpan, 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static SpannableStringBuilder boldText(String text) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableText.setSpan(boldSpan, 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }

    public static void notifyMediaScanner(Context context, String path, boolean isVideo) {
        if (isVideo) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            context.sendBroadcast(mediaScanIntent);
        } else {
            Uri uri = Uri.fromFile(new File(path));
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    public static int dpToPx(Context c, int dp) {
        Resources r = c.getResources();
        // Multiplies by the display density and truncates: 3 dp at density 2.625 is 7.875 and
        // returns 7.
        int pixel = (int) (dp * r.getDisplayMetrics().density);
        return pixel;
    }

    public static int pxToDp(Context c, int pixel) {
        Resources r = c.getResources();
        // Divides by the density and truncates: 10 px at density 2.625 is about 3.81 and returns
        // 3.
        int dp = (int) (pixel / r.getDisplayMetrics().density);
        return dp;
    }

    // Change background color
    // drawable supports gradient or solid
    public static void setViewBackgroundColor(View view, int color) {
        if (view.getBackground() != null) {
            // getCurrent resolves a state-list or level-list background to the drawable shown now,
            // so only that one is recolored. A current drawable that is not a ColorDrawable must
            // be a GradientDrawable, or the cast throws ClassCastException.
            if (view.getBackground().getCurrent() instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) view.getBackground().getCurrent();
                colorDrawable.setColor(color);
            } else {
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().getCurrent();
                gradientDrawable.setColor(color);
            }
        } else {
            // A view with no background gets a plain color background.
            view.setBackgroundColor(color);
        }
    }

    // Set height to Match_parent
    public static void setWindowFullHeight(Window w) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting; only the height
        // becomes MATCH_PARENT.
        params.copyFrom(w.getAttributes());
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(params);
    }

    public static void loadAds(Context context, AdView adView) {
        // Initializes the ads SDK with an id from a string resource, then registers each id of the
        // test device array so those devices receive test ads.
        MobileAds.initialize(context, context.getString(R.string.ad_unit_id));
        AdRequest.Builder builder = new AdRequest.Builder();
        String admobTestDevices[] = context.getResources().getStringArray(R.array.test_device_list);
        for (String item : admobTestDevices) {
            builder.addTestDevice(item);
        }
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        // The ad shows only when checkInternetAccess passes, which on the main thread is just the
        // connectivity state and on other threads a blocking probe.
        adView.setVisibility(checkInternetAccess(context) ? View.VISIBLE : View.GONE);
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip; null comes back when there is no clip or
        // that item carries no text, such as a clip holding only a URI.
        if (clipboard.hasPrimaryClip()) {
            ClipData.Item clipItem = clipboard.getPrimaryClip().getItemAt(0);
            if (clipItem != null && clipItem.getText() != null) {
                return clipItem.getText().toString();
            }
        }
        return null;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The package name serves as the clip label.
        ClipData clip = ClipData.newPlainText(context.getPackageName(), text);
        clipboard.setPrimaryClip(clip);
    }

    public static void openAppSettings(Context context) {
        // Opens this app's details page in system settings. Called from a context that is not an
        // Activity, startActivity requires FLAG_ACTIVITY_NEW_TASK, which this intent does not
        // carry.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * The icon builders differ only in icon set and in the size and padding dimension resources;
     * the huge size has its own padding resource, and the color argument goes to color()
     * unchanged.
     */
    public static Drawable buildGoogleIconHuge(Context context, GoogleMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.PXP6_PX)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_huge);
    }

    public static Drawable buildCommunityIconHuge(Context context, CommunityMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.PXP6_PX)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_huge);
    }

    public static Drawable buildGoogleIconBig(Context context, GoogleMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.padding_icon)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_big);
    }

    public static Drawable buildCommunityIconBig(Context context, CommunityMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.padding_icon)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_big);
    }

    public static Drawable buildGoogleIconSmall(Context context, GoogleMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.padding_icon)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_small);
    }

    public static Drawable buildIonIconSmall(Context context, Ionicons.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.padding_icon)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_small);
    }

    public static Drawable buildCommunityIconSmall(Context context, CommunityMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.padding_icon)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_small);
    }

    public static Drawable buildGoogleIconTiny(Context context, GoogleMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.padding_icon)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_tiny);
    }

    public static Drawable buildCommunityIconTiny(Context context, CommunityMaterial.Icon icon, int colorRes) {
        return new IconicsDrawable(context)
                .paddingRes(R.dimen.padding_icon)
                .icon(icon).color(colorRes).sizeRes(R.dimen.icon_tiny);
    }

    public static void createNotificationChannel(Context context, String channelId, String channelName) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A quiet channel: low importance, lights off and no vibration pattern.
            final NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelName);
            channel.enableLights(false);
            channel.setVibrationPattern(null);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void createOrUpdateNotificationChannel(Context context, String channelId, String channelName) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reuses the registered channel when the id exists, keeping the settings it already
            // has on the device; only a new channel starts at default importance.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            }
            channel.setDescription(channelName);
            channel.enableLights(true);
            channel.setShowBadge(true);
            // Configure the notification channel.
            channel.setVibrationPattern(new long[]{0, 100, 50, 100, 400, 100, 50, 100});
            // Registering an existing id again updates its name and description; importance and
            // other behavior already on the device stay under the control of the system and the
            // user.
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static NotificationCompat.Builder buildNotification(Context context, String channelId,
                                                               String title, String content,
                                                               boolean isSilence) {
        // Silent builds have no vibration pattern and priority -1, the value of PRIORITY_LOW;
        // priority only matters below API 26, where channels do not exist. Auto cancel removes the
        // notification when it is tapped.
        final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle((CharSequence) title)
                .setContentText((CharSequence) content)
                .setAutoCancel(true)
                .setVibrate(isSilence ? null : new long[]{0, 100, 50, 100, 400, 100, 50, 100})
                .setPriority(isSilence ? -1 : 5)
                .setTicker(context.getString(R.string.event_ticker));
        return notifyBuilder;
    }

    public static NotificationCompat.Builder buildTickerNotification(
            Context context, String channelId, boolean isSilence) {
        // The same settings as buildNotification without a title or text, so the caller sets the
        // content.
        final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setVibrate(isSilence ? null : new long[]{0, 100, 50, 100, 400, 100, 50, 100})
                .setPriority(isSilence ? -1 : 5)
                .setTicker(context.getString(R.string.event_ticker));
        return notifyBuilder;
    }

    /**
     * Result of getNetworkType; UNKNOWN covers a missing connectivity service and connected
     * networks that are neither Wi-Fi nor mobile.
     */
    public enum NetworkType {
        MOBILE_NETWORK,
        WIFI,
        NO_CONNECTION,
        UNKNOWN
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkType netType = NetworkType.UNKNOWN;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Only a connected active network is classified; an absent or unconnected one is
            // NO_CONNECTION, and any other type such as Ethernet stays UNKNOWN.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = NetworkType.WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = NetworkType.MOBILE_NETWORK;
                }
            } else {
                netType = NetworkType.NO_CONNECTION;
            }
        }
        return netType;
    }

    /**
     * TLS settings for the exchange clients: modern TLS first, the compatible specs for older
     * servers, and cleartext kept because most of their base URLs are plain http.
     */
    public static List<ConnectionSpec> getHttpsSetting() {
        return Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
    }

    public static Interceptor userAgentInterceptor() {
        // An OkHttp interceptor that rewrites the User-Agent of each request passing through the
        // chain.
        return chain -> addUserAgent(chain);
    }

    private static Response addUserAgent(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // Removing first leaves exactly one User-Agent header even when the request already had
        // one, since addHeader alone would keep both.
        Request withUserAgent = original.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", getUserAgent()).build();
        return chain.proceed(withUserAgent);
    }

    public static String getUserAgent() {
        // Reads the http.agent system property, which Android fills with the runtime's default
        // agent string; it is null where the property is unset.
        return System.getProperty("http.agent");
    }

    public static PopupWindow showIconPopup(final Activity activity, final View anchorView,
                                            ArrayList<IconItem> data) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With a non-null root, inflate attaches the layout to that throwaway LinearLayout and
        // returns the LinearLayout, so the popup content is the wrapper, and the parent lets the
        // layout's own size attributes apply.
        View root = inflater.inflate(R.layout.popup_window_icon, new LinearLayout(activity));
        final PopupWindow window = new PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = root.findViewById(R.id.pwi_recyclerview);
        // Any selection dismisses the popup; dismissPopup ignores the selected index.
        AdapterPopup adapter = new AdapterPopup(activity, selection -> dismissPopup(window, selection));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItems(data);
        // Make the popup window focusable.
        window.setFocusable(true);
        // An empty background drawable together with focus lets outside taps and the back key
        // dismiss the popup.
        window.setBackgroundDrawable(new ColorDrawable());
        // Calculate anchor view position
        final int location[] = new int[2];
        // Screen coordinates of the anchor. The popup's top-left is placed one anchor width left
        // of the anchor's left edge and just below it: an anchor at (300, 200) sized 100 by 50
        // puts it at (200, 250).
        anchorView.getLocationOnScreen(location);
        // Display the popup window downward and to the left.
        window.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - anchorView.getWidth(),
                location[1] + anchorView.getHeight());
        return window;
    }

    /**
     * Popup callback target; it only closes the window.
     */
    private static void dismissPopup(PopupWindow popupWindow, int selection) {
        popupWindow.dismiss();
    }

    public static void showEpsPopup(final Activity activity, final View anchorView,
                                    String stockId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.popup_eps, new LinearLayout(activity));
        final PopupWindow window = new PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = root.findViewById(R.id.pe_recyclerview);
        TextView titleTextView = root.findViewById(R.id.pe_title_textview);
        String companyName = Stock.getName(activity, stockId);
        titleTextView.setText(companyName);
        AdapterPopup adapter = new AdapterPopup(activity, new Interfaces.PopupCallback() {
            @Override
            public void onClick(int selection) {
                window.dismiss();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ArrayList<IconItem> epsData = new ArrayList<>();
        // Rows come from DBHelper.loadFinanceItems with a fixed third argument of 6; null entries
        // are skipped, so the popup can show fewer rows.
        ArrayList<FinanceItem> financeItems = DBHelper.loadFinanceItems(activity, stockId, 6);
        for (int i = 0; i < financeItems.size(); i++) {
            if (financeItems.get(i) != null) {
                // Nonnegative EPS uses the normal text color and negative EPS the highlight color.
                // Both rows read year, quarter and Q, a wide space, then EPS to two places in the
                // device locale, and pass whether the quarter is 1.
                if (financeItems.get(i).eps.compareTo(BigDecimal.ZERO) >= 0) {
                    epsData.add(new IconItem(
                            String.format(Locale.getDefault(), "%d-%dQ　%.2f", financeItems.get(i).year, financeItems.get(i).quar, financeItems.get(i).eps),
                            ContextCompat.getColor(activity, R.color.transparent),
                            ContextCompat.getColor(activity, R.color.text_normal),
                            financeItems.get(i).quar == 1));
                } else {
                    epsData.add(new IconItem(
                            String.format(Locale.getDefault(), "%d-%dQ　%.2f", financeItems.get(i).year, financeItems.get(i).quar, financeItems.get(i).eps),
                            ContextCompat.getColor(activity, R.color.transparent),
                            ContextCompat.getColor(activity, R.color.text_highlight),
                            financeItems.get(i).quar == 1));
                }
            }
        }
        adapter.setItems(epsData);
        // Make the popup window focusable.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        // Set animation for the popup window
        window.setAnimationStyle(R.style.PopupWindow);
        // Display the popup in the center of parent
        window.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        // The anchor shows a white border while the popup is open; the dismiss listener then sets
        // resource 0, leaving the anchor with no background.
        anchorView.setBackgroundResource(R.drawable.cardview_border_white);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restore background when the popup window is dismissed
                anchorView.setBackgroundResource(0);
            }
        });
    }

    public static byte[] gzipCompress(String content) throws IOException {
        // Text is encoded with the platform default charset, UTF-8 on Android, which matches the
        // UTF-8 decoding in gzipDecompress.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(content.length());
        GZIPOutputStream gzipOut = new GZIPOutputStream(bos);
        gzipOut.write(content.getBytes());
        // Closing the gzip stream writes its trailer; taking the bytes before this would give an
        // incomplete stream.
        gzipOut.close();
        byte[] compressed = bos.toByteArray();
        bos.close();
        return compressed;
    }

    /**
     * Decompresses in 32-byte reads into a growing buffer and decodes the whole result as UTF-8
     * only at the end, so a multibyte character split across two reads stays intact. Corrupt or
     * non-gzip input throws IOException.
     */
    public static String gzipDecompress(byte[] compressed) throws IOException {
        final int BUFFER_SIZE = 32;
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
        GZIPInputStream gis = new GZIPInputStream(bis, BUFFER_SIZE);
        StringBuilder string = new StringBuilder();
        ByteArrayBuilder byteArrayBuilder = new ByteArrayBuilder();
        byte[] data = new byte[BUFFER_SIZE];
        int bytesRead;
        while ((bytesRead = gis.read(data)) != -1) {
            byteArrayBuilder.write(data, 0, bytesRead);
        }
        gis.close();
        bis.close();
        string.append(new String(byteArrayBuilder.toByteArray(), "UTF-8"));
        return string.toString();
    }

    /**
     * Renders the view into a new ARGB bitmap at its current laid-out size; a view not yet
     * measured has zero width or height, which makes createBitmap throw IllegalArgumentException.
     * Without a background the canvas is filled white first, so transparent areas do not stay
     * clear.
     */
    public static Bitmap captureView(View view) {
        // Create a bitmap the size of the view
        Bitmap map = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(map);
        // Draw background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draw the view
        view.draw(canvas);
        return map;
    }

    /**
     * Saves the bitmap to the shared image store, then offers it to other apps through a chooser;
     * if saving fails, a toast says so instead. A missing target app is printed, not rethrown.
     */
    public static void shareBitmap(Context context, Bitmap bitmap) {
        final Intent share = new Intent(Intent.ACTION_SEND);
        // Save bitmap to media content provider and get its URI
        Uri uri = saveBitmapToMediaStore(context, bitmap);
        if (uri != null) {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            GTools.showCenteredToast(context, context.getString(R.string.message_can_not_share_image));
        }
    }

    private static Uri saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Insert the bitmap into media content provider, and return media data URI
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return path != null ? Uri.parse(path) : null;
    }

    /**
     * Screen size in dp, width as key and height as value: 1080 by 2340 pixels at density 2.625
     * gives about 411.4 by 891.4.
     */
    public static KeyValuePair<Float, Float> getScreenSizeDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float width = displayMetrics.widthPixels / displayMetrics.density;
        float height = displayMetrics.heightPixels / displayMetrics.density;
        return new KeyValuePair<>(width, height);
    }

    public static int calcColumnCount(Context context, int columnWidthDp) {
        KeyValuePair<Float, Float> screenSize = getScreenSizeDp(context);
        // Counts whole columns across the screen width, truncated: 411.4 dp with 180 dp columns
        // gives 2. A column wider than the screen gives 0; only a width of zero or less returns 1.
        if (columnWidthDp > 0)
            return (int) (screenSize.getKey() / columnWidthDp);
        else
            return 1; // Return at least one for list view
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if ((vibrator != null) && (vibrator.hasVibrator())) {
            // Start immediately, vibrate 40ms
            long pattern[] = {0, 40};
            final int repeat = -1; // -1 means don't repeat
            vibrator.vibrate(pattern, repeat);
        }
    }

    // Pick dark or light text color,
    // depending on luminance of background color
    public static int pickContrastColor(int backgroundColor, int darkTextColor, int lightTextColor) {
        // Alpha is ignored; only the red, green and blue bytes count.
        int red = (backgroundColor & 0x00FF0000) >> 16;
        int green = (backgroundColor & 0x0000FF00) >> 8;
        int blue = (backgroundColor & 0x000000FF);
        float luminance = (red * 0.299f + green * 0.587f + blue * 0.114f); // Max: 255
        // Weights are 0.299, 0.587 and 0.114, and above 175 the dark text is chosen. Yellow
        // 0xFFFF00 gives about 225.9 and gets dark text; pure blue gives about 29.1 and gets light
        // text.
        return (luminance > 175) ? darkTextColor : lightTextColor;
    }
}
