#!/bin/bash
# Android resources + AAR classes for a plain Maven build; run by exec-maven-plugin in generate-sources.
# In:  target/aar/*.aar + jetifier-core.jar (maven-dependency-plugin); src/main/{AndroidManifest.xml,res,assets}
# Out: AAR classes in target/classes (support-library ones jetified); R.java for the app and each library
#      package in target/generated-sources/r; target/app.ap_ + com/android/tools/test_config.properties.
set -eu  # no pipefail: "unzip -p | grep -q" fails on SIGPIPE
shopt -s nullglob
T=target GEN=target/generated-sources/r
mkdir -p $GEN $T/classes $T/test-classes/com/android/tools
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1"; }
res=(-S src/main/res) pkgs=() old=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -q $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do unzip -qo $j -d $T/classes; done
  # built against the old support library (Gradle would jetify it): references android/support/, defines none
  if unzip -p $d/classes.jar | grep -qa android/support/ && ! unzip -Z1 $d/classes.jar | grep -q ^android/support/; then
    old+=($(unzip -Z1 $d/classes.jar | grep '\.class$' | sed "s|^|$T/classes/|"))
  fi
  if [ -d $d/res ]; then
    # aapt v1 rejects aapt2-era res: bare <id/>, format= on android: attrs, forward @id/ refs
    find $d/res -name '*.xml' -exec sed -i -E 's/<id name=("[^"]*")\/>/<item type="id" name=\1\/>/g;
      s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/"@id\//"@+id\//g' {} +
    res+=(-S $d/res)
  fi
  [ -s $d/R.txt ] && pkgs+=($(pkg $d/AndroidManifest.xml))
done
if [ ${#old[@]} -gt 0 ]; then
  unzip -p $T/aar/jetifier-core.jar default.generated.config |
    sed -n '/"map": {/,/"stringsMap"/s/^ *"\([^"]*\)": "\([^"]*\)",*$/\1 \2/p' > $T/jetifier.map
  java .ci/Jetify.java $T/jetifier.map "${old[@]}"
fi
[ -d src/main/assets ] && res+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J $GEN -F $T/app.ap_
# each library package's R: subclasses of the app R's nested classes (same ids, ~1/30 of the code to compile)
app=$(pkg src/main/AndroidManifest.xml); R=$GEN/${app//.//}/R.java
sed -i 's/public static final class/public static class/' $R
for p in "${pkgs[@]}"; do
  mkdir -p $GEN/${p//.//}
  { echo "package $p; public final class R {"
    sed -n "s/^    public static class \([a-z]*\) {/  public static final class \1 extends $app.R.\1 {}/p" $R; echo "}"; } > $GEN/${p//.//}/R.java
done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" "$(pkg src/main/AndroidManifest.xml)" \
  > $T/test-classes/com/android/tools/test_config.properties
