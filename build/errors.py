#!/usr/bin/env python3
"""Compiles every file of src/main/java and stubs/, the left-out ones included, and prints the errors by file.

  python3 build/errors.py [--quick] [PATH_PREFIX ...]
                                              errors of all files (or those under the prefixes), by file;
                                              --quick: one Kotlin pass, so Java files' errors also show the
                                              Kotlin classes that a failing Kotlin file keeps from being built
  python3 build/errors.py --left-out          rewrites build/left-out.txt: every file that doesn't compile
                                              together with the rest, found by leaving out failing files
                                              until what remains compiles (files added since stay in, unless
                                              they fail)
  python3 build/errors.py --update            the same, but starting from the files that build/left-out.txt
                                              leaves in: quicker, and it only adds to the list

Run `mvn -B -ntp compile` once first: it unpacks the libraries and writes app/target/classpath.txt. Each run
links the resources anew into its own temporary folder, so several can run at once.
Kotlin is compiled first (kotlinc sees the Java sources), then javac with Kotlin's classes; Java files are
checked against the classes of the last good build (app/target/classes) where Kotlin has errors.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import tempfile

TOP = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
SRC = os.path.join(TOP, "src", "main", "java")
LEFT_OUT = os.path.join(TOP, "build", "left-out.txt")
M2 = os.path.expanduser("~/.m2/repository")
KOTLIN = "2.2.21"


def jar(group, artifact, version):
    return os.path.join(M2, *group.split("."), artifact, version, "%s-%s.jar" % (artifact, version))


def kotlin_compiler():
    return ":".join([
        jar("org.jetbrains.kotlin", "kotlin-compiler-embeddable", KOTLIN),
        jar("org.jetbrains.kotlin", "kotlin-stdlib", KOTLIN),
        jar("org.jetbrains.kotlin", "kotlin-script-runtime", KOTLIN),
        jar("org.jetbrains.kotlin", "kotlin-reflect", "1.6.10"),
        jar("org.jetbrains.kotlin", "kotlin-daemon-embeddable", KOTLIN),
        jar("org.jetbrains.kotlinx", "kotlinx-coroutines-core-jvm", "1.8.0"),
        jar("org.jetbrains", "annotations", "13.0"),
    ])


def class_path():
    entries = open(os.path.join(TOP, "app", "target", "classpath.txt")).read().strip().split(":")
    return [e for e in entries if not e.endswith(".aar")]


WORK = tempfile.mkdtemp(prefix="errors-")


def link_resources():
    """R of the resources as they are now, linked into this run's own folder."""
    r = subprocess.run([sys.executable, os.path.join(TOP, "build", "android.py"), "link",
                        os.path.join(WORK, "target"), TOP], capture_output=True, text=True)
    if r.returncode:
        print("aapt: the resources don't link; R is missing:\n" + (r.stdout + r.stderr)[-5000:])


def extra_sources():
    out = []
    for root in (os.path.join(WORK, "target", "generated-sources", "r"),):
        for path in glob.glob(os.path.join(root, "**", "*"), recursive=True):
            if path.endswith((".java", ".kt")):
                out.append(path)
    return out


def all_files():
    """The sources of src/main/java and stubs/, as paths from the top folder."""
    out = []
    for root in (SRC, os.path.join(TOP, "stubs")):
        for path in glob.glob(os.path.join(root, "**", "*"), recursive=True):
            if path.endswith((".java", ".kt")) and "/stubs/backend/" not in path:
                out.append(os.path.relpath(path, TOP))
    return sorted(out)


def argfile(lines):
    f = tempfile.NamedTemporaryFile("w", suffix=".args", delete=False)
    f.write("\n".join('"%s"' % l if " " in l else l for l in lines) + "\n")
    f.close()
    return "@" + f.name


KT_ERROR = re.compile(r"^(?:e: )?(?:file://)?([^: ]+\.(?:kt|java)):(\d+):(\d+):? error: (.*)$")
JAVA_ERROR = re.compile(r"^([^: ]+\.java):(\d+): error: (.*)$")


