#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# then links src/main/res with their res/ through aapt: R.java for the app and for each library package
# into target/generated-sources/r, and the linked resources into target/resources.ap_.
set -euo pipefail
base=$1 target=$2 framework=$3
res_args=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes"
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar" && mkdir -p "$aar" && unzip -q -o "$file" -d "$aar"
    python3 "$base/tools/fix-aar-res.py" "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes"
    done
  fi
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -f "$aar/R.txt" ] && packages+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The libraries read android:lStar (API 31, left out above) through the same index as their own lStar.
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
