#!/usr/bin/env python3
"""values/public.xml that pins each resource res/ defines to its id in the committed R.java files.

usage: pin.py <res dir> <out public.xml> <R.java>...
Only names that res/ defines are pinned (aapt v1 rejects a public symbol that is not defined);
a style's R name has '_' where its resource name has '.'.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

res, out, rjavas = sys.argv[1], sys.argv[2], sys.argv[3:]
defined = {}  # (type, R name) -> resource name
for d in os.listdir(res):
    t = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        path = os.path.join(res, d, f)
        if t == 'values':
            for e in ET.parse(path).getroot():
                name = e.get('name')
                kind = e.get('type') if e.tag == 'item' else {'string-array': 'array'}.get(e.tag, e.tag)
                if name and kind != 'declare-styleable':
                    defined[(kind, name.replace('.', '_'))] = name
        else:
            defined[(t, f.split('.')[0])] = f.split('.')[0]
            if t == 'layout':
                for i in re.findall(r'@\+id/(\w+)', open(path).read()):
                    defined[('id', i)] = i
lines = []
for rj in rjavas:
    t = None
    for line in open(rj):
        m = re.search(r'static final class (\w+)', line)
        if m:
            t = m.group(1)
        m = re.search(r'public static (?:final )?int (\w+) *= *(\d+);', line)
        if m and (t, m.group(1)) in defined:
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, defined[(t, m.group(1))], int(m.group(2))))
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))
print('pin.py: %d resources pinned' % len(lines))
