/*
 * Builds and sends one HTTP request through HttpURLConnection and returns its status code and body
 * text as a Response. request() fills in defaults for null arguments. process() then adds query
 * parameters to the URL and applies the timeouts, cache flag and headers from an Additional. It
 * connects, writes any body, waits for the status code, reads the response or error body, and
 * disconnects. An Additional is built by its Builder, which sets one body policy: no body, a
 * multipart/form-data body of file, JSON and text parts, or the raw bytes of one file. Every
 * multipart body uses the same random boundary, chosen once when the class is initialized.
 */
package com.samsung.android.ruler.util.network.connect;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

public final class ServerConnection
{
    private ServerConnection(){}
    private static final String TAG = "ServerConnection";

    /**
     * Boundary delimiters are written as "--" + BOUNDARY before each part, and as "--" + BOUNDARY
     * + "--" after the last part.
     */
    private static final String TWO_HYPHENS = "--";
    // Must be initialized before BOUNDARY, which is generated from it.
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Generated once per class load, so every multipart request in the process shares this
     * boundary, and so does the Content-Type header value that Additional builds from it.
     */
    private static final String BOUNDARY = generateBoundary();
    /**
     * Multipart part headers and delimiter lines must end in CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";
    private static final String EMPTY_STRING = "";

    public enum Method { PUT, POST, GET }

    /**
     * Immutable result of one request: the HTTP status code, a pass/fail status derived from it,
     * and the body text that readResponseBody returned.
     */
    public static final class Response
    {
        public enum Status
        {
            GOOD(true),
            FAIL(false);
            private final boolean value;
            Status(boolean bool) { this.value = bool; }
            public boolean getBoolean() { return this.value; }
        }

        public final int code;
        public final Status status;
        public final String message;

        /**
         * Any code of 300 or more counts as FAIL, so 200 and 204 are GOOD, while redirects such as
         * 302 and errors such as 404 are FAIL.
         */
        Response(int code, String message)
        {
            this.code = code;
            this.message = message;
            if(this.code >= 300) this.status = Response.Status.FAIL;
            else this.status = Response.Status.GOOD;
        }

        /**
         * Builds a result with code 999, which the constructor classifies as FAIL because it is at
         * least 300.
         */
        static Response createSamsungAccountFailedCase()
        {
            return new Response(999, "Failed to retrieve SamsungAccount information");
        }
    }


    /**
     * One multipart part: the form field name, the payload (a File, JSONObject or String,
     * depending on the list it sits in) and the Content-Type written in the part header.
     */
    static final class FormData<T>
    {
        final FormDataName name;
        final T obj;
        final ContentType type;
        FormData(FormDataName name, T obj, ContentType type)
        {
            this.name = name;
            this.obj = obj;
            this.type = type;
        }
    }

    private static <K, V> boolean isNullOrEmptyMap(Map<K, V> map)
    {
        return map == null || map.isEmpty();
    }
    /**
     * Returns true at the first non-null argument; with no arguments, or with all of them null, it
     * returns false.
     */
    private static boolean anyNonNullObject(Object... objects)
    {
        for(Object object : objects) if(Objects.nonNull(object)) return true;
        return false;
    }
    private static boolean isNullOrEmpty(Collection<?> collection) { return collection == null || collection.isEmpty(); }
    /**
     * Returns true as soon as one collection has at least one element; null and empty collections
     * are both skipped.
     */
    private static boolean anyNonNullOrNonEmptyCollection(Collection<?>... collections)
    {
        for(Collection<?> collection : collections) if(!isNullOrEmpty(collection)) return true;
        return false;
    }

    private static String generateFullUrl(@NonNull String url, Map<String, String> queryParameters)
    {
        if(!isNullOrEmptyMap(queryParameters))
        {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            queryParameters.forEach((k, v) -> { if(k != null) builder.appendQueryParameter(k, v); });
            url = builder.build().toString();
        }

        return url;
    }

    /**
     * Public entry point. A null map becomes an empty map and a null Additional becomes a
     * default-built one, so process() can assume both are present.
     */
    public static Response request(@NonNull Method method,
						@NonNull String url,
						Map<String, String> queryParameters,
						Additional additional)
	throws
        IOException
	{
		return process(method,
                url,
                queryParameters == null ? Collections.emptyMap() : queryParameters,
                additional == null ? new Additional.Builder().build() : additional);
	}

