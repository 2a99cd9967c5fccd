#!/usr/bin/env bash
# Unpacks the AARs (classes to the class path, res to aapt), builds R and the resources package
# with aapt, writes the libraries' R classes and Robolectric's test config. Run by Maven.
set -euo pipefail
framework=$1
t=target; x=$t/aar-x; r=$t/generated-sources/r
rm -rf "$x" "$r" "$t/rtxt"; mkdir -p "$x" "$r" "$t/rtxt" "$t/classes" "$t/test-libs" "$t/test-classes/com/android/tools"
unpack() { # aar, class folder
  local n; n=$(basename "$1" .aar); mkdir -p "$x/$n"; unzip -qo "$1" -d "$x/$n"
  [ -f "$x/$n/classes.jar" ] && unzip -qo "$x/$n/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  for j in "$x/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  true
}
for a in $t/aars/*.aar; do unpack "$a" "$t/classes"; done
for a in $t/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$t/test-libs"; done
# material first; the three res folders that hold a lone <id> tag are left out (their ids are in values/ids.xml).
res=()
for d in "$x"/material-*/res "$x"/*/res; do
  case "$d" in *lifecycle-runtime-*|*lifecycle-viewmodel-2*|*/savedstate-*) continue;; esac
  [ -d "$d" ] && [[ " ${res[*]:-} " != *" -S $d "* ]] && res+=(-S "$d")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" -J "$r" --output-text-symbols "$t/rtxt" -F "$t/resources.ap_"
# One R class per library package, with the library's names and the app's ids.
for d in "$x"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != com.syneno.christmasphotoframes ] || continue
  mkdir -p "$r/${pkg//.//}"
  awk -v pkg="$pkg" 'NR==FNR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); app[k]=v; arr[k]=($1=="int[]"); next }
    { k=$2" "$3; if (!(k in app) || seen[k]++) next; types[$2]=types[$2] "    public static final " (arr[k]?"int[] ":"int ") $3 " = " app[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (ty in types) print "  public static final class " ty " {\n" types[ty] "  }"; print "}" }' \
    "$t/rtxt/R.txt" "$d/R.txt" > "$r/${pkg//.//}/R.java"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.syneno.christmasphotoframes
CONF
