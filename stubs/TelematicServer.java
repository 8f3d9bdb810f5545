/*
 * TelematicServer: a stand-in for the telematics server and for the third-party APK download
 * host (www.apps-download.example), used for local runs and tests. It is NOT the real server;
 * it only answers the requests the app sends (routes below).
 *
 * Run:   java stubs/TelematicServer.java <port> <data dir>
 * Tests: Class.forName("TelematicServer").getMethod("start", int.class, File.class)
 *        .invoke(null, 0, dataDir) returns the started com.sun.net.httpserver.HttpServer
 *        (port 0 = any free port, see getAddress().getPort(); call stop(0) when done).
 *
 * The app reaches it through http.proxyHost/http.proxyPort, so the request line carries an
 * absolute URI; only its path and query count, the host is ignored. GET and POST are treated
 * alike on every path, the Authorization header is ignored. 200 = success, 404 = missing,
 * 400 = malformed; never a redirect.
 *
 * Data dir layout:
 *   <data>/<customer>/import/<file>         files offered to vehicles of that customer
 *   <data>/upload/<fahrzeug>/<file>         files uploaded by a vehicle
 *   <data>/Deploy_Android7/<Ring>/<file>    deploy_versioncode.txt, TelematicBox.apk
 *   <data>/3pa/<file>                       PH.apk, HP.apk, TVH.apk, TVQS.apk
 *
 * Routes:
 *   /<customer>/import                                   XHTML listing (one line, sorted)
 *   /<customer>/import/<file>                            file bytes
 *   /WebScript/telematicbox_delete.php?file=D:\ftproot\<customer>\import\<name>&file_delete=true
 *   /WebScript/telematicbox_upload.php                   multipart upload (fields file, fahrzeug)
 *   /WebScript/telematicbox_createFrachtbrief.php?kundennummer=&fahrzeugnummer=
 *        &ordernummer=<Nummer-Filiale-Zeile-Unterzeile>|&container1=&container2=
 *        writes <data>/<kundennummer>/import/<fz>_<Nummer>_<Filiale>_<Zeile>_<yyMMddHHmmss>.pdf
 *   /Deploy_Android7/<Ring>/<file>, /3pa/<file>          files from the data dir
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request through one context on the loopback address. handle splits the decoded path
 * into segments, rejecting any segment that contains a separator or equals "..", and dispatches on
 * the segment count and names. reply writes the status and body, and its return code is logged by
 * the context handler before the exchange is closed. File paths are resolved through inside, which
 * canonicalises them and returns null for anything that leaves the data root.
 */