    private static Response process(@NonNull Method method,
                           @NonNull String url,
                           @NonNull Map<String, String> queryParameters,
                           @NonNull Additional additional)
            throws
            IOException
    {
        // Wall-clock start time, used only for the elapsed-time debug log after the connection is
        // closed.
        long st = System.currentTimeMillis();
        URL urlObj = new URL(generateFullUrl(url, queryParameters));
        HttpURLConnection conn = (HttpURLConnection)urlObj.openConnection();
        conn.setUseCaches(additional.useCaches);
        conn.setConnectTimeout(additional.connectTimeOut);
        conn.setReadTimeout(additional.readTimeout);
        // Output is enabled only for PUT and POST, since those are the only methods that may carry
        // a body here.
        if(method == Method.PUT || method == Method.POST)
        {
            conn.setDoOutput(true);
            conn.setDoInput(true);
        }
        conn.setRequestMethod(method.name());
        // Headers must be set before connect(). Keys are mapped to their wire names, for example
        // RequestProperty.XApiKey becomes "x-api-key".
        additional.requestProperty.forEach((k, v) -> conn.setRequestProperty(k.getString(), v));
        int responseCode;
        String result;
        // The order is fixed: the body has to be written before the status code is requested, and
        // the status code has to be known before the body is read. The finally block disconnects
        // even if any step throws, and the IOException still reaches the caller.
        try
        {
            conn.connect();
            responseCode = ServerConnection.sendAdditionalData(conn, additional);
            result = ServerConnection.readResponseBody(conn);
        }
        finally
        {
            conn.disconnect();
        }
        long end = System.currentTimeMillis();
        Log.d(TAG, (end - st) + " ms elapsed");
        return new Response(responseCode, result);
    }

    /**
     * Writes the request body chosen by fileTransferPolicy, then blocks on getResponseCode() and
     * returns that code. The status is fetched even when nothing was written.
     */
    private static int sendAdditionalData(@NonNull HttpURLConnection conn, @NonNull Additional additional) throws IOException
    {
        // Write the request data to the output stream.
        switch(additional.fileTransferPolicy)
        {
            // Parts go out grouped by kind, files first, then JSON objects, then strings, each
            // group in the order it was added. The closing delimiter follows the last part.
            // Closing the try-with-resources stream also closes the connection's output stream.
            case MULTIPART_FORM_DATA:
            {
                try(OutputStream out = conn.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(out))
                {
                    for(FormData<File> obj : additional.fileList)
                    {
                        sendFileData(dos, obj.name, obj.obj, obj.type);
                    }

                    for(FormData<JSONObject> obj : additional.jsonList)
                    {
                        sendTextData(dos, obj.name, obj.obj.toString(), obj.type);
                    }

                    for(FormData<String> obj : additional.stringList)
                    {
                        sendTextData(dos, obj.name, obj.obj, obj.type);
                    }

                    dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
                    dos.flush();
                }
                break;
            }
            // Sends the file's bytes as the whole body, with no multipart framing. The file is
            // read fully into memory first, so its size is limited by the available heap.
            case DIRECT_TRANSFER:
            {
                // A missing, non-regular or unreadable file is only logged. No body is written,
                // and the request still goes on to fetch the status code.
                if(additional.fileForDirectTransfer == null || !additional.fileForDirectTransfer.isFile() || !additional.fileForDirectTransfer.canRead())
                {
                    Log.e(TAG, "cannot send file directly to server: " + additional.fileForDirectTransfer);
                    break;
                }

                Log.d(TAG, "send file directly to server");
                try(OutputStream out = conn.getOutputStream())
                {
                    out.write(Files.readAllBytes(Paths.get(additional.fileForDirectTransfer.toURI())));
                    out.flush();
                }

                break;
            }
            case NONE:
                break;
        }

        Log.d(TAG, "waiting for response");
        return conn.getResponseCode();
    }

