#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path and has
# Debian's aapt make R (the app's and each AAR's) and the resource package target/app.ap_.
# Argument: the framework-res.apk to link against.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for scope in main test; do
    for aar in $T/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        if [ $scope = test ] && [ -e "$T/aars/main/$(basename "$aar")" ]; then continue; fi
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
    done
done
res=() packages=()
for dir in $T/aars/main/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} -A src/main/assets \
    -I "$1" -F $T/app.ap_
