#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs that Maven copied to target/aars, makes R with Debian's
# aapt, points Robolectric at the app's resources, and makes the video API replacement's TLS key.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
STOREPASS=$1
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
res_args=() packages=()
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.daldelin.whatsappstatussaver
PROPS
if [ ! -f $T/truststore.p12 ]; then
  keytool -genkeypair -alias videoapi -keyalg RSA -keysize 2048 -validity 3650 -dname CN=video-api.example \
    -ext SAN=dns:video-api.example,dns:api.example -storetype PKCS12 -keystore $T/videoapi.p12 \
    -storepass "$STOREPASS" -keypass "$STOREPASS" 2>/dev/null
  keytool -exportcert -alias videoapi -keystore $T/videoapi.p12 -storepass "$STOREPASS" -file $T/videoapi.cer 2>/dev/null
  keytool -importcert -noprompt -alias videoapi -file $T/videoapi.cer -storetype PKCS12 \
    -keystore $T/truststore.p12 -storepass "$STOREPASS" 2>/dev/null
fi
