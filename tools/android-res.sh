#!/usr/bin/env bash
# Runs at generate-sources: puts the AARs' classes on the class paths, builds the resource package
# Robolectric reads (Debian's aapt v1), pins R.java's ids and checks them, and writes the
# libraries' R classes and Robolectric's test_config.properties.
# Usage: android-res.sh PROJECT_DIR ANDROID_ALL_JAR
set -euo pipefail
base=$1
android_all=$2
t=$base/target
a=$t/android
tool="python3 $base/tools/res_tool.py"
rm -rf "$a" "$t/aar/main" "$t/generated-sources/r"
mkdir -p "$a/libres" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

# AAR classes: main ones into target/classes, test-only ones into target/test-classes.
unpack() {  # aar, classes dir
  local n d
  n=$(basename "$1" .aar)
  d=$t/aar/main/$n
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/module-info.class"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$a/libres/$n"; fi
}
for f in "$t"/aar/main-files/*.aar; do unpack "$f" "$t/classes"; done
for f in "$t"/aar/test-files/*.aar; do
  [ -f "$t/aar/main-files/$(basename "$f")" ] || unpack "$f" "$t/test-classes"
done

$tool sanitize "$a"/libres/*
$tool fwextra "$a/fw-extra" "$android_all" "$a"/libres/*
aapt package -f -x -M "$a/fw-extra/AndroidManifest.xml" -S "$a/fw-extra/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$a/fw-extra.apk"

cp -r "$base/src/main/res" "$a/res-app"
$tool public "$base/src/main/java/com/solberex/app/R.java" "$a/res-app"

libs=()
[ -d "$a/libres/material-1.9.0" ] && libs+=(-S "$a/libres/material-1.9.0")
for d in "$a"/libres/*; do [ "$(basename "$d")" = material-1.9.0 ] || libs+=(-S "$d"); done
mkdir -p "$a/aapt-r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$a/res-app" "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$a/fw-extra.apk" \
  -J "$a/aapt-r" --output-text-symbols "$a" -F "$a/resources.ap_" 2>&1 \
  | grep -v 'is beyond type entryCount\|^warning: string .* has no default translation' || true
[ -f "$a/resources.ap_" ] || { echo "aapt failed"; exit 1; }

$tool check "$base/src/main/java/com/solberex/app/R.java" "$a/R.txt" "$base/src/main/res"
$tool librs "$a/R.txt" "$t/generated-sources/r" "$t"/aar/main/*

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$a/resources.ap_
android_custom_package=com.solberex.app
EOF
