#!/usr/bin/env bash
# Android resources + AAR classes for a plain-Maven build run under Robolectric.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin (build-classpath,
# includeTypes=aar) wrote the list of every AAR file of the dependency graph to $GEN/aars.txt.
#
# env (set in pom.xml): BASEDIR GEN CLASSES ANDROID_ALL_JAR JAVAP
# optional env: AAPT (default aapt), FRAMEWORK_RES (default Debian's API 29 framework-res.apk)
# needs: Debian packages aapt + android-framework-res, unzip, awk, sed (no Android SDK, no Gradle)
#
# Does:
#  1. unpacks every AAR to $GEN/aars/NNN-name/ and its classes.jar + libs/*.jar into target/classes
#     (the one class-path entry that kotlinc, javac and surefire all see)
#  2. rewrites AAR res that aapt v1 can't read (aapt2-only <id name=".."/>, format= on android: attrs)
#  3. builds fwext.apk: a stub "android" package (id 0x01) declaring the API 30..35 framework attrs that
#     the API 29 framework-res.apk lacks (android:lStar, ...) with their real ids, read from android-all
#  3b. stages the app res: res/navigation -> res/xml + <item type="navigation"> aliases, "@id/" -> "@+id/"
#  4. pins ids of checked-in R.java files (e.g. src/main/java/androidx/cardview/R.java) with a public.xml
#  5. runs aapt: app res + every AAR res as overlays -> app R.java + R.txt + resources.ap_; then an R.java
#     per AAR package from its R.txt (except packages whose R.java is checked in)
#  6. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
export LC_ALL=C

: "${BASEDIR:?}" "${GEN:?}" "${CLASSES:?}" "${ANDROID_ALL_JAR:?}"
JAVAP=${JAVAP:-javap}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
SRC_JAVA=$BASEDIR/src/main/java
AARS=$GEN/aars

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }
[ -f "$ANDROID_ALL_JAR" ] || { echo "android-res.sh: android-all jar not found: $ANDROID_ALL_JAR" >&2; exit 1; }
mkdir -p "$GEN" "$CLASSES" "$AARS"

app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
[ -n "$app_pkg" ] || { echo "android-res.sh: no package=\"...\" in $MANIFEST" >&2; exit 1; }

# ---------------------------------------------------------------- 1. unpack AARs, classes -> target/classes
# $GEN/aars.txt: one AAR path a line, in class-path order (maven-dependency-plugin build-classpath)
[ -f "$GEN/aars.txt" ] || { echo "android-res.sh: $GEN/aars.txt missing" >&2; exit 1; }
aar_key=$(sha1sum < "$GEN/aars.txt" | cut -c1-40)
if [ "$(cat "$AARS/.key" 2>/dev/null)" != "$aar_key" ]; then
  rm -rf "$AARS"; mkdir -p "$AARS"
  i=0
  while IFS= read -r f || [ -n "$f" ]; do
    [ -n "$f" ] || continue
    i=$((i+1))
    d=$AARS/$(printf '%03d' $i)-$(basename "$f" .aar)
    mkdir -p "$d"
    # exit code 11 = some of the names are not in this AAR (most have no libs/ or assets/)
    unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || [ $? -eq 11 ]
  done < <(tr ':' '\n' < "$GEN/aars.txt")
  echo "$aar_key" > "$AARS/.key"
  echo "android-res.sh: unpacked $i AARs"
fi
stamp=$CLASSES/.aar-classes.key
if [ "$(cat "$stamp" 2>/dev/null)" != "$aar_key" ]; then
  # the AAR set changed: start from an empty target/classes, or classes of old versions would stay
  # (the app's own classes are compiled again after this step anyway)
  find "$CLASSES" -mindepth 1 -delete
  n=0
  for j in "$AARS"/*/classes.jar "$AARS"/*/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [ $? -eq 11 ]
    n=$((n+1))
  done
  echo "$aar_key" > "$stamp"
  echo "android-res.sh: unzipped $n AAR jars into $CLASSES"
fi

