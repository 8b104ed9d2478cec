#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources to the one aapt run that makes R (for the app and each library) and the resource apk
# that Robolectric loads (through com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p $T/aar/$name
  unzip -qo "$aar" -d $T/aar/$name
  if [ -f $T/aar/$name/classes.jar ] && [ "$name" != androidx.test.monitor ]; then
    unzip -qo $T/aar/$name/classes.jar -x 'META-INF/*' -d $T/classes 2>/dev/null || [ $? -eq 11 ]  # 11: no META-INF to leave out
  fi
  if [ -d $T/aar/$name/res ] && [ -n "$(ls -A $T/aar/$name/res)" ]; then
    res+=(-S $T/aar/$name/res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$name/AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=br.com.a3b.pedeos.js
PROPS