    /**
     * Writes one file part: delimiter, Content-Disposition with the file name, Content-Type,
     * Content-Transfer-Encoding and Content-Length headers, a blank line, the raw bytes, then
     * CRLF. A file that cannot be read is logged and left out, and the remaining parts are still
     * sent.
     */
    private static void sendFileData(@NonNull DataOutputStream dos,
							@NonNull FormDataName formName,
							@NonNull File fileObj,
							@NonNull ContentType type)
	throws IOException
	{
        if(!fileObj.isFile() || !fileObj.canRead())
        {
            Log.e(TAG, "cannot send file to server: " + fileObj.getName());
            return;
        }

        Log.d(TAG, "send file to server");
        dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
        dos.writeBytes(makeContentDispositionLine(formName, fileObj.getName()));
        dos.writeBytes(HeaderField.ContentType.getString() + ": " + type.getString() + LINE_END);
        dos.writeBytes(HeaderField.ContentTransferEncoding.getString() + ": " + ContentTransferEncoding.BINARY.getString() + LINE_END);
        // The length header comes from File.length() at the time it is written, while the bytes
        // below are read afterwards in a separate step.
        dos.writeBytes(HeaderField.ContentLength.getString() + ": " + fileObj.length() + LINE_END);
        dos.writeBytes(LINE_END);

        byte[] buffer = Files.readAllBytes(Paths.get(fileObj.toURI()));
        Log.d(TAG, "File size: " + buffer.length + " bytes");
        dos.write(buffer);
        dos.writeBytes(LINE_END);
        dos.flush();
	}

    /**
     * Writes one text part with no filename attribute. The payload is encoded as UTF-8 and its
     * Content-Type declares charset=utf-8 to match.
     */
    private static void sendTextData(@NonNull DataOutputStream dos,
						   @NonNull FormDataName formName,
						   @NonNull String text,
						   @NonNull ContentType type)
	throws IOException
	{
        Log.d(TAG, "send text to server");
        dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);

        // With a null file name the header becomes, for example, Content-Disposition: form-data;
        // name="json".
        dos.writeBytes(makeContentDispositionLine(formName,null));
        dos.writeBytes(HeaderField.ContentType.getString() + ": " + type.getString() + "; charset=utf-8" + LINE_END);
        dos.writeBytes(LINE_END);
        dos.write(text.getBytes(StandardCharsets.UTF_8));

