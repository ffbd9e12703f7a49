#!/usr/bin/env bash
# Android part of the Maven build (phase generate-sources), with Debian's aapt2:
#  - unpacks the AARs that maven-dependency-plugin copied into target/aars (their classes.jar and
#    libs/*.jar into target/classes, test-only ones into target/test-classes);
#  - compiles each AAR's resources and src/main/res, links them against the framework's
#    resources into target/resources.ap_ and writes the app's R class;
#  - writes each library's own R class from its R.txt, with the ids of the linked R.txt;
#  - tells Robolectric where the resources are (com/android/tools/test_config.properties).
# Usage: android.sh FRAMEWORK_RES_APK   (run from the project root)
set -euo pipefail
framework=$1
base=$(pwd)
target=$base/target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars/x" "$target/classes" "$target/test-classes/com/android/tools" "$gen"

unpack() { # AAR, classes folder
  local name dir
  name=$(basename "$1" .aar)
  dir=$aars/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

libs=()
for aar in "$aars"/main/*.aar; do
  unpack "$aar" "$target/classes"
  name=$(basename "$aar" .aar)
  dir=$aars/x/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$aars/x/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$aars/x/$name.zip"
    libs+=(-R "$aars/x/$name.zip")
  fi
done
for aar in "$aars"/test/*.aar; do
  [ -f "$aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt2 compile --dir src/main/res -o "$target/res-app.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
  --java "$gen" --auto-add-overlay --no-version-vectors "${assets[@]}" \
  --output-text-symbols "$target/R.txt" "${libs[@]}" -R "$target/res-app.zip"

# One R class for each library package, holding the symbols of its R.txt with the linked values.
for dir in "$aars"/x/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ "$pkg" != fr.zalrotec.veli ] || continue
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; linked[key] = v; next }
    { types[$2] = 1; key = $2 " " $3; if (!(key in linked)) next
      decl[$2] = decl[$2] "    public static " ($1 == "int[]" ? "int[] " : "int ") $3 " = " linked[key] ";\n" }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (t in types) printf "  public static final class %s {\n%s  }\n", t, decl[t]
      print "}"
    }' "$target/R.txt" "$dir/R.txt" > "$gen/${pkg//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=fr.zalrotec.veli
EOF
