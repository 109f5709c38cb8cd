#!/usr/bin/env bash
# Turns the unpacked AARs and src/main/res into what the Java build and Robolectric need:
# each AAR's classes.jar into the classes, R.java for the app and every AAR with resources,
# the packaged resources (resources.ap_) and Robolectric's test_config.properties.
set -euo pipefail
out=${1:-target}
cd "$(dirname "$0")/.."
classes=$out/classes
mkdir -p "$classes/com/android/tools" "$out/generated-sources/r"
res=(-S src/main/res)
for f in "$out"/aar-files/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  [ "$d" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done
pkgs=()
for aar in "$out"/aar/*/; do
  name=$(basename "$aar")
  # Test libraries: surefire puts their classes.jar on the test class path.
  case $name in androidx.test.*) continue;; esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$out/resources.ap_"
abs=$(cd "$out" && pwd)
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$abs/resources.ap_
android_custom_package=com.hzy.dingyoupin
PROPS
