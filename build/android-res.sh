#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes into target/classes, makes their res/ readable by Debian's aapt v1, and runs aapt to make R for the
# app, its two library packages and every AAR package, plus the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
if [ "$(ls $t/aars)" != "$(cat $t/aar/.done 2>/dev/null)" ]; then
  rm -rf $t/aar && mkdir -p $t/aar $t/classes
  for f in $t/aars/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qq -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d $t/classes -x 'META-INF/*'
    done
    [ -d "$d/res" ] || continue
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 > "$d/package"
    find "$d/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e '
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
      s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
      1 while s/(<declare-styleable[^>]*>(?:(?!<\/declare-styleable>).)*?<attr name="([^"]+)"[^>]*?\/?>(?:(?!<\/declare-styleable>).)*?)\s*<attr name="\2"\s*\/>/$1/s;
    ' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  done
  ls $t/aars > $t/aar/.done
fi
res_args=() pkgs=com.dradara.excel_lib_rary:com.lorvadex.module_user
for p in $t/aar/*/package; do res_args+=(-S "$(dirname "$p")/res"); pkgs=$pkgs:$(cat "$p"); done
gen=$(mktemp -d) && trap 'rm -rf "$gen"' EXIT
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$gen/resources.ap_" --extra-packages "$pkgs"
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
(cd "$gen" && find . -name R.java) | while read -r f; do
  mkdir -p "$t/generated-sources/r/$(dirname "$f")"
  cmp -s "$gen/$f" "$t/generated-sources/r/$f" || cp "$gen/$f" "$t/generated-sources/r/$f"
done
cp "$gen/resources.ap_" $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenvidor.excel
P
