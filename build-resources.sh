#!/bin/bash
# Runs in Maven's generate-sources phase, from the project's root. Unpacks the AARs that Maven
# copied to target/aar, puts their classes on the class path (target/classes, or target/test-classes
# for test-only ones), and runs Debian's aapt over src/main/res and the libraries' res folders: R.java
# into target/generated-sources/r, compiled resources into target/resources.ap_.
set -e
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
rm -rf target/aar/unpacked target/generated-sources/r
mkdir -p target/classes target/test-classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar/unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes=target/test-classes
    if [ -f "target/aar/main/$name.aar" ]; then
        classes=target/classes
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/resources.ap_
