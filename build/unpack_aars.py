#!/usr/bin/env python3
"""Unpacks each AAR of aar_dir into out_dir/<name>/ and its classes (classes.jar, libs/*.jar) into classes_dir.
Usage: unpack_aars.py aar_dir out_dir classes_dir"""
import io, os, sys, zipfile

aar_dir, out_dir, classes_dir = sys.argv[1:4]
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith(".aar"):
        continue
    dest = os.path.join(out_dir, name[:-4])
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        aar.extractall(dest)
        for jar in [n for n in aar.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]:
            with zipfile.ZipFile(io.BytesIO(aar.read(jar))) as classes:
                for entry in classes.infolist():
                    if entry.is_dir() or (entry.filename.startswith("META-INF/") and not entry.filename.endswith(".kotlin_module")):
                        continue
                    target = os.path.join(classes_dir, entry.filename)
                    if not os.path.exists(target):
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as f:
                            f.write(classes.read(entry))
