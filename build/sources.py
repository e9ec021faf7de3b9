#!/usr/bin/env python3
"""Gathers the app's sources for the compilers (run by Maven in generate-sources, from app/):
src/main/java less the files on build/left-out.txt, into target/app-src. Files no longer wanted
there are removed; the others are copied when they changed."""
import filecmp, os, shutil, sys

app = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
root = os.path.dirname(app)
src = os.path.join(root, "src", "main", "java")
out = os.path.join(app, "target", "app-src")
left = set()
for line in open(os.path.join(root, "build", "left-out.txt"), encoding="utf-8"):
    line = line.split("#", 1)[0].strip()
    if line:
        left.add(line)
wanted = set()
for top, dirs, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(top, f), src)
        if f.endswith((".java", ".kt")) and rel not in left:
            wanted.add(rel)
for top, dirs, files in os.walk(out):
    for f in files:
        rel = os.path.relpath(os.path.join(top, f), out)
        if rel not in wanted:
            os.remove(os.path.join(top, f))
for rel in wanted:
    dest = os.path.join(out, rel)
    if not os.path.exists(dest) or not filecmp.cmp(os.path.join(src, rel), dest, shallow=False):
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copy2(os.path.join(src, rel), dest)
print("sources: %d files for the compilers" % len(wanted))
