#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): Apache Cordova Android's framework sources
# from npm, the classes of the AARs that Maven copied to target/aar and target/test-aar, and the
# resource package made by Debian's aapt with the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
if [ ! -d $t/cordova/package/framework/src ]; then
  mkdir -p $t/cordova
  (cd $t/cordova && npm pack -q cordova-android@10.1.2 >/dev/null && tar xzf cordova-android-10.1.2.tgz)
fi
rm -rf $t/aar-x $t/generated-sources/aapt
mkdir -p $t/classes $t/test-aar-classes $t/aar-x $t/generated-sources/aapt
for aar in $t/test-aar/*.aar; do
  unzip -qo "$aar" classes.jar -d $t/aar-x && unzip -qo $t/aar-x/classes.jar -d $t/test-aar-classes
done
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/aapt -F $t/hello.ap_
# com.example.hello keeps its hand-written R, whose ids res/values/public.xml pins
rm $t/generated-sources/aapt/com/example/hello/R.java
