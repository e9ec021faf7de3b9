#!/usr/bin/env python3
"""The resource step of the app module (run by Maven in generate-sources, from app/).

1. public.xml: the R pieces (src/main/java/**/R.java, R.N.java, R2.java) are the
   record of the resource ids the app had. Each resource that exists in src/main/res or in an AAR's
   res and that a piece names keeps the piece's id, through target/public-res/values/public.xml.
2. The merged manifest: src/main/AndroidManifest.xml with the components and permissions of the
   AARs' manifests added (as the Android build merges them), in target/AndroidManifest.xml.
3. Debian's aapt packages src/main/res and the AARs' res folders (unpacked by the libs module under
   libs/target/aars) against framework-res.apk, into target/resources.ap_, and writes R for the
   app with final ids. aapt 1 must put attr first (type 1), where the pieces have another type
   (anim): public.xml trades the two type bytes, and TypeSwap trades them back in the packaged
   resources (resources.arsc and every compiled XML), R.txt and the R classes. Each AAR's R class
   holds the names of its own R.txt; each other package that the code imports an R from gets the
   app's whole R.
4. com/android/tools/test_config.properties tells Robolectric where the packaged resources, the
   merged manifest and the assets are.
"""
import os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

APP = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
ROOT = os.path.dirname(APP)
SRC = os.path.join(ROOT, "src", "main")
JAVA = os.path.join(SRC, "java")
RES = os.path.join(SRC, "res")
TARGET = os.path.join(APP, "target")
AARS = os.path.join(ROOT, "libs", "target", "aars")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "im.xingzhe"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
A = "{%s}" % ANDROID_NS

# R2 (butterknife) names its nested classes AttrRes2, IdRes2, ...; R names them by type.
R2_TYPES = {"AttrRes2": "attr", "BoolRes2": "bool", "ColorRes2": "color", "DimenRes2": "dimen",
            "DrawableRes2": "drawable", "IdRes2": "id", "IntegerRes2": "integer",
            "LayoutRes2": "layout", "StringRes2": "string", "StyleRes": "style",
            "StyleRes2": "style", "ArrayRes2": "array", "DimenRes": "dimen"}
FILE_TYPES = {"anim", "animator", "color", "drawable", "font", "interpolator", "layout", "menu",
              "mipmap", "navigation", "raw", "transition", "xml"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "style": "style", "attr": "attr", "plurals": "plurals",
              "fraction": "fraction", "drawable": "drawable"}


def r_pieces():
    """Yields the R record files under src/main/java, the main R.java first."""
    found = []
    for top, dirs, files in os.walk(JAVA):
        for f in files:
            if re.fullmatch(r"R(\.\d+)?\.java|R2\.java", f):
                found.append(os.path.join(top, f))

    def order(path):
        name = os.path.basename(path)
        m = re.fullmatch(r"R\.(\d+)\.java", name)
        main = os.path.join(JAVA, *PACKAGE.split("."))
        return (os.path.dirname(path) != main, int(m.group(1)) if m else 0, path)
    return sorted(found, key=order)


def recorded_ids():
    """(type, name) -> id, in the order of the pieces; the first id given to a name wins."""
    ids = {}
    field = re.compile(r"public\s+static\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")
    klass = re.compile(r"static\s+final\s+class\s+(\w+)")
    for path in r_pieces():
        kind = None
        for line in open(path, encoding="utf-8"):
            m = klass.search(line)
            if m:
                kind = R2_TYPES.get(m.group(1), m.group(1))
                continue
            m = field.search(line)
            if m and kind and kind != "styleable":
                ids.setdefault((kind, m.group(1)), int(m.group(2), 0))
    return ids


def resource_name(xml_name):
    return xml_name.replace(".", "_").replace("-", "_").replace(":", "_")


class Defined(dict):
    """(type, R field name) -> the name as the res folders write it (styles keep their dots)."""

    def add(self, key):
        kind, name = key
        self.setdefault((kind, resource_name(name)), name)


