#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AAR dependencies (their classes go to
# target/classes, the test ones to target/test-classes) and makes R and target/resources.ap_
# with Debian's aapt from src/main/res and every AAR's res, with src/main/assets as the APK's assets
# (Robolectric reads file:///android_asset/ pages from there).
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aars/unpacked" "$t/generated-sources/r"
mkdir -p "$t/aars/unpacked" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
unpack() { # aar, folder whose classes it feeds
    local name dir
    name=$(basename "$1" .aar); dir=$t/aars/unpacked/$name
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
}
for a in "$t"/aars/main/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done
res=() packages=()
for d in "$t"/aars/unpacked/*; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
