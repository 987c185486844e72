#!/usr/bin/env python3
"""Resource step of the app build.

Usage: resources.py ROOT AARS_DIR TARGET [EXCLUDED]
- links ROOT/src/main/java into TARGET/java, less the comma-separated EXCLUDED paths;
- copies each unpacked library's res/ into TARGET/lib-res, mending what aapt 1 rejects
  (<id> and <macro> tags, forward @id references in layouts, android:lStar, formats given to android: attributes, fraction dimens, attributes named twice in one styleable, API levels above 29);
- runs Debian's aapt on the app's manifest and resources with those of the libraries, writing R.java for the
  app, its own extra packages and every library package with resources (TARGET/generated-sources/r), and the
  resource APK TARGET/resources.ap_;
- writes the test_config.properties through which Robolectric reads them.
"""
import os, re, shutil, subprocess, sys

root, aars, target = sys.argv[1:4]
excluded = {p.strip() for p in (sys.argv[4] if len(sys.argv) > 4 else "").split(",") if p.strip()}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN_PACKAGES = ["com.dorlavan.preference", "com.dorlavan.shared_lib"]

java_src = os.path.join(root, "src/main/java")
java_out = os.path.join(target, "java")
shutil.rmtree(java_out, ignore_errors=True)
for folder, _, names in os.walk(java_src):
    for name in names:
        path = os.path.join(folder, name)
        rel = os.path.relpath(path, java_src)
        if rel in excluded:
            continue
        link = os.path.join(java_out, rel)
        os.makedirs(os.path.dirname(link), exist_ok=True)
        os.symlink(path, link)

def api_level(folder):
    m = re.search(r"-v(\d+)", folder)
    return int(m.group(1)) if m else 0

def dedupe_styleable_attrs(text):
    def one(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen and line.strip().endswith("/>"):
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", one, text, flags=re.S)

def mend(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro\b.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    return dedupe_styleable_attrs(text)

lib_res_out = os.path.join(target, "lib-res")
shutil.rmtree(lib_res_out, ignore_errors=True)
res_dirs, packages = [os.path.join(root, "src/main/res")], list(OWN_PACKAGES)
for lib in sorted(os.listdir(aars)):
    res = os.path.join(aars, lib, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    manifest = open(os.path.join(aars, lib, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    out = os.path.join(lib_res_out, lib)
    for folder in os.listdir(res):
        if api_level(folder) > 29:
            continue
        os.makedirs(os.path.join(out, folder))
        for name in os.listdir(os.path.join(res, folder)):
            src, dst = os.path.join(res, folder, name), os.path.join(out, folder, name)
            if name.endswith(".xml"):
                with open(src, encoding="utf-8") as f:
                    text = f.read()
                with open(dst, "w", encoding="utf-8") as f:
                    f.write(mend(text.replace('"@id/', '"@+id/') if folder.startswith("layout") else text))
            else:
                shutil.copy(src, dst)
    res_dirs.append(out)

gen = os.path.join(target, "generated-sources/r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
assets = os.path.join(root, "src/main/assets")
os.makedirs(assets, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
       "-J", gen, "-F", os.path.join(target, "resources.ap_"), "-A", assets,
       "--extra-packages", ":".join(sorted(set(packages)))]
for d in res_dirs:
    cmd += ["-S", d]
if subprocess.run(cmd, stdout=subprocess.DEVNULL).returncode:
    sys.exit("aapt failed")

# The framework here (API 29) has no android:lStar, which mend() drops from ColorStateListItem: put its id (API 31)
# back into that styleable of each R, as androidx.core reads ColorStateListItem_android_lStar.
LSTAR = 0x01010647
def restore_lstar(text):
    m = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if not m:
        return text
    ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
    pos = sum(1 for i in ids if i < LSTAR)
    ids.insert(pos, LSTAR)
    array = "public static final int[] ColorStateListItem = {%s};\n        public static final int ColorStateListItem_android_lStar = %d;" % (
        ", ".join("0x%08x" % i for i in ids), pos)
    text = text[:m.start()] + array + text[m.end():]
    return re.sub(r"(public static final int ColorStateListItem_(?!android_lStar)\w+ ?= ?)(\d+);",
                  lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ";", text)

for folder, _, names in os.walk(gen):
    for name in names:
        path = os.path.join(folder, name)
        with open(path, encoding="utf-8") as f:
            text = f.read()
        with open(path, "w", encoding="utf-8") as f:
            f.write(restore_lstar(text))

config = os.path.join(target, "test-classes/com/android/tools/test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.join(root, "src/main/AndroidManifest.xml"))
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    f.write("android_merged_assets=%s\n" % assets)
    f.write("android_custom_package=com.dorlavan.alarmclock\n")
