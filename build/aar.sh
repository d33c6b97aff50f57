#!/bin/bash
# Run by Maven in generate-sources. Puts each AAR's classes on the class path (target/classes) and
# links the app's res with the AARs' res through Debian's aapt (v1): R for the app and for
# com.facebook.android, each library's R from its own R.txt with the merged ids, and
# target/resources.ap_, the resource package Robolectric loads.
set -euo pipefail
T=target; X=$T/aar-x; GEN=$T/generated-sources/r
mkdir -p $T/classes $GEN
if [ ! -f $T/aar.stamp ] || [ -n "$(find $T/aar -newer $T/aar.stamp)" ]; then
    rm -rf $X; mkdir -p $X
    for a in $T/aar/*.aar; do
        d=$X/$(basename $a .aar); unzip -qo $a -d $d
        for j in $d/classes.jar $d/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "META-INF/*" 2>/dev/null || true
        done
        # Libraries from before AndroidX (package android.*) clash with AndroidX in aapt: classes only.
        if grep -q 'package="android\.' $d/AndroidManifest.xml; then rm -rf $d/res; fi
        [ -d $d/res ] || continue
        # aapt v1 rejects three aapt2-only forms; rewrite them.
        find $d/res -name '*.xml' -path '*values*' -exec perl -pi -e \
            's/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g;
            s/<id name=/<item type="id" name=/g' {} +
        find $d/res -name '*.xml' -path '*layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    done
    touch $T/aar.stamp
fi
res=(-S src/main/res)
for d in $X/*/res; do res+=(-S $d); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $GEN \
    -F $T/resources.ap_ --output-text-symbols $T
mkdir -p $GEN/com/facebook/android
sed 's/^package slideshow\.moviemaker\.photostovideomaker;/package com.facebook.android;/' \
    $GEN/slideshow/moviemaker/photostovideomaker/R.java > $GEN/com/facebook/android/R.java
# Each library's R: the symbols of its R.txt, with the ids of the merged R.txt.
rm -rf $T/rtxt; mkdir $T/rtxt
for d in $X/*/; do
    pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
    [ -f $d/R.txt ] && cat $d/R.txt >> $T/rtxt/$pkg
done
for f in $T/rtxt/*; do
    pkg=$(basename $f); out=$GEN/${pkg//.//}/R.java; mkdir -p $(dirname $out)
    sort -u $f | awk -v pkg=$pkg 'NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
        { k = $2 " " $3; if (!(k in v)) next; t[$2] = t[$2] "        public static final " $1 " " $3 " = " v[k] ";\n" }
        END { print "package " pkg ";\n\npublic final class R {";
              for (c in t) print "    public static final class " c " {\n" t[c] "    }";
              print "}" }' $T/R.txt - > $out
done
