#!/bin/bash
# Maven generate-sources step: AAR classes -> target/classes; app + AAR res (aapt) -> target/resources.ap_ and R classes.
set -e; shopt -s nullglob; S=; P=
for a in target/dependency/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do unzip -qo $j -d target/classes; done
  [ -d $d/res ] && [[ $d != *support-compat* ]] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_
javac -d target/classes $(find target/r -name R.java)
