#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and links the app's resources with theirs
# through Debian's aapt: R classes in generated-sources/r, the resource apk for Robolectric.
# Argument: the build directory (target), where Maven copied the AARs to aar/ and aar-test/.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
work=$out/aar-unpacked
mkdir -p "$work" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

unpack() { # aar, classes folder
    local dir=$work/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
}

res_args=() packages=()
for aar in "$out"/aar/*.aar; do
    unpack "$aar" "$out/classes"
    dir=$work/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$out"/aar-test/*.aar; do
    unpack "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" \
    -F "$out/storemerchants.ap_"
# src/main/java holds the app's Manifest class already.
rm -f "$out/generated-sources/r/com/zalbenia/storemerchants/Manifest.java"