def existing_resources(res_dirs):
    """The resources that the res folders define, as a Defined."""
    have = Defined()
    new_id = re.compile(r"@\+id/([\w.]+)")
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for sub in os.listdir(res):
            kind = sub.split("-")[0]
            folder = os.path.join(res, sub)
            if not os.path.isdir(folder):
                continue
            for f in os.listdir(folder):
                path = os.path.join(folder, f)
                if not f.endswith(".xml") and kind == "values":
                    continue
                if kind in FILE_TYPES:
                    have.add((kind, f.split(".")[0]))
                if not f.endswith(".xml"):
                    continue
                try:
                    text = open(path, encoding="utf-8").read()
                except UnicodeDecodeError:
                    continue
                for m in new_id.finditer(text):
                    have.add(("id", m.group(1)))
                if kind != "values":
                    continue
                try:
                    root = ET.fromstring(text)
                except ET.ParseError:
                    continue
                for el in root:
                    name = el.get("name")
                    if not name:
                        continue
                    if el.tag == "item":
                        have.add((el.get("type", ""), name))
                    elif el.tag == "declare-styleable":
                        for attr in el.iter("attr"):
                            if attr.get("name") and not attr.get("name").startswith("android:"):
                                have.add(("attr", attr.get("name")))
                    elif el.tag in VALUE_TAGS:
                        have.add((VALUE_TAGS[el.tag], name))
    return have


def public_xml(res_dirs, out_dir):
    """Writes public.xml for the recorded resources that exist; returns how many it fixes."""
    ids = recorded_ids()
    have = existing_resources(res_dirs)
    # each type keeps the type byte that most of its recorded ids carry; a byte is one type's
    votes = {}
    for (kind, name), rid in ids.items():
        votes.setdefault(kind, {}).setdefault((rid >> 16) & 0xFF, 0)
        votes[kind][(rid >> 16) & 0xFF] += 1
    type_byte, taken = {}, {}
    for kind in sorted(votes, key=lambda k: -sum(votes[k].values())):
        for byte, _ in sorted(votes[kind].items(), key=lambda kv: -kv[1]):
            if byte not in taken:
                type_byte[kind], taken[byte] = byte, kind
                break
    chosen = dict(type_byte)
    # aapt 1 places attr first (type 1): attr and the type recorded there trade type bytes, and
    # TypeSwap trades them back in aapt's output
    if type_byte.get("attr", 1) != 1:
        other = taken.get(1)
        if other:
            type_byte[other] = type_byte["attr"]
        type_byte["attr"] = 1
    used, lines = set(), []
    for (kind, name), rid in ids.items():
        if (kind, name) not in have or (rid >> 16) & 0xFF != chosen[kind]:
            continue
        rid = (rid & 0xFF00FFFF) | (type_byte[kind] << 16)
        if rid in used:
            continue
        used.add(rid)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, have[(kind, name)], rid))
        if kind == "id":  # aapt checks public.xml before layouts' @+id make their ids
            lines.append('  <item type="id" name="%s"/>' % have[(kind, name)])
    values = os.path.join(out_dir, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/resources.py from "
                "the R pieces: do not edit. -->\n<resources>\n%s\n</resources>\n" % "\n".join(lines))
    return len(lines), (1, chosen["attr"]) if type_byte.get("attr", 1) != chosen.get("attr", 1) else None


# The binary resource formats (frameworks/base/libs/androidfw/include/androidfw/ResourceTypes.h)
REFERENCE_TYPES = {0x01, 0x02, 0x07, 0x08}  # reference, attribute, dynamic reference and attribute