public class TelematicServer {
    private static final Pattern SAFE = Pattern.compile("[A-Za-z0-9]+");

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/TelematicServer.java <port> <data dir>");
            System.exit(2);
        }
        HttpServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.err.println("TelematicServer listening on port " + s.getAddress().getPort());
    }

    /** Starts the server on the given port (0 = any free port) serving dataDir. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        File root = dataDir.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            int code;
            try {
                code = handle(ex, root);
            } catch (Exception e) {
                e.printStackTrace();
                code = reply(ex, 500, "text/plain", "error\n".getBytes(StandardCharsets.UTF_8));
            }
            System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            ex.close();
        });
        server.start();
        return server;
    }

    private static int handle(HttpExchange ex, File root) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        List<String> seg = new ArrayList<>();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            String d = URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
            if (d.contains("/") || d.contains("\\") || d.equals("..")) return notFound(ex);
            if (!d.isEmpty() && !d.equals(".")) seg.add(d);
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int n = seg.size();
        if (n == 2 && seg.get(1).equals("import")) return listing(ex, new File(root, seg.get(0) + "/import"));
        if (n == 3 && seg.get(1).equals("import")) return sendFile(ex, root, seg);
        if (n == 2 && seg.get(0).equals("WebScript")) {
            switch (seg.get(1)) {
                case "telematicbox_delete.php": return delete(ex, root, q.get("file"));
                case "telematicbox_upload.php": return upload(ex, root, body);
                case "telematicbox_createFrachtbrief.php": return waybill(ex, root, q);
            }
        }
        if ((n == 3 && seg.get(0).equals("Deploy_Android7")) || (n == 2 && seg.get(0).equals("3pa")))
            return sendFile(ex, root, seg);
        return notFound(ex);
    }

    private static int notFound(HttpExchange ex) throws IOException {
        return reply(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int listing(HttpExchange ex, File dir) throws IOException {
        StringBuilder sb = new StringBuilder("<html><body>");
        File[] files = dir.listFiles(f -> f.isFile() && !f.getName().startsWith("."));
        if (files != null) {
            Arrays.sort(files, Comparator.comparing(File::getName));
            for (File f : files) {
                String e = xml(f.getName());
                sb.append("<a href='").append(e).append("'>").append(e).append("</a>");
            }
        }
        sb.append("</body></html>\n");
        return reply(ex, 200, "text/html; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    private static int sendFile(HttpExchange ex, File root, List<String> seg) throws IOException {
        File f = inside(root, String.join("/", seg));
        if (f == null || !f.isFile()) return notFound(ex);
        return reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    /** value is D:\ftproot\<customer>\import\<name>. */
    private static int delete(HttpExchange ex, File root, String value) throws IOException {
        String[] p = value == null ? new String[0] : value.split("\\\\");
        File f = p.length >= 3 && p[p.length - 2].equals("import") && !p[p.length - 1].contains("/")
                && !p[p.length - 1].equals("..") && SAFE.matcher(p[p.length - 3]).matches()
                ? inside(root, p[p.length - 3] + "/import/" + p[p.length - 1]) : null;
        boolean ok = f != null && f.isFile() && f.delete();
        return reply(ex, ok ? 200 : 404, "text/plain", (ok ? "deleted\n" : "not found\n").getBytes(StandardCharsets.UTF_8));
    }

    private static int upload(HttpExchange ex, File root, byte[] body) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        String fz = null, name = null, content = null;
        if (bm.find()) {
            // ISO-8859-1 maps bytes 1:1 to chars, so the file part survives the round trip unchanged.
            String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
            String[] parts = text.split(Pattern.quote("\r\n--" + bm.group(1)), -1);
            for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
                int h = parts[i].indexOf("\r\n"), e = parts[i].indexOf("\r\n\r\n");
                if (h < 0 || e < h) continue;
                String headers = parts[i].substring(h, e), data = parts[i].substring(e + 4);
                Matcher fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                Matcher nm = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
                String field = nm.find() ? nm.group(1) : "";
                if (fn.find()) {
                    name = utf8(fn.group(1)).replaceAll(".*[/\\\\]", "");
                    content = data;
                } else if (field.equals("fahrzeug")) {
                    fz = data.trim();
                }
            }
        }
        if (fz == null || !SAFE.matcher(fz).matches() || content == null || name.isEmpty()
                || name.equals(".") || name.equals("..")) {
            return reply(ex, 400, "text/plain", "malformed upload\n".getBytes(StandardCharsets.UTF_8));
        }
        File dir = new File(root, "upload/" + fz);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return reply(ex, 200, "text/plain", "ok\n".getBytes(StandardCharsets.UTF_8));
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static int waybill(HttpExchange ex, File root, Map<String, String> q) throws IOException {
        String cust = q.get("kundennummer"), fz = q.get("fahrzeugnummer"), order = q.get("ordernummer");
        if (order != null && order.endsWith("|")) order = order.substring(0, order.length() - 1);
        String[] k = order == null ? new String[0] : order.trim().split("-");
        if (cust == null || fz == null || !SAFE.matcher(cust).matches() || !SAFE.matcher(fz).matches()
                || k.length < 3 || !SAFE.matcher(k[0]).matches() || !SAFE.matcher(k[1]).matches()
                || !SAFE.matcher(k[2]).matches()) {
            return reply(ex, 400, "text/plain", "missing or bad parameters\n".getBytes(StandardCharsets.UTF_8));
        }
        String ts = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        File dir = new File(root, cust + "/import");
        dir.mkdirs();
        File pdf = new File(dir, fz + "_" + k[0] + "_" + k[1] + "_" + k[2] + "_" + ts + ".pdf");
        Files.write(pdf.toPath(), pdf(List.of("Frachtbrief", "Auftrag: " + order.trim(), "Fahrzeug: " + fz,
                "Container 1: " + q.getOrDefault("container1", ""), "Container 2: " + q.getOrDefault("container2", ""))));
        return reply(ex, 200, "text/plain", (pdf.getName() + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** A minimal one-page PDF showing the lines in Helvetica, with a correct xref table. */
    static byte[] pdf(List<String> lines) {
        StringBuilder c = new StringBuilder("BT /F1 18 Tf 72 760 Td 22 TL");
        for (int i = 0; i < lines.size(); i++) {
            String t = lines.get(i).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)");
            c.append(i == 1 ? " /F1 12 Tf" : "").append(" (").append(t).append(") Tj T*");
        }
        c.append(" ET");
        String[] obj = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (obj.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < obj.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static int reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
        return code;
    }

    /** The file at relative path rel below root, or null if it would leave root. */
    private static File inside(File root, String rel) throws IOException {
        File f = new File(root, rel).getCanonicalFile();
        return f.toPath().startsWith(root.toPath()) && !f.equals(root) ? f : null;
    }
}
