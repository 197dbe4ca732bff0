#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs on the class path and makes R with aapt.

Maven resolves AARs but can't put them on a class path: this unzips each one into target/aar/, unpacks its
classes.jar and libs/*.jar into target/aar-classes (test-only AARs into target/aar-test-classes), and fills
target/classes and target/test-classes afresh from those on every build, so no class of a file that left
the build stays behind. It patches the resource XML that Debian's aapt (aapt1) rejects, and runs aapt over
the app's res and the AARs' res, which writes R for the app and every library package, and the resource
package Robolectric loads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1]
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aar")


def read_classpath(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    with open(path) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p.endswith(".aar")]


def unjar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            if info.is_dir() or info.filename.startswith("META-INF/"):
                continue
            z.extract(info, dest)


def patch_xml(folder):
    for path in glob.glob(os.path.join(folder, "res", "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        new = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
        if os.sep + "layout" in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    folder = os.path.join(AARS, name)
    done = os.path.join(classes, "." + name + ".done")
    if not os.path.exists(done):
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(folder)
        patch_xml(folder)
        for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
            if os.path.exists(jar):
                unjar(jar, classes)
        os.makedirs(classes, exist_ok=True)
        open(done, "w").close()
    return folder


def package_of(folder):
    manifest = os.path.join(folder, "AndroidManifest.xml")
    if not os.path.exists(manifest):
        return None
    with open(manifest, encoding="utf-8") as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def refill(source, dest):
    shutil.rmtree(dest, ignore_errors=True)
    if os.path.isdir(source):
        shutil.copytree(source, dest, copy_function=os.link)
    else:
        os.makedirs(dest)


def main():
    main_aars = read_classpath("aar-main.txt")
    test_aars = [a for a in read_classpath("aar-test.txt") if a not in main_aars]
    folders = [unpack(a, os.path.join(TARGET, "aar-classes")) for a in main_aars]
    for a in test_aars:
        unpack(a, os.path.join(TARGET, "aar-test-classes"))
    refill(os.path.join(TARGET, "aar-classes"), os.path.join(TARGET, "classes"))
    refill(os.path.join(TARGET, "aar-test-classes"), os.path.join(TARGET, "test-classes"))

    res_dirs, packages = [], []
    for folder in folders:
        if os.path.isdir(os.path.join(folder, "res")) and os.listdir(os.path.join(folder, "res")):
            res_dirs.append(os.path.join(folder, "res"))
        rtxt = os.path.join(folder, "R.txt")
        pkg = package_of(folder)
        if pkg and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and pkg not in packages:
            packages.append(pkg)

    out = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    cmd += ["-J", out, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    main()
