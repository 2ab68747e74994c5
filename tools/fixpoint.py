#!/usr/bin/env python3
"""Finds the largest set of src/main/java files that compile together, for sources-out.txt: compiles all
candidates, drops the files with errors, and repeats until the build is clean.
usage: tools/fixpoint.py BUILD_DIR [--keep-out FILE] [--write OUTLIST] [--seed OUTLIST --since EPOCH] [--no-retry]
  BUILD_DIR     a build directory of its own (e.g. /tmp/build-me)
  --keep-out    a file of paths that stay out whatever happens (one a line)
  --write       where to write the resulting out-list (default: BUILD_DIR/out.txt)
  --seed/--since  start with the files of an earlier out-list out, but those changed since EPOCH
  --no-retry    don't try the dropped Kotlin files again once the build is clean
Prints each round's error count; the errors of the files dropped are kept in BUILD_DIR/dropped.log."""
import os, re, subprocess, sys, collections
repo = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(repo, "src/main/java")
build = os.path.abspath(sys.argv[1]); os.makedirs(build, exist_ok=True)
args = sys.argv[2:]
keep = set(); write = os.path.join(build, "out.txt")
while args:
    a = args.pop(0)
    if a == "--keep-out": keep |= {l.strip() for l in open(args.pop(0)) if l.strip()}
    elif a == "--write": write = os.path.abspath(args.pop(0))
    elif a == "--seed": seed = [l.strip() for l in open(args.pop(0)) if l.strip()]
    elif a == "--since": since = float(args.pop(0))
    elif a == "--no-retry": no_retry = True
def walk():
    return sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs)
dropped = set()
if "seed" in globals():
    # files that stayed out in an earlier run and were not changed since it started stay out from the start
    since = globals().get("since", 0)
    dropped = {f for f in seed if os.path.exists(os.path.join(src, f)) and os.path.getmtime(os.path.join(src, f)) < since}
outfile = os.path.join(build, "out-try.txt")
log = open(os.path.join(build, "dropped.log"), "w")
rnd = 0
while True:
    rnd += 1
    allf = walk()
    pieces = {f for f in allf if re.search(r"\.\d+\.(java|kt)$", f)}
    inset = set(allf) - pieces - keep - dropped
    with open(outfile, "w") as f:
        f.write("".join(x + "\n" for x in sorted(set(allf) - inset)))
    # no class of an earlier round or run may stand in for a file that is out now
    import shutil, glob
    for d in ["classes", "kotlin-classes"] + [x for x in glob.glob(os.path.join(build, "aars", "*")) if os.path.isdir(x)]:
        shutil.rmtree(os.path.join(build, d), ignore_errors=True)
    p = subprocess.run(["mvn", "-q", "-o", "compile", f"-Dsources.out={outfile}", f"-Dbuild.dir={build}"],
                       cwd=repo, capture_output=True, text=True)
    out = p.stdout + p.stderr
    errs = collections.defaultdict(list)
    lines = out.splitlines()
    for i, line in enumerate(lines):
        m = re.search(r"src-in/(\S+?\.(?:java|kt))[:\s]", line)
        if m and ("ERROR" in line or line.startswith("e:")):
            # javac's "symbol:" and "location:" lines follow the error line
            errs[m.group(1)].append(line + "".join(" |" + l.split("]")[-1] for l in lines[i + 1:i + 3]
                                                   if "symbol:" in l or "location:" in l))
        m = re.match(r"\S*\s+class ([\w.]+), unresolved supertypes", line)
        if m:
            for ext in (".java", ".kt"):
                f = m.group(1).replace(".", "/") + ext
                if f in inset:
                    errs[f].append(line)
    bad = set(errs) & inset
    print(f"round {rnd}: in {len(inset)}, files with errors {len(bad)}", flush=True)
    if p.returncode == 0:
        # Kotlin files dropped early may have failed only through Java files that are out now: try them once more
        retry_kt = {f for f in dropped if f.endswith(".kt")} - globals().setdefault("retried", set())
        if retry_kt and not globals().get("no_retry"):
            retried.update(retry_kt)
            dropped -= retry_kt
            print(f"  clean; trying the {len(retry_kt)} dropped Kotlin files once more", flush=True)
            continue
        break
    if not bad:
        retries = globals().get("retries", 0) + 1
        globals()["retries"] = retries
        if retries > 3:
            print(out[-5000:]); sys.exit(1)
        print("  no file to drop; the tree may be mid-edit; retrying", flush=True)
        import time; time.sleep(30)
        continue
    for f in sorted(bad):
        log.write(f"== {f}\n" + "\n".join(errs[f]) + "\n")
    log.flush()
    dropped |= bad
with open(write, "w") as f:
    f.write("".join(x + "\n" for x in sorted(set(allf) - inset)))
print(f"compiles: {len(inset)} of {len(allf)}; out-list written to {write}")
