#!/usr/bin/env python3
"""The error report, and the list of files that the build leaves out.

  python3 build/errors.py [--part NAME ...] [--file PATH ...]
      Compiles every source file (those on build/left-out.txt too) with kotlinc and
      javac, outside Maven, and prints the errors per part (shared/parts.txt) and per file. The
      whole report goes to app/target/errors/report.txt. Needs a build first (README): it takes
      the class path, R and the Kotlin classes of the last build from app/target.
  python3 build/errors.py --update-left-out
      Finds the files that compile together: starting from all source files, it drops each
      file with errors and each file that names a dropped one, until kotlinc and javac pass; then
      writes build/left-out.txt. Groups whose heading starts with "# kept out" are kept as they are.

Kotlin is compiled first, with the Java files as sources for reference; javac then compiles the
Java files against the Kotlin classes.
"""
import argparse, collections, os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, "src", "main", "java")
APP = os.path.join(ROOT, "app")
TARGET = os.path.join(APP, "target")
OUT = os.path.join(TARGET, "errors")
LEFT_OUT = os.path.join(ROOT, "build", "left-out.txt")
PARTS = os.path.join(os.path.dirname(ROOT), "shared", "parts.txt")
PIECE = re.compile(r"\.\d+\.(java|kt)$")
R_PIECE = re.compile(r"(^|/)R(\.\d+)?\.java$")


def run(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, cwd=ROOT, **kw)


def source_files():
    """The source files under src/main/java, tracked or not yet; any of them may be left out."""
    names = run(["git", "-C", ROOT, "ls-files", "--cached", "--others", "--exclude-standard",
                 "src/main/java"]).stdout
    files = set()
    for line in names.splitlines():
        rel = line[len("src/main/java/"):]
        if rel.endswith((".java", ".kt")) and os.path.exists(os.path.join(JAVA, rel)):
            files.add(rel)
    return sorted(files)


def parts_rules():
    rules = []
    if os.path.exists(PARTS):
        rules = [l.split() for l in open(PARTS) if l.strip() and not l.startswith("#")]
    return rules


def part_of(path, rules):
    best = ("", "foundation")
    for prefix, name in rules:
        if path.startswith(prefix) and len(prefix) > len(best[0]):
            best = (prefix, name)
    return best[1]


def classpath():
    path = os.path.join(TARGET, "classpath.txt")
    if not os.path.exists(path):
        sys.exit("no app/target/classpath.txt: build first (README)")
    return open(path).read().strip()


def kotlin_compiler_classpath():
    """The class path of kotlin-compiler-embeddable at the build's Kotlin version."""
    cached = os.path.join(OUT, "kotlinc-classpath.txt")
    if os.path.exists(cached):
        return open(cached).read().strip()
    version = re.search(r"<kotlin.version>([^<]+)<", open(os.path.join(ROOT, "pom.xml")).read()).group(1)
    work = os.path.join(OUT, "kotlinc-pom")
    os.makedirs(work, exist_ok=True)
    with open(os.path.join(work, "pom.xml"), "w") as f:
        f.write("""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local.cycling</groupId><artifactId>kotlinc</artifactId><version>1.0</version>
<dependencies><dependency><groupId>org.jetbrains.kotlin</groupId>
<artifactId>kotlin-compiler-embeddable</artifactId><version>%s</version></dependency>
</dependencies></project>""" % version)
    done = run(["mvn", "-q", "-f", os.path.join(work, "pom.xml"), "dependency:build-classpath",
                "-Dmdep.outputFile=" + cached])
    if done.returncode != 0:
        sys.exit(done.stdout + done.stderr)
    return open(cached).read().strip()


def write_args(name, args):
    path = os.path.join(OUT, name)
    with open(path, "w") as f:
        for a in args:
            f.write('"%s"\n' % a.replace("\\", "\\\\") if " " in a else a + "\n")
    return "@" + path


def r_sources():
    found = []
    for top, dirs, files in os.walk(os.path.join(TARGET, "generated-sources", "r")):
        found += [os.path.join(top, f) for f in files if f.endswith(".java")]
    return found


KOTLIN_ERROR = re.compile(r"^(?:e: )?(?:file://)?([^:\s]+\.(?:kt|java)):(\d+):(\d+):? (error|warning|info): (.*)$")
JAVA_ERROR = re.compile(r"^([^:\s]+\.java):(\d+): error: (.*)$")


