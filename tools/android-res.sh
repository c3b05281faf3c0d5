#!/usr/bin/env bash
# AAR classes onto the class path; Debian's aapt (v1) links all resources: R.java and app.ap_.
# usage: android-res.sh <build-dir> <android-all.jar>
set -euo pipefail
OUT=$1
FW=/usr/share/android-framework-res/framework-res.apk
AARS=$OUT/aars CLS=$OUT/aar-classes GEN=$OUT/generated-sources/r RES=$OUT/res-app EXT=$OUT/fwext
rm -rf "$AARS" "$CLS" "$GEN" "$RES" "$EXT"
mkdir -p "$AARS" "$CLS" "$OUT/classes" "$GEN" "$EXT/res/values"
for aar in "$OUT"/aar-files/*.aar; do
  d=$AARS/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$CLS" && jar xf "$j"); done
done
rm -f "$CLS/META-INF/MANIFEST.MF"
cp -r "$CLS"/. "$OUT/classes"/
# aapt v1 lacks the <id name=".."/> shorthand, the navigation type and forward @id references
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 |
  xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
cp -r src/main/res/. "$RES"/
mkdir -p "$RES/xml"
GRAPHS=()
for f in "$RES"/navigation/*.xml; do
  GRAPHS+=("$(basename "$f" .xml)")
  sed -e 's#"@id/#"@+id/#g' "$f" > "$RES/xml/$(basename "$f")"
done
rm -rf "$RES/navigation"
find "$RES" -name '*.xml' -print0 | xargs -0 sed -i 's#"@navigation/#"@xml/#g'
# attrs newer than the framework apk (API 29), at their real ids
MAX=$(aapt dump resources "$FW" | sed -n 's/.*spec resource \(0x0101[0-9a-f]*\) android:attr\/.*/\1/p' | sort | tail -1)
javap -constants -classpath "$2" 'android.R$attr' |
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' |
  while read -r name id; do
    if [ "$id" -gt $((MAX)) ]; then printf '<public type="attr" name="%s" id="0x%08x"/><attr name="%s"/>\n' "$name" "$id" "$name"; fi
  done | { echo '<resources>'; cat; echo '</resources>'; } > "$EXT/res/values/public.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXT/AndroidManifest.xml"
aapt package -f -x -M "$EXT/AndroidManifest.xml" -S "$EXT/res" -F "$EXT/fwext.apk"
ARGS=(-S "$RES") PKGS=()
for d in "$AARS"/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && ARGS+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -I "$EXT/fwext.apk" "${ARGS[@]}" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" -J "$GEN" -F "$OUT/app.ap_" 2> >(grep -v "ResourceType W" >&2)
# R.navigation.<graph> aliases for the graphs moved to res/xml
add="public static final class navigation {"
for g in "${GRAPHS[@]}"; do add+=" public static final int $g = xml.$g;"; done
find "$GEN" -name R.java | while read -r r; do
  n=$(grep -n '^}' "$r" | tail -1 | cut -d: -f1)
  sed -i "${n}i $add }" "$r"
done
