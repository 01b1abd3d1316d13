#!/bin/bash
# android-prep.sh BASEDIR BUILDDIR  -- run by Maven in generate-sources (exec-maven-plugin).
# Turns AAR dependencies into something javac/surefire/Robolectric can use and compiles the
# resources with Debian's aapt v1 against the API-29 framework-res.apk.
# Inputs : BUILDDIR/aar-main.txt, BUILDDIR/aar-test.txt  (':'-separated .aar paths written by
#          maven-dependency-plugin build-classpath; main = compile+runtime scope, test = test-only)
# Outputs: BUILDDIR/classes/       <- classes.jar + libs/*.jar of every main AAR
#          BUILDDIR/test-classes/  <- classes.jar + libs/*.jar of every test-only AAR (androidx.test:monitor...)
#          BUILDDIR/generated-sources/aapt/**/R.java  (app package + every library package with an R.txt)
#          BUILDDIR/app.ap_        (resources.arsc + compiled res + binary manifest, for Robolectric)
# Needs: bash, unzip, perl (Debian base), aapt + android-framework-res (apt).
set -euo pipefail
BASE=$1 OUT=$2
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
W=$OUT/aar GEN=$OUT/generated-sources/aapt
MANIFEST=$BASE/src/main/AndroidManifest.xml RES=$BASE/src/main/res ASSETS=$BASE/src/main/assets

# Up to date? (cheap incremental check for repeated `mvn test` without clean)
if [ -f "$W/stamp" ] && [ -z "$(find "$MANIFEST" "$RES" "$ASSETS" "$OUT/themes-jar.txt" "$OUT/aar-main.txt" "$OUT/aar-test.txt" "$BASE/pom.xml" "$0" \
        -newer "$W/stamp" 2>/dev/null | head -1)" ]; then echo "android-prep: up to date"; exit 0; fi
rm -rf "$W" "$GEN"; mkdir -p "$W/x" "$GEN" "$OUT/classes" "$OUT/test-classes"

# 1. unpack AARs; put their classes where javac (target/classes) and surefire (both dirs) see them
explode() {  # $1 list file, $2 class dir
  [ -s "$1" ] || return 0
  for aar in $(tr ':' '\n' < "$1" | sort); do
    d=$W/x/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    echo "$d"
  done
}
MAIN=$(explode "$OUT/aar-main.txt" "$OUT/classes")
explode "$OUT/aar-test.txt" "$OUT/test-classes" >/dev/null
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# 2. res dirs (app first, so it wins), library packages (every AAR with a non-empty R.txt gets
#    an R class, like Gradle does), asset dirs
RESDIRS=() PKGS=() ASSETDIRS=()
[ -d "$RES" ] && RESDIRS+=("$RES")
[ -d "$ASSETS" ] && ASSETDIRS+=(-A "$ASSETS")
for d in $MAIN; do
  [ -d "$d/res" ] && RESDIRS+=("$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && ASSETDIRS+=(-A "$d/assets")
done
# the mapsforge render theme the code loads from assets (mapsforge/osmarender.xml), from the themes jar
for j in $(tr ':' '\n' < "$OUT/themes-jar.txt" 2>/dev/null); do
  unzip -qo "$j" 'assets/mapsforge/osmarender.xml' -d "$W/jar" && ASSETDIRS+=(-A "$W/jar/assets")
done

# 3. copy all res (app's too), rewriting aapt2-only syntax that aapt v1 / API-29 framework-res reject
perl - "$W/res" "${RESDIRS[@]}" <<'PERL'
use strict; use warnings; use File::Find; use File::Path qw(make_path); use File::Basename; use File::Copy;
my ($out, @dirs) = @ARGV; my (%macro, @files);
for my $i (0..$#dirs) { find({no_chdir => 1, wanted => sub { push @files, [$i, $_] if -f }}, $dirs[$i]) }
sub slurp { open my $h, '<', $_[0] or die "$_[0]: $!"; local $/; <$h> }
for (@files) { next unless $_->[1] =~ m{/values[^/]*/[^/]+\.xml$};          # collect <macro> (aapt2-only)
  my $c = slurp($_->[1]); $macro{$1} = $2 while $c =~ m{<macro name="([^"]+)">(.*?)</macro>}gs }
for (@files) { my ($i, $f) = @$_; (my $rel = $f) =~ s{^\Q$dirs[$i]\E/}{};
  next if $rel =~ m{^[^/]*-v(\d+)[-/]} && $1 > 29;   # -v30+ dirs use API 30+ framework symbols (@android:color/system_*, android:lStar)
  my $dst = sprintf("%s/%03d/%s", $out, $i, $rel); make_path(dirname($dst));
  if ($f !~ /\.xml$/) { copy($f, $dst) or die; next }
  my $c = slurp($f);
  if ($rel =~ m{^values}) {
    $c =~ s{<macro name="[^"]+">.*?</macro>\s*}{}gs;
    $c =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                                # <id/> tag
    $c =~ s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;     # fraction dimen
    $c =~ s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;                        # format on android: attr
    $c =~ s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;       # API-31 attr; keeps R field name
  } else {
    $c =~ s{"\@id/}{"\@+id/}g;                                                                    # forward @id refs
  }
  for my $n (1..10) { last unless $c =~ s{\@macro/([\w.]+)}{$macro{$1} // die "macro $1"}ge }
  open my $o, '>', $dst or die; print $o $c; close $o;
}
PERL

# 4. aapt v1: first -S wins (app = 000), libraries are auto-added overlays
S=(); for r in "$W"/res/*; do S+=(-S "$r"); done
# the code also reads R through its maker's library packages and androidx.media
PKGS+=(com.lgt.updater com.lib.logger androidx.media)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
rm -f "$OUT/app.ap_"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${S[@]}" "${ASSETDIRS[@]}" -I "$FW" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} -F "$OUT/app.ap_" > "$W/aapt.log" 2>&1 && rc=0 || rc=$?
grep -v 'libpng warning' "$W/aapt.log" >&2 || true
[ $rc -eq 0 ] || { echo "android-prep: aapt failed ($rc)" >&2; exit $rc; }

touch "$W/stamp"
echo "android-prep: $(echo "$MAIN" | wc -w) AARs, ${#PKGS[@]} R packages, $OUT/app.ap_"
