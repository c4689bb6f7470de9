#!/usr/bin/env bash
# Builds the stand-ins of stubs/ and starts them in the background (used by the start command and CI):
#   sd2000  - stand-in for the "Servidor de Datos 2000" socket daemon (port puertoSD of ini.properties, 2000)
#   llaves  - stand-in for the licence key web service, always refuses (http://localhost:8097/ObtenerKey)
# Pids and logs go to $STUBS_RUN (default /tmp/c2k-stubs): <name>.pid, <name>.log.
# Run it from the directory Tomcat runs in (the daemon reads null.s3-us-west-2.amazonaws.com/ini.properties
# there) or set SD_INI. Other settings: FB_DATA_DIR, FB_ALIASES, FB_CHARSET, FB_ADMIN_USER, FB_ADMIN_PASSWORD,
# C2K_OBTENERKEY_URL
# (see the head of each class).  "stubs/run.sh stop" stops what it started.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
run="${STUBS_RUN:-/tmp/c2k-stubs}"
mkdir -p "$run"

declare -A main=([sd2000]=mx.c2k.stubs.sd2000.ServidorDatos [llaves]=mx.c2k.stubs.llaves.ServicioLlaves)

vivo() { [[ -f "$run/$1.pid" ]] && kill -0 "$(cat "$run/$1.pid")" 2>/dev/null; }

if [[ "${1:-}" == stop ]]; then
    for n in "${!main[@]}"; do
        if vivo "$n"; then kill "$(cat "$run/$n.pid")"; echo "stopped $n"; fi
        rm -f "$run/$n.pid"
    done
    exit 0
fi

jar="$here/target/stubs.jar"
todos=1; for n in "${!main[@]}"; do vivo "$n" || todos=0; done
if [[ $todos == 0 ]]; then   # build only while none of them runs from the jar
    "$0" stop >/dev/null
    mvn -B -q -o -f "$here/pom.xml" package >"$run/build.log" 2>&1 ||   # offline first, online once
        mvn -B -q -f "$here/pom.xml" package >"$run/build.log" 2>&1 || { cat "$run/build.log" >&2; exit 1; }
fi

for n in "${!main[@]}"; do
    if vivo "$n"; then echo "$n already running (pid $(cat "$run/$n.pid"))"; continue; fi
    nohup java -cp "$jar" "${main[$n]}" >"$run/$n.log" 2>&1 &
    echo $! >"$run/$n.pid"
done

for n in "${!main[@]}"; do
    for _ in $(seq 1 40); do
        grep -q escuchando "$run/$n.log" 2>/dev/null && break
        vivo "$n" || { echo "$n did not start, see $run/$n.log" >&2; cat "$run/$n.log" >&2; exit 1; }
        sleep 0.5
    done
    echo "$n: $(grep -m1 escuchando "$run/$n.log" || echo 'starting') (pid $(cat "$run/$n.pid"), log $run/$n.log)"
done
