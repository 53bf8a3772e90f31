#!/usr/bin/env bash
# Android part of the Maven build (its generate-sources step).
# Maven puts no AAR on a class path: this unpacks each AAR that Maven copied to target/aar,
# puts its classes on the class path (target/classes, or target/test-classes for test-only
# ones) and runs Debian's aapt over the app's resources and the AARs', making the R classes
# and target/resources.ap_, the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
res=()
pkgs=(com.arcsoft.libarruler com.arcsoft.measure.fragment)
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    out=$T/classes
    case $name in monitor-*) out=$T/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 reads neither <id> tags, formats given again for android: attributes nor
        # ids that a layout names before it declares them.
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
        sed -i -E 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/g' "$dir/res/values/values.xml"
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${assets[@]}" -I $FW \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
