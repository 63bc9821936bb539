#!/bin/bash
# Regenerates the flat AAR list of android-libs/pom.xml from tools/roots.txt.
# Needs python3 and network to the Maven registry (fetches missing POMs through mvn). Not part of the build.
set -euo pipefail
cd "$(dirname "$0")"
python3 flatten.py roots.txt | grep -v ":kotlin-stdlib" > flat.txt  # the app names its own Kotlin stdlib
python3 - <<'PY'
import subprocess
deps = subprocess.run(['python3', 'genlibs.py', 'flat.txt'], capture_output=True, text=True, check=True).stdout
f = '../android-libs/pom.xml'
p = open(f).read()
s = p.index('  <dependencies>\n') + len('  <dependencies>\n'); e = p.index('  </dependencies>')
open(f, 'w').write(p[:s] + deps + p[e:])
PY
echo "$(wc -l < flat.txt) artifacts written to android-libs/pom.xml"
