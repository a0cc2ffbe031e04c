#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths and
# makes R for the app and every library package with Debian's aapt (aapt1).
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars && mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/generated-ids/values

unpack() { # $1: aar folder, $2: classes folder
    for aar in $T/aar/$1/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aars/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ] # 11: no META-INF to leave out
        done
        [ "$1" = main ] || rm -rf "$dir"
    done
}
unpack main $T/classes
unpack test $T/test-classes

# aapt1 reads resources written for aapt2 only after these rewrites.
find $T/aars/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' $T/aars/*/res | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > $T/generated-ids/values/ids.xml

RES=(-S src/main/res)
PACKAGES=
for dir in $T/aars/*; do
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PACKAGES="$PACKAGES:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
RES+=(-S $T/generated-ids)

aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    "${RES[@]}" --extra-packages "${PACKAGES#:}" -J $T/generated-sources/r -F $T/resources.ap_
