#!/bin/bash
# Build step run by Maven (exec plugin, generate-sources): puts the unpacked AARs' classes on the
# class path, links all resources with Debian's aapt into R.java and a resource package, writes the
# file Robolectric finds them by, and makes the stand-in server's certificate.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes/com/android/tools $T/generated-sources/aapt $T/aar-res
RES="-S src/main/res"
PKGS=com.q1.sdk
for file in $T/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar=$T/aars/$name
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "../$name.aar")
    if [ -f "$aar/classes.jar" ]; then
        (cd $T/classes && jar xf "../aars/$name/classes.jar")
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        rm -rf "$T/aar-res/$name" && cp -r "$aar/res" "$T/aar-res/$name"
        # this aapt rejects <id name="..."/> inside values files
        find "$T/aar-res/$name" -path '*values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
        RES="$RES -S $T/aar-res/$name"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -I $FRAMEWORK \
    -J $T/generated-sources/aapt --extra-packages $PKGS -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bravaTor
PROPS
if [ ! -f $T/stub-server.p12 ]; then
    SAN=$(awk '{printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/hosts)
    keytool -genkeypair -keystore $T/stub-server.p12 -storetype PKCS12 -storepass changeit \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$SAN" >/dev/null 2>&1
fi