def compile_kotlin(files, out):
    """kotlinc over files (paths from the top folder) plus R; returns {file: [messages]}."""
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    sources = [os.path.join(TOP, f) for f in files] + extra_sources()
    cp = ":".join(class_path())
    args = ["java", "-Xmx3g", "-Xss8m", "-XX:ParallelGCThreads=2", "-XX:CICompilerCount=2", "-cp", kotlin_compiler(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
            "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-Xjvm-default=all-compatibility",
            "-Xnullability-annotations=@android.annotation:ignore",
            "-Xplugin=" + jar("org.jetbrains.kotlin", "kotlin-compose-compiler-plugin-embeddable", KOTLIN),
            "-Xplugin=" + jar("org.jetbrains.kotlin", "kotlin-serialization-compiler-plugin-embeddable", KOTLIN),
            "-cp", cp, "-d", out, argfile(sources)]
    r = subprocess.run(args, capture_output=True, text=True, cwd=TOP)
    errors = {}
    for line in (r.stdout + r.stderr).splitlines():
        m = KT_ERROR.match(line.strip())
        if m:
            path = os.path.normpath(os.path.join(TOP, m.group(1)))
            errors.setdefault(path, []).append("%s:%s %s" % (m.group(2), m.group(3), m.group(4)))
    if r.returncode and not errors:
        sys.exit("kotlinc failed:\n" + (r.stdout + r.stderr)[-5000:])
    return errors


def compile_java(files, kotlin_out, out, last_build=True):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    sources = [os.path.join(TOP, f) for f in files if f.endswith(".java")]
    sources += [s for s in extra_sources() if s.endswith(".java")]
    last = [os.path.join(TOP, "app", "target", "classes")] if last_build else []
    cp = ":".join([kotlin_out] + last + class_path())
    args = ["javac", "-J-Xmx3g", "-J-XX:ParallelGCThreads=2", "-processorpath", jar("org.projectlombok", "lombok", "1.18.48"), "-nowarn", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW",
            "--release", "17", "-encoding", "UTF-8", "-cp", cp, "-d", out, argfile(sources)]
    r = subprocess.run(args, capture_output=True, text=True, cwd=TOP)
    errors = {}
    last = None
    for line in r.stderr.splitlines():
        m = JAVA_ERROR.match(line)
        if m:
            last = errors.setdefault(os.path.normpath(os.path.join(TOP, m.group(1))), [])
            last.append("%s %s" % (m.group(2), m.group(3)))
        elif last is not None and line.strip().startswith(("symbol:", "location:")):
            last[-1] += " | " + " ".join(line.split())
    return errors


def in_src(errors):
    return {os.path.relpath(f, TOP) for f in errors if f.startswith(TOP + os.sep)}


def report(prefixes, quick=False):
    work = WORK
    link_resources()
    files = all_files()
    kt = compile_kotlin(files, os.path.join(work, "kotlin"))
    # javac needs Kotlin's classes: leave out the failing Kotlin files (a few rounds) so the rest compiles
    keep, bad = set(files), in_src(kt)
    for _ in range(4 if bad and not quick else 0):
        keep -= bad
        bad = in_src(compile_kotlin(sorted(keep), os.path.join(work, "kotlin")))
        if not bad:
            break
    java = compile_java(files, os.path.join(work, "kotlin"), os.path.join(work, "java"))
    merged = {}
    for e in (kt, java):
        for f, msgs in e.items():
            merged.setdefault(f, []).extend(msgs)
    shown = 0
    for f in sorted(merged):
        rel = os.path.relpath(f, TOP)
        if prefixes and not any(os.path.relpath(f, SRC).startswith(p) or rel.startswith(p) for p in prefixes):
            continue
        shown += 1
        print("== %s (%d)" % (rel, len(merged[f])))
        for msg in merged[f]:
            print("   " + msg)
    print("%d files with errors (kotlinc: %d, javac: %d)" % (shown, len(kt), len(java)))
    shutil.rmtree(work, ignore_errors=True)


def left_out(update=False):
    work = WORK
    link_resources()
    files = all_files()
    keep = set(files)
    if update:
        keep -= {l.strip() for l in open(LEFT_OUT) if l.strip()}
    while True:
        while True:
            bad = in_src(compile_kotlin(sorted(keep), os.path.join(work, "kotlin")))
            if not bad:
                break
            keep -= bad
            print("kotlinc: left out %d, %d remain" % (len(bad), len(keep)), flush=True)
        bad = in_src(compile_java(sorted(keep), os.path.join(work, "kotlin"), os.path.join(work, "java"), False))
        if not bad:
            break
        keep -= bad
        print("javac: left out %d, %d remain" % (len(bad), len(keep)), flush=True)
    with open(LEFT_OUT, "w") as f:
        f.write("".join(x + "\n" for x in files if x not in keep))
    print("%d files in, %d left out" % (len(keep), len(files) - len(keep)))
    shutil.rmtree(work, ignore_errors=True)


if __name__ == "__main__":
    if sys.argv[1:2] in (["--left-out"], ["--update"]):
        left_out(sys.argv[1] == "--update")
    else:
        args = sys.argv[1:]
        report([a for a in args if a != "--quick"], "--quick" in args)
