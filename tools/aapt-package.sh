#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): puts the unpacked AARs' code in target/classes and
# runs Debian's aapt once over src/main/res and the AARs' res, giving the R classes
# (target/generated-sources/r) and the resource apk that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for file in target/aars/*.aar; do
  aar=${file%.aar}
  [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd target/classes && unzip -qo "$top/$jar" -x 'META-INF/*')
  done
  [ -d "$aar/res" ] || continue
  # aapt v1 rejects <id name="x"/> (lifecycle, savedstate): write it as an item.
  { grep -rlE '<id name=' "$aar/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[^/>]*/>#<item type="id" name="\1"/>#g'
  res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  case "$pkg" in
    androidx.cardview|androidx.navigation.common|com.google.android.play.core.client) ;;  # R kept in src/main/java
    *) pkgs+=("$pkg") ;;
  esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
# aapt v1 insists that type 0x01 be attr or empty, and attr is pinned at 0x03 above: pin one entry of
# every other type at 0x02, 0x04 and on, so that 0x01 stays empty.
mkdir -p target/res-pins/values
python3 - "${res[@]}" > target/res-pins/values/public.xml <<'PY'
import os, re, sys
dirs = [d for d in sys.argv[1:] if d != "-S"]
pinned = set(re.findall(r'type="(\w+)" name="[^"]*" id="0x7f(\w\w)', open(dirs[0] + "/values/public.xml").read()))
used = {int(n, 16) for _, n in pinned}
found = {}
for d in dirs:
    for sub in sorted(os.listdir(d)):
        t = sub.split("-")[0]
        for f in sorted(os.listdir(os.path.join(d, sub))):
            if t != "values":
                found.setdefault(t, f.split(".")[0])
                continue
            for tag, attrs in re.findall(r'<(\w[\w-]*)(\s[^>]*)>', open(os.path.join(d, sub, f), encoding="utf-8").read()):
                name, kind = re.search(r'\bname="([^"]+)"', attrs), re.search(r'\btype="(\w+)"', attrs)
                tag = kind.group(1) if tag == "item" and kind else {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                if name and tag not in ("item", "declare-styleable", "public", "attr", "style", "enum", "flag"):
                    found.setdefault(tag, name.group(1))
slot = 2
print("<resources>")
for t, name in sorted(found.items()):
    if t in {p for p, _ in pinned} or t == "skip":
        continue
    while slot in used:
        slot += 1
    print('  <public type="%s" name="%s" id="0x7f%02x0000"/>' % (t, name, slot))
    used.add(slot)
print("</resources>")
PY
res+=(-S target/res-pins)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.draridex.msklop
PROPS
