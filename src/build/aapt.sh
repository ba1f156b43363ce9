#!/usr/bin/env bash
# Resource step of the Maven build: puts each unpacked AAR's classes on the class path
# (target/classes), runs Debian's aapt over src/main/res and the AARs' res/, and writes
# the R classes, the resource package and Robolectric's test_config.properties.
set -euo pipefail
target=$1
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt"

res_args=()
packages=()
for file in "$aars"/*.aar; do
    aar=${file%.aar}
    [ "$file" -nt "$aar" ] && rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'; done
    [ -d "$aar/res" ] || continue
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done

# Fixes to the unpacked copies that this aapt needs: newer AARs declare ids with <id>,
# constraintlayout gives a format to android: attributes, and material refers to two ids
# before it defines them.
sed -i -E 's/<id name=("[^"]*")[^/]*\/>/<item type="id" name=\1\/>/' "$aars"/*/res/values/values.xml
sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$aars"/constraintlayout/res/values/values.xml
cat > "$aars"/material/res/values/aapt-ids.xml <<'XML'
<resources>
    <item type="id" name="material_clock_period_am_button"/>
    <item type="id" name="material_timepicker_ok_button"/>
</resources>
XML

# Packages whose code uses R but whose R the first commit does not hold.
packages+=(com.zoho.creator.ui.report.calendarreport)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/aapt" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(readlink -f "$target/resources.ap_")
android_merged_manifest=$(readlink -f src/main/AndroidManifest.xml)
android_merged_assets=$(readlink -f src/main/assets)
android_custom_package=com.bralatec.sell
PROPS
