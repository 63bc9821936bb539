#!/usr/bin/env python3
"""Gradle-like ("highest version wins") closure of Android/AAR dependencies from their POMs.

Why: Maven's own transitive resolution breaks on the Android ecosystem:
  * many POMs (androidx.test, lottie, coil, accompanist, hilt-android...) name AAR-only artifacts
    without <type>aar</type>, so Maven looks for a .jar that does not exist;
  * exact ranges like [1.7.1] on versions the registry doesn't serve, and conflicting exact ranges;
  * nearest-wins picks old versions (core 1.16 though core-ktx 1.17 asks for 1.17).
This script reads POMs from ~/.m2 (fetching missing ones with one mvn call per round),
follows compile+runtime deps, keeps the highest version of each group:artifact, and prints
a flat <dependency> list (type from <packaging>) to paste into android-libs/pom.xml.

usage: flatten.py roots.txt  (lines: group:artifact:version ; '#' comments; 'pin g:a:v' forces)
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
FETCH = '/tmp/flatten-fetch'
NS = '{http://maven.apache.org/POM/4.0.0}'


def vkey(v):
    out = []
    for p in re.split(r'[.\-]', v):
        out.append((1, int(p), '') if p.isdigit() else (0, 0, p))
    return out


def pom_path(g, a, v):
    return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"


def fetch(gavs):
    """download the POMs of gavs with one Maven run (type pom, no transitive deps)"""
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    deps = ''.join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
        f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        for g, a, v in gavs)
    os.makedirs(FETCH, exist_ok=True)
    open(os.path.join(FETCH, 'pom.xml'), 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        '<groupId>x</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging>'
        f'<dependencies>{deps}</dependencies></project>')
    r = subprocess.run(['mvn', '-B', '-q', '-fae', 'dependency:resolve'], cwd=FETCH,
                       capture_output=True, text=True)
    for g, a, v in gavs:
        if not os.path.exists(pom_path(g, a, v)):
            print(f'  !! could not fetch {g}:{a}:{v}', file=sys.stderr)


_cache = {}
MISSING = set()
FAILED = set()


def load(g, a, v):
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        MISSING.add(key)
        return None
    root = ET.parse(p).getroot()
    t = lambda e, n: (e.findtext(NS + n) or '').strip()
    props = {'project.version': v, 'version': v, 'project.groupId': g, 'pom.version': v}
    mgmt = {}
    par = root.find(NS + 'parent')
    if par is not None:
        pp = load(t(par, 'groupId'), t(par, 'artifactId'), t(par, 'version'))
        if pp:
            props.update(pp['props']); mgmt.update(pp['mgmt'])
            props['project.parent.version'] = t(par, 'version')
    props.update({'project.version': v, 'version': v, 'project.groupId': g, 'pom.version': v})
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, '')] = (c.text or '').strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            if t(d, 'scope') == 'import':
                continue
            mgmt[(sub(t(d, 'groupId')), sub(t(d, 'artifactId')))] = sub(t(d, 'version'))
    deps = []
    de = root.find(NS + 'dependencies')
    if de is not None:
        for d in de.findall(NS + 'dependency'):
            scope = t(d, 'scope') or 'compile'
            if scope not in ('compile', 'runtime') or t(d, 'optional') == 'true':
                continue
            dg, da = sub(t(d, 'groupId')), sub(t(d, 'artifactId'))
            dv = sub(t(d, 'version')) or mgmt.get((dg, da), '')
            dv = dv.strip('[]()').split(',')[0]
            excl = {(sub(t(x, 'groupId')), sub(t(x, 'artifactId'))) for x in d.iter(NS + 'exclusion')}
            deps.append((dg, da, dv, excl))
    res = {'packaging': t(root, 'packaging') or 'jar', 'deps': deps, 'props': props, 'mgmt': mgmt}
    _cache[key] = res
    return res


def main():
    roots, pins = [], {}
    for line in open(sys.argv[1]):
        line = line.split('#')[0].strip()
        if not line:
            continue
        if line.startswith('pin '):
            g, a, v = line[4:].split(':'); pins[(g, a)] = v
        else:
            g, a, v = line.split(':'); roots.append((g, a, v))
    skip = {(g, a) for g, a, v in pins.items() if v == 'skip'} if False else {k for k, v in pins.items() if v == 'skip'}
    sel = {}
    for g, a, v in roots:
        sel[(g, a)] = v
    while True:
        # walk the graph with current selection; collect requested versions
        want = dict(sel)
        cons = {}
        seen = set()
        stack = [((g, a), frozenset()) for g, a, v in roots]
        order = []
        while stack:
            ga, excl = stack.pop()
            if ga in seen or ga in skip:
                continue
            seen.add(ga)
            order.append(ga)
            v = pins.get(ga) or want[ga]
            pom = load(ga[0], ga[1], v)
            if pom is None:
                continue
            for (cg, ca), cv in pom['mgmt'].items():   # Gradle constraints (published as dependencyManagement)
                cv = cv.strip('[]()').split(',')[0]
                if cv and '$' not in cv:
                    cons[(cg, ca)] = max(cons.get((cg, ca), cv), cv, key=vkey)
            for dg, da, dv, dex in pom['deps']:
                k = (dg, da)
                if k in excl or (dg, '*') in excl:
                    continue
                if not dv:
                    print(f'  ?? no version for {dg}:{da} in {ga}', file=sys.stderr); continue
                if k not in want or vkey(dv) > vkey(want[k]):
                    want[k] = dv
                stack.append((k, excl | frozenset(dex)))
        for k, cv in cons.items():
            if k in want and vkey(cv) > vkey(want[k]):
                want[k] = cv
        want = {k: pins.get(k, v) for k, v in want.items() if k in seen}
        miss = MISSING - FAILED
        if miss:
            print(f'fetching {len(miss)} POMs', file=sys.stderr)
            fetch(sorted(miss))
            FAILED.update(x for x in miss if not os.path.exists(pom_path(*x)))
            MISSING.clear()
            for k in list(_cache):
                if _cache[k] is None: del _cache[k]
            sel = want
            continue
        if want == sel:
            break
        sel = want
    out = []
    for ga in sorted(sel):
        v = sel[ga]
        pom = load(ga[0], ga[1], v)
        pk = pom['packaging'] if pom else 'jar'
        if pk in ('pom',):
            continue
        typ = 'aar' if pk == 'aar' else 'jar'
        out.append((ga[0], ga[1], v, typ))
    for g, a, v, typ in out:
        print(f'{g}:{a}:{v}:{typ}')


if __name__ == '__main__':
    main()