def compile_kotlin(kt, java, extra_cp, out_dir):
    """kotlinc over the Kotlin files (rel paths), Java files as sources; returns {rel: [errors]}."""
    errors = collections.defaultdict(list)
    if not kt:
        return errors, True
    shutil.rmtree(out_dir, ignore_errors=True)
    os.makedirs(out_dir)
    cp = classpath() + (":" + extra_cp if extra_cp else "")
    args = ["-d", out_dir, "-cp", cp, "-jvm-target", "17", "-no-stdlib", "-no-reflect",
            "-module-name", "app", "-nowarn",
            "-Xnullability-annotations=@android.annotation:warn"] + (["-Xfriend-paths=" + extra_cp] if extra_cp else [])
    args += [os.path.join(JAVA, f) for f in kt + java] + r_sources()
    cmd = ["java", "-Xmx6g", "-Xss8m", "-cp", kotlin_compiler_classpath(),
           "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", write_args("kotlinc.args", args)]
    done = run(cmd)
    ok = done.returncode == 0
    for line in (done.stdout + done.stderr).splitlines():
        m = KOTLIN_ERROR.match(line.strip())
        if m and m.group(4) == "error":
            path = os.path.realpath(os.path.join(ROOT, m.group(1)))
            rel = os.path.relpath(path, JAVA) if path.startswith(JAVA) else path
            errors[rel].append("%s:%s %s" % (m.group(2), m.group(3), m.group(5)))
        elif line.startswith("error:") or line.startswith("exception:"):
            errors["(kotlinc)"].append(line)
    if not ok and not errors:
        errors["(kotlinc)"].append((done.stdout + done.stderr)[-3000:])
    return errors, ok


def compile_java(java, kotlin_classes, out_dir, sourcepath=None):
    """javac over the Java files (rel paths); returns {rel: [errors]}."""
    errors = collections.defaultdict(list)
    if not java:
        return errors, True
    shutil.rmtree(out_dir, ignore_errors=True)
    os.makedirs(out_dir)
    cp = kotlin_classes + ":" + classpath()
    args = ["-d", out_dir, "-cp", cp, "-encoding", "UTF-8", "--release", "17", "-proc:none",
            "-nowarn", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW", "-implicit:none",
            "-Xlint:none"]
    if sourcepath:
        args += ["-sourcepath", sourcepath]
    args += [os.path.join(JAVA, f) for f in java] + r_sources()
    done = run(["javac", "-J-Xmx6g", "-J-Xss8m", write_args("javac.args", args)])
    current = None
    for line in (done.stdout + done.stderr).splitlines():
        m = JAVA_ERROR.match(line)
        if m:
            path = os.path.realpath(os.path.join(ROOT, m.group(1)))
            current = os.path.relpath(path, JAVA) if path.startswith(JAVA) else path
            errors[current].append("%s %s" % (m.group(2), m.group(3)))
        elif current and line.strip().startswith(("symbol:", "location:")):
            errors[current][-1] += " [" + line.strip() + "]"
        elif line.startswith("error:"):
            errors["(javac)"].append(line)
    if done.returncode != 0 and not errors:
        errors["(javac)"].append((done.stdout + done.stderr)[-3000:])
    return errors, done.returncode == 0


# ---- names: which files name a class that a dropped file declares ----

COMMENT = re.compile(r"//[^\n]*|/\*.*?\*/|\"(?:\\.|[^\"\\\n])*\"", re.S)
WORD = re.compile(r"[A-Za-z_]\w*")


