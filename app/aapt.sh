#!/usr/bin/env bash
# Makes R (for the app and every package that reads its own R) and the binary resource table
# app.ap_ with Debian's aapt, then points Robolectric at them through test_config.properties.
# Arguments: framework-res.apk, colon-separated project packages that use R.
set -euo pipefail
cd "$(dirname "$0")"
framework="$1"
project_packages="$2"
main=../src/main
out=target/generated-sources/r
rm -rf "$out"
mkdir -p "$out" target/test-classes/com/android/tools
args=(-S "$main/res")
packages="$project_packages"
for dir in ../libs/target/aar/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && packages="$packages:$package"
done
[ -d "$main/assets" ] && args+=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" "${args[@]}" \
  -I "$framework" -J "$out" -F target/app.ap_ --extra-packages "$packages"
manifest_package=$(grep -o 'package="[^"]*"' "$main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/target/app.ap_
android_merged_manifest=$(readlink -f "$main/AndroidManifest.xml")
android_custom_package=$manifest_package
PROPS
