// Stands in for the HR cloud back ends: the PT host's TAPunchClock API (Calendars, FacePassInfo,
// punch/tablet, checkIn/punchedType, KeepPhotoBatch and the older KeepPhoto, FacePassLottery), the
// portal's app-agent log report-back and publish/app version check, the APK download and the
// app-store page CheckGoogleAppVersion scrapes. State lives in the data dir: seed.json (copied from
// stubs/data on first start), punches.json, awards.json, photos/, logs/.
package stub;

import javax.imageio.ImageIO;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.*;

import static java.nio.file.StandardOpenOption.*;
import static stub.Json.*;
import static stub.Stub.*;

final class Hr {
  static final String PT = "/api/hrmlicense/TAPunchClock/";
  static final Map<Integer, String> TYPES = Map.of(1, "WORK_START", 2, "WORK_STOP", 4, "OUT_OF_OFFICE", 5, "REST_START", 6, "REST_END");

  final Path stubs, data;
  final Map<String, Object> seed;
  final List<Object> punches, wins;

  Hr(Path stubs, Path data) throws IOException {
    this.stubs = stubs;
    this.data = data;
    Files.createDirectories(data);
    Path sp = data.resolve("seed.json");
    if (!Files.exists(sp)) Files.copy(stubs.resolve("data/seed.json"), sp);
    seed = obj(Json.parse(Files.readString(sp)));
    punches = load("punches.json");
    wins = load("awards.json");
  }

  private List<Object> load(String f) throws IOException {
    Path p = data.resolve(f);
    return Files.exists(p) ? arr(Json.parse(Files.readString(p))) : new ArrayList<>();
  }

  private void save(String f, List<Object> l) throws IOException { Files.writeString(data.resolve(f), Json.write(l).replace("},{", "},\n{")); }

  static Resp bad(String status, String title, String detail) { return err(400, status, title, detail); }

  static List<Map<String, Object>> objs(Object o) { return arr(o).stream().map(Json::obj).toList(); }

  // ---- seed lookups ----

  List<Map<String, Object>> employees() { return objs(seed.get("employees")); }

  Map<String, Object> employee(String id) { return employees().stream().filter(e -> str(e, "id").equalsIgnoreCase(id)).findFirst().orElse(null); }

  String company(String k) { return str(obj(seed.get("company")), k); }

  /** The named calendar, or the first (company default) one for null. */
  Map<String, Object> calendarDef(String id) {
    return objs(seed.get("calendars")).stream().filter(c -> id == null || str(c, "id").equals(id)).findFirst().orElse(null);
  }

  /** The employee's calendar if the date is one of its work days, else null. */
  Map<String, Object> calendar(Map<String, Object> emp, LocalDate d) {
    Map<String, Object> c = calendarDef(str(emp, "calendar"));
    return c != null && arr(c.get("days")).contains((long) d.getDayOfWeek().getValue()) ? c : null;
  }

  static ZonedDateTime at(LocalDate d, Map<String, Object> cal, String key) {
    return d.atTime(LocalTime.parse(str(cal, key))).atZone(ZoneId.systemDefault());
  }

  /** A calendar time that must come after `from` rolls over to the next day. */
  static ZonedDateTime after(ZonedDateTime from, LocalDate d, Map<String, Object> cal, String key) {
    ZonedDateTime t = at(d, cal, key);
    return t.isAfter(from) ? t : t.plusDays(1);
  }

  static String iso(ZonedDateTime t) { return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")); }

  static LocalDate date(String s) {
    try { return s.isEmpty() ? LocalDate.now() : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s); } catch (DateTimeException e) { return null; }
  }

  static List<Object> reasons(Map<String, Object> cal) {
    return objs(cal.get("reasons")).stream().map(r -> (Object) map("CheckInPersonalReasonTypeId", str(r, "id"), "Code", str(r, "code"), "Name", str(r, "name"))).toList();
  }

