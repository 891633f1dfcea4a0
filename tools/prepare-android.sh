#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied into target/aar: their classes go into
# target/classes, their res/ to aapt. Jetifies the AARs that still use the old support library, makes the R classes
# and target/resources.ap_ with Debian's aapt, and tells Robolectric where the resources and manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OLD_SUPPORT="refresh-layout-kernel refresh-header-classics refresh-footer-classics refresh-drawable-paint ultraviewpager"
APP_R_PACKAGES="com.zentazo.common:com.zentazo.login:com.solterel.authhubservice.pahoclient"

mkdir -p "$T/jetified" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
pairs=()
for name in $OLD_SUPPORT; do
  for aar in "$T"/aar/"$name"-*.aar; do
    [ -f "$T/jetified/$(basename "$aar")" ] || pairs+=("$aar" "$T/jetified/$(basename "$aar")")
  done
done
if [ ${#pairs[@]} -gt 0 ]; then
  mvn -q -f tools/jetifier/pom.xml dependency:copy-dependencies -DoutputDirectory="$T/jetifier"
  java -cp "$T/jetifier/*" tools/Jetify.java "${pairs[@]}"
fi

rm -rf "$T/aar-x"; mkdir -p "$T/aar-x"
res_args=(); packages=()
for aar in "$T"/aar/*.aar; do
  base=$(basename "$aar" .aar)
  [ -f "$T/jetified/$base.aar" ] && aar="$T/jetified/$base.aar"
  dir="$T/aar-x/$base"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt (Android 10) wants ids as items, and can't read material's aapt:attr drawables.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
    if [ -f "$dir/res/drawable/avd_show_password.xml" ]; then
      rm "$dir"/res/drawable/avd_hide_password.xml "$dir"/res/drawable/avd_show_password.xml
      echo '<selector xmlns:android="http://schemas.android.com/apk/res/android"><item android:drawable="@drawable/design_ic_visibility"/></selector>' \
        > "$dir/res/drawable/design_password_eye.xml"
    fi
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}"):$APP_R_PACKAGES
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -F "$T/resources.ap_"

# The stand-in for the SDK's native library (stubs/native/xlACO.c), loaded by the tests from target/native.
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$T/native/libxlACO.so" stubs/native/xlACO.c

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zentazo.elec
PROPS
