#!/usr/bin/env bash
# Build step run by Maven (generate-sources): copies the sources less the exclusion list, unpacks the AARs,
# patches their resources for Debian's aapt (v1) and makes R.java plus the resource apk that Robolectric loads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
android=$target/android

# 1. Sources: src/main/java less the paths listed in build/excluded-sources.txt (one place for the list)
rm -rf "$target/src-main" && mkdir -p "$target"
cp -r "$root/src/main/java" "$target/src-main"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$root/build/excluded-sources.txt" | while read -r path; do
  if [ -n "$path" ]; then rm -rf "${target:?}/src-main/$path"; fi
done

# 2. AARs: unpack each; classes into target/classes (test-only AARs into target/test-classes)
mkdir -p "$android/aar" "$target/classes" "$target/test-classes"
unpack() { # aar, classes dir
  local aar=$1 out=$2 dir
  dir=$android/aar/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  rm -rf "$out/META-INF/MANIFEST.MF" "$out/META-INF/versions" "$out/module-info.class"
}
for aar in "$android"/aar-main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$android"/aar-all/*.aar; do
  [ -f "$android/aar-main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# 3. aapt v1 fix-ups of the AARs' resources (see shared notes)
res_dirs=() packages=()
for dir in "$android"/aar/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] || continue
  find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_dirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# 4. R.java for our packages and the AARs', and the binary resources for Robolectric. Robolectric reads the app's
# manifest from that apk, so it carries the example host's (merged) manifest; R keeps the SDK's package.
ours=$(sed -e 's/#.*//' "$root/build/r-packages.txt" | xargs)
extra=$(printf '%s\n' $ours "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$android/gen"
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors --custom-package com.zendevia.sdk \
  -M "$root/example/AndroidManifest.xml" -S "$root/src/main/res" "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$android/gen" -F "$android/resources.ap_" --extra-packages "$extra"
