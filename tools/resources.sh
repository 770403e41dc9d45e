#!/bin/bash
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res)
# R classes that the code imports besides the app's own (com.valletro.aphrodite)
pkgs=(com.valletro.aphrodite.account com.valletro.aphrodite.account.personal.chat com.valletro.aphrodite.chat
  com.valletro.aphrodite.common com.valletro.aphrodite.event com.valletro.aphrodite.gift com.valletro.aphrodite.im
  com.valletro.aphrodite.pay com.valletro.aphrodite.relationship com.valletro.aphrodite.room.signal com.valletro.heyyhi)
for a in $t/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $t/classes/META-INF
# Kotlin finds the top-level functions of the libraries (fragment-ktx's viewModels) through their .kotlin_module files.
for j in $t/aar/*/classes.jar; do unzip -qo "$j" 'META-INF/*.kotlin_module' -d $t/classes 2>/dev/null || true; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The assets go into the resource package too, where Robolectric's asset manager reads them.
if [ -d src/main/assets ]; then (cd src/main && find assets -type f | sort | xargs aapt add ../../$t/resources.ap_ > /dev/null); fi
