// Stand-in for the app store's update-check server (stub/stubUpdateCheck.as), which can't be had here: answers on loopback from a latest version given when it starts.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the update-check query on 127.0.0.1 (an ephemeral port unless one is given). For the
 * app id it knows, a requested versionCode below the latest gets result code 2 (update available),
 * any other versionCode 1 (no update needed); an unknown app id gets 0. The answer is XML whose
 * elements are named like the fields of the app's StubData. The app is pointed here through the
 * setting stub.update.url (see url()).
 */
public class UpdateCheckServer {
    public static final String PATH = "/stub/stubUpdateCheck.as";

    private final String appId;
    private final int latestVersionCode;
    private final String latestVersionName;
    private final HttpServer server;

    public UpdateCheckServer(String appId, int latestVersionCode, String latestVersionName, int port) throws IOException {
        this.appId = appId;
        this.latestVersionCode = latestVersionCode;
        this.latestVersionName = latestVersionName;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public static UpdateCheckServer start(String appId, int latestVersionCode, String latestVersionName) throws IOException {
        UpdateCheckServer updateCheckServer = new UpdateCheckServer(appId, latestVersionCode, latestVersionName, 0);
        updateCheckServer.server.start();
        return updateCheckServer;
    }

    /** The value for the setting stub.update.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String requestedAppId = query.getOrDefault("appId", "");
        String resultCode;
        String resultMsg;
        if (!appId.equals(requestedAppId)) {
            resultCode = "0";
            resultMsg = "There is no application of the given appId";
        } else if (parseInt(query.get("versionCode")) < latestVersionCode) {
            resultCode = "2";
            resultMsg = "A newer version of the application is available";
        } else {
            resultCode = "1";
            resultMsg = "The application is up to date";
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n");
        element(xml, "appId", requestedAppId);
        element(xml, "resultCode", resultCode);
        element(xml, "resultMsg", resultMsg);
        if (!"0".equals(resultCode)) {
            element(xml, "versionCode", String.valueOf(latestVersionCode));
            element(xml, "versionName", latestVersionName);
            element(xml, "contentSize", "0");
            element(xml, "productId", requestedAppId);
            element(xml, "productName", requestedAppId);
        }
        xml.append("</result>\n");
        System.out.println("UpdateCheckServer: appId=" + requestedAppId + " versionCode=" + query.get("versionCode")
                + " -> resultCode " + resultCode);
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void element(StringBuilder xml, String name, String value) {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append("  <").append(name).append('>').append(escaped).append("</").append(name).append(">\n");
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    /**
     * For runs by hand: java -cp target/classes updateserver.UpdateCheckServer APP_ID LATEST_CODE
     * LATEST_NAME [PORT]. Prints the URL to give the app as -Dstub.update.url.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 0;
        UpdateCheckServer updateCheckServer = new UpdateCheckServer(args[0], Integer.parseInt(args[1]), args[2], port);
        updateCheckServer.server.start();
        System.out.println("stub.update.url=" + updateCheckServer.url());
    }
}
