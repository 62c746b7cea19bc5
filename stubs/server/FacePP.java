// Stands in for Face++ v3 detect and search (api-cn.faceplusplus.com and facepp-proxy.example).
// No real recognition: the decoded image's 8x8 grayscale average hash is the "face". A near-blank
// image has no face; search answers the seeded employees ordered by Hamming distance between that
// hash and the hash of their face image (stubs/faces/), confidence 100 - 2 * distance.
package stub;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;

import static stub.Json.*;

/**
 * Answers Face++ detect and search with no face model: unlike the real service, which finds every
 * face with a trained detector, detect here returns at most one face, and only when the pixel
 * standard deviation is at least 2. Its rectangle is the bounding box of pixels whose gray level
 * differs by more than 24 from the mean of the top and bottom rows, or the whole image when none
 * do.
 */
final class FacePP {
  /** hash: 64-bit average hash; std: pixel standard deviation; box: left, top, width, height. */
  record Img(long hash, double std, int[] box, String md5) {
    String token() { return String.format("%016x", hash) + md5.substring(0, 16); }
  }

  final Hr hr;
  final Map<String, Img> faces = new LinkedHashMap<>();    // employee id -> seeded face

  FacePP(Hr hr) throws Exception {
    this.hr = hr;
    for (var e : hr.employees()) {
      Img im = analyze(Files.readAllBytes(hr.stubs.resolve(str(e, "face"))));
      if (im == null) throw new IOException("Not an image: " + str(e, "face"));
      faces.put(str(e, "id"), im);
    }
  }