class Index:
    def __init__(self, files):
        self.package, self.words, self.imports, self.declares = {}, {}, {}, {}
        self.by_word = collections.defaultdict(set)
        for rel in files:
            text = open(os.path.join(JAVA, rel), encoding="utf-8", errors="replace").read()
            m = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
            pkg = m.group(1) if m else ""
            self.package[rel] = pkg
            self.imports[rel] = re.findall(r"^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)", text, re.M)
            body = COMMENT.sub(" ", text)
            words = set(WORD.findall(body))
            self.words[rel] = words
            for w in words:
                self.by_word[w].add(rel)
            stem = os.path.basename(rel).split(".")[0]
            names = {stem}
            if rel.endswith(".kt"):
                names.add(stem + "Kt")
                names.update(re.findall(
                    r"^(?:(?:public|internal|private|open|abstract|sealed|data|enum|inline|value|"
                    r"annotation|fun|expect|actual|inner)\s+)*(?:(?:class|interface|object|typealias)\s+"
                    r"|(?:fun|val|var|const\s+val)(?:\s*<[^>]*>)?\s+(?:[\w.<>?, ]+\.)?)`?(\w+)", body, re.M))
            self.declares[rel] = names

    def users(self, dropped, among):
        """Files in among that name a class (or top-level member) that a dropped file declares."""
        found = set()
        for rel in dropped:
            pkg = self.package.get(rel, "")
            for name in self.declares.get(rel, ()):
                fqn = pkg + "." + name if pkg else name
                for other in self.by_word.get(name, ()):
                    if other not in among or other in found:
                        continue
                    if self.package[other] == pkg:
                        found.add(other)
                        continue
                    for imp in self.imports[other]:
                        if imp == fqn or imp.startswith(fqn + ".") or imp == pkg + ".*":
                            found.add(other)
                            break
                    else:
                        if pkg and pkg.split(".")[0] in self.words[other] and re.search(
                                re.escape(fqn) + r"\b", open(os.path.join(JAVA, other),
                                                             encoding="utf-8", errors="replace").read()):
                            found.add(other)
        return found


def read_left_out():
    """([(heading, [paths])], kept-out set): the groups of build/left-out.txt."""
    groups, heading = [], None
    if os.path.exists(LEFT_OUT):
        for line in open(LEFT_OUT, encoding="utf-8"):
            line = line.rstrip("\n")
            if line.startswith("#"):
                if groups and not groups[-1][1] and heading is not None:
                    groups[-1][0].append(line)
                else:
                    groups.append(([line], []))
                heading = line
            elif line.strip():
                if not groups:
                    groups.append((["#"], []))
                groups[-1][1].append(line.strip())
            else:
                heading = None
    return groups


def path_of(line):
    return line.split("#", 1)[0].strip()


def update_left_out(files, rules):
    groups = read_left_out()
    kept_groups = [g for g in groups if any(h.startswith("# kept out") for h in g[0])]
    kept = {path_of(p) for g in kept_groups for p in g[1]}
    pieces = [f for f in files if PIECE.search(f)]
    records = [f for f in files if R_PIECE.search(f)]
    left = set(kept) | set(pieces) | set(records)
    index = Index(files)
    own_errors = {}
    candidates = set(files) - left

    def settle(candidates, scope, max_rounds):
        """Drops files with errors, and the files of scope that name theirs, until kotlinc and
        javac pass; returns the files left, or None after max_rounds."""
        for round_no in range(1, max_rounds + 1):
            kt = sorted(f for f in candidates if f.endswith(".kt"))
            java = sorted(f for f in candidates if f.endswith(".java"))
            kerr, kok = compile_kotlin(kt, java, "", os.path.join(OUT, "kotlin-classes"))
            bad = {f for f in kerr if f in candidates}
            if not kok and not bad:
                sys.exit("kotlinc failed without a file to blame:\n" + "\n".join(kerr.get("(kotlinc)", [])))
            errs = kerr
            if not bad:
                errs, jok = compile_java(java, os.path.join(OUT, "kotlin-classes"),
                                         os.path.join(OUT, "java-classes"))
                bad = {f for f in errs if f in candidates}
                if not jok and not bad:
                    sys.exit("javac failed without a file to blame:\n" + "\n".join(errs.get("(javac)", [])))
            for f in bad:
                own_errors[f] = errs[f]
            print("%s round %d: %d Kotlin and %d Java files compiled, %d with errors" % (
                "drop" if scope is None else "grow", round_no, len(kt), len(java), len(bad)), flush=True)
            if not bad:
                return candidates
            dropped = set(bad)
            frontier = set(bad)
            while frontier:
                frontier = index.users(frontier, (candidates if scope is None else scope) - dropped)
                dropped |= frontier
            candidates = candidates - dropped
        return None

    candidates = settle(candidates, None, 1000)
    # the names that dropped files share with others are a rough guide: files dropped only for
    # them come back, and are dropped again if they fail (with those of them that name these)
    retry = set(files) - candidates - left - set(own_errors)
    if retry:
        grown = settle(candidates | retry, retry, 3)
        if grown is not None:
            candidates = grown
    # write the list
    out = ["# The source files that the build leaves out, one path a line, relative to",
           "# src/main/java, grouped under lines that say why. Made by `python3 build/errors.py",
           "# --update-left-out`, which keeps the groups headed \"# kept out\" as they are.", ""]
    for heading, paths in kept_groups:
        out += heading + paths + [""]
    out += ["# R pieces: the record of the resource ids (aapt makes R; build/resources.py keeps their ids)"]
    out += sorted(records) + [""]
    out += ["# pieces of split classes (A.2 ...): to be merged into their classes"]
    out += sorted(pieces) + [""]
    not_built = sorted(set(files) - candidates - left)
    by_part = collections.defaultdict(list)
    for f in not_built:
        by_part[part_of(f, rules)].append(f)
    for part in sorted(by_part):
        own = [f for f in by_part[part] if f in own_errors]
        needs = [f for f in by_part[part] if f not in own_errors]
        if own:
            out += ["# part %s: does not compile yet (errors of its own: build/errors.py --part %s)"
                    % (part, part)] + own + [""]
        if needs:
            out += ["# part %s: names a class of a file that is left out" % part] + needs + [""]
    with open(LEFT_OUT, "w", encoding="utf-8") as f:
        f.write("\n".join(out).rstrip("\n") + "\n")
    print("build/left-out.txt: %d of %d files in the build" % (len(candidates), len(files)))


