#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources.
# Needs: apt-get install -y aapt android-framework-res
#  - unzips every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}/
#  - puts classes.jar (+ libs/*.jar) of each into target/aar-classes/ (main AARs) or
#    target/aar-test-classes/ (test-only AARs); the pom puts those dirs on the class paths
#  - writes the merged manifest: the app's own plus <uses-sdk>
#  - runs aapt (v1) over the app's res and every AAR's res: R.java for the app package and,
#    with --extra-packages, for each library package; and the resource apk for Robolectric
#  - writes com/android/tools/test_config.properties (Robolectric's binary resources mode)
set -euo pipefail

BASEDIR=$1 BUILD=$2 MIN_SDK=$3 TARGET_SDK=$4
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$BUILD/aars
OUT=$BUILD/android
GEN=$BUILD/generated-sources/r
TEST_CLASSES=$BUILD/test-classes

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$OUT" "$GEN" "$AARS" "$BUILD/aar-classes" "$BUILD/aar-test-classes"
mkdir -p "$OUT/assets" "$GEN" "$AARS" "$BUILD/aar-classes" "$BUILD/aar-test-classes" "$TEST_CLASSES/com/android/tools"

# sources: src/main/java and stubs/, less the files src/build/excluded.txt names (not compiling yet)
rm -rf "$BUILD/sources/main" && mkdir -p "$BUILD/sources/main"
cp -R "$BASEDIR/src/main/java/." "$BASEDIR/stubs/." "$BUILD/sources/main/"
{ grep -v '^#' "$BASEDIR/src/build/excluded.txt" 2>/dev/null || true; } | while read -r f; do [ -n "$f" ] && rm -f "$BUILD/sources/main/$f"; done

# AAR res is written for aapt2; make it palatable to aapt v1 (edits copies only):
#  values-v30+ dirs                       -> dropped: they use framework resources API-29 framework-res lacks
#  <id name="x"/>                         -> <item type="id" name="x"/>   (v1: "Found tag id where item is expected")
#  <attr format=".." name="android:y"/>   -> <attr name="android:y"/>     (v1: "already been defined")
#  <dimen name="x">30%</dimen>            -> <item type="dimen" format="fraction"> (v1: "Fraction types not allowed")
#  "@id/x" in layouts (forward reference) -> "@+id/x"                     (v1: "No resource found")
sanitize_res() {
  find "$1" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    {} +
  find "$1" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

# the app's res goes first (it wins over libraries); it is copied, never edited in place
mkdir -p "$OUT/app-res"
cp -R "$BASEDIR/src/main/res/." "$OUT/app-res/"
sanitize_res "$OUT/app-res"
res_args=(-S "$OUT/app-res")
packages=()
[ -d "$BASEDIR/src/main/assets" ] && cp -R "$BASEDIR/src/main/assets/." "$OUT/assets/"

shopt -s nullglob
for scope in main test; do
  classes=$BUILD/aar-classes
  [ "$scope" = test ] && classes=$BUILD/aar-test-classes
  for f in "$BUILD/aar-files/$scope"/*.aar; do
    aar=$AARS/$(basename "$f" .aar)
    mkdir -p "$aar" && unzip -qo "$f" -d "$aar"
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # Jetifier: a library built on the old Support Library gets its android.support refs
      # rewritten to AndroidX (src/build/jetifier.rules, jarjar syntax).
      # (not grep -q: under pipefail, unzip's SIGPIPE would read as "no match")
      case $(basename "$aar") in androidx.*|com.google.android.material.*) ;; *)
        if unzip -p "$jar" '*.class' | grep -a 'android/support/' >/dev/null; then
          java -cp "$(cat "$BUILD/kotlin-plugins/jarjar.classpath")" org.pantsbuild.jarjar.Main \
            process "$BASEDIR/src/build/jetifier.rules" "$jar" "$jar.jetified"
          mv "$jar.jetified" "$jar"
          left=$(unzip -p "$jar" '*.class' | grep -ao 'android/support/[A-Za-z0-9/$_]*' | sort -u || true)
          [ -z "$left" ] || { echo "jetifier: add rules to src/build/jetifier.rules for $(basename "$aar"):" >&2; echo "$left" >&2; exit 1; }
        fi;;
      esac
      unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      sanitize_res "$aar/res"
      res_args+=(-S "$aar/res")
    fi
    [ -d "$aar/assets" ] && cp -R "$aar/assets/." "$OUT/assets/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  done
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# merged manifest: the app's own plus <uses-sdk> (Gradle keeps it in build.gradle)
sed "s#<application#<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" />\n    <application#" \
  "$BASEDIR/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"

aapt package -f -m --no-crunch --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$OUT/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$OUT/resources.ap_" \
  --extra-packages "$extra"

# Robolectric 4.18.1 reads these three keys (DefaultManifestFactory)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$OUT/AndroidManifest.xml" | head -n1)
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-resources: ${#packages[@]} AARs; R for $app_pkg and $(printf '%s\n' "$extra" | tr ':' '\n' | grep -c .) library packages"