# ---------------------------------------------------------------- 2. make AAR res readable by aapt v1
# - <id name="x"/> is aapt2 shorthand; aapt v1 wants <item type="id" name="x"/>
# - <attr format=".." name="android:x"/> (re-declaring a framework attr's format): aapt v1 says
#   "Attribute android:x has already been defined": drop the format
grep -rlE '<id name=|<attr [^>]*name="android:' "$AARS"/*/res 2>/dev/null | xargs -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' || true

# ---------------------------------------------------------------- 3. fwext.apk (API 30+ framework attrs)
FWEXT=$GEN/fwext.apk
fw_key=$(printf '%s\n%s\n' "$ANDROID_ALL_JAR" "$FRAMEWORK_RES" | sha1sum | cut -c1-40)
if [ ! -f "$FWEXT" ] || [ "$(cat "$GEN/fwext.key" 2>/dev/null)" != "$fw_key" ]; then
  d=$GEN/fwext; rm -rf "$d"; mkdir -p "$d/res/values"
  "$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([^:]*\):.*#\1#p' | sort -u > "$d/have.txt"
  "$JAVAP" -constants -cp "$ANDROID_ALL_JAR" 'android.R$attr' \
    | sed -n 's/.* static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' | sort -k1,1 > "$d/all.txt"
  join -v1 "$d/all.txt" "$d/have.txt" > "$d/missing.txt"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    while read -r name id; do
      printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"
    done < "$d/missing.txt"
    echo '</resources>'; } > "$d/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$d/AndroidManifest.xml"
  # -x: "extending" package => package id 0x01, like the framework
  "$AAPT" package -f -x -M "$d/AndroidManifest.xml" -S "$d/res" -F "$FWEXT"
  echo "$fw_key" > "$GEN/fwext.key"
  echo "android-res.sh: fwext.apk declares $(wc -l < "$d/missing.txt") framework attrs newer than API 29"
fi

# ---------------------------------------------------------------- 3b. stage the app's res for aapt v1
# - aapt v1 knows no res/navigation: graphs go to res/xml and a values alias
#   <item type="navigation" name="g">@xml/g</item> keeps R.navigation.g and @navigation/g working
# - aapt v1 rejects forward references to ids (@id/x before @+id/x): "@id/" -> "@+id/" outside values
APP_RES_STAGED=$GEN/res-app
rm -rf "$APP_RES_STAGED"
if [ -d "$APP_RES" ]; then
  mkdir -p "$APP_RES_STAGED"; cp -R "$APP_RES"/. "$APP_RES_STAGED"/
  for nd in "$APP_RES_STAGED"/navigation "$APP_RES_STAGED"/navigation-*; do
    [ -d "$nd" ] || continue
    q=${nd##*/navigation}                      # "" or "-v21" ...
    mkdir -p "$APP_RES_STAGED/xml$q" "$APP_RES_STAGED/values$q"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      for f in "$nd"/*.xml; do n=$(basename "$f" .xml); echo "  <item type=\"navigation\" name=\"$n\">@xml/$n</item>"; done
      echo '</resources>'; } > "$APP_RES_STAGED/values$q/zz_navigation_aliases.xml"
    mv "$nd"/*.xml "$APP_RES_STAGED/xml$q"/; rmdir "$nd"
  done
  find "$APP_RES_STAGED" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
fi

# ---------------------------------------------------------------- 4. inputs for aapt
checked_in_pkgs=" "
: > "$GEN/checked-in-R.txt"
if [ -d "$SRC_JAVA" ]; then
  while IFS= read -r r; do
    pkg=$(sed -n 's/^[[:space:]]*package[[:space:]]\{1,\}\([A-Za-z0-9_.]*\)[[:space:]]*;.*/\1/p' "$r" | head -1)
    [ -n "$pkg" ] || continue
    checked_in_pkgs="$checked_in_pkgs$pkg "
    echo "$r" >> "$GEN/checked-in-R.txt"
  done < <(find "$SRC_JAVA" -name R.java -type f | sort)
fi
lib_res=()
: > "$GEN/lib-packages.txt"     # "<package> <R.txt>" for every AAR with symbols
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then lib_res+=(-S "$d/res"); fi
  # an R class for every AAR whose R.txt is not empty (its code reads <its package>.R),
  # except packages whose R.java is checked in (a second one would clash)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$checked_in_pkgs" in *" $p "*) continue ;; esac
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && echo "$p $d/R.txt" >> "$GEN/lib-packages.txt"
  fi
done
app_res=()
[ -d "$APP_RES_STAGED" ] && app_res+=(-S "$APP_RES_STAGED")
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")

run_aapt() { # args: extra aapt args; output filtered of the stub package's warnings
  set +e
  "$AAPT" package -f --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" -I "$FRAMEWORK_RES" -I "$FWEXT" "$@" 2> "$GEN/aapt.log"
  local rc=$?
  set -e
  grep -vE 'ResTable_typeSpec entry count inconsistent|is beyond type entryCount' "$GEN/aapt.log" >&2 || true
  [ $rc -eq 0 ] || { echo "android-res.sh: aapt failed ($rc)" >&2; exit $rc; }
}

