// Stands in for Gson / org.json on the server side: a tiny JSON reader and writer over
// Map (insertion ordered), List, String, Long/Double, Boolean and null.
package stub;

import java.math.BigDecimal;
import java.util.*;

final class Json {
  private final String s;
  private int i;

  private Json(String s) { this.s = s; }

  static Object parse(String text) {
    Json j = new Json(text);
    Object v = j.value();
    j.ws();
    if (j.i != text.length()) throw j.fail("trailing data");
    return v;
  }

  private RuntimeException fail(String m) { return new IllegalArgumentException("JSON: " + m + " at " + i); }

  private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

  private boolean eat(char c) {
    ws();
    if (i < s.length() && s.charAt(i) == c) { i++; return true; }
    return false;
  }

  private void need(char c) { if (!eat(c)) throw fail("expected '" + c + "'"); }

  private Object value() {
    ws();
    if (i >= s.length()) throw fail("unexpected end");
    char c = s.charAt(i);
    if (c == '{') {
      i++;
      Map<String, Object> m = new LinkedHashMap<>();
      if (eat('}')) return m;
      do { ws(); String k = string(); need(':'); m.put(k, value()); } while (eat(','));
      need('}');
      return m;
    }
    if (c == '[') {
      i++;
      List<Object> l = new ArrayList<>();
      if (eat(']')) return l;
      do l.add(value()); while (eat(','));
      need(']');
      return l;
    }
    if (c == '"') return string();
    for (String w : new String[]{"true", "false", "null"})
      if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : w.equals("true"); }
    int st = i;
    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
    String n = s.substring(st, i);
    if (n.isEmpty()) throw fail("unexpected '" + c + "'");
    try {
      // Only an optional minus and 1 to 18 digits become a Long, so "7" is Long 7 while "7.0",
      // "1e3" and a 19-digit integer become Double; Gson reading into Object gives Double for
      // every number by default.
      return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    } catch (NumberFormatException e) { throw fail("bad number " + n); }
  }

  private String string() {
    if (i >= s.length() || s.charAt(i) != '"') throw fail("expected string");
    StringBuilder b = new StringBuilder();
    for (i++; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '"') { i++; return b.toString(); }
      if (c != '\\') { b.append(c); continue; }
      char e = s.charAt(++i);
      switch (e) {
        case 'n' -> b.append('\n');
        case 't' -> b.append('\t');
        case 'r' -> b.append('\r');
        case 'b' -> b.append('\b');
        case 'f' -> b.append('\f');
        case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
        default -> b.append(e);
      }
    }
    throw fail("unterminated string");
  }

  static String write(Object o) {
    StringBuilder b = new StringBuilder();
    write(o, b);
    return b.toString();
  }

  private static void write(Object o, StringBuilder b) {
    if (o == null) b.append("null");
    else if (o instanceof Map<?, ?> m) {
      b.append('{');
      String sep = "";
      for (var e : m.entrySet()) { b.append(sep); write(String.valueOf(e.getKey()), b); b.append(':'); write(e.getValue(), b); sep = ","; }
      b.append('}');
    } else if (o instanceof Collection<?> l) {
      b.append('[');
      String sep = "";
      for (Object x : l) { b.append(sep); write(x, b); sep = ","; }
      b.append(']');
    } else if (o instanceof Double d) b.append(BigDecimal.valueOf(d).stripTrailingZeros().toPlainString());
    else if (o instanceof Number || o instanceof Boolean) b.append(o);
    else {
      b.append('"');
      for (char c : o.toString().toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      }
      b.append('"');
    }
  }

  // ---- small accessors ----

  @SuppressWarnings("unchecked")
  static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

  @SuppressWarnings("unchecked")
  static List<Object> arr(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

  /** Case-insensitive key lookup: request bodies come from Gson with differing naming policies. */
  static Object get(Map<String, Object> m, String key) {
    if (m.containsKey(key)) return m.get(key);
    for (var e : m.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
    return null;
  }

  static String str(Map<String, Object> m, String key) {
    Object v = get(m, key);
    return v == null ? "" : v.toString();
  }

  static long num(Map<String, Object> m, String key, long def) {
    Object v = get(m, key);
    if (v instanceof Number n) return n.longValue();
    try { return v == null ? def : Long.parseLong(v.toString().trim()); } catch (NumberFormatException e) { return def; }
  }

  static double dbl(Map<String, Object> m, String key) {
    Object v = get(m, key);
    return v instanceof Number n ? n.doubleValue() : 0;
  }

  static boolean bool(Map<String, Object> m, String key) {
    Object v = get(m, key);
    return v instanceof Boolean b ? b : "true".equalsIgnoreCase(String.valueOf(v));
  }

  /** map("a", 1, "b", 2) keeps key order. */
  static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
    return m;
  }
}
