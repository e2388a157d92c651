#!/bin/bash
# Called by exec-maven-plugin (generate-sources) with cwd = ${basedir}; $1 = BuildConfig.BUILD_TYPE.
# Input: target/aar/*.aar (main) and target/aar-test/*.aar (test-only), copied by maven-dependency-plugin.
# Output: AAR classes in target/classes (test AARs: target/test-classes),
#         R.java for the app + every library package in target/generated-sources/r,
#         target/resources.ap_ (compiled resources + manifest + assets) for Robolectric,
#         BuildConfig.java as the Android build writes it, target/native/libchilkat.so (stubs/native).
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
explode() {  # $1 = aar, $2 = classes dir
  local d=${1%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$1")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$2" && jar xf "$OLDPWD/$j"); fi
  done
  rm -f "$2"/META-INF/MANIFEST.MF
}
for a in $T/aar-test/*.aar; do [ -f "$a" ] && explode "$a" $T/test-classes; done
for a in $T/aar/*.aar; do
  explode "$a" $T/classes
  d=${a%.aar}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
set +x
cat > $T/generated-sources/r/com/garrovo/ccpp3dssdk/BuildConfig.java <<EOF
package com.garrovo.ccpp3dssdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.garrovo.ccpp3dssdk";
  public static final String BUILD_TYPE = "${1:-local}";
}
EOF
mkdir -p $T/native
${CC:-gcc} -shared -fPIC -o $T/native/libchilkat.so stubs/native/chilkat.c
