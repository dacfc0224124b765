#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the binary resource table with aapt
# (shared/build.md): run by Maven in generate-sources with the project root and the build folder as arguments.
set -euo pipefail
root="$1"
t="$2"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>##g' \
        -e 's#android:lStar="[^"]*"##g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
  fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages+=("$pkg")
  fi
done
packages+=(com.pririlix.seltanix.common)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

# The reader page's script libraries come from npm; the app's assets are those of src/main/assets plus these.
if [ ! -f "$t/npm/package/dist/epub.min.js" ] || [ ! -f "$t/npm/jszip/dist/jszip.min.js" ]; then
  mkdir -p "$t/npm" && (cd "$t/npm" && npm pack --silent epubjs@0.4.2 jszip@3.10.1 > /dev/null \
    && tar xzf epubjs-0.4.2.tgz && mkdir -p jszip && tar xzf jszip-3.10.1.tgz -C jszip --strip-components=1)
fi
rm -rf "$t/assets" && cp -r "$root/src/main/assets" "$t/assets"
cp "$t/npm/package/dist/epub.min.js" "$t/npm/jszip/dist/jszip.min.js" "$t/assets/"

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$t/assets" -F "$t/resources.ap_" -J "$t/generated-sources/r" --extra-packages "$extra"


cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.pririlix.seltanix
PROPS
