#!/usr/bin/env bash
# Compiles the whole tree (src/main/java, stubs/, generated R), leaving out only the second copies of a class
# named at the top of compile-excludes.txt, so that javac's errors show what still keeps files out of the build. Needs one `mvn -B generate-sources` first.
#   bash tools/compile-all.sh [javac output file]    -> errors in target/compile-all.log (or the given file)
set -uo pipefail
cd "$(dirname "$0")/.."
log=${1:-target/compile-all.log}
cp=target/compile-all.cp
[ -f "$cp" ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile="$PWD/$cp" -Dmdep.includeScope=compile \
    -Dmdep.excludeTypes=aar >/dev/null
sed -n '1,/^# --- generated list below/p' compile-excludes.txt | grep -v '^#' | grep . | sed 's#^#src/main/java/#' \
    > target/compile-all.second-copies
find src/main/java stubs target/generated-sources/r -name '*.java' | grep -vxFf target/compile-all.second-copies \
    > target/compile-all.files
rm -rf target/compile-all-classes; mkdir -p target/compile-all-classes
javac --release 17 -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 1000000 -d target/compile-all-classes \
    -classpath "$(cat "$cp"):target/aar-classes" -sourcepath "" @target/compile-all.files > "$log" 2>&1
echo "compile-all: $(grep -c ': error:' "$log") errors in $(grep ': error:' "$log" | cut -d: -f1 | sort -u | wc -l) files (log: $log)"
