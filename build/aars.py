#!/usr/bin/env python3
"""The AAR step of the libs module (run by Maven in process-resources, from libs/).

Maven copies the AAR dependencies to target/aar-files; each is unpacked into target/aars/<its
path>/ (res, manifest, R.txt, assets: read by build/resources.py), and its classes.jar and
libs/*.jar are extracted into target/classes, so that the module's jar carries them.
Debian's aapt (Android 10) predates the <id name="x"/> tag of newer AARs' values: it is written in
its older form, <item type="id" name="x"/>, which means the same.
"""
import os, re, shutil, sys, zipfile

module = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
# the app's tests call it as: aars.py app test-aar-files test-aars test-classes
files, aars, classes = [os.path.join(module, "target", d) for d in (
    sys.argv[2:5] if len(sys.argv) > 4 else ("aar-files", "aars", "classes"))]
shutil.rmtree(aars, ignore_errors=True)
count = 0
for top, dirs, names in os.walk(files):
    for name in sorted(names):
        if not name.endswith(".aar"):
            continue
        rel = os.path.relpath(os.path.join(top, name), files)[:-len(".aar")]
        out = os.path.join(aars, rel)
        with zipfile.ZipFile(os.path.join(top, name)) as aar:
            aar.extractall(out)
        count += 1
        for values in [os.path.join(out, "res", d) for d in os.listdir(os.path.join(out, "res"))
                       if d.startswith("values")] if os.path.isdir(os.path.join(out, "res")) else []:
            for f in os.listdir(values):
                path = os.path.join(values, f)
                text = open(path, encoding="utf-8").read()
                older = re.sub(r"<id\s+name=(\"[^\"]*\")\s*(?:/>|>\s*</id>)", r'<item type="id" name=\1/>', text)
                if older != text:
                    open(path, "w", encoding="utf-8").write(older)
        jars = [os.path.join(out, "classes.jar")]
        if os.path.isdir(os.path.join(out, "libs")):
            jars += [os.path.join(out, "libs", j) for j in os.listdir(os.path.join(out, "libs"))
                     if j.endswith(".jar")]
        for jar in jars:
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    upper = entry.upper()
                    if entry.endswith("/") or upper == "META-INF/MANIFEST.MF" or (
                            upper.startswith("META-INF/") and upper.endswith((".SF", ".RSA", ".DSA"))):
                        continue
                    z.extract(entry, classes)
print("aars: %d unpacked" % count)
