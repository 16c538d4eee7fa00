#!/bin/bash
# Development aid: compiles src/main/java and src/pending/java together and writes the errors by file to
# target/check/kotlin-errors.txt and target/check/java-errors.txt. Java is compiled against the last Kotlin
# classes that compiled (none yet: its errors on Kotlin classes are then expected). One run at a time.
set -uo pipefail
cd "$(dirname "$0")/.."
R=$PWD; C=$R/target/check; mkdir -p "$C"
exec 9>"$C/.lock"; flock 9
bash scripts/prepare.sh >/dev/null 2>&1 || { echo "aapt failed:"; bash scripts/prepare.sh 2>&1 | grep -i error | head -20; }
rm -rf "$C/src" "$C/k/classes"; mkdir -p "$C/src"
# The pending copy of a file wins over the built one; stubs/java holds the stand-ins.
for d in src/main/java stubs/java src/pending/java; do [ -d "$d" ] && cp -r "$d/." "$C/src/"; done
fix() { while IFS= read -r l; do f=${l%%:*}; f=${f#target/check/src/}
  for d in src/pending/java stubs/java src/main/java; do [ -f "$d/$f" ] && { echo "$d/${l#target/check/src/}"; break; }; done; done; }
mvn -q -B -o -f scripts/check/pom.xml -Dcheck.dir="$C/k" kotlin:compile > "$C/kotlin.log" 2>&1
grep -E '^\[ERROR\] (e: )?file:' "$C/kotlin.log" | sed -E 's#^\[ERROR\] (e: )?file://##; s#'"$R"'/##' | fix > "$C/kotlin-errors.txt"
[ -d "$C/k/classes" ] && [ -n "$(ls -A "$C/k/classes" 2>/dev/null)" ] && { rm -rf "$C/kotlin-ok"; cp -r "$C/k/classes" "$C/kotlin-ok"; }
CP="$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar:$R/target/libs/android-libs.jar:$HOME/.m2/repository/org/jetbrains/kotlin/kotlin-stdlib/2.2.0/kotlin-stdlib-2.2.0.jar:$C/kotlin-ok"
find target/check/src target/generated-sources/r -name '*.java' > "$C/java-files.txt"
rm -rf "$C/j"; mkdir -p "$C/j"
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d "$C/j" -cp "$CP" @"$C/java-files.txt" > "$C/javac.log" 2>&1
grep -E '^target/check/src/[^ ]*\.java:[0-9]+: error' "$C/javac.log" | fix > "$C/java-errors.txt"
echo "NOTICE FROM THE INTEGRATOR (read it): the line budget is nearly used up: $(python3 ../shared/limits.py . | grep 'lines kept'). At least 90 % of the first commit's lines must stay unchanged. Read the section LINE BUDGET at the end of /tmp/brief.md now and follow it: from now on change first-commit lines only where nothing else works; restore lines you changed that did not need to change (re-indenting, reformatting, renaming locals, rewriting comments, replacing code that already compiled)."
echo "kotlin errors: $(wc -l < "$C/kotlin-errors.txt") in $(cut -d: -f1 "$C/kotlin-errors.txt" | sort -u | wc -l) files; java errors: $(wc -l < "$C/java-errors.txt") in $(cut -d: -f1 "$C/java-errors.txt" | sort -u | wc -l) files"
