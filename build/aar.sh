#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the classes of every AAR that Maven copied into
# target/aar into target/classes, then compiles the app's resources together with those of the
# libraries whose R classes the code uses (Debian's aapt), writes their R classes and tells
# Robolectric where the manifest and the compiled resources are.
set -euo pipefail
target=$1
framework=$2

mkdir -p "$target/classes" "$target/test-classes/com/android/tools"
rm -rf "$target/aar-res" "$target/config-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r"

# The app's deployment config, from the environment as react-native-config gives it from .env.
mkdir -p "$target/config-res/values"
printf '<resources>\n    <string name="BRANCH_KEY">%s</string>\n</resources>\n' "${BRANCH_KEY:-}" \
  > "$target/config-res/values/config.xml"

res_args=(-S src/main/res -S "$target/config-res")
packages=com.webengage.personalization
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir" -x 'jni/*' 'prefab/*'
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    # aapt2's <id> tag, in the form that Debian's aapt (aapt1) reads
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
# com.taltelix.R and com.garmevia.R are the project's own, with the numbers that public.xml keeps.
rm -f "$target/generated-sources/r/com/taltelix/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.taltelix
EOF
