#!/bin/bash
# Makes R for the app (com.app.bebinim) and for every AAR package with resources, plus the binary
# resource package (resources.ap_) that Robolectric reads. Debian's aapt v1 and framework-res (API 29).
set -euo pipefail
app=$(cd "$1" && pwd); gen=$app/target/gen
rm -rf "$gen"; mkdir -p "$gen/res" "$gen/r-gen" "$gen/assets"
res_args=(); pkgs=()
for d in "$app"/../aar/main/target/aar/* "$app"/../aar/test/target/aar/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  copy=$gen/res/$(basename "$d"); cp -r "$d/res" "$copy"
  # aapt v1 cannot read <id name="x"/> nor android:lStar (API 31).
  find "$copy" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
  res_args+=(-S "$copy")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$app/../src/main/AndroidManifest.xml" -S "$app/../src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen/r-gen" -F "$gen/resources.ap_" --extra-packages "$extra"
cp "$app/../src/main/AndroidManifest.xml" "$gen/AndroidManifest.xml"
