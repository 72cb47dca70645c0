#!/usr/bin/env bash
# Build step run by Maven (generate-test-resources): points every host that the app names at this
# machine for the stand-in server (target/stub-hosts, read through -Djdk.net.hosts.file) and makes
# the server's self-signed certificate for those hosts (target/stub.jks, also the trust store); another
# module passes its own target folder.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$base/target}
mkdir -p "$t"
hosts=$(grep -rohE 'https?://[A-Za-z0-9.-]+' "$base/src/main/java/com/meltavel" "$base/src/main/java/com/rentefen" "$base/src/main/res" | sed 's|.*://||' | grep -v '^schemas.android.com$' | sort -u)
echo "127.0.0.1 localhost $(echo $hosts)" > "$t/stub-hosts.new"
if ! cmp -s "$t/stub-hosts.new" "$t/stub-hosts" || [ ! -f "$t/stub.jks" ]; then
    mv "$t/stub-hosts.new" "$t/stub-hosts"
    rm -f "$t/stub.jks"
    san=$(for h in localhost $hosts; do printf 'dns:%s,' "$h"; done)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=${san%,},ip:127.0.0.1" -keystore "$t/stub.jks" -storepass changeit -keypass changeit -storetype PKCS12 >/dev/null 2>&1
else
    rm -f "$t/stub-hosts.new"
fi