  static Img analyze(byte[] bytes) throws Exception {
    BufferedImage bi = ImageIO.read(new ByteArrayInputStream(bytes));
    if (bi == null) return null;
    int w = bi.getWidth(), h = bi.getHeight();
    double[] g = new double[w * h];
    double sum = 0, sq = 0, border = 0;
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++) {
        int c = bi.getRGB(x, y);
        double v = 0.299 * (c >> 16 & 255) + 0.587 * (c >> 8 & 255) + 0.114 * (c & 255);
        g[y * w + x] = v;
        sum += v;
        sq += v * v;
      }
    double mean = sum / g.length, std = Math.sqrt(Math.max(0, sq / g.length - mean * mean));
    double[] blk = new double[64];
    double bm = 0;
    for (int k = 0; k < 64; k++) {
      int x0 = (k % 8) * w / 8, x1 = Math.max(x0 + 1, (k % 8 + 1) * w / 8), y0 = (k / 8) * h / 8, y1 = Math.max(y0 + 1, (k / 8 + 1) * h / 8);
      double s = 0;
      int n = 0;
      for (int y = y0; y < Math.min(y1, h); y++) for (int x = x0; x < Math.min(x1, w); x++) { s += g[y * w + x]; n++; }
      blk[k] = n == 0 ? 0 : s / n;
      bm += blk[k] / 64;
    }
    long hash = 0;
    for (int k = 0; k < 64; k++) if (blk[k] > bm) hash |= 1L << (63 - k);
    int nb = 0;
    for (int x = 0; x < w; x++) { border += g[x] + g[(h - 1) * w + x]; nb += 2; }
    border /= nb;
    int l = w, t = h, r = -1, b = -1;    // the "face" is what stands out from the top/bottom rows
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        if (Math.abs(g[y * w + x] - border) > 24) { l = Math.min(l, x); t = Math.min(t, y); r = Math.max(r, x); b = Math.max(b, y); }
    int[] box = r < 0 ? new int[]{0, 0, w, h} : new int[]{l, t, r - l + 1, b - t + 1};
    StringBuilder md5 = new StringBuilder();
    for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02x", x));
    return new Img(hash, std, box, md5.toString());
  }

  static Stub.Resp error(int code, String msg, long t0) {
    return Stub.json(code, map("time_used", (System.nanoTime() - t0) / 1_000_000, "error_message", msg, "request_id", requestId()));
  }

  static String requestId() { return System.currentTimeMillis() / 1000 + "," + UUID.randomUUID(); }

  static Map<String, Object> rect(Img im) {
    return map("top", im.box()[1], "left", im.box()[0], "width", im.box()[2], "height", im.box()[3]);
  }

  static double round(double v) { return Math.round(v * 1000) / 1000.0; }

  Stub.Resp handle(Stub.Req r, String op) throws Exception {
    long t0 = System.nanoTime();
    if (!op.equals("detect") && !op.equals("search")) return error(404, "API_NOT_FOUND", t0);
    if (!r.method().equals("POST")) return error(405, "HTTP_METHOD_NOT_ALLOWED", t0);
    Map<String, Stub.Part> p = r.parts();
    // Face++ rejects a key or secret it does not know; this stub only requires both fields to be
    // non-blank after trimming.
    for (String k : List.of("api_key", "api_secret")) if (field(p, k).isEmpty()) return error(400, "MISSING_ARGUMENTS: " + k, t0);
    Stub.Part file = p.get("image_file");
    if (file == null) file = p.values().stream().filter(x -> x.filename() != null).findFirst().orElse(null);
    if (file != null && file.data().length > 2 * 1024 * 1024) return error(400, "INVALID_IMAGE_SIZE: image_file", t0);
    Img im = file == null ? null : analyze(file.data());
    if (file != null && im == null) return error(400, "IMAGE_ERROR_UNSUPPORTED_FORMAT: image_file", t0);
    boolean hasFace = im != null && im.std() >= 2;

    if (op.equals("detect")) {
      if (im == null) return error(400, "MISSING_ARGUMENTS: image_url, image_file, image_base64", t0);
      List<Object> out = new ArrayList<>();
      if (hasFace) {
        List<String> want = List.of(field(p, "return_attributes").split(","));
        Map<String, Object> attrs = new LinkedHashMap<>();
        if (want.contains("facequality")) attrs.put("facequality", map("value", round(Math.min(99.9, 40 + im.std())), "threshold", 70.1));
        // Assumed open eyes and a closed, unmasked mouth: the hash says nothing about them.
        Map<String, Object> eye = map("no_glass_eye_open", 99.0, "no_glass_eye_close", 1.0, "normal_glass_eye_open", 0.0);
        if (want.contains("eyestatus")) attrs.put("eyestatus", map("left_eye_status", eye, "right_eye_status", eye));
        if (want.contains("mouthstatus")) attrs.put("mouthstatus", map("close", 99.0, "open", 1.0));
        Map<String, Object> face = map("face_token", im.token(), "face_rectangle", rect(im));
        if (!attrs.isEmpty()) face.put("attributes", attrs);
        out.add(face);
      }
      return Stub.json(200, map("request_id", requestId(), "time_used", (System.nanoTime() - t0) / 1_000_000,
          "image_id", im.md5(), "face_num", out.size(), "faces", out));
    }

    String set = field(p, "faceset_token"), token = field(p, "face_token");
    if (set.isEmpty()) return error(400, "MISSING_ARGUMENTS: faceset_token, outer_id", t0);
    // Real search takes any faceset by token or outer_id; here only the seed's faceSetToken
    // passes, and an outer_id alone fails as missing.
    if (!set.equals(str(hr.seed, "faceSetToken"))) return error(400, "INVALID_FACESET_TOKEN", t0);
    long hash;
    List<Object> found = new ArrayList<>();
    if (token.matches("[0-9a-f]{32}")) {    // a token this stub issued carries its hash
      hash = Long.parseUnsignedLong(token.substring(0, 16), 16);
      found.add(map("face_token", token, "face_rectangle", hasFace ? rect(im) : map("top", 0, "left", 0, "width", 0, "height", 0)));
    } else if (!token.isEmpty() && im == null) return error(400, "INVALID_FACE_TOKEN: " + token, t0);
    else if (im == null) return error(400, "MISSING_ARGUMENTS: face_token, image_url, image_file, image_base64", t0);
    else {
      hash = im.hash();
      if (hasFace) found.add(map("face_token", im.token(), "face_rectangle", rect(im)));
    }
    long count = Math.max(1, Math.min(5, Hr.digits(field(p, "return_result_count"))));
    List<Object> results = new ArrayList<>();
    if (!found.isEmpty()) {
      long h = hash;
      faces.entrySet().stream().sorted(Comparator.comparingInt(e -> Long.bitCount(e.getValue().hash() ^ h))).limit(count).forEach(e -> {
        Map<String, Object> emp = hr.employee(e.getKey());
        results.add(map("confidence", round(Math.max(0, 100 - 2.0 * Long.bitCount(e.getValue().hash() ^ h))),
            "user_id", String.join("|", str(emp, "id"), hr.company("id"), str(emp, "name"), str(emp, "englishName")),
            "face_token", e.getValue().token()));
      });
    }
    return Stub.json(200, map("request_id", requestId(), "time_used", (System.nanoTime() - t0) / 1_000_000,
        "faces", found, "results", results, "thresholds", hr.seed.get("thresholds")));
  }

  static String field(Map<String, Stub.Part> p, String k) { return p.get(k) == null ? "" : p.get(k).text().trim(); }
}
