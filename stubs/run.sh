#!/usr/bin/env bash
# Builds the stand-ins of stubs/ and starts them in the background (used by the start command and CI):
#   sd2000  - stand-in for the "Servidor de Datos 2000" socket daemon (port puertoSD of ini.properties, 2000)
#   llaves  - stand-in for the licence key web service, always refuses (http://localhost:8097/ObtenerKey)
#   s3      - Amazon S3: org.gaul:s3proxy on its filesystem back end (http://localhost:9000, bucket ddc2k,
#             key pair local-identity / local-credential, data in /tmp/c2k-stubs/s3)
#   iam     - stand-in for AWS IAM, Query API (http://localhost:9001/)
#   listanegra - stand-in for the 69-B blacklist service: registration and query (http://localhost:8091/listanegra)
#   nube    - stand-in for the maker's cloud: ServiciosAdministrados and the contract lookup (both always refuse),
#             Buzón virtual (http://localhost:8092/nube/ServiciosAdministrados, /ObtenContrato, /nube/BuzonVirtual)
#   consultacfdi - stand-in for the SAT CFDI status service (http://localhost:8094/ConsultaCFDIService.svc)
#   correo  - GreenMail SMTP (127.0.0.1:3025) and IMAP (127.0.0.1:3143)
#   sat     - stand-in for the SAT bulk download services (authentication, request, verification, download) and
#             the pending cancellations call (http://localhost:8098, CFDI files in /tmp/c2k-stubs/sat-cfdis)
# Pids and logs go to $STUBS_RUN (default /tmp/c2k-stubs): <name>.pid, <name>.log.
# Run it from the directory Tomcat runs in (the daemon reads null.s3-us-west-2.amazonaws.com/ini.properties
# there) or set SD_INI. Other settings: FB_DATA_DIR, FB_ALIASES, FB_CHARSET, FB_ADMIN_USER, FB_ADMIN_PASSWORD,
# C2K_OBTENERKEY_URL, C2K_S3_ENDPOINT, AWS_ACCESS_KEY_ID, AWS_SECRET_ACCESS_KEY, C2K_S3_DIR, C2K_S3_BUCKETS,
# C2K_IAM_ENDPOINT,
# C2K_LISTANEGRA_URL, C2K_SERVICIOSADMINISTRADOS_URL, C2K_CONTRATO_URL, C2K_BUZON_URL, C2K_BUZON_DIR, C2K_SAT_CONSULTA_URL,
# C2K_SAT_CANCELADOS, C2K_CORREO_SMTP_PUERTO, C2K_CORREO_IMAP_PUERTO, C2K_CORREO_CUENTAS, C2K_SAT_URL, C2K_SAT_CFDIS
# (see the head of each class).  "stubs/run.sh stop" stops what it started.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
run="${STUBS_RUN:-/tmp/c2k-stubs}"
mkdir -p "$run"

declare -A main=([sd2000]=mx.c2k.stubs.sd2000.ServidorDatos [llaves]=mx.c2k.stubs.llaves.ServicioLlaves
                 [s3]=mx.c2k.stubs.s3.AlmacenS3 [iam]=mx.c2k.stubs.iam.ServicioIAM
                 [listanegra]=mx.c2k.stubs.listanegra.ServicioListaNegra [nube]=mx.c2k.stubs.nube.ServiciosNube
                 [consultacfdi]=mx.c2k.stubs.consultacfdi.ConsultaCfdi [correo]=mx.c2k.stubs.correo.ServidorCorreo
                 [sat]=mx.c2k.stubs.sat.ServicioSAT)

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
