#!/bin/bash
# Builds the resource table for Robolectric: copies src/main/res to target/res, pins every resource that
# R.java names to R.java's id (res.py), runs Debian's aapt, and writes Robolectric's test_config.properties.
# It also unpacks the classes.jar of each main-scope aar (PhotoView) into target/classes before compile.
set -e
python3 build/res.py src/main/java/com/bralanex/finance/ldc/R.java src/main/res target/res
mkdir -p target/test-classes/com/android/tools target/classes
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S target/res "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.bralanex.finance.ldc\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
for a in target/aar-main/*.aar; do
  [ -f "$a" ] || continue
  unzip -o -q -d target/aar-main "$a" classes.jar && unzip -o -q -d target/classes target/aar-main/classes.jar
done
