/*
 * Stand-in for the restaurant's web services (webservice.example, backend.example and
 * service-host.example), which can't be had here. It answers every service the app calls, in the
 * XML the app's parsers read, computing each reply from stubs/data/restaurant.xml and the request,
 * and serves the images in stubs/data/images. The app reaches it through the JVM's proxy settings:
 * plain requests on http.proxyPort, and HTTPS ones through a tunnel on https.proxyPort that speaks
 * TLS with a certificate of its own for the three hosts, which the test JVM trusts. The contract
 * service is a licence check: it always refuses.
 */
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInServer {
    private static final String OK = "<response><Code>OK</Code><Desc>Saved</Desc></response>";
    private static final String DENIED = "<response><Code>Denied</Code><Desc>Wrong client ID or password</Desc></response>";

    private final File dataDir;
    private final Element data;
    private final HttpServer server;
    private final ServerSocket tunnels;
    private final SSLSocketFactory tls;
    private final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    private StandInServer(File dataDir, int port, int tlsPort) throws Exception {
        this.dataDir = dataDir;
        this.data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dataDir, "restaurant.xml")).getDocumentElement();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        tls = tlsContext(new File("target/stand-in.p12")).getSocketFactory();
        tunnels = new ServerSocket(tlsPort, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket app = tunnels.accept();
                    daemon(() -> tunnel(app));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** Starts on the ports that http.proxyPort and https.proxyPort name, serving stubs/data. */
    public static StandInServer start() throws Exception {
        return new StandInServer(new File("stubs/data"), Integer.parseInt(System.getProperty("http.proxyPort")),
                Integer.parseInt(System.getProperty("https.proxyPort")));
    }

    public void stop() {
        server.stop(0);
        try {
            tunnels.close();
        } catch (IOException closed) {
            // already closed
        }
    }

    /**
     * The certificate for the three hosts, made once by the JDK's keytool into the store that the
     * test JVM's javax.net.ssl.trustStore names.
     */
    private static SSLContext tlsContext(File store) throws Exception {
        char[] password = "stand-in".toCharArray();
        if (!store.isFile()) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stand-in",
                    "-alias", "stand-in", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=webservice.example",
                    "-ext", "SAN=dns:webservice.example,dns:backend.example,dns:service-host.example").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + store);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** Answers the proxy's CONNECT, then speaks TLS with the app and hands its requests to the HTTP server. */
    private void tunnel(Socket app) {
        try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.createSocket(app, app.getInetAddress().getHostName(), app.getPort(), true);
            secure.setUseClientMode(false);
            daemon(() -> {
                try {
                    secure.getInputStream().transferTo(plain.getOutputStream());
                    plain.shutdownOutput();
                } catch (IOException ended) {
                    // the app or the server closed the connection
                }
            });
            plain.getInputStream().transferTo(secure.getOutputStream());
            secure.close();
        } catch (IOException ended) {
            // the app or the server closed the connection
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** The form fields of each post the named service (RegAnswers, RegGuest, RegFavorite) received. */
    public List<Map<String, String>> received(String service) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> post : posts) {
            if (service.equals(post.get("Service"))) {
                found.add(post);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        int status = 200;
        try {
            if (path.startsWith("/images/")) {
                File file = new File(new File(dataDir, "images"), service);
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                status = file.isFile() ? 200 : 404;
            } else {
                String reply = reply(service, form(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Host"));
                status = reply == null ? 404 : 200;
                body = (reply == null ? "Unknown service " + service : reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String reply(String service, Map<String, String> form, String host) throws Exception {
        Element profile = section("Profile");
        boolean menuClient = text(profile, "Menu5in1_Client_ID").equals(form.get("Client_ID"))
                && text(profile, "Menu5in1_Client_PA").equals(form.get("Client_PA"));
        boolean expressClient = text(profile, "Express_Client_ID").equals(form.get("Client_ID"))
                && text(profile, "Express_Client_PA").equals(form.get("Client_PA"));
        switch (service) {
            case "GetProfile":
                return profile(profile, form);
            case "GetContractStatus":
                return "<Contract><Contract_Status>Expired</Contract_Status><Contract_Message>Contract "
                        + escape(form.get("Contract_ID")) + " is not active: please renew it with your provider</Contract_Message></Contract>";
            case "GetColors":
                return colors(form.get("ColorTemplate_Name"));
            case "GetKinds":
                return menuClient ? xml(section("Kinds")) : DENIED;
            case "GetCats":
                return menuClient ? xml(section("Cats")) : DENIED;
            case "GetItems":
                return menuClient ? xml(section("Items")) : DENIED;
            case "GetPromotions":
                return menuClient ? xml(section("Promos")) : DENIED;
            case "GetAboutUs":
                return text(profile, "Menu5in1_Client_ID").equals(form.get("Client_ID")) ? xml(section("AboutUs")) : DENIED;
            case "GetQuestions":
                return expressClient ? xml(section("Questions")) : DENIED;
            case "GetImagesList":
                return menuClient ? images(form.get("Tablet_Req_Date"), host) : DENIED;
            case "RegFavorite":
                return record(service, form, menuClient);
            case "RegAnswers":
            case "RegGuest":
                return record(service, form, expressClient);
            default:
                return null;
        }
    }

    private String profile(Element profile, Map<String, String> form) throws Exception {
        String id = form.get("Profile_ID");
        if (!text(profile, "Profile_ID").equals(id)) {
            return "<Profile><Code>Denied</Code><Desc>No profile with the ID " + escape(id) + "</Desc></Profile>";
        }
        if (!text(profile, "Profile_PA").equals(form.get("Profile_PA"))) {
            return "<Profile><Code>Denied</Code><Desc>Wrong password for the profile " + escape(id) + "</Desc></Profile>";
        }
        StringBuilder reply = new StringBuilder("<Profile><Code>OK</Code><Desc>Profile " + escape(id) + " downloaded</Desc>");
        for (Element setting : children(profile, null)) {
            if (!setting.getTagName().startsWith("Profile_")) {
                reply.append(xml(setting));
            }
        }
        return reply.append("</Profile>").toString();
    }

    private String colors(String templateName) throws Exception {
        StringBuilder reply = new StringBuilder("<Colors>");
        for (Element template : children(data, "ColorTemplate")) {
            if (template.getAttribute("name").equals(templateName)) {
                for (Element color : children(template, "Color")) {
                    reply.append(xml(color));
                }
            }
        }
        return reply.append("</Colors>").toString();
    }

    /** Lists the images updated after the tablet's last request; both times are yyyy-MM-dd HH:mm:ss. */
    private String images(String since, String host) {
        StringBuilder reply = new StringBuilder("<Images>");
        for (Element image : children(section("Images"), "Image")) {
            if (since == null || image.getAttribute("updated").compareTo(since) > 0) {
                String name = image.getTextContent().trim();
                reply.append("<OneImage><Image_ID>").append(name).append("</Image_ID><Image_URL>https://")
                        .append(host).append("/images/").append(name).append("</Image_URL></OneImage>");
            }
        }
        return reply.append("</Images>").toString();
    }

    private String record(String service, Map<String, String> form, boolean knownClient) {
        if (!knownClient) {
            return DENIED;
        }
        Map<String, String> post = new LinkedHashMap<>(form);
        post.put("Service", service);
        posts.add(post);
        System.out.println("[stand-in] " + service + " received " + form);
        return OK;
    }

    private Element section(String name) {
        return children(data, name).get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (name == null || name.equals(node.getNodeName()))) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static String text(Element parent, String name) {
        return children(parent, name).get(0).getTextContent();
    }

    private static String xml(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(out));
        return out.toString();
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
