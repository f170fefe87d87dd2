#!/bin/sh
# Unpacks the AAR dependencies, makes R and the resource table (with the SDK's and the example game's assets)
# with aapt, and builds the native stand-ins.
set -e
T=target
JAVA_HOME=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
RES="-S src/main/res"
PKGS=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  fi
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$p"
  fi
done
rm -rf $T/assets && mkdir -p $T/assets && cp -r src/main/assets/. example/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES \
  -A $T/assets ${PKGS:+--extra-packages $PKGS} -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o $T/native/lib$n.so "$c"
done
