#!/bin/bash
# Prepares what Maven cannot: copies the Android libraries (libs/pom.xml), unpacks the AARs, merges their
# classes into target/libs/android-libs.jar, and links the app's and the libraries' resources with aapt
# into target/resources.ap_ and R.java sources (target/generated-sources/r), and builds stubs/native into
# target/native/libnative.so. Run before `mvn`.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target/libs
mkdir -p target; exec 8>target/.prepare.lock; flock 8
if [ ! -f "$T/android-libs.jar" ] || [ libs/pom.xml -nt "$T/android-libs.jar" ]; then
  rm -rf "$T"; mkdir -p "$T/aar" "$T/classes"
  mvn -q -B -f libs/pom.xml dependency:copy-dependencies -DoutputDirectory="$T/all"
  for f in "$T"/all/*; do
    n=$(basename "$f"); n=${n%.*}
    case "$f" in
      *.aar)
        mkdir -p "$T/aar/$n"; unzip -q -o "$f" -d "$T/aar/$n"
        for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
          [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
        done
        if [ -d "$T/aar/$n/res" ]; then
          find "$T/aar/$n/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' {} +
          find "$T/aar/$n/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi ;;
      *.jar) unzip -q -o "$f" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true ;;
    esac
  done
  (cd "$T/classes" && jar cf "$T/android-libs.jar" .)
fi
# The native media library (stubs/native: a stand-in written over FFmpeg) for java.library.path.
mkdir -p target/native
J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" stubs/native/native.c \
  $(pkg-config --cflags --libs libavformat libavcodec libswresample libswscale libavutil) -o target/native/libnative.so
G=$PWD/target/generated-sources/r
rm -rf "$G"; mkdir -p "$G"
RES=(); PKGS=()
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$p" ] && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$G" -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
C=target/test-config/com/android/tools
mkdir -p "$C"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.pellania.melrarel\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$C/test_config.properties"
