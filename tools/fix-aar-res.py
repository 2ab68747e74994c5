#!/usr/bin/env python3
"""Rewrites one unpacked AAR's res/ into the form that Debian's aapt (v1, framework API 29) reads:
<id> tags as <item type="id">, aapt2's <macro> values inlined where they are used, attributes declared
twice in one styleable kept once (and with no format of their own), fractions as dimens, android:lStar (API 31) and the folders for API 30 and later left out,
and ids in layouts declared where they are first named."""
import os, re, shutil, sys

res = os.path.join(sys.argv[1], "res")
if not os.path.isdir(res):
    sys.exit(0)
for d in os.listdir(res):
    if re.search(r"-v(3\d|[4-9]\d)$", d):
        shutil.rmtree(os.path.join(res, d))
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
texts = {p: open(p, encoding="utf-8").read() for p in files}

macros = {}
for p, t in texts.items():
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
        macros[name] = value.strip()


def inline(value):
    while value.startswith("@macro/"):
        value = macros[value[len("@macro/"):]]
    return value


def dedupe_styleable(match):
    seen, out = set(), []
    for line in match.group(0).split("\n"):
        m = re.search(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"\s*/>', line)
        if m:
            if m.group(1) in seen:
                continue
            seen.add(m.group(1))
        out.append(line)
    return "\n".join(out)


for p, t in texts.items():
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", t)
    new = re.sub(r'@macro/[A-Za-z0-9_.]+', lambda m: inline(m.group(0)), new)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe_styleable, new, flags=re.S)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
    if "/layout" in p:
        new = new.replace('"@id/', '"@+id/')
    if new != t:
        with open(p, "w", encoding="utf-8") as f:
            f.write(new)