def report(files, rules, only_parts, only_files):
    built = os.path.join(TARGET, "classes")
    kt = [f for f in files if f.endswith(".kt") and not PIECE.search(f)]
    java = [f for f in files if f.endswith(".java") and not R_PIECE.search(f) and not PIECE.search(f)]
    left = {path_of(p) for g in read_left_out() for p in g[1]}
    # a left-out Java file beside a built Kotlin file of the same name is the Java form of the class
    # that the Kotlin file builds: javac checks it alone; as a reference source for kotlinc it would
    # only declare that class a second time
    twins = {f for f in java if f in left and f[:-5] + ".kt" in files and f[:-5] + ".kt" not in left}
    all_java = [f for f in java if f not in twins]
    if only_files:
        kt = [f for f in kt if f in only_files]
        java = [f for f in java if f in only_files]
    elif only_parts:
        kt = [f for f in kt if part_of(f, rules) in only_parts]
        java = [f for f in java if part_of(f, rules) in only_parts]
    kerr, _ = compile_kotlin(kt, all_java, built, os.path.join(OUT, "report-kotlin"))
    jerr, _ = compile_java(java, built, os.path.join(OUT, "report-java"), JAVA)
    errors = dict(kerr)
    errors.update(jerr)
    lines, summary = [], collections.Counter()
    per_part = collections.defaultdict(list)
    for f in sorted(errors):
        per_part[part_of(f, rules) if not f.startswith("(") else "(compiler)"].append(f)
    totals = collections.Counter(part_of(f, rules) for f in files)
    for part in sorted(per_part):
        bad = [f for f in per_part[part] if not only_files or f in only_files]
        if only_parts and part not in only_parts or not bad:
            continue
        lines.append("== part %s: %d files with errors (of %d) ==" % (part, len(bad), totals[part]))
        for f in bad:
            lines.append("%s%s: %d errors" % (f, " (left out)" if f in left else "", len(errors[f])))
            lines += ["    " + e for e in errors[f]]
        summary[part] = len(bad)
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, "report.txt"), "w") as out:
        out.write("\n".join(lines) + "\n")
    print("\n".join(lines))
    print("\nfiles with errors per part: " + ", ".join("%s %d/%d" % (p, summary[p], totals[p])
                                                      for p in sorted(summary)))
    print("(whole report: app/target/errors/report.txt; Java errors are measured against the "
          "Kotlin classes of the last build, so a Java file that uses a left-out Kotlin class "
          "shows that as an error)")


def main():
    ap = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    ap.add_argument("--part", action="append", default=[])
    ap.add_argument("--file", action="append", default=[])
    ap.add_argument("--update-left-out", action="store_true")
    args = ap.parse_args()
    os.makedirs(OUT, exist_ok=True)
    files = source_files()
    rules = parts_rules()
    if args.update_left_out:
        update_left_out(files, rules)
    else:
        report(files, rules, set(args.part), {os.path.relpath(os.path.abspath(f), JAVA)
                                              if os.path.exists(f) else f for f in args.file})


if __name__ == "__main__":
    main()
