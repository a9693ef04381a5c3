#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (and target/aar-test), puts their classes on the
# class path, runs Debian's aapt to make R for the app and for every AAR package, and writes the
# resource apk and Robolectric's test_config.properties.
#   usage: android-resources.sh <project dir> <build dir>
set -euo pipefail
base=$1
build=$2
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$build/aar-unpacked
mkdir -p "$unpacked" "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"

unpack() {  # <aar> <classes dir>
  local aar=$1 classes=$2 dir
  dir=$unpacked/$(basename "$aar" .aar)
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
  done
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$build"/aar/*.aar; do
  unpack "$aar" "$build/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$build"/aar-test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$build/test-classes"
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  -J "$build/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$build/resources.ap_"

# The project keeps its own Manifest.java (the C2D_MESSAGE permission).
rm -f "$build/generated-sources/r/com/nortanix/across/Manifest.java"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.nortanix.across
PROPS
