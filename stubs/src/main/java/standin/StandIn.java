/*
 * Stand-in for the tick history service, not the service itself: serves the SOAP operations of
 * the project's WSDL and /HttpPull/Download over HTTPS on this machine's loopback, port 443, and
 * holds the data file, the accounts' sign-in tokens and the submitted requests.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StandIn {

    static final String DATA_FILE = "data.txt";
    static final String USER_AGENT = "standin.userAgent";

    /** The data file's records: kind, then its fields. */
    static final List<String[]> records = new ArrayList<String[]>();
    /** Sign-in token to username, as handed out by getVersion. */
    static final Map<String, String> tokens = new HashMap<String, String>();
    /** Every request not yet cleaned up, by ID, in submission order. */
    static final Map<String, Request> requests = new LinkedHashMap<String, Request>();
    /** Instruments each user has requested, for the quota. */
    static final Map<String, Set<String>> used = new HashMap<String, Set<String>>();
    /** FTP host, user, password and path that each user set. */
    static final Map<String, String[]> ftp = new HashMap<String, String[]>();

    static {
        Scanner in = new Scanner(StandIn.class.getResourceAsStream("/" + DATA_FILE), "UTF-8");
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            if (!line.isEmpty() && !line.startsWith("#"))
                records.add(line.split("\\|", -1));
        }
        in.close();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in tick history service: https://tickhistory.dortevan.com on "
                + InetAddress.getLoopbackAddress().getHostAddress() + ":443");
    }

    /**
     * Starts serving, with the key in the trust store that javax.net.ssl.trustStore names; keytool
     * makes that store first where it is missing.
     */
    public static HttpServer start() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        if (!new File(store).exists()) {
            new File(store).getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "tickhistory", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=tickhistory.dortevan.com", "-ext", "SAN=dns:tickhistory.dortevan.com,dns:localhost",
                    "-keystore", store, "-storepass", new String(password), "-storetype", "PKCS12")
                    .inheritIO().start();
            if (keytool.waitFor() != 0)
                throw new IOException("keytool could not make " + store);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(store), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        final AxisServer engine = new AxisServer(new FileProvider(StandIn.class.getResourceAsStream("deploy.wsdd")));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/TRTHApi", exchange -> soap(engine, exchange));
        server.createContext("/HttpPull/Download", StandIn::download);
        server.start();
        return server;
    }

    /** Hands the posted envelope to the Axis engine and writes back its answer or fault. */
    static void soap(AxisServer engine, HttpExchange exchange) throws IOException {
        MessageContext context = new MessageContext(engine);
        context.setRequestMessage(new Message(exchange.getRequestBody(), false,
                exchange.getRequestHeaders().getFirst("Content-Type"), null));
        context.setProperty(USER_AGENT, exchange.getRequestHeaders().getFirst("User-Agent"));
        int status = 200;
        try {
            context.setTargetService("TRTHApi");
            engine.invoke(context);
        } catch (AxisFault fault) {
            context.setResponseMessage(new Message(fault));
            status = 500;
        }
        Message response = context.getResponseMessage();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            response.writeTo(body);
            exchange.getResponseHeaders().set("Content-Type", response.getContentType(context.getSOAPConstants()));
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, status, body.toByteArray());
    }

    /** GET ?user=&pass=&file=/api-results/ID.csv.gz: a finished Pull request's result. */
    static void download(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0)
                query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        String user = query.get("user");
        String[] account = record("account", user);
        if (account == null || !account[2].equals(query.get("pass"))) {
            send(exchange, 403, "Unknown user or wrong password".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String file = String.valueOf(query.get("file"));
        Request request = requests.get(file.replaceFirst("^/api-results/(.*)\\.csv\\.gz$", "$1"));
        if (request == null || !file.startsWith("/api-results/") || !request.user.equals(user)
                || !request.pull || request.result == null) {
            send(exchange, 404, ("No such file: " + file).getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/gzip");
        send(exchange, 200, request.result);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The records of one kind, in file order. */
    static List<String[]> records(String kind) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] record : records)
            if (record[0].equals(kind))
                found.add(record);
        return found;
    }

    /** The first record of a kind whose first field is key, or null. */
    static String[] record(String kind, String key) {
        for (String[] record : records(kind))
            if (record[1].equals(key))
                return record;
        return null;
    }

    /** Whether the record's from and to dates (its last two fields) meet the range; null is open. */
    static boolean within(String[] record, LocalDate start, LocalDate end) {
        LocalDate from = LocalDate.parse(record[record.length - 2]);
        LocalDate to = LocalDate.parse(record[record.length - 1]);
        return (end == null || !from.isAfter(end)) && (start == null || !to.isBefore(start));
    }

    /** The data file's name and the time it was written. */
    static String snapshot() throws IOException {
        URL url = StandIn.class.getResource("/" + DATA_FILE);
        return DATA_FILE + " " + new java.util.Date(url.openConnection().getLastModified());
    }

    static Set<String> used(String user) {
        Set<String> set = used.get(user);
        if (set == null)
            used.put(user, set = new LinkedHashSet<String>());
        return set;
    }
}
