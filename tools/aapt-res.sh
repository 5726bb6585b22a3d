#!/usr/bin/env bash
# Links the app's resources with Debian's aapt, makes R for the app and every library package, and R2 for the
# packages that ButterKnife binds through R2. Called by the pom (antrun, generate-sources).
# Usage: aapt-res.sh BASEDIR TARGETDIR EXTRA_PACKAGES(:-joined) R2_PACKAGES(:-joined)
set -euo pipefail
base=$1; target=$2; extra=$3; r2=$4
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of .aar files, $2 = folder to unzip them into
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$2/$(basename "$aar" .aar)"
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  done
}
unpack "$target/aars" "$target/aar"
unpack "$target/aar-tests" "$target/aar-test"

pkgs=$(echo "$extra" | tr ':' '\n')
res_args=(-S "$base/src/main/res")
for dir in "$target"/aar/*/; do
  if [ -s "$dir/R.txt" ]; then
    pkgs="$pkgs
$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done
pkgs=$(echo "$pkgs" | sed '/^$/d' | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/res/r" && mkdir -p "$target/res/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$target/res/r" -F "$target/res/app.ap_" --extra-packages "$pkgs" --output-text-symbols "$target/res"

for pkg in $(echo "$r2" | tr ':' ' '); do
  dir="$target/res/r/$(echo "$pkg" | tr . /)"
  sed 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done

