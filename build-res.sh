#!/bin/sh
# Called by Maven at generate-sources, after the AARs are copied to target/aar/. Unpacks them,
# puts their classes on the class path, links all resources with Debian's aapt into
# target/resources.ap_ plus R.java for the app and each library, and tells Robolectric where
# the apk and the manifest are.
set -eu
command -v aapt >/dev/null || { echo "build-res.sh: needs apt-get install aapt android-framework-res" >&2; exit 1; }
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=""
pkgs=""
for aar in "$T"/aar/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
    if [ -d "$d/res" ]; then
        # aapt2's <id name="x"/> shorthand is unknown to aapt 1.
        sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml 2>/dev/null || true
        res="$res -S $d/res"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
# The first -S wins; the others are overlays, hence --auto-add-overlay.
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pritetix.dancingcactus
PROPS
