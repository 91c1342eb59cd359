#!/bin/bash
# Maven puts no AAR on a class path: unpack each AAR's classes into target/classes,
# then let Debian's aapt make R (app's and each AAR's) and the resource apk for Robolectric.
set -e
cd target
rm -rf aar-x && mkdir -p aar-x classes gen
res=() pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes
  done
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g'
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen -F app.apk
