#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, puts their classes on
# the class path (target/classes), makes R and the resource table with Debian's aapt, and writes
# Robolectric's test_config.properties. Another module passes its folder; with BUILD_CONFIG set, its
# manifest takes the application id and versions from that BuildConfig.java, as the Android build does.
set -euo pipefail
base=${1:-$(cd "$(dirname "$0")/.." && pwd)}
t=$base/target
manifest=$base/src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
        # Debian's aapt knows no <id> tag in values (newer AARs use it): the same as an id item
        [ -f "$d/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' "$d/res/values/values.xml"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
if [ -n "${BUILD_CONFIG:-}" ]; then
    v() { sed -n "s/.* $1 = \"\{0,1\}\([^\";]*\)\"\{0,1\};/\1/p" "$BUILD_CONFIG"; }
    pkgs+=("$(v APPLICATION_ID)")
    sed -e "s/package=\"$pkg\"/package=\"$(v APPLICATION_ID)\" android:versionCode=\"$(v VERSION_CODE)\" android:versionName=\"$(v VERSION_NAME)\"/" \
        -e "s/android:name=\"\./android:name=\"$pkg./" "$manifest" > "$t/AndroidManifest.xml"
    manifest=$t/AndroidManifest.xml
fi
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
    -M "$manifest" --custom-package "$pkg" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/meltavel.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/meltavel.ap_
android_custom_package=$pkg
PROPS
