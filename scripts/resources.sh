#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt so that each resource keeps the id the given R.java names
# (res/values/public.xml is written from R.java), and tells Robolectric where the package is.
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
t=target/aapt
rm -rf "$t" && mkdir -p "$t/gen" "$t/sym" target/test-config/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -I "$fw" -J "$t/gen" --output-text-symbols "$t/sym"
cp -r src/main/res "$t/res"
mkdir -p "$t/res/values"
awk '
  FNR == NR {
    if ($0 ~ /static final class [a-z]+ \{/) { type = $5 }
    else if ($0 ~ /static final int [A-Za-z0-9_]+ = 0x/) { v = $7; sub(/;/, "", v); id[type " " $5] = v }
    next
  }
  $1 == "int" && (($2 " " $3) in id) {
    if ($2 == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", $3
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $2, $3, id[$2 " " $3]
  }
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  END { print "</resources>" }
' src/main/java/com/garrimex/activity/R.java "$t/sym/R.txt" > "$t/res/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$t/res" -I "$fw" -F target/resources.ap_
cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.garrimex.activity
PROPS
