#!/bin/sh
# Unpacks the aar dependencies (classes onto the compile classpath) and runs one aapt over the app's
# res/ and every aar's res/: R.java for the app and the aar packages, and the resource apk Robolectric reads.
set -eu
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes"
unpack() { # $1 = dir holding *.aar, $2 = classes dir to extract their jars into
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"; a=$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    # aapt1 reads neither the <id name=".."/> shorthand nor the API 31 attribute android:lStar
    for v in "$d"/res/values*/*.xml; do
      [ -f "$v" ] || continue
      sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
             -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' "$v"
    done
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      j=$(cd "$(dirname "$jar")" && pwd)/$(basename "$jar")
      (cd "$2" && jar xf "$j")
    done
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"
RES="-S src/main/res"; PKGS=""
for d in "$T"/aar/main/*/; do
  [ -d "$d" ] || continue
  [ -d "${d}res" ] && RES="$RES -S ${d}res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="${PKGS:+$PKGS:}$p"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES -A src/main/assets -I "$FW" \
  -J "$T/generated-sources/r" ${PKGS:+--extra-packages $PKGS} \
  -F "$T/resources.ap_"
