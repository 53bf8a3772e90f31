package com.samsung.android.ruler.main.update.util.stub;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the update-check query and reads the store's XML answer, whose elements are named like
 * the fields of StubData.
 */
public abstract class StubQuery {
    private static final int TIMEOUT_MS = 10_000;

    /**
     * An unknown host reaches the caller as it is, so the check is retried later; any other failure
     * to get an answer (refused, timed out, cut off) as an InterruptedIOException, so the check is
     * given up and can be asked again. An answer that is not well-formed XML is a runtime failure.
     */
    public static StubData getStubData(Context context, String url, boolean isChina) throws UnknownHostException, InterruptedIOException {
        Log.d("StubQuery", "getStubData: isChina=" + isChina);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            Map<String, String> values = parse(in);
            return new StubData(values.get("appId"), values.get("resultCode"), values.get("resultMsg"),
                    values.get("versionCode"), values.get("versionName"), values.get("contentSize"),
                    values.get("downloadURI"), values.get("deltaDownloadURI"), values.get("deltaContentSize"),
                    values.get("signature"), values.get("gSignatureDownloadURL"), values.get("productId"),
                    values.get("productName"));
        } catch (UnknownHostException | InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            throw (InterruptedIOException) new InterruptedIOException("No answer from " + url).initCause(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        Map<String, String> values = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null) {
                    values.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Malformed stub answer", e);
        }
        return values;
    }
}
