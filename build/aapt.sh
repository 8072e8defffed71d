#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path and makes R and the resource APK.
set -e
target=$1 classes=$2 framework=$3
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (mkdir -p "$classes" && cd "$classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# the project's own module packages read the same ids through their own R
pkgs+=(com.nd.up91.module.exercise com.up91.android.exercise com.nd.android.lesson com.up591.android)
extra=$(IFS=:; echo "${pkgs[*]}")
# assets go into the resource APK, where Robolectric (binary resources) reads them
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
# Robolectric reads this to load the app's resources and manifest.
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
