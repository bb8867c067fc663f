#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied, puts their classes
# on the class paths (test AARs on the test one only), then runs Debian's aapt once over the app's res/ and
# the AARs' res/: one R class per package, and the resources file that Robolectric loads (test_config.properties).
set -euo pipefail
alvo=target
pacotes=com.android.example.leanback
recursos=(-S src/main/res)
mkdir -p $alvo/classes $alvo/test-classes/com/android/tools $alvo/generated-sources/r
for aar in $alvo/aar/main/*.aar $alvo/aar/test/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $aar in
    */main/*) classes=$alvo/classes
              pacotes=$pacotes:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
              if [ -d "$dir/res" ]; then recursos+=(-S "$dir/res"); fi ;;
    *) classes=$alvo/test-classes ;;
  esac
  unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*' || [ $? -eq 11 ]
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${recursos[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pacotes" \
  -m -F $alvo/recursos.ap_ -J $alvo/generated-sources/r
cat > $alvo/test-classes/com/android/tools/test_config.properties <<FIM
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$alvo/recursos.ap_
android_custom_package=com.telrimex.tv
FIM
