# Makes src/main/assets/databases/{cache_rule,ad_rule}.zip, the junk clean rule databases (run: python3 .ci/make_rule_dbs.py).
import hashlib
import os
import sqlite3
import tempfile
import zipfile

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "databases")


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def package_id(name):
    """ViewUtils.getPackageId: the first 15 hex digits of the name's MD5."""
    return int(md5(name)[:15], 16)


def dir_hash(segment):
    """How CleanManagerImpl.matchFile hides the first two levels of a path."""
    return md5(segment.lower() + "booster")


# Cache rules: package, path under the storage root, description (language "en").
CACHE_RULES = [
    ("com.android.browser", "Android/data/com.android.browser/cache", "Cache"),
    ("com.android.gallery3d", "Android/data/com.android.gallery3d/cache", "Thumbnails"),
    ("com.tencent.mm", "tencent/MicroMsg/xlog", "Logs"),
]
# Ad folders: path, name.
AD_RULES = [("adcache", "Ad cache"), ("tencent/ad", "Ad pictures")]
# Leftovers: path, owning packages, name.
RESIDUE_RULES = [
    ("browser", ["com.android.browser"], "Browser downloads"),
    ("tencent/MicroMsg", ["com.tencent.mm"], "Chat files"),
]


def cache_db(path):
    db = sqlite3.connect(path)
    db.executescript("""
        create table pkg(_id integer primary key, pkgid integer);
        create table pathinfo(pathid integer, langnamedesc text, pkgid integer, cleanpro integer);
        create table pathdata(_id integer primary key, dir text);
        create table dirmd5(_id integer primary key, md5 text);
        create table query_abbrev(_id integer primary key, abbrev text);
    """)
    dir_ids = {}
    for number, (package, rule_path, description) in enumerate(CACHE_RULES, 1):
        db.execute("insert into pkg values (?, ?)", (number, package_id(package)))
        segments = rule_path.split("/")
        # The first two levels are stored as ids of their hashes in dirmd5, the rest as they are.
        parts = []
        for level, segment in enumerate(segments):
            if level < 2:
                if segment not in dir_ids:
                    dir_ids[segment] = len(dir_ids) + 1
                    db.execute("insert into dirmd5 values (?, ?)", (dir_ids[segment], dir_hash(segment)))
                parts.append(str(dir_ids[segment]))
            else:
                parts.append(segment)
        db.execute("insert into pathdata values (?, ?)", (number, "+".join(parts)))
        db.execute("insert into query_abbrev values (?, ?)", (number, description))
        db.execute("insert into pathinfo values (?, ?, ?, ?)", (number, "en:%d" % number, number, number % 2))
    db.commit()
    db.close()


def hashed(rule_path):
    return "+".join(dir_hash(segment) for segment in rule_path.split("/"))


def ad_db(path):
    db = sqlite3.connect(path)
    db.executescript("""
        create table pathquery(dir text, langnamealert text, contenttype integer, pkgs text);
        create table langname(_id integer primary key, name text);
        create table pkgresidual(pkgid integer, pkg text);
    """)
    names = 0
    for rule_path, name in AD_RULES:
        names += 1
        db.execute("insert into langname values (?, ?)", (names, name))
        db.execute("insert into pathquery values (?, ?, 101, null)", (hashed(rule_path), "en:%d" % names))
    packages = {}
    for rule_path, owners, name in RESIDUE_RULES:
        names += 1
        db.execute("insert into langname values (?, ?)", (names, name))
        ids = []
        for owner in owners:
            if owner not in packages:
                packages[owner] = len(packages) + 1
                db.execute("insert into pkgresidual values (?, ?)", (packages[owner], owner))
            ids.append(str(packages[owner]))
        db.execute("insert into pathquery values (?, ?, 1, ?)", (hashed(rule_path), "en:%d" % names, ",".join(ids)))
    db.commit()
    db.close()


def pack(name, build):
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, name + ".db")
        build(db_path)
        with open(db_path, "rb") as f:
            data = f.read()
    entry = zipfile.ZipInfo(name + ".db", date_time=(2020, 1, 1, 0, 0, 0))
    entry.compress_type = zipfile.ZIP_DEFLATED
    with zipfile.ZipFile(os.path.join(OUT, name + ".zip"), "w") as z:
        z.writestr(entry, data)


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    pack("cache_rule", cache_db)
    pack("ad_rule", ad_db)
