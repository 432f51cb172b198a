#!/usr/bin/env bash
# Run by Maven at initialize, after dependency:copy has put the AARs in target/aar. Maven puts no AAR on a
# class path, so their classes are unpacked into target/classes; their resources are compiled with the app's by
# Debian's aapt into the resource apk that Robolectric loads, and into the R classes that the libraries read.
set -euo pipefail
t=target aar=target/aar gen=target/generated-r
rm -rf "$gen" && mkdir -p "$gen" "$t/classes/com/android/tools"
res=() pkgs=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  # jni/ and prefab/ hold Android's native libraries: large, and of no use on a desktop JVM.
  rm -rf "$d" && unzip -q "$f" -x 'jni/*' 'prefab/*' -d "$d" 2>/dev/null
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
# Android 10's aapt knows neither the API 31 attribute android:lStar nor <id name="x"/>.
grep -rl --include='*.xml' -e 'android:lStar' -e '<id name=' "$aar"/*/res | xargs -r sed -i \
  -e '/<attr name="android:lStar"\/>/d' -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$t/resources.ap_"
# androidx.core reads ColorStateListItem_android_lStar: it gets the index of the lStar entry beside it.
find "$gen" -name R.java | xargs sed -i -E \
  's/(public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar = \3;/'
javac -nowarn -d "$t/classes" $(find "$gen" -name R.java)
# Robolectric finds the manifest and the resource apk through this file on the test class path.
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
PROPS
