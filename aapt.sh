# Unpacks the AAR dependencies, makes R for tool.app.safe.applocker and the resources APK Robolectric reads.
set -e
T=target; A=$T/aar
for f in $T/aars/*.aar; do n=$(basename $f .aar); mkdir -p $A/$n; unzip -q -o $f -d $A/$n; done
for d in $A/*/res; do [ -d $d/layout ] && grep -rl '"@id/' $d/layout* | xargs -r sed -i 's#"@id/#"@+id/#g'; grep -rlE '<id name=' $d 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'; done
S=""; P=""
for d in $A/*; do
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
  [ -f $d/classes.jar ] && (mkdir -p $T/classes && cd $T/classes && unzip -q -o ../../$d/classes.jar -x 'META-INF/*')
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk $ASSETS -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=tool.app.safe.applocker
P
