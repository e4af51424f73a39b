#!/usr/bin/env bash
# Android parts of the Maven build, run at generate-sources:
#  - unpacks each AAR's classes (and libs/*.jar) onto the class path (main AARs into target/classes,
#    test-only AARs into target/test-classes), after emptying the class folders so nothing stale stays;
#  - makes R.java for com.brilano.book and the other packages the code imports R from, with Debian's
#    aapt2 (the AARs' resources, then the app's as overlays: the app's win), and the resource apk Robolectric loads;
#  - lists the Kotlin classes that arouter-compiler must see;
#  - writes the test config through which Robolectric finds the manifest and the resources.
set -euo pipefail
target=$1
extra=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/classes" "$target/kotlin-classes" "$target/test-classes" "$target/aar/exploded" "$target/generated-sources/r" \
  "$target/generated-sources/annotations"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar/exploded" "$target/generated-sources/r"

res_dirs=()
packages=()
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/exploded/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=("$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

extra_packages=$(IFS=:; echo "${packages[*]}"):$extra
# aapt2: unlike aapt it keeps the fixed ids of res/values/public.xml (aapt wants attr as the first type)
compiled=$target/aar/compiled-res
rm -rf "$compiled"; mkdir -p "$compiled"
overlays=()
for dir in "${res_dirs[@]}" "$base/src/main/res"; do
  zip=$compiled/$(basename "$(dirname "$dir")").zip
  aapt2 compile --dir "$dir" -o "$zip"
  overlays+=(-R "$zip")
done
aapt2 link --auto-add-overlay --no-version-vectors \
  --manifest "$base/src/main/AndroidManifest.xml" "${overlays[@]}" \
  -I "$framework" -A "$base/src/main/assets" --java "$target/generated-sources/r" \
  --custom-package com.brilano.book --extra-packages "$extra_packages" \
  -o "$target/resources.ap_"

# for arouter-compiler (build/javac.sh): the Kotlin @Route classes by class name, and a Java stub of
# each Kotlin @Interceptor class (its package, annotation and interface)
rm -rf "$target/arouter"; mkdir -p "$target/arouter/stubs"
(cd "$target/staged-src" && grep -rlE '^@Route\(' --include=*.kt . || true) \
  | sed 's|^\./||; s|\.kt$||; s|/|.|g' > "$target/arouter/kotlin-routes.txt"
for kt in $(cd "$target/staged-src" && grep -rlE '^@Interceptor\(' --include=*.kt . || true); do
  stub=$target/arouter/stubs/${kt%.kt}.java
  mkdir -p "$(dirname "$stub")"
  { grep -m1 '^package ' "$target/staged-src/$kt" | sed 's/$/;/'
    grep -m1 '^@Interceptor(' "$target/staged-src/$kt" | sed 's/^@/@com.alibaba.android.arouter.facade.annotation./'
    echo "public abstract class $(basename "$kt" .kt) implements com.alibaba.android.arouter.facade.template.IInterceptor {}"
  } > "$stub"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_custom_package=com.brilano.book
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
PROPS
