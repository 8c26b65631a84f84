#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied into
# target/aars on the class path (target/classes, or target/test-classes for test-only ones),
# compiles the app's resources with the AARs' resources through Debian's aapt into
# target/resources.ap_ and R.java, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-unpacked $T/generated-sources/r $T/merged-assets
cp -r src/main/assets/. $T/merged-assets/ 2>/dev/null || true

res_args=(-S src/main/res)
packages=()
for aar in $T/aars/*.aar $T/aars-test/*.aar; do
    name=$(basename "$aar" .aar)
    test_only=no
    case "$aar" in $T/aars-test/*) [ -f "$T/aars/$name.aar" ] && continue; test_only=yes;; esac
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    dest=$T/classes
    if [ $test_only = yes ]; then dest=$T/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ $test_only = no ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $T/merged-assets/; fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A $T/merged-assets -I "$FRAMEWORK" \
    ${extra:+--extra-packages "$extra"} \
    -J $T/generated-sources/r -F $T/resources.ap_

base=$(cd $T && pwd)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$base/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$base/merged-assets
android_custom_package=com.gallevik.merchant.app
EOF
