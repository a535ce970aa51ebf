#!/usr/bin/env python3
"""Android steps of the Maven build, with Debian's aapt and android-framework-res (API 29).

  android.py unpack LIBS_TARGET   libs module: each AAR of target/aars gives its classes.jar and libs/*.jar to
                                  target/classes (Robolectric's own AARs to target/test-libs), its res/ (made
                                  readable to aapt 1) to target/aar-res/NAME/res and its package to .../package
  android.py link APP_TARGET [TOP]  app module: links src/main/res with the libraries' res into target/app.apk,
                                  writes R for the app package and one R per other package whose classes extend
                                  the app's, and the config that points Robolectric at the apk
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "velnedex.corp.velderio.client"
# R packages that the code imports besides the app's own
OWN_R_PACKAGES = ["resources", "com.velnedex.slidergamelib"]
TEST_AARS = ("androidx.test",)


def unpack(target):
    classes = os.path.join(target, "classes")
    test_libs = os.path.join(target, "test-libs")
    aar_res = os.path.join(target, "aar-res")
    stamp = os.path.join(target, "aars.unpacked")
    aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
    names = "\n".join(os.path.basename(a) for a in aars)
    if os.path.exists(stamp) and open(stamp).read() == names:
        return
    shutil.rmtree(aar_res, ignore_errors=True)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        out = test_libs if name.startswith(TEST_AARS) else classes
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    extract_jar(z.read(entry), out)
            res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            if res:
                root = os.path.join(aar_res, name)
                for entry in res:
                    path = os.path.join(root, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, "wb") as f:
                        f.write(z.read(entry))
                manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
                package = re.search(r'package="([^"]+)"', manifest).group(1)
                with open(os.path.join(root, "package"), "w") as f:
                    f.write(package)
                fix_res(os.path.join(root, "res"), name)
    with open(stamp, "w") as f:
        f.write(names)


def extract_jar(data, out):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.endswith("module-info.class") or entry.startswith("META-INF/") \
                    and not entry.startswith("META-INF/services/") and not entry.endswith(".kotlin_module"):
                continue
            path = os.path.join(out, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(entry))


AAPT_ATTR = re.compile(r'<aapt:attr\s+name="([^"]+)"\s*>(.*?)</aapt:attr>', re.S)


def fix_res(res, name):
    """Rewrites what aapt 1 can't read in a library's res/ (newer aapt2 forms)."""
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
            macros[m.group(1)] = m.group(2).strip()
    counter = [0]
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        orig = text
        for key, value in macros.items():
            text = text.replace("@macro/" + key, value)
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>', "", text, flags=re.S)
            text = re.sub(r"<id(\s)", r'<item type="id"\1', text)
            text = text.replace("</id>", "</item>")
            text = re.sub(r'<dimen(\s+name="[^"]+")\s*>([^<]*%)</dimen>',
                          r'<item type="dimen" format="fraction"\1>\2</item>', text)
            text = re.sub(r"<declare-styleable.*?</declare-styleable>", fix_styleable, text, flags=re.S)
        else:
            text = re.sub(r'"@id/', '"@+id/', text)
            while AAPT_ATTR.search(text):
                m = AAPT_ATTR.search(text)
                counter[0] += 1
                stem = "%s__%s_aapt%d" % (os.path.splitext(os.path.basename(path))[0],
                                          re.sub(r"\W", "_", name).lower(), counter[0])
                body = m.group(2).strip()
                root_tag = re.match(r"<\s*([\w.]+)", body).group(1)
                folder = "drawable" if root_tag in ("vector", "shape", "selector", "layer-list", "bitmap",
                                                   "animated-vector", "animated-selector", "ripple", "inset") \
                    else "animator" if root_tag in ("objectAnimator", "set", "animator", "propertyValuesHolder") \
                    else "interpolator" if "Interpolator" in root_tag else "drawable"
                if not body.startswith("<?xml"):
                    nss = " ".join('xmlns:%s="%s"' % ns for ns in re.findall(r'xmlns:(\w+)="([^"]+)"', text)
                                   if ns[0] != "aapt")
                    body = re.sub(r"^<\s*([\w.]+)", lambda x: "<%s %s" % (x.group(1), nss), body, count=1)
                os.makedirs(os.path.join(res, folder), exist_ok=True)
                with open(os.path.join(res, folder, stem + ".xml"), "w", encoding="utf-8") as f:
                    f.write(body)
                attr = m.group(1)
                text = text[:m.start()] + text[m.end():]
                # the attribute goes on the element that held the aapt:attr: the last open tag before it
                head = text[:m.start()]
                pos = head.rfind("<" + re.findall(r"<([\w.:]+)", head)[-1])
                close = text.index(">", pos)
                if text[close - 1] == "/":
                    close -= 1
                text = text[:close] + ' %s="@%s/%s"' % (attr, folder, stem) + text[close:]
            text = re.sub(r'\s*xmlns:aapt="[^"]+"', "", text)
        if text != orig:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def fix_styleable(m):
    block = m.group(0)
    block = re.sub(r'<attr\s[^>]*?name="(android:[^"]+)"[^>]*?/>', r'<attr name="\1"/>', block)
    block = re.sub(r'<attr\s[^>/]*name="(android:[^"]+)"[^>/]*>.*?</attr>', r'<attr name="\1"/>', block, flags=re.S)
    return block


def run(cmd):
    return subprocess.run(cmd, capture_output=True, text=True)


def framework_ids(kind):
    """Ids of android.R.<kind> from android-all, read with javap."""
    jar = glob.glob(os.path.expanduser(
        "~/.m2/repository/org/robolectric/android-all/*/android-all-15-robolectric-14663667-2.jar"))[0]
    out = run(["javap", "-constants", "-classpath", jar, "android.R$" + kind]).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}


def newer_framework_entries(res_dirs):
    """The framework entries that the libraries' res/ name and that API 29's framework-res lacks."""
    dump = run(["aapt", "dump", "resources", FRAMEWORK]).stdout
    have = set(re.findall(r"spec resource 0x\w+ android:(\w+/[\w.]+):", dump))
    used = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            text = open(path, encoding="utf-8").read()
            used |= {"%s/%s" % m for m in re.findall(r"@android:(\w+)/([\w.]+)", text)}
            used |= {"attr/" + m for m in re.findall(r"\?android:(?:attr/)?(\w+)", text)}
            used |= {"attr/" + m for m in re.findall(r"\bandroid:(\w+)\s*=", text)}
            used |= {"attr/" + m for m in re.findall(r'name="android:(\w+)"', text)}
    return {tuple(u.split("/")) for u in used - have}


MISSING = [
    (re.compile(r"No resource identifier found for attribute '(\w+)' in package 'android'"), "attr"),
    (re.compile(r"with value '@android:(\w+)/([\w.]+)'"), None),
    (re.compile(r"No resource found that matches the given name '@android:(\w+)/([\w.]+)'"), None),
    (re.compile(r"No resource found that matches the given name: attr 'android:(\w+)'"), "attr"),
    (re.compile(r"with value '\?android:attr/(\w+)'"), "attr"),
    (re.compile(r"No resource found that matches the given name \(at '[^']*' with value '\?android:(\w+)'\)"), "attr"),
]


def extension(target, missing):
    """A package 'android' holding the framework entries newer than API 29 that the libraries use, with
    android-all's ids, linked before framework-res.apk."""
    root = os.path.join(target, "android-ext")
    apk = os.path.join(target, "android-ext.apk")
    key = "".join("%s %s\n" % m for m in sorted(missing))
    stamp = os.path.join(target, "android-ext.key")
    if os.path.exists(apk) and os.path.exists(stamp) and open(stamp).read() == key:
        return apk
    shutil.rmtree(root, ignore_errors=True)
    os.makedirs(os.path.join(root, "res", "values"))
    with open(os.path.join(root, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    defs, pubs = [], []
    known = {}
    for kind, name in sorted(missing):
        ids = known.setdefault(kind, framework_ids(kind))
        if name not in ids:
            continue
        pubs.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[name]))
        if kind == "attr":
            defs.append('<attr name="%s" format="reference|float|color|dimension|boolean|integer|string|fraction"/>'
                        % name)
        elif kind == "color":
            defs.append('<color name="%s">#ff808080</color>' % name)
        elif kind == "dimen":
            defs.append('<dimen name="%s">0dp</dimen>' % name)
        elif kind == "style":
            defs.append('<style name="%s"/>' % name)
        else:
            defs.append('<item type="%s" name="%s"/>' % (kind, name))
    with open(os.path.join(root, "res", "values", "values.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(defs))
    with open(os.path.join(root, "res", "values", "public.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(pubs))
    r = run(["aapt", "package", "-f", "-x", "-M", os.path.join(root, "AndroidManifest.xml"), "-S",
             os.path.join(root, "res"), "-I", FRAMEWORK, "-F", apk])
    if r.returncode:
        sys.exit("android-ext: " + r.stderr)
    with open(stamp, "w") as f:
        f.write(key)
    return apk


def link(target, top=None):
    top = top or os.path.abspath(os.path.join(target, "..", ".."))
    ext = os.path.join(top, "libs", "target")
    manifest = os.path.join(top, "src", "main", "AndroidManifest.xml")
    app_res = os.path.join(top, "src", "main", "res")
    libs = sorted(d for d in glob.glob(os.path.join(top, "libs", "target", "aar-res", "*")) if os.path.isdir(d))
    gen = os.path.join(target, "generated-sources", "r")
    apk = os.path.join(target, "app.apk")
    missing_file = os.path.join(ext, "android-ext.txt")
    if os.path.exists(missing_file):
        missing = {tuple(l.split()) for l in open(missing_file) if l.strip()}
    else:
        missing = newer_framework_entries([os.path.join(lib, "res") for lib in libs])
        with open(missing_file, "w") as f:
            f.write("".join("%s %s\n" % m for m in sorted(missing)))
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    for _ in range(6):
        includes = ["-I", extension(ext, missing)] if missing else []
        cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest] \
            + includes + ["-I", FRAMEWORK]
        if os.path.isdir(app_res):
            cmd += ["-S", app_res]
        for lib in libs:
            cmd += ["-S", os.path.join(lib, "res")]
        assets = os.path.join(top, "src", "main", "assets")
        if os.path.isdir(assets):
            cmd += ["-A", assets]
        r = run(cmd + ["-J", gen, "-F", apk])
        if r.returncode == 0:
            break
        found = set()
        for pattern, kind in MISSING:
            for m in pattern.finditer(r.stderr):
                found.add((kind, m.group(1)) if kind else (m.group(1), m.group(2)))
        if not found - missing:
            sys.exit("aapt failed:\n" + r.stderr[-20000:])
        missing |= found
        with open(missing_file, "w") as f:
            f.write("".join("%s %s\n" % m for m in sorted(missing)))
    else:
        sys.exit("aapt failed:\n" + r.stderr[-20000:])
    write_r(gen, [open(os.path.join(lib, "package")).read().strip() for lib in libs] + OWN_R_PACKAGES)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP_PACKAGE))


def write_r(gen, packages):
    path = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    text = open(path).read().replace("public static final class ", "public static class ")
    with open(path, "w") as f:
        f.write(text)
    kinds = re.findall(r"public static class (\w+)", text)
    for package in sorted(set(packages) - {APP_PACKAGE}):
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (k, APP_PACKAGE, k) for k in kinds)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


if __name__ == "__main__":
    {"unpack": unpack, "link": link}[sys.argv[1]](*[os.path.abspath(a) for a in sys.argv[2:]])
