#!/bin/sh
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar, puts their
# classes in target/classes, compiles src/main/res with the AARs' res through Debian's aapt into
# the R classes and target/resources.ap_, and tells Robolectric where those are.
set -e
out=$(pwd)/target
rm -rf "$out/aar-x"
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=""
last=""
packages=""
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
        case "$aar" in
            # aapt numbers attributes from the last -S folder on. FButton's classes read its
            # attributes by fixed index, in the order that it declares them, so it goes last.
            */fbutton-*) last="-S $dir/res" ;;
            *) res="$res -S $dir/res" ;;
        esac
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $last \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=garmetor.disablescallerid
EOF
