#!/usr/bin/env bash
# Build step run by Maven (process-sources): links src/main/res with the res/ of every AAR that
# maven-dependency-plugin copied into target/aar-files, through Debian's aapt. It puts each AAR's
# classes on the class path (target/classes), writes the R sources of the library packages to
# target/generated-sources/r and the resource apk that Robolectric reads to target/resources.ap_.
# The app's own R.java stays as committed: res/values/public.xml pins its values.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/classes"
overlays=()
packages=()
for file in "$T"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    aar="$T/aar/$name"
    mkdir -p "$aar"
    (cd "$aar" && jar xf "../../aar-files/$name.aar")
    if [ -f "$aar/classes.jar" ]; then
        (cd "$T/classes" && jar xf "../aar/$name/classes.jar")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    [ -d "$aar/res" ] || continue
    cp -r "$aar/res" "$T/aar-res/$name"
    # Library XML that Debian's aapt cannot read, rewritten in the copies.
    find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:\([^"]*\)"/>#<attr name="android:\1"/>#g' \
        -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
    find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    overlays+=(-S "$T/aar-res/$name")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${overlays[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/www/texservice/tech/zeroattesa/R.java"
