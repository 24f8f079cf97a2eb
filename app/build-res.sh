#!/usr/bin/env bash
# Runs Debian's aapt over src/main/res and the AARs' res: R.java for the app and every AAR package, the
# resource package (.ap_) that Robolectric loads, and test_config.properties that points Robolectric at it.
set -euo pipefail
root=$(cd "$1" && pwd); target=$2
aars="$root/android-libs/target/aar"
fixed="$target/aar-res"; gen="$target/generated-sources/r"; apk="$target/resources.ap_"
rm -rf "$fixed" "$gen"; mkdir -p "$fixed" "$gen" "$target/test-classes/com/android/tools"
args=(); pkgs=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$fixed/$name"
    # aapt 1 accepts neither <id name=.../>, format= on android: attrs in a styleable, nor android:lStar.
    find "$fixed/$name" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
      -e '/android:lStar/d' {} +
    args+=(-S "$fixed/$name")
  fi
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  "${assets[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.cybevia.muyujy
PROPS
