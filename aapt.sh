#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied
# (their classes into target/classes, androidx.test's into target/test-classes), then runs
# Debian's aapt over src/main/res and the AARs' res to make the R classes and target/res.ap_.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r && mkdir -p aar-x classes test-classes generated-sources/r
res=() pkgs=()
unpack() { # AAR, folder for its classes
  local d=aar-x/$(basename "$1" .aar) j
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
for a in aar/*.aar; do unpack "$a" classes; done
for a in aar-test/*.aar; do unpack "$a" test-classes; done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F res.ap_
