#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, test-only ones
# into target/test-classes) and links the app's resources with theirs using Debian's aapt.
# The app's R.java stays the app's R: a public.xml made from it pins every id it names.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
W=$T/aar-work
rm -rf "$W" "$T/gen-r" && mkdir -p "$W" "$T/gen-r" "$T/gen-res/values" "$T/classes" "$T/test-classes" "$T/assets"

res_args=() packages=()
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  out=$T/classes
  [ -f "$T/aars/main/$name.aar" ] || out=$T/test-classes
  unzip -q -o "$aar" -d "$W/$name"
  for jar in "$W/$name"/classes.jar "$W/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
    [ -f "$jar" ] && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true
  done
  if [ "$out" = "$T/classes" ] && [ -d "$W/$name/res" ] && [ -n "$(ls -A "$W/$name/res")" ]; then
    # aapt v1 rejects these forms that newer AAR resources use.
    find "$W/$name/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    find "$W/$name/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res_args+=(-S "$W/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$W/$name/AndroidManifest.xml" | head -1)")
  fi
done

# public.xml from R.java: every entry keeps its id (styles are named with dots, as in the XML).
awk '/public static final class/ { type = $5 }
     /public static int/ { name = $4; id = $6; sub(/;/, "", id)
       if (type == "style") gsub(/_/, ".", name)
       printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id }' \
  src/main/java/com/taltanex/R.java | { echo '<resources>'; cat; echo '</resources>'; } > "$T/gen-res/values/public.xml"
# Ids that only layouts create with @+id are not defined for public.xml: declare them all.
sed -n 's/.*<public type="id" name="\([^"]*\)".*/  <item type="id" name="\1"\/>/p' "$T/gen-res/values/public.xml" \
  | { echo '<resources>'; cat; echo '</resources>'; } > "$T/gen-res/values/ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
  -M src/main/AndroidManifest.xml -S "$T/gen-res" -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/weather.ap_" -J "$T/gen-r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# The committed R.java is the app's R; the libraries' R classes are compiled next to their code.
rm -f "$T/gen-r/com/taltanex/R.java"
find "$T/gen-r" -name R.java > "$W/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$W/r-sources.txt"