class TypeSwap:
    """Trades two type ids of the app's package (0x7f) in aapt's output: the ids of the packaged
    resources, the references to them, and the R classes."""

    def __init__(self, a, b):
        self.ids = {a: b, b: a}

    def id(self, rid):
        if rid >> 24 == 0x7F and (rid >> 16) & 0xFF in self.ids:
            return (rid & 0xFF00FFFF) | (self.ids[(rid >> 16) & 0xFF] << 16)
        return rid

    def word(self, buf, at):
        struct.pack_into("<I", buf, at, self.id(struct.unpack_from("<I", buf, at)[0]))

    def value(self, buf, at):
        """A Res_value at at: its data if it refers to a resource."""
        if buf[at + 3] in REFERENCE_TYPES:
            self.word(buf, at + 4)

    def xml(self, buf):
        """A compiled XML: the resource map and the typed values of attributes and text."""
        at = struct.unpack_from("<H", buf, 2)[0]
        while at < len(buf):
            kind, head, size = struct.unpack_from("<HHI", buf, at)
            if kind == 0x0180:  # resource map
                for w in range(at + head, at + size, 4):
                    self.word(buf, w)
            elif kind == 0x0102:  # start element
                ext = at + head
                start, attr_size, count = struct.unpack_from("<HHH", buf, ext + 8)
                for i in range(count):
                    self.value(buf, ext + start + i * attr_size + 12)
            elif kind == 0x0104:  # text
                self.value(buf, at + head + 4)
            at += size

    def string_pool(self, chunk, order):
        """A string pool (no styles) with its strings in the given order of their indexes."""
        count, styles, flags, start = struct.unpack_from("<IIII", chunk, 8)
        head = struct.unpack_from("<H", chunk, 2)[0]
        utf8 = flags & 0x100
        strings = []
        for i in range(count):
            at = start + struct.unpack_from("<I", chunk, head + 4 * i)[0]
            if utf8:
                at += 2 if chunk[at] & 0x80 else 1
                n = chunk[at]
                if n & 0x80:
                    n, at = ((n & 0x7F) << 8) | chunk[at + 1], at + 2
                else:
                    at += 1
                strings.append(bytes(chunk[at:at + n]).decode("utf-8"))
            else:
                n = struct.unpack_from("<H", chunk, at)[0]
                if n & 0x8000:
                    n, at = ((n & 0x7FFF) << 16) | struct.unpack_from("<H", chunk, at + 2)[0], at + 4
                else:
                    at += 2
                strings.append(bytes(chunk[at:at + 2 * n]).decode("utf-16-le"))
        data, offsets = b"", []
        for i in order:
            offsets.append(len(data))
            text = strings[i]
            if utf8:
                raw = text.encode("utf-8")
                data += self.length(len(text)) + self.length(len(raw)) + raw + b"\0"
            else:
                data += struct.pack("<H", len(text)) + text.encode("utf-16-le") + b"\0\0"
        data += b"\0" * (-len(data) % 4)
        start = head + 4 * count
        out = bytearray(chunk[:head]) + struct.pack("<%dI" % count, *offsets) + data
        struct.pack_into("<IIIII", out, 4, len(out), count, styles, flags & ~0x1, start)
        return out

    @staticmethod
    def length(n):
        return bytes([n]) if n < 0x80 else bytes([0x80 | n >> 8, n & 0xFF])

    def table(self, buf):
        """resources.arsc: the package's type strings, type chunks in the order of their ids,
        and every reference in its entries."""
        out = bytearray(buf[:struct.unpack_from("<H", buf, 2)[0]])
        at = len(out)
        while at < len(buf):
            kind, head, size = struct.unpack_from("<HHI", buf, at)
            chunk = bytearray(buf[at:at + size])
            if kind == 0x0200 and struct.unpack_from("<I", chunk, 8)[0] == 0x7F:
                chunk = self.package(chunk)
            out += chunk
            at += size
        struct.pack_into("<I", out, 4, len(out))
        return out

    def package(self, chunk):
        head = struct.unpack_from("<H", chunk, 2)[0]
        type_at, _, key_at = struct.unpack_from("<III", chunk, 8 + 4 + 256)
        types = chunk[type_at:type_at + struct.unpack_from("<I", chunk, type_at + 4)[0]]
        count = struct.unpack_from("<I", types, 8)[0]
        order = [self.ids.get(i + 1, i + 1) - 1 for i in range(count)]
        types = self.string_pool(types, order)
        keys = chunk[key_at:key_at + struct.unpack_from("<I", chunk, key_at + 4)[0]]
        parts, at = [], key_at + len(keys)
        while at < len(chunk):
            kind, part_head, size = struct.unpack_from("<HHI", chunk, at)
            part = bytearray(chunk[at:at + size])
            if kind in (0x0201, 0x0202):
                part[8] = self.ids.get(part[8], part[8])
            if kind == 0x0201:
                self.entries(part, part_head)
            parts.append(((part[8], kind == 0x0201) if kind in (0x0201, 0x0202) else (0, False),
                          len(parts), part))
            at += size
        out = bytearray(chunk[:head])
        struct.pack_into("<I", out, 8 + 4 + 256, len(out))
        struct.pack_into("<I", out, 8 + 4 + 256 + 8, len(out) + len(types))
        out += types + keys
        for _, _, part in sorted(parts, key=lambda p: (p[0], p[1])):
            out += part
        struct.pack_into("<I", out, 4, len(out))
        return out

    def entries(self, part, head):
        count, start = struct.unpack_from("<II", part, 12)
        for i in range(count):
            offset = struct.unpack_from("<I", part, head + 4 * i)[0]
            if offset == 0xFFFFFFFF:
                continue
            at = start + offset
            size, flags = struct.unpack_from("<HH", part, at)
            if not flags & 0x0001:
                self.value(part, at + size)
                continue
            self.word(part, at + 8)  # the bag's parent
            for j in range(struct.unpack_from("<I", part, at + 12)[0]):
                self.word(part, at + size + 12 * j)  # the key: an attr
                self.value(part, at + size + 12 * j + 4)

    def apk(self, path):
        with zipfile.ZipFile(path) as z:
            items = [(info, z.read(info)) for info in z.infolist()]
        with zipfile.ZipFile(path + ".new", "w") as z:
            for info, data in items:
                if info.filename == "resources.arsc":
                    data = bytes(self.table(data))
                elif info.filename.endswith(".xml") and data[:4] == b"\x03\x00\x08\x00":
                    data = bytearray(data)
                    self.xml(data)
                    data = bytes(data)
                z.writestr(info, data)
        os.replace(path + ".new", path)

    def text(self, path):
        """R.java or R.txt: the ids written as hex numbers."""
        text = open(path, encoding="utf-8").read()
        text = re.sub(r"0x7f[0-9a-f]{6}", lambda m: "0x%08x" % self.id(int(m.group(0), 16)), text,
                      flags=re.I)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