  /** The employee's punches on the date, oldest first, without overwritten check-outs. */
  List<Map<String, Object>> punchesOn(String empId, LocalDate d) {
    return objs(punches).stream().filter(p -> str(p, "EmployeeId").equalsIgnoreCase(empId) && !bool(p, "Replaced")
        && OffsetDateTime.parse(str(p, "Time")).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate().equals(d)).toList();
  }

  static Map<String, Object> find(List<Map<String, Object>> ps, int type) {
    return ps.stream().filter(p -> num(p, "AttendanceType", 0) == type).findFirst().orElse(null);
  }

  static boolean onBreak(List<Map<String, Object>> ps) {
    long last = 0;
    for (var p : ps) if (num(p, "AttendanceType", 0) >= 5) last = num(p, "AttendanceType", 0);
    return last == 5;
  }

  // ---- TAPunchClock ----

  synchronized Resp handle(Req r, String op) throws IOException {
    boolean get = r.method().equals("GET");
    Resp wrong = err(405, "MethodNotAllowed", r.method() + " not allowed on " + r.path(), "");
    return switch (op) {
      case "Calendars" -> get ? calendars(r) : wrong;
      case "FacePassInfo" -> get ? ok(map("CompanyId", company("id"), "CompanyName", company("name"),
          "LocationName", str(seed, "locationName"), "FaceSetToken", str(seed, "faceSetToken"))) : wrong;
      case "punch/tablet" -> get ? wrong : punch(r);
      case "checkIn/punchedType" -> get ? punchedType(r) : wrong;
      case "checkIn/facepass/KeepPhotoBatch" -> get ? wrong : keepPhotoBatch(r);
      case "checkIn/tablet/KeepPhoto" -> get ? wrong : keepPhoto(r);
      case "FacePassLottery/Awards" -> get ? awards(r) : wrong;
      case "FacePassLottery/IsAwardsAvailable" -> get ? wrong : awardsAvailable(r);
      default -> err(404, "NotFound", "No such endpoint: " + r.path(), "");
    };
  }

  Resp calendars(Req r) {
    LocalDate d = date(r.q("Date"));
    if (d == null) return bad("InvalidDate", "Date must be yyyy-MM-dd", r.q("Date"));
    List<Object> emps = new ArrayList<>();
    for (var e : employees()) {
      Map<String, Object> c = calendar(e, d);
      List<Object> cals = new ArrayList<>();
      if (c != null) {
        ZonedDateTime on = at(d, c, "workOn"), rs = at(d, c, "ruleStart");
        cals.add(map("RuleStartTime", iso(rs), "RuleEndTime", iso(after(rs, d, c, "ruleEnd")),
            "WorkOnTime", iso(on), "WorkOffTime", iso(after(on, d, c, "workOff")), "IsExtendWork", false));
      }
      emps.add(map("EmployeeId", str(e, "id"), "Calendars", cals));
    }
    // The shape holds windows, go-out and reasons once, so they come from the first calendar;
    // punches are checked against each employee's own calendar.
    Map<String, Object> c = calendarDef(null);
    long adv = num(c, "advanceMinutes", 0), post = num(c, "postponeMinutes", 0);
    return ok(map("AdvanceWorkMinute", adv, "PostponeWorkMinute", post, "AdvanceWorkStatus", adv > 0, "PostponeWorkStatus", post > 0,
        "IsFacePassEnableOutOfOffice", bool(c, "goOut"), "AdvanceWorkReasonType", reasons(c), "PostponeWorkReasonType", reasons(c), "Employees", emps));
  }