# ---------------------------------------------------------------- 5. fixed ids of checked-in R.java files
# Their ids go into a generated public.xml. aapt v1 dies ("First type is not attr!") unless type 0x01 is
# attr or empty, so when any type is pinned, EVERY type gets a pinned id: a first pass lists all resources.
FIXED=$GEN/res-fixed
rm -rf "$FIXED"
fixed_res=()
if [ -s "$GEN/checked-in-R.txt" ]; then
  run_aapt "${app_res[@]}" "${lib_res[@]}" -F "$GEN/pass1.ap_"
  "$AAPT" dump resources "$GEN/pass1.ap_" 2>/dev/null \
    | sed -n 's#.*spec resource 0x7f[0-9a-f]* [^:]*:\([^/]*\)/\([^:]*\):.*#\1 \2#p' > "$GEN/pass1-names.txt"
  mkdir -p "$FIXED/values"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    xargs cat < "$GEN/checked-in-R.txt" | awk -v namesfile="$GEN/pass1-names.txt" '
      BEGIN {
        while ((getline l < namesfile) > 0) {
          split(l, f, " "); t = f[1]; n = f[2]; k = n; gsub(/\./, "_", k)
          real[t "/" k] = n; if (!(t in first)) { first[t] = n; order[++nt] = t }
        }
      }
      /static final class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6); next }
      type != "styleable" && /static final int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/ {
        match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
        match($0, /0x[0-9a-fA-F]+/); id = substr($0, RSTART, RLENGTH)
        if ((type "/" name) in real) name = real[type "/" name]
        if (!((type "/" name) in seen)) { seen[type "/" name] = 1; printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, id }
        tid = tolower(substr(id, 5, 2)); pinned[type] = tid; used[tid] = 1
      }
      END {
        next_id = 2   # 0x01 must stay attr or empty
        for (i = 1; i <= nt; i++) {
          t = order[i]; if (t in pinned) continue
          if (t == "attr" && !("01" in used)) { tid = "01" }
          else { do { tid = sprintf("%02x", next_id++) } while (tid in used) }
          used[tid] = 1
          printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%s0000\"/>\n", t, first[t], tid
        }
      }'
    echo '</resources>'; } > "$FIXED/values/public.xml"
  fixed_res=(-S "$FIXED")
fi

# ---------------------------------------------------------------- 5b. aapt: R.java + resources.ap_
rm -rf "$GEN/r.tmp" "$GEN/symbols"; mkdir -p "$GEN/r.tmp" "$GEN/symbols"
# the Kotlin sources read the app's R as com.bramelor.tube.newfacepass.R, the log code as
# com.bramelor.apollologger.R: both are written with the same ids
run_aapt -m --extra-packages com.bramelor.tube.newfacepass:com.bramelor.apollologger "${app_res[@]}" "${fixed_res[@]}" "${lib_res[@]}" "${asset_args[@]}" \
  -J "$GEN/r.tmp" --output-text-symbols "$GEN/symbols" -F "$GEN/resources.ap_"
# R.java of each AAR package: only the symbols of its own R.txt, with the app's final ids (like AGP);
# (aapt's --extra-packages would write the whole app R into every package: ~1.8 MB each)
npk=0
for p in $(cut -d' ' -f1 "$GEN/lib-packages.txt" | sort -u); do
  dir=$GEN/r.tmp/$(echo "$p" | tr . /); mkdir -p "$dir"
  awk -v pkg="$p" '$1 == pkg { print $2 }' "$GEN/lib-packages.txt" | xargs cat | awk -v pkg="$p" '
    FNR == NR { k = $2 " " $3; if ($1 == "int[]") v = substr($0, index($0, "{")); else v = $4; sym[k] = v; arr[k] = ($1 == "int[]"); next }
    { k = $2 " " $3; if (k in done) next; if (!(k in sym)) { missing++; next }; done[k] = 1
      if (!($2 in seen)) { seen[$2] = 1; types[++nt] = $2 }
      body[$2] = body[$2] "        public static final int" (arr[k] ? "[] " : " ") $3 " = " sym[k] ";\n" }
    END { if (missing) printf "android-res.sh: WARNING: %d symbols of %s R.txt not in the app resources\n", missing, pkg > "/dev/stderr"
          printf "package %s;\n\n/** generated by tools/android-res.sh from the AAR R.txt and the app symbols */\npublic final class R {\n    private R() {}\n", pkg
          for (i = 1; i <= nt; i++) printf "    public static final class %s {\n        private %s() {}\n%s    }\n", types[i], types[i], body[types[i]]
          print "}" }' "$GEN/symbols/R.txt" - > "$dir/R.java"
  npk=$((npk+1))
done
# the app package's own R.java checked in too? then keep that one
case "$checked_in_pkgs" in *" $app_pkg "*) rm -f "$GEN/r.tmp/$(echo "$app_pkg" | tr . /)/R.java" ;; esac
rm -rf "$GEN/r"; mv "$GEN/r.tmp" "$GEN/r"
echo "android-res.sh: aapt: $(( (${#app_res[@]} + ${#lib_res[@]}) / 2 )) res dirs; R.java for $app_pkg + $npk AAR packages"

# ---------------------------------------------------------------- 6. Robolectric config
cfg=$GEN/test-resources/com/android/tools
mkdir -p "$cfg"
{ echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$GEN/resources.ap_"
  [ -d "$APP_ASSETS" ] && echo "android_merged_assets=$APP_ASSETS"
  echo "android_custom_package=$app_pkg"; } > "$cfg/test_config.properties"