def aar_folders():
    """The unpacked AARs (folders holding an AndroidManifest.xml), sorted for a stable order."""
    found = []
    for top, dirs, files in os.walk(AARS):
        if "AndroidManifest.xml" in files:
            found.append(top)
            dirs[:] = []
    return sorted(found)


def manifest_package(path):
    return ET.parse(path).getroot().get("package")


def merge_manifest(aars, out_path):
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    tree = ET.parse(os.path.join(SRC, "AndroidManifest.xml"))
    root = tree.getroot()
    app = root.find("application")
    if app is None:
        app = ET.SubElement(root, "application")
    present = {(el.tag, el.get(A + "name")) for el in list(root) + list(app)}
    for aar in aars:
        lib = ET.parse(os.path.join(aar, "AndroidManifest.xml")).getroot()
        lib_pkg = lib.get("package")
        parts = [(root, el) for el in lib if el.tag in ("uses-permission", "permission")]
        lib_app = lib.find("application")
        if lib_app is not None:
            parts += [(app, el) for el in lib_app]
        for parent, el in parts:
            name = el.get(A + "name")
            if name and name.startswith("."):
                el.set(A + "name", lib_pkg + name)
                name = lib_pkg + name
            key = (el.tag, name)
            if key in present:
                # the same component from several libraries (androidx.startup's provider): its
                # meta-data entries add up
                same = [e for e in parent if (e.tag, e.get(A + "name")) == key]
                if same:
                    known = {m.get(A + "name") for m in same[0]}
                    same[0].extend(m for m in el if m.get(A + "name") not in known)
                continue
            present.add(key)
            parent.append(el)
    text = ET.tostring(root, encoding="unicode").replace("${applicationId}", PACKAGE)
    # aapt reads only the attributes it knows; tools: markers are for the Android build's merger
    text = re.sub(r'\s(?:ns\d+|tools):\w+="[^"]*"', "", text)
    with open(out_path, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + text)


def r_text(path):
    """Reads an R.txt: [(java type, type, name, value)]."""
    rows = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows.append(tuple(parts))
    return rows


