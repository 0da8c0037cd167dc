#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs.
#   $1 project.basedir  $2 project.build.directory  $3 outputDirectory  $4 testOutputDirectory
# 1. unpacks every AAR in target/aar/{main,test}; classes.jar (+ libs/*.jar) go into
#    target/classes (main) or target/test-classes (test) so they are on the compile/test class path
# 2. aapt: app res + every AAR res -> R.java (app + library packages, final ids) and resources.ap_
# 3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1 OUT=$2 CLASSES=$3 TEST_CLASSES=$4
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "aar-res.sh: $tool missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "aar-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

for scope in main test; do
  dest=$CLASSES; [ $scope = test ] && dest=$TEST_CLASSES
  mkdir -p "$dest"
  [ -d "$OUT/aar/$scope" ] || continue
  find "$OUT/aar/$scope" -name '*.aar' | sort | while read -r aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
  done
done

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
APP_PKG=$(pkg_of "$MANIFEST")
RES=(-S "$BASE/src/main/res")
LIB_PKGS=()
while read -r m; do
  d=$(dirname "$m")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  # a library only references its own R if its R.txt is non-empty
  if [ -s "$d/R.txt" ]; then LIB_PKGS+=("$(pkg_of "$m")"); fi
done < <(find "$OUT/aar/main" -name AndroidManifest.xml | sort)
EXTRA=$(printf '%s\n' "${LIB_PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

GEN=$OUT/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/resources.ap_"

CFG=$TEST_CLASSES/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aar-res.sh: $(( ${#RES[@]} / 2 )) res dirs, R for $APP_PKG + ${EXTRA//:/ }"
