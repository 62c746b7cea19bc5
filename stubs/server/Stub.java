// Stands in for every remote host FacePass talks to, on one HTTPS port: the HR cloud PT and portal
// back ends (both regions, old and new API layers), Face++ (official and proxy), the self-update
// portal and mock host, the APK download, and the app-store page. Dispatch is by path; the Host
// header only names the host in URLs the stub hands out.
// Usage: java Stub <stubsDir> <dataDir> <certDir> [port]
package stub;

import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;

public final class Stub {
  record Part(String name, String filename, String type, byte[] data) {
    String text() { return new String(data, StandardCharsets.UTF_8); }
  }

  record Req(String method, String host, String path, Map<String, String> query, Headers headers, byte[] body) {
    String q(String k) { return query.getOrDefault(k, ""); }

    String text() { return new String(body, StandardCharsets.UTF_8); }

    /** Multipart parts by name (empty when the body is not multipart). */
    Map<String, Part> parts() { return multipart(body, Objects.toString(headers.getFirst("Content-Type"), "")); }
  }

  record Resp(int code, String type, byte[] body) {}

  static Resp json(int code, Object o) {
    return new Resp(code, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
  }

  /** The HR cloud success envelope: Meta.HttpStatusCode plus Data (GeneralSuccessResponse, ApiUtil). */
  static Resp ok(Object data) {
    return json(200, Json.map("Meta", Json.map("HttpStatusCode", "200"), "Data", data));
  }

  /** The HR cloud error envelope (GeneralErrorResponse / AppError, ApiUtil's Error.Title). */
  static Resp err(int code, String status, String title, String detail) {
    return json(code, Json.map("Meta", Json.map("HttpStatusCode", String.valueOf(code)),
        "Error", Json.map("Status", status, "Title", title, "Detail", detail)));
  }

  static Map<String, String> decode(String qs) {
    Map<String, String> m = new LinkedHashMap<>();
    if (qs == null || qs.isEmpty()) return m;
    for (String kv : qs.split("&")) {
      int e = kv.indexOf('=');
      String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
      m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
    return m;
  }

  static Map<String, Part> multipart(byte[] b, String ct) {
    Map<String, Part> parts = new LinkedHashMap<>();
    String bd = param(ct, "boundary");
    if (bd == null) return parts;
    byte[] delim = ("--" + bd).getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(b, delim, 0);
    while (pos >= 0) {
      int start = pos + delim.length;
      if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
      int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(), start);
      if (hdrEnd < 0) break;
      int next = indexOf(b, ("\r\n--" + bd).getBytes(StandardCharsets.ISO_8859_1), hdrEnd + 4);
      if (next < 0) break;
      String name = null, file = null, type = "text/plain";
      for (String h : new String(b, start, hdrEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
        String lh = h.toLowerCase();
        if (lh.startsWith("content-disposition:")) { name = param(h, "name"); file = param(h, "filename"); }
        else if (lh.startsWith("content-type:")) type = h.substring(13).trim();
      }
      // A part with no name is dropped, and a later part with the same name replaces the earlier
      // one; part headers are read as UTF-8, while the body bytes are kept as sent.
      if (name != null) parts.put(name, new Part(name, file, type, Arrays.copyOfRange(b, hdrEnd + 4, next)));
      pos = next + 2;
    }
    return parts;
  }

  /** A header parameter such as boundary=..., name="..." (quoted or not). */
  static String param(String h, String key) {
    for (String p : h.split(";")) {
      p = p.trim();
      if (p.toLowerCase().startsWith(key + "=")) {
        String v = p.substring(key.length() + 1).trim();
        return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
      }
    }
    return null;
  }

  static int indexOf(byte[] b, byte[] pat, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
      for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
      return i;
    }
    return -1;
  }

  public static void main(String[] a) throws Exception {
    Path stubs = Path.of(a[0]), data = Path.of(a[1]), certs = Path.of(a[2]);
    int port = a.length > 3 ? Integer.parseInt(a[3]) : 443;
    Hr hr = new Hr(stubs, data);
    FacePP fpp = new FacePP(hr);

    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(certs.resolve("server.p12"))) { ks.load(in, "changeit".toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "changeit".toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);

    HttpsServer srv = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
    srv.setHttpsConfigurator(new HttpsConfigurator(ssl));
    srv.setExecutor(Executors.newFixedThreadPool(8));
    srv.createContext("/", ex -> {
      Resp r;
      // Any port is stripped from Host, and a request with no Host counts as localhost; route
      // picks the handler from the path alone.
      String host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "localhost").replaceFirst(":\\d+$", "");
      try {
        Req req = new Req(ex.getRequestMethod(), host, ex.getRequestURI().getPath(),
            decode(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
        r = route(req, hr, fpp);
      } catch (Exception e) {
        e.printStackTrace();
        // Any exception from reading the request or from a handler comes back as a 500 in the HR
        // cloud error envelope, with the exception text as Title, whatever host was called, so
        // Face++ paths get this shape too.
        r = err(500, "StubError", e.toString(), "");
      }
      System.out.printf("%s https://%s%s -> %d%n", ex.getRequestMethod(), host, ex.getRequestURI(), r.code());
      ex.getResponseHeaders().set("Content-Type", r.type());
      ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
      try (OutputStream os = ex.getResponseBody()) { os.write(r.body()); }
    });
    srv.start();
    System.out.println("FacePass stub on https://127.0.0.1:" + port + " data " + data.toAbsolutePath());
  }

  static Resp route(Req r, Hr hr, FacePP fpp) throws Exception {
    String p = r.path();
    if (p.startsWith("/facepp/v3/")) return fpp.handle(r, p.substring(11));
    if (p.startsWith(Hr.PT)) return hr.handle(r, p.substring(Hr.PT.length()));
    return switch (p) {
      case "/api/app-agent/reportback" -> hr.reportBack(r);
      case "/api/publish/app" -> hr.publish(r);
      case "/store/apps/details" -> hr.storePage(r);
      default -> p.startsWith("/files/") ? hr.file(p.substring(7)) : err(404, "NotFound", "No such endpoint: " + p, "");
    };
  }
}
