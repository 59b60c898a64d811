#!/usr/bin/env bash
# Called by Maven (generate-sources) after the AARs are copied into target/aar: puts their classes
# on the class path, makes R and the resource package with aapt, builds the stand-in native library
# and tells Robolectric where the app's manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
[ -d node_modules/react-native-splash-screen ] || npm ci --ignore-scripts --no-audit --no-fund
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native" "$T/assets" "$T/splash-res/values" \
  "$T/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=org.devio.rn.splashscreen
for file in "$T"/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
  if [ -d "$aar/res" ]; then
    # aapt rejects <id name="…"/> in values files.
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$aar/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done
# react-native-splash-screen's refs.xml aliases launch_screen to itself; the app's own layout wins.
cp node_modules/react-native-splash-screen/android/src/main/res/values/{strings,styles}.xml "$T/splash-res/values/"
res_args+=(-S "$T/splash-res")

aapt package -f -m --auto-add-overlay --extra-packages "$packages" -M src/main/AndroidManifest.xml \
  "${res_args[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"

JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" stubs/msaoaidsec.c -o "$T/native/libmsaoaidsec.so"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.dorbeto.cwjms
EOF