def write_r_class(package, rows, out_root, fields_of):
    """Writes package.R with the given names, their values taken from the app's R.txt."""
    kinds = {}
    for jtype, kind, name, _ in rows:
        if (kind, name) in fields_of:
            kinds.setdefault(kind, []).append(name)
    folder = os.path.join(out_root, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    out = ["/* Made by build/resources.py from aapt's R.txt. */", "package %s;" % package, "",
           "public final class R {"]
    for kind in sorted(kinds):
        out.append("  public static final class %s {" % kind)
        for name in sorted(set(kinds[kind])):
            jtype, value = fields_of[(kind, name)]
            out.append("    public static final %s %s = %s;" % (jtype, name, value.strip()))
        out.append("  }")
    out.append("}")
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(out) + "\n")


def imported_r_packages():
    """Packages that the code imports an R class from."""
    found = set()
    pattern = re.compile(r"^import\s+([\w.]+)\.R\s*;?\s*$", re.M)
    for top, dirs, files in os.walk(JAVA):
        for f in files:
            if f.endswith((".java", ".kt")):
                text = open(os.path.join(top, f), encoding="utf-8", errors="replace").read()
                found.update(pattern.findall(text))
    return found


def main():
    os.makedirs(TARGET, exist_ok=True)
    aars = aar_folders()
    aar_res = [os.path.join(a, "res") for a in aars if os.path.isdir(os.path.join(a, "res"))]
    public_dir = os.path.join(TARGET, "public-res")
    shutil.rmtree(public_dir, ignore_errors=True)
    os.makedirs(RES, exist_ok=True)
    fixed, traded = public_xml([RES] + aar_res, public_dir)
    manifest = os.path.join(TARGET, "AndroidManifest.xml")
    merge_manifest(aars, manifest)

    assets = os.path.join(TARGET, "merged-assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for folder in [os.path.join(a, "assets") for a in reversed(aars)] + [os.path.join(SRC, "assets")]:
        if os.path.isdir(folder):
            shutil.copytree(folder, assets, dirs_exist_ok=True)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(TARGET, "r-symbols")
    shutil.rmtree(symbols, ignore_errors=True)
    os.makedirs(symbols)
    aar_packages = {manifest_package(os.path.join(a, "AndroidManifest.xml")): a for a in aars}
    own_extra = sorted(p for p in imported_r_packages() if p not in aar_packages and p != PACKAGE
                       and not p.startswith("android."))
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-A", assets, "-J", gen, "-F", apk,
           "--output-text-symbols", symbols, "-S", public_dir, "-S", RES]
    for res in aar_res:
        cmd += ["-S", res]
    if own_extra:
        cmd += ["--extra-packages", ":".join(own_extra)]
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode != 0:
        sys.stderr.write(done.stdout + done.stderr)
        sys.exit("aapt failed")
    # aapt writes Manifest.java for the manifest's <permission>s; src/main/java has its own
    for top, dirs, files in os.walk(gen):
        if "Manifest.java" in files and os.path.isfile(
                os.path.join(JAVA, os.path.relpath(top, gen), "Manifest.java")):
            os.remove(os.path.join(top, "Manifest.java"))
    if traded:
        swap = TypeSwap(*traded)
        swap.apk(apk)
        swap.text(os.path.join(symbols, "R.txt"))
        for top, dirs, files in os.walk(gen):
            for f in files:
                swap.text(os.path.join(top, f))

    fields_of = {}
    for jtype, kind, name, value in r_text(os.path.join(symbols, "R.txt")):
        fields_of[(kind, name)] = (jtype, value)
    for package, aar in aar_packages.items():
        txt = os.path.join(aar, "R.txt")
        if package and package != PACKAGE and os.path.isfile(txt):
            write_r_class(package, r_text(txt), gen, fields_of)

    props_dir = os.path.join(TARGET, "generated-test-resources", "com", "android", "tools")
    os.makedirs(props_dir, exist_ok=True)
    with open(os.path.join(props_dir, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=%s\n" % (apk, manifest, assets, PACKAGE))
    print("resources: %d AAR res folders, %d ids kept from the R pieces, R for %s%s" % (
        len(aar_res), fixed, PACKAGE, "".join(", " + p for p in own_extra)))


if __name__ == "__main__":
    main()
