#!/bin/bash
# Compiles res/ (the app's and every AAR's) with Debian's aapt (v1) into <target>/resources.ap_,
# pinning the app's resources to the ids of the committed R.java files, writes an R.java for every
# library package that has an R.txt, and tells Robolectric where the APK is.
# usage: aapt.sh <src/main> <target dir> <folder with one unpacked AAR per sub-folder> [framework apk for -I]
set -euo pipefail
MAIN=$1
T=$2
AARS=$3
FW=${4:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.soltarex
HERE=$(dirname "$0")
GEN=$T/generated-sources/aapt          # library R.java files (compiled)
WORK=$T/aapt                           # scratch
RJAVA=$MAIN/java/${APP_PKG//.//}/R.java
rm -rf "$GEN" "$WORK"
mkdir -p "$GEN" "$WORK/pinned/values" "$WORK/r" "$T/test-classes/com/android/tools"

# 1. public.xml: each resource res/ defines keeps the id of the committed R.java files
python3 "$HERE/pin.py" "$MAIN/res" "$WORK/pinned/values/public.xml" "$RJAVA" \
  "$MAIN/java/androidx/compose/ui/viewbinding/R.java"

# 2. aapt v1 predates some syntax that AARs (built with aapt2) use: rewrite it in place
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

# 2b. linking against Debian's framework-res.apk (API 29): drop what needs API 30+
#     (qualifier folders -v31 and up, and core's <attr name="android:lStar"/> in ColorStateListItem)
if [[ "$FW" == *framework-res.apk ]]; then
  find "$AARS" -type d -regex '.*/res/[a-z]+-\(.*-\)?v3[1-9].*' -prune -exec rm -rf {} +
  find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e '/<attr name="android:lStar"\/>/d'
fi

# 3. every AAR that has res/ (library res are overlays, lower priority than the app's)
S_ARGS=()
for d in "$AARS"/*/; do
  [ -d "$d/res" ] && S_ARGS+=(-S "${d%/}/res")
done

# 4. aapt v1: app res first (wins), pinned ids, then the libraries as overlays
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  --min-sdk-version 24 --target-sdk-version 34 \
  -M "$MAIN/AndroidManifest.xml" \
  -S "$MAIN/res" -S "$WORK/pinned" "${S_ARGS[@]}" \
  -I "$FW" \
  -J "$WORK/r" \
  -F "$T/resources.ap_"

# 5. aapt must have given each pinned resource its committed id (aapt's own R.java for the app
#    package is not compiled: the committed one is; it serves as the full id table below)
gen_r="$WORK/r/${APP_PKG//.//}/R.java"
table=$(grep -oE 'int [A-Za-z0-9_]+=0x[0-9a-f]+' "$gen_r" | sed 's/int //' | sort -u)
pinned=$(sed -nE 's#.*type="([a-z]+)" name="([^"]+)" id="([^"]+)".*#\2=\3#p' "$WORK/pinned/values/public.xml" | tr . _ | sort -u)
wrong=$(comm -23 <(echo "$pinned") <(echo "$table"))
if [ -n "$wrong" ]; then echo "aapt.sh: ids differ from the committed R.java:"; echo "$wrong" | head -20; exit 1; fi

# 6. one R class per library package, holding only the symbols of that AAR's R.txt (as AGP does)
python3 "$HERE/librs.py" "$gen_r" "$AARS" "$GEN" "$APP_PKG" "$MAIN/java"
n=$(find "$GEN" -name R.java | wc -l)

# 7. Robolectric (binary resources): the APK and the manifest
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MAIN/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOP
echo "aapt.sh: $(unzip -l "$T/resources.ap_" | tail -1 | awk '{print $2}') files in resources.ap_, R classes for $n library packages"
