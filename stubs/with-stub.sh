#!/usr/bin/env bash
# Runs a command while the stand-in server (server.py) listens on 127.0.0.1:18765 (the pom's
# stub.port, which the runs use as their HTTP proxy), then stops the server.
set -u
here=$(cd "$(dirname "$0")" && pwd)
python3 "$here/server.py" 18765 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for _ in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/18765) 2>/dev/null && break
  kill -0 $stub 2>/dev/null || { echo "the stand-in server did not start" >&2; exit 1; }
  sleep 0.1
done
"$@"
