#!/usr/bin/env bash
# Build step run by Maven (generate-sources), in two calls around the androidx renaming:
#   unpack:     target/aars/<artifact-version>/  each AAR of target/aar-files
#   resources:  puts the Android libraries' classes on the class path and makes R and the
#               resource table with Debian's aapt:
#   target/classes            every AAR's classes.jar and libs/*.jar (androidx.test monitor: target/test-classes)
#   target/generated-sources/r  R.java for the app and for every library
#   target/resources.ap_      the resource table and assets (app's and libraries') Robolectric reads (test_config.properties points at it)
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${2:-target}")
if [ "${1:-}" = unpack ]; then
  mkdir -p $t/aars
  for a in $t/aar-files/*.aar; do
    d=$t/aars/$(basename "$a" .aar)
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
  done
  # jetifier's part for layouts: material-dialogs' list layouts name android.support views
  { grep -rlZ android.support.v7.widget $t/aars/*/res/layout* || true; } | xargs -0r sed -i \
    -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
    -e 's/android\.support\.v7\.widget\.AppCompat/androidx.appcompat.widget.AppCompat/g'
  exit 0
fi
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
sargs=() aargs=(-A src/main/assets) packages=()
for d in $t/aars/*/; do
  out=$t/classes
  case "$(basename "$d")" in monitor-*|espresso-*) out=$t/test-classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  [ -d "$d"res ] && sargs+=(-S "$d"res)
  [ -d "$d"assets ] && aargs+=(-A "$d"assets)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && packages+=("$p")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${sargs[@]}" "${aargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mirirel.stockinformation
PROPS
