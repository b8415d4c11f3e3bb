#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar, test-only: target/aar-test) into the class
# folders and links all resources with aapt: R sources in target/gen, APK for Robolectric.
set -euo pipefail
T=$PWD/target X=$PWD/target/aar-x
rm -rf "$X" "$T/gen"; mkdir -p "$X" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
res=() pk=com.umeng.umzid:com.zennora.monitor.home
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=$X/$(basename "$a" .aar) o=$T/classes; [[ $a == */aar-test/* ]] && o=$T/test-classes
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$o"; done
  [[ $o == */test-classes ]] && continue
  pk+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$T/gen" --extra-packages "$pk" -F "$T/res.apk"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.gm.wifi.rennonia\n' \
  "$T/res.apk" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