  Resp punchedType(Req r) {
    Map<String, Object> e = employee(r.q("employeeId"));
    if (e == null) return bad("PT_CheckInFailed", "Employee not found", r.q("employeeId"));
    LocalDate today = LocalDate.now();
    Map<String, Object> c = calendar(e, today);
    var ps = punchesOn(str(e, "id"), today);
    int work = 1, rest = 0;                                               // 1: not in yet
    if (c == null) work = 0;                                              // day off -> OFF_DUTY
    else if (find(ps, 2) != null) work = 3;                               // out: re-check-out only
    else if (find(ps, 1) != null) {                                       // at work
      work = 2;
      rest = onBreak(ps) ? 2 : find(ps, 5) == null && !str(c, "restStart").isEmpty() ? 1 : 0;
    }
    return ok(map("WorkType", work, "RestType", rest, "ErrorMessage", c == null ? "No work calendar on " + today : ""));
  }

  Resp punch(Req r) throws IOException {
    Map<String, Object> b;
    try { b = obj(Json.parse(r.text())); } catch (RuntimeException ex) { return bad("InvalidBody", ex.getMessage(), ""); }
    String dev = str(b, "DeviceCode");
    int type = (int) num(b, "AttendanceType", 0);
    boolean override = bool(b, "IsOverride");
    List<Object> devices = arr(seed.get("devices"));
    if (dev.isBlank() || !devices.isEmpty() && !devices.contains(dev))
      return bad("PT_CheckInMachineNotRegistered", "This device is not registered", dev);
    Map<String, Object> e = employee(str(b, "EmployeeId"));
    if (e == null) return bad("PT_CheckInFailed", "Employee not found", str(b, "EmployeeId"));
    if (!TYPES.containsKey(type)) return bad("PT_CheckInFailed", "Unknown attendance type", "" + type);
    ZonedDateTime now = ZonedDateTime.now().withNano(0);
    LocalDate today = now.toLocalDate();
    Map<String, Object> c = calendar(e, today);
    if (c == null) return bad("PT_CheckInFailed", "No work calendar today", today.toString());
    var ps = punchesOn(str(e, "id"), today);
    ZonedDateTime on = at(today, c, "workOn"), off = after(on, today, c, "workOff");
    Map<String, Object> in = find(ps, 1), out = find(ps, 2);
    switch (type) {
      case 1 -> {
        if (out != null) return bad("PT_CheckOutTimeMoreThenCheckInTimeError", "Check-out time cannot be earlier than check-in time", str(out, "Time"));
        if (in != null) return bad("PT_TodayHasCheckInRecords", "Already checked in today", str(in, "Time"));
      }
      case 2 -> {
        ZonedDateTime rs = at(today, c, "ruleStart");
        if (now.isAfter(after(rs, today, c, "ruleEnd"))) return bad("PT_OverWorkCheckOutTime", "Past the last check-out time", str(c, "ruleEnd"));
        if (out != null && !override) return ok(result(out, true));     // the app asks, then resends with IsOverride
      }
      case 5 -> {
        if (in == null || out != null || find(ps, 5) != null || str(c, "restStart").isEmpty())
          return bad("PT_CheckInFailed", "Rest start needs a check-in, no check-out and no rest yet today", "");
      }
      case 6 -> { if (!onBreak(ps)) return bad("PT_CheckInFailed", "Rest end needs a rest start first", ""); }
      default -> { if (!bool(c, "goOut")) return bad("PT_CheckInFailed", "Go-out punches are not enabled", ""); }
    }
    Map<String, Object> last = ps.isEmpty() ? null : ps.get(ps.size() - 1);
    if (!override && last != null && num(last, "AttendanceType", 0) == type && Duration.between(OffsetDateTime.parse(str(last, "Time")), now).getSeconds() < 60)
      return bad("PT_PlsDonotContinuousCheckIn", "Please do not punch repeatedly", "Last " + TYPES.get(type) + " at " + str(last, "Time"));
    String rid = str(b, "CheckInPersonalReasonTypeId"), text = str(b, "CheckInPersonalReason");
    String timeout = str(b, "CheckInTimeOutType");    // Java PunchCard: CheckInTimeoutType (lookup ignores case)
    if (!timeout.isEmpty() && !timeout.equals("Overtime") && !timeout.equals("Personal"))
      return bad("PT_CheckInFailed", "CheckInTimeOutType must be Overtime or Personal", timeout);
    String note = note(type, now, on, off, c);
    if (!rid.isEmpty()) {
      var reason = objs(c.get("reasons")).stream().filter(x -> str(x, "id").equalsIgnoreCase(rid)).findFirst().orElse(null);
      if (reason == null) return bad("PT_CheckInFailed", "Unknown reason type", rid);
      if (str(reason, "code").equalsIgnoreCase("R9999") && text.isBlank())
        return bad("PT_CheckInFailed", "Reason text is required for the other reason", "R9999");
      note += "; reason " + str(reason, "code") + " " + (text.isBlank() ? str(reason, "name") : text);
    }
    if (out != null && type == 2) out.put("Replaced", true);
    Map<String, Object> rec = map("Id", UUID.randomUUID().toString(), "EmployeeId", str(e, "id"), "DeviceCode", dev,
        "AttendanceType", type, "Type", TYPES.get(type), "Time", iso(now), "IsOverride", override,
        "ExtendWorkHourType", str(b, "ExtendWorkHourType"), "CheckInTimeOutType", timeout,
        "CheckInPersonalReasonTypeId", rid, "CheckInPersonalReason", text, "Note", note);
    punches.add(rec);
    save("punches.json", punches);
    return ok(result(rec, false));
  }

