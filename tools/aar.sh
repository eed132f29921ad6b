#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of every AAR on the class path (runtime ones in
# target/classes, test-only ones in target/test-classes), has Debian's aapt write R for the app and
# every library package, and tells Robolectric where the app's manifest and resources are.
set -euo pipefail
target=target
gen=$target/generated-sources/aapt
work=$target/aar
mkdir -p "$gen" "$work" "$target/classes" "$target/test-classes/com/android/tools"

read_list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
runtime=$(read_list "$target/aar-runtime.txt")
tests=$(read_list "$target/aar-test.txt")

res_args=()
packages=()
unpack() { # $1 the AAR, $2 where its classes go
    local dir="$work/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in $runtime; do unpack "$aar" "$target/classes"; done
for aar in $tests; do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.sylevik.withalltools
EOF
