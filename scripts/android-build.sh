#!/usr/bin/env bash
# Android build steps Maven has no plugin for: puts each unpacked AAR's classes on the class path,
# compiles the app's and the libraries' resources with Debian's aapt into R and resources.ap_,
# writes Robolectric's test_config.properties and builds the MakSekure JNI stand-in with gcc.
set -euo pipefail
target=$1
base=$2
aars=$target/aar
mkdir -p "$target/classes" "$target/test-libs" "$target/generated-sources/r" "$target/native" \
    "$target/test-classes/com/android/tools"

for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
done
for jar in "$aars"/main/*/classes.jar "$aars"/main/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
done
for jar in "$aars"/test/*/classes.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/test-libs"
done

res_args=()
packages=()
for aar in "$aars"/main/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir/res" ] || continue
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -0 "" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=quavatec.lock.screen.clock
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    "$base/stubs/jni/MakSekure.c" -o "$target/native/libMakSekure.so"
