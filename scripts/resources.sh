#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (v1) against the AARs that Maven copied to target/aar:
# unzips each AAR (its classes go into target/classes), filters the library resources that aapt v1 cannot
# read, builds target/resources.ap_ and the R classes of every library package, and writes the
# Robolectric test config. The committed src/main/java/com/app/authenticator/R.java stays the app's R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar-x" "$T/res-app" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_dirs=() packages=()
for aar in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt v1 filters: <id name=".."/> in values, format= on a redeclared android: attr, @id/ in layouts.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' -e '/<attr name="android:lStar"\/>/d' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res_dirs+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

# aapt v1 has no navigation type: the graph is compiled as an xml resource with the same number.
cp -r src/main/res "$T/res-app"
if [ -d "$T/res-app/navigation" ]; then
    mv "$T/res-app/navigation" "$T/res-app/xml"
fi
find "$T/res-app" -name '*.xml' -exec sed -i -e 's/@navigation\//@xml\//g' -e 's/type="navigation"/type="xml"/g' {} +

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay --non-constant-id -m -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S "$T/res-app" "${res_dirs[@]}" \
    -I "$FRAMEWORK" -F "$T/resources.ap_" --extra-packages "$extra"
rm -f "$T/generated-sources/r/com/app/authenticator/R.java"
# The framework here predates android:lStar (API 31): core reads it through the same index as its own lStar.
sed -i 's/^\( *public static int ColorStateListItem_\)lStar=\([0-9]*\);/&\n\1android_lStar=\2;/' \
    "$T"/generated-sources/r/androidx/core/R.java

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.app.authenticator
EOF
