#!/usr/bin/env bash
# The start: runs ChinaRead under Robolectric (the Launch class) against the stand-in server
# stubs/StubServer.java on localhost:18080, then stops the server.
set -e
cd "$(dirname "$0")/.."
if ! command -v espeak-ng >/dev/null || ! command -v lame >/dev/null || ! command -v aapt >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y espeak-ng lame aapt android-framework-res
fi
java stubs/StubServer.java &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do
  (exec 3<>/dev/tcp/localhost/18080) 2>/dev/null && break
  sleep 0.2
done
mvn -q -B test -Dtest=Launch
