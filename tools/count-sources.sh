#!/usr/bin/env bash
# Prints how many of the original source files (src/main/java, as the root commit has them) the build compiles: those not on the out-list.
# usage: count-sources.sh BASEDIR BUILD_DIR OUT_LIST
cd "$1" || exit 0
first=$(git rev-list --max-parents=0 HEAD 2>/dev/null | tail -n 1)
[ -n "$first" ] || exit 0
git ls-tree -r --name-only "$first" -- src/main/java | grep -E '\.(java|kt)$' | sed 's|^src/main/java/||' | sort > "$2/first-sources.txt"
total=$(wc -l < "$2/first-sources.txt")
out=$(sort "$3" | comm -12 - "$2/first-sources.txt" | wc -l)
echo "Compiling $((total - out)) of the $total original source files (the others are listed in sources-out.txt)"
