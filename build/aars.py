#!/usr/bin/env python3
"""The AAR step of the libs module (run by Maven in process-resources, from libs/).

Maven copies the AAR dependencies to target/aar-files; each is unpacked into target/aars/<its
path>/ (res, manifest, R.txt, assets: read by build/resources.py), and its classes.jar and
libs/*.jar are extracted into target/classes, so that the module's jar carries them.
Debian's aapt (Android 10) predates the <id name="x"/> tag of newer AARs' values: it is written in
its older form, <item type="id" name="x"/>, which means the same. Likewise, for aapt 1:
- <macro> (aapt 2's compile-time alias) is inlined where @macro/NAME stands, and dropped;
- a framework attr named in a declare-styleable loses the format that aapt 2 lets it repeat;
- a fraction in a <dimen> is written <item type="dimen" format="fraction">;
- in layouts and other XML files, @id/x is written @+id/x (aapt 2 collects a file's ids before it
  reads the references to them; aapt 1 wants a view declared before it is named);
- folders qualified -v30 and higher are dropped: they are for API levels above Android 10's
  framework-res and name its newer resources (@android:color/system_*, android:lStar);
- not purely formal: core's ColorStateListItem names the framework attr android:lStar (API 31),
  which Android 10's framework-res lacks; it becomes a local float attr android_lStar, so the
  field R.styleable.ColorStateListItem_android_lStar that core reads keeps its name. Only a colour
  XML that sets android:lStar (which aapt 1 can't compile anyway) would have filled it.
"""
import os, re, shutil, sys, zipfile


def collect_macros(res):
    """<macro name="m">body</macro>: aapt 2's compile-time aliases, {name: body}."""
    found = {}
    if not os.path.isdir(res):
        return found
    for d in os.listdir(res):
        if d.startswith("values"):
            for f in os.listdir(os.path.join(res, d)):
                text = open(os.path.join(res, d, f), encoding="utf-8").read()
                for name, body in re.findall(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
                    found[name] = body.strip()
    return found


def inline_macros(text, macros):
    for _ in range(5):
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def formal(text, macros):
    text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', "", text, flags=re.S)
    text = inline_macros(text, macros)
    # a framework attr inside a declare-styleable takes no format of its own
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', text)
    # aapt 2 takes a fraction in <dimen>; aapt 1 wants it said as the item's format
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    # android:lStar is API 31 (not in Android 10's framework-res)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    return text


def fix_layouts(res, macros):
    """In AAR XML files: @id/x that the same file declares later as @+id/x is written @+id/x."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        if d.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, d)):
            if not f.endswith(".xml"):
                continue
            path = os.path.join(res, d, f)
            text = open(path, encoding="utf-8").read()
            new = inline_macros(text, macros)
            new = re.sub(r'"@id/([\w.]+)"', r'"@+id/\1"', new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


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
        res_dir = os.path.join(out, "res")
        for d in os.listdir(res_dir) if os.path.isdir(res_dir) else []:
            level = re.search(r"-v(\d+)$", d)
            if level and int(level.group(1)) > 29:
                shutil.rmtree(os.path.join(res_dir, d))
        macros = collect_macros(os.path.join(out, "res"))
        fix_layouts(os.path.join(out, "res"), macros)
        for values in [os.path.join(out, "res", d) for d in os.listdir(os.path.join(out, "res"))
                       if d.startswith("values")] if os.path.isdir(os.path.join(out, "res")) else []:
            for f in os.listdir(values):
                path = os.path.join(values, f)
                text = open(path, encoding="utf-8").read()
                older = re.sub(r"<id\s+name=(\"[^\"]*\")\s*(?:/>|>\s*</id>)", r'<item type="id" name=\1/>', text)
                older = formal(older, macros)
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