        dos.writeBytes(LINE_END);
        dos.flush();
	}

    /**
     * Returns one CRLF-terminated header line. The filename attribute is added only when fileName
     * is non-null, so file parts get it and text parts do not. Neither value is escaped.
     */
    private static String makeContentDispositionLine(@NonNull FormDataName formName, String fileName)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(HeaderField.ContentDisposition.getString()).append(": form-data; ");
        sb.append("name=").append('"').append(formName.getString()).append('"');
        if(fileName != null)
        {
            sb.append("; filename=").append('"').append(fileName).append('"');
        }

        sb.append(LINE_END);
        return sb.toString();
    }

	/**
	 * Per-request options: timeouts, cache flag, header map and body contents. Instances come only
	 * from Builder. The lists and the header map are shared with the builder that produced them
	 * (the map through a read-only view), not copied.
	 */
	public static final class Additional
	{
        /**
         * Both timeouts default to 7000 ms. HttpURLConnection treats 0 as no timeout.
         */
        private final static int DEFAULT_CONNECT_TIME_OUT = 7_000;
        private final static int DEFAULT_READ_TIME_OUT = 7_000;
        private  final static boolean DEFAULT_USE_CACHES = false;

        // RequestProperty
        private final static String DEFAULT_CONNECTION = "Keep-Alive";
        private final static String DEFAULT_ACCEPT = ContentType.JSON.getString();
        private final static String DEFAULT_ACCEPT_ENCODING = "identity";
        private final static String DEFAULT_ACCEPT_CHARSET = "UTF-8";
        /**
         * Header value used only for multipart bodies. It carries the class-wide boundary so the
         * server can find the part delimiters.
         */
        private  final static String CONTENT_TYPE_FORM_DATA = "multipart/form-data; boundary=" + BOUNDARY;

        final boolean useCaches;
        final int connectTimeOut;
        final int readTimeout;
        final Map<RequestProperty, String> requestProperty;

        // multipart/form-data
        final List<FormData<File>> fileList;
        final List<FormData<JSONObject>> jsonList;
        final List<FormData<String>> stringList;

        // direct transfer
        final File fileForDirectTransfer;
        /**
         * Decides which branch of sendAdditionalData runs. NONE means no body is written.
         */
        final FileTransferPolicy fileTransferPolicy;

        private Additional(Builder builder)
        {
            this.useCaches = builder.useCaches;
            this.connectTimeOut = builder.connectTimeOut;
            this.readTimeout = builder.readTimeout;
            this.requestProperty = Collections.unmodifiableMap(builder.requestProperty);
            this.fileList = builder.fileList;
            this.jsonList = builder.jsonList;
            this.stringList = builder.stringList;
            this.fileForDirectTransfer = builder.fileForDirectTransfer;
            this.fileTransferPolicy = builder.fileTransferPolicy;
        }

		/**
		 * Tracks the body policy as a small state machine. It starts at NONE. Any add* call moves
		 * it to MULTIPART_FORM_DATA, and setFileForDirectTransfer moves it to DIRECT_TRANSFER.
		 * Calling a method of the other kind afterwards throws IllegalStateException.
		 */
		public static class Builder
		{
            boolean useCaches;
            int connectTimeOut;
            int readTimeout;
            Map<RequestProperty, String> requestProperty;
            List<FormData<File>> fileList;
            List<FormData<JSONObject>> jsonList;
            List<FormData<String>> stringList;
            File fileForDirectTransfer;
            FileTransferPolicy fileTransferPolicy;

            /**
             * Starts with the default timeouts, caching turned off, no body, and four default
             * headers: Connection, Accept (application/json), Accept-Encoding (identity) and
             * Accept-Charset.
             */
            public Builder()
			{
			    this.useCaches = DEFAULT_USE_CACHES;
			    this.connectTimeOut = DEFAULT_CONNECT_TIME_OUT;
			    this.readTimeout = DEFAULT_READ_TIME_OUT;
			    this.fileList = new ArrayList<>();
			    this.jsonList = new ArrayList<>();
			    this.stringList = new ArrayList<>();
                this.requestProperty = new HashMap<>();

			    this.fileList.clear();
			    this.jsonList.clear();
			    this.stringList.clear();
			    this.fileForDirectTransfer = null;
			    this.fileTransferPolicy = FileTransferPolicy.NONE;

                this.requestProperty.put(RequestProperty.Connection , DEFAULT_CONNECTION);
                this.requestProperty.put(RequestProperty.Accept, DEFAULT_ACCEPT);
                this.requestProperty.put(RequestProperty.AcceptEncoding, DEFAULT_ACCEPT_ENCODING);
                this.requestProperty.put(RequestProperty.AcceptCharset, DEFAULT_ACCEPT_CHARSET);
            }

            /**
             * Copies the lists and the header map into new collections, so changes made through
             * this builder leave the source Additional as it is. The policy is carried over too,
             * so mixing rules still apply; for example, starting from a multipart Additional,
             * setFileForDirectTransfer throws.
             */
            public Builder(Additional additional)
            {
                this.useCaches = additional.useCaches;
                this.connectTimeOut = additional.connectTimeOut;
                this.readTimeout = additional.readTimeout;
                this.fileList = new ArrayList<>();
                this.jsonList = new ArrayList<>();
                this.stringList = new ArrayList<>();
                this.requestProperty = new HashMap<>();

                this.fileList.addAll(additional.fileList);
                this.jsonList.addAll(additional.jsonList);
                this.stringList.addAll(additional.stringList);
                this.fileForDirectTransfer = additional.fileForDirectTransfer;
                this.fileTransferPolicy = additional.fileTransferPolicy;

                this.requestProperty.putAll(additional.requestProperty);
            }

            public Builder setUseCaches(boolean b)
            {
                this.useCaches = b;
                return this;
            }

            public Builder setConnectTimeOutMillis(int connectTimeOutMillis)
            {
                this.connectTimeOut = connectTimeOutMillis;
                return this;
            }

            public Builder setReadTimeoutMillis(int readTimeoutMillis)
            {
                this.readTimeout = readTimeoutMillis;
                return this;
            }

            /**
             * Adds a header or replaces its value, since keys are unique in the map. A value set
             * here for Content-Type is overwritten by build() when the policy is multipart.
             */
            public Builder addRequestProperty(RequestProperty rp, String value)
            {
                this.requestProperty.put(rp, value);
                return this;
            }

            /**
             * The path is not checked here. A file that is missing or unreadable is only detected
             * when the request is sent, and is then left out.
             */
            public Builder addJpegFile(FormDataName formName, String pathToName)
            {
                if(this.fileTransferPolicy == FileTransferPolicy.DIRECT_TRANSFER)
                {
                    throw new IllegalStateException("You cannot add files as multipart/form-data");
                }

                this.fileList.add(new FormData<>(formName, new File(pathToName), ContentType.JPEG));
                this.fileTransferPolicy = FileTransferPolicy.MULTIPART_FORM_DATA;
                return this;
            }

            public Builder addZipFile(FormDataName formName, String pathToName)
            {
                if(this.fileTransferPolicy == FileTransferPolicy.DIRECT_TRANSFER)
                {
                    throw new IllegalStateException("You cannot add files as multipart/form-data");
                }

                this.fileList.add(new FormData<>(formName, new File(pathToName), ContentType.ZIP));
                this.fileTransferPolicy = FileTransferPolicy.MULTIPART_FORM_DATA;
                return this;
            }

            public Builder addJsonObject(FormDataName formName, JSONObject json)
            {
                if(this.fileTransferPolicy == FileTransferPolicy.DIRECT_TRANSFER)
                {
                    throw new IllegalStateException("You cannot add JSONObject as multipart/form-data");
                }

                this.jsonList.add(new FormData<>(formName, json, ContentType.JSON));
                this.fileTransferPolicy = FileTransferPolicy.MULTIPART_FORM_DATA;
                return this;
            }

            public Builder addString(FormDataName formName, String text)
            {
                if(this.fileTransferPolicy == FileTransferPolicy.DIRECT_TRANSFER)
                {
                    throw new IllegalStateException("You cannot add String as multipart/form-data");
                }

                this.stringList.add(new FormData<>(formName, text, ContentType.STRING));
                this.fileTransferPolicy = FileTransferPolicy.MULTIPART_FORM_DATA;
                return this;
            }

            /**
             * The path is not checked here. Calling this again with the policy already
             * DIRECT_TRANSFER replaces the earlier file instead of throwing.
             */
            public Builder setFileForDirectTransfer(String pathToName)
            {
                if(this.fileTransferPolicy == FileTransferPolicy.MULTIPART_FORM_DATA)
                {
                    throw new IllegalStateException("You cannot set file for direct transfer because type is already multipart/form-data");
                }

                this.fileForDirectTransfer = new File(pathToName);
                this.fileTransferPolicy = FileTransferPolicy.DIRECT_TRANSFER;
                return this;
            }

			/**
			 * For multipart bodies, sets Content-Type to multipart/form-data with the shared
			 * boundary. This changes the builder's own map, so the header also stays on the
			 * builder for later builds.
			 */
			public Additional build()
			{
                if(this.fileTransferPolicy == FileTransferPolicy.MULTIPART_FORM_DATA)
                {
                    this.requestProperty.put(RequestProperty.ContentType, CONTENT_TYPE_FORM_DATA);
                }

				return new Additional(this);
			}
		}
	}


    /**
     * Field names written into the name="..." attribute of each part's Content-Disposition header.
     */
    public enum FormDataName
    {
        // common
        FILE("file"),
        JSON("json"),
        IMAGE("image"),

        // pinterest
        IMAGE_PINTEREST_FILTER("text_filters"),
        IMAGE_PINTEREST_TEXT_QUERY("text_search_query"),
        IMAGE_PINTEREST_LOCALE("locale"),
        IMAGE_PINTEREST_BOOKMARK("bookmark"),

        // vivino client API
        WINE_VIVINO_CLIENT_ID("client_id"),
        WINE_VIVINO_CLIENT_SECRET("client_secret") ,
        WINE_VIVINO_GRANT_TYPE("grant_type"),
        ;

        private final String rawString;
        public String getString() { return this.rawString; }
        FormDataName(String rawString)
        {
            this.rawString = rawString;
        }
    }

    /**
     * Header names used inside multipart part headers, not on the HTTP request itself.
     */
    public enum HeaderField
    {
        ContentDisposition("Content-Disposition"),
        ContentType("Content-Type"),
        ContentTransferEncoding("Content-Transfer-Encoding"),
        ContentLength("Content-Length") ;

        private final String rawString;
        public String getString() { return this.rawString; }
        HeaderField(String rawString)
        {
            this.rawString = rawString;
        }
    }

    /**
     * MIME types, used both in part headers and, for JSON, as the default Accept value.
     */
    public enum ContentType
    {
        JPEG("image/jpeg"),
        ZIP("application/zip"),
        JSON("application/json"),
        XML("application/xml"),
        STRING("text/plain")
        ;

        private final String rawString;
        public String getString() { return this.rawString; }
        ContentType(String rawString)
        {
            this.rawString = rawString;
        }
    }

    /**
     * Request header keys. process() sends each one under its getString() name.
     */
    public enum RequestProperty
    {
        Accept("Accept"),
        AcceptCharset("Accept-Charset"),
        AcceptEncoding("Accept-Encoding"),
        AcceptLanguage("Accept-Language"),
        Authorization("Authorization") ,
        Connection("Connection"),
        ContentType("Content-Type"),
        ContentVersion("Content-Version"),
        Date("Date"),
        XApiKey("x-api-key") ;

        private final String rawString;
        public String getString() { return this.rawString; }
        RequestProperty(String rawString)
        {
            this.rawString = rawString;
        }
    }

    /**
     * Values for the Content-Transfer-Encoding part header; file parts declare BINARY.
     */
    public enum ContentTransferEncoding
    {
        BASE64("BASE64"),
        EIGHTBIT("8BIT"),
        BINARY("BINARY")
        ;

        private final String rawString;
        public String getString() { return this.rawString; }
        ContentTransferEncoding(String rawString)
        {
            this.rawString = rawString;
        }
    }

    public enum FileTransferPolicy
    {
        NONE, MULTIPART_FORM_DATA, DIRECT_TRANSFER
    }

    /**
     * Logs every response header, one line per name, with its list of values.
     */
    private static void printResponseHeaderInformation(HttpURLConnection conn)
    {
        Map<String, List<String>> headerFields = conn.getHeaderFields();
        headerFields.forEach((k, v) -> Log.d(TAG, "[ResponseHeader] " + k + ": " + v));
    }

    // Returns the response body, or the error body if the response body cannot be read.
    private static String readResponseBody(@NonNull HttpURLConnection conn)
	{
        IOException inputException;

        try(InputStream in = conn.getInputStream())
        {
            try(InputStreamReader ir = new InputStreamReader(in))
            {
                try(BufferedReader reader = new BufferedReader(ir))
                {
                    StringBuilder sb = new StringBuilder();
                    // readLine() drops the line terminators and each line gets '\n' back, so
                    // "a\r\nb" is returned as "a\nb\n". The reader uses the platform default
                    // charset, not the charset the server declares.
                    for (String line; (line = reader.readLine()) != null;)
                    {
                        sb.append(line).append('\n');
                    }

                    return sb.toString();
                }
            }
        }
        catch (IOException e)
        {
            inputException = e;
        }
        // Reached only after the first read threw, so inputException is always set when it is used
        // below.
        try(InputStream in = conn.getErrorStream())
        {
            if(in == null)
            {
                Log.e(TAG, "Exception: " + inputException.toString() + ", no error stream");
                return EMPTY_STRING;
            }
            try(InputStreamReader ir = new InputStreamReader(in))
            {
                try(BufferedReader reader = new BufferedReader(ir))
                {
                    StringBuilder sb = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null;)
                    {
                        sb.append(line).append('\n');
                    }

                    String error = sb.toString();
                    Log.e(TAG, "ERROR: " + error);
                    return error;
                }
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "Exception: " + inputException.toString() + ", " + e.toString());
        }

        return EMPTY_STRING;
	}

    /**
     * Builds a boundary of 30 to 40 characters: nextInt(11) gives 0 to 10 extra characters on top
     * of the base 30. Each character is drawn from MULTIPART_CHARS, which holds only letters,
     * digits, '-' and '_'.
     */
    private static String generateBoundary()
    {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        int length = 30 + random.nextInt(11);

        for(int i = 0; i < length; ++i)
        {
            sb.append(MULTIPART_CHARS[random.nextInt(MULTIPART_CHARS.length)]);
        }

        return sb.toString();
    }
}
