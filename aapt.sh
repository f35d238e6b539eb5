#!/bin/sh
# Android build step that Maven lacks (run by exec-maven-plugin): unpacks the AARs that
# copy-dependencies put in target/aar, puts their classes in target/classes, links the app's and
# the libraries' resources with Debian's aapt into R.java and target/app.apk, and points
# Robolectric at that apk.
set -e
T=$PWD/target
rm -rf "$T/aar/x" && mkdir -p "$T/aar/x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES= PKGS=
for f in "$T"/aar/*.aar; do
    d="$T/aar/x/$(basename "$f" .aar)"
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar"); fi
    if [ -d "$d/res" ]; then
        RES="$RES -S $d/res"
        # aapt 1 reads no <id name=.../>
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    fi
    if [ -f "$d/R.txt" ]; then PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
    -J "$T/generated-sources/r" -F "$T/app.apk"
echo "android_resource_apk=$T/app.apk" > "$T/test-classes/com/android/tools/test_config.properties"