  Map<String, Object> result(Map<String, Object> p, boolean canOverride) {
    return map("AttendanceHistoryId", str(p, "Id"), "LocationName", str(seed, "locationName"),
        "Note", str(p, "Note"), "CanOverride", canOverride, "PunchDate", str(p, "Time"));
  }

  static String note(int type, ZonedDateTime now, ZonedDateTime on, ZonedDateTime off, Map<String, Object> c) {
    long adv = num(c, "advanceMinutes", 0), post = num(c, "postponeMinutes", 0);
    return switch (type) {
      case 1 -> now.isAfter(on) ? "Late " + Duration.between(on, now).toMinutes() + " min"
          : adv > 0 && now.isBefore(on.minusMinutes(adv)) ? "Advance work " + Duration.between(now, on).toMinutes() + " min" : "On time";
      case 2 -> now.isBefore(off) ? "Early leave " + Duration.between(now, off).toMinutes() + " min"
          : post > 0 && now.isAfter(off.plusMinutes(post)) ? "Postpone work " + Duration.between(off, now).toMinutes() + " min" : "On time";
      case 5, 6 -> "Rest " + str(c, "restStart") + "-" + str(c, "restEnd");
      default -> "Go out";
    };
  }

  // ---- photos ----

  static String safe(String s) {
    String t = s.replaceAll("[^A-Za-z0-9._-]", "_");
    return t.isEmpty() ? "_" : t.substring(0, Math.min(t.length(), 80));
  }

  /** Stores a photo under photos/<date>/ if it decodes as an image; false otherwise. */
  boolean storePhoto(String id, String when, byte[] img, Map<String, Object> meta) throws IOException {
    if (img.length == 0 || ImageIO.read(new ByteArrayInputStream(img)) == null) return false;
    LocalDate d = date(when);
    Path dir = data.resolve("photos").resolve((d == null ? LocalDate.now() : d).toString());
    Files.createDirectories(dir);
    Path f = dir.resolve(safe(id) + ((img[0] & 0xff) == 0xFF ? ".jpg" : (img[0] & 0xff) == 0x89 ? ".png" : ".img"));
    Files.write(f, img);
    meta.put("File", data.relativize(f).toString());
    Files.writeString(data.resolve("photos/index.jsonl"), Json.write(meta) + "\n", CREATE, APPEND);
    return true;
  }

  Resp keepPhotoBatch(Req r) throws IOException {
    var parts = r.parts();
    List<Object> list;
    try { list = arr(Json.parse(parts.get("photoDatas").text())); } catch (RuntimeException ex) { return bad("InvalidBody", "Bad or missing photoDatas part", "" + ex); }
    List<String> done = new ArrayList<>(), failed = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      Map<String, Object> m = obj(list.get(i));
      String id = str(m, "PhotoId");
      Part f = parts.get("photo_" + i);
      if (!id.isEmpty() && f != null && storePhoto(id, str(m, "RecognitoryTime"), f.data(), m)) done.add(id);
      else failed.add(id.isEmpty() ? "photo_" + i : id);
    }
    return ok(map("SuccessItems", done, "ErrorItems", failed));
  }

  Resp keepPhoto(Req r) throws IOException {
    var parts = r.parts();
    Map<String, Object> m;
    try { m = obj(Json.parse(parts.get("photoData").text())); } catch (RuntimeException ex) { return bad("InvalidBody", "Bad or missing photoData part", "" + ex); }
    for (String k : List.of("RecognitoryTime", "DeviceCode", "CompanyId", "EmployeeId", "PictureType"))
      if (str(m, k).isEmpty()) return bad("InvalidBody", "photoData." + k + " is empty", "");
    String id = UUID.randomUUID().toString();
    m.put("PhotoId", id);
    if (parts.get("0") == null || !storePhoto(id, str(m, "RecognitoryTime"), parts.get("0").data(), m)) return bad("InvalidImage", "Part 0 is not an image", "");
    return ok(map("PhotoId", id));
  }

  // ---- lottery ----

  long granted(LocalDate d) { return objs(wins).stream().filter(w -> str(w, "Date").equals(d.toString())).mapToLong(w -> num(w, "Awards", 0)).sum(); }

  static String join(Object l) { return String.join(",", arr(l).stream().map(String::valueOf).toList()); }

  Resp awards(Req r) {
    LocalDate d = date(r.q("Date"));
    if (d == null) return bad("InvalidDate", "Date must be yyyy-MM-dd", r.q("Date"));
    Map<String, Object> a = obj(seed.get("awards"));
    return ok(map("Date", iso(d.atStartOfDay(ZoneId.systemDefault())), "MaxAmount", Math.max(0, num(a, "maxAmount", 0) - granted(d)),
        "Odds", dbl(a, "odds"), "Awards", join(a.get("items")), "AttendanceType", join(a.get("attendanceTypes"))));
  }

  Resp awardsAvailable(Req r) throws IOException {
    Map<String, Object> b;
    try { b = r.body().length == 0 ? map() : obj(Json.parse(r.text())); } catch (RuntimeException ex) { return bad("InvalidBody", ex.getMessage(), ""); }
    LocalDate d = date(str(b, "Date"));
    if (d == null) return bad("InvalidDate", "Date must be yyyy-MM-dd", str(b, "Date"));
    Map<String, Object> a = obj(seed.get("awards"));
    long left = num(a, "maxAmount", 0) - granted(d), award = num(b, "Awards", -1);
    String eid = str(b, "EmployeeId"), at = str(b, "AttendanceType");    // FPPunchType names
    boolean avail = get(b, "Awards") == null ? left > 0
        : arr(a.get("items")).contains(award) && award <= left
        && (at.isEmpty() || arr(a.get("attendanceTypes")).contains(at))
        && (eid.isEmpty() || objs(wins).stream().noneMatch(w -> str(w, "Date").equals(d.toString()) && str(w, "EmployeeId").equalsIgnoreCase(eid)));
    if (avail && get(b, "Awards") != null) {
      wins.add(map("Date", d.toString(), "EmployeeId", eid, "DeviceCode", str(b, "DeviceCode"), "Awards", award, "AttendanceType", at, "Time", iso(ZonedDateTime.now().withNano(0))));
      save("awards.json", wins);
      left -= award;
    }
    return ok(map("IsAvailable", avail, "Remaining", Math.max(0, left)));
  }

  // ---- portal: log report-back, version check, downloads, store page ----

  synchronized Resp reportBack(Req r) throws Exception {
    if (!r.method().equals("POST")) return err(405, "MethodNotAllowed", "POST only", "");
    var parts = r.parts();
    Part md5 = parts.get("MD5"), dev = parts.get("DeviceId"), rid = parts.get("RequestId"), f = parts.get("File");
    if (md5 == null || dev == null || f == null || dev.text().isBlank()) return bad("MissingField", "Needs MD5, DeviceId, RequestId and File parts", "");
    StringBuilder hex = new StringBuilder();
    for (byte x : MessageDigest.getInstance("MD5").digest(f.data())) hex.append(String.format("%02X", x));
    if (!hex.toString().equalsIgnoreCase(md5.text().trim()))
      return bad("MD5Mismatch", "MD5 does not match the uploaded file", "got " + md5.text().trim() + ", file is " + hex);
    List<String> entries = new ArrayList<>();
    try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(f.data()))) {
      for (ZipEntry en; (en = z.getNextEntry()) != null; ) entries.add(en.getName());
    } catch (IOException ex) { entries.clear(); }
    if (entries.isEmpty()) return bad("InvalidZip", "File is not a zip with entries", "");
    Path dir = data.resolve("logs").resolve(safe(dev.text()));
    Files.createDirectories(dir);
    String name = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS").format(LocalDateTime.now()) + ".zip", req = rid == null ? "" : rid.text();
    Files.write(dir.resolve(name), f.data());
    return ok(map("RequestId", req, "DeviceId", dev.text(), "MD5", hex.toString(), "Size", f.data().length, "Entries", entries));
  }

  static long digits(String s) { try { return Long.parseLong(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; } }

  static int compareVersions(String a, String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      long p = i < x.length ? digits(x[i]) : 0, q = i < y.length ? digits(y[i]) : 0;
      if (p != q) return Long.compare(p, q);
    }
    return 0;
  }

  Resp publish(Req r) {
    Map<String, Object> p = obj(seed.get("publish"));
    if (!r.q("platform").equals(str(p, "platform")) || !r.q("appId").equals(str(p, "appId")))
      return json(404, map("data", null, "message", "No published app " + r.q("platform") + "/" + r.q("appId")));
    if (r.q("version").isEmpty()) return json(400, map("data", null, "message", "version is required"));
    int cmp = compareVersions(str(p, "versionName"), r.q("version"));
    boolean newer = (cmp != 0 ? cmp : Long.compare(digits(str(p, "patch")), digits(r.q("patch")))) > 0;
    return json(200, map("data", map("app", newer ? (bool(p, "force") ? 2 : 1) : 0, "punch", false, "general", false,
        "version", str(p, "versionName"), "releaseNote", newer ? str(p, "releaseNote") : "",
        "apkUrl", newer ? "https://" + r.host() + "/files/" + str(p, "apk") : null, "patchUrl", List.of())));
  }

  Resp file(String name) throws IOException {
    Path f = stubs.resolve("apk").resolve(safe(name));
    if (!name.equals(str(obj(seed.get("publish")), "apk")) || !Files.exists(f)) return err(404, "NotFound", "No such file " + name, "");
    return new Resp(200, "application/vnd.android.package-archive", Files.readAllBytes(f));
  }

  /**
   * Google Play's real page carries much more markup; this one returns only a title, a heading and
   * one Current Version row, or a bare 404 page for any other id.
   */
  Resp storePage(Req r) {
    Map<String, Object> p = obj(seed.get("publish"));
    boolean known = !r.q("id").isEmpty() && str(p, "packageName").equals(r.q("id"));
    String row = "<div class=\"hAyfc\"><div class=\"BgcNfc\">%s</div><span class=\"htlgb\">%s</span></div>";
    String html = known ? "<!doctype html><html><head><title>FacePass</title></head><body><h1>FacePass</h1>"
        + String.format(row, "Current Version", str(p, "versionName")) + "</body></html>"
        : "<html><body>Not found</body></html>";
    return new Resp(known ? 200 : 404, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
  }
}
