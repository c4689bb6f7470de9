#!/usr/bin/env bash
# Starts everything AdminWeb needs on this machine and then AdminWeb itself, in Tomcat 9, on
# http://localhost:8080/AdminWeb/web.xhtml:
#   1. Firebird 3 with the admin database C2K_APLICACIONES (dev/firebird.sh, as root);
#   2. the stand-ins of stubs/ (data server, licence service, ...) (stubs/run.sh);
#   3. Tomcat from Maven Central, of the version tomcat.version in pom.xml (the one the build compiles
#      against), unpacked under target/tomcat, with target/AdminWeb.war.
# Tomcat runs in the directory $ADMINWEB_RUN (default target/run), which holds the settings file
# null.s3-us-west-2.amazonaws.com/ini.properties (written when absent) and the two SQL scripts the
# program streams to the data server. "start.sh --background" returns once the page answers;
# "start.sh stop" stops Tomcat and the stand-ins.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
RUN=${ADMINWEB_RUN:-$ROOT/target/run}
TOMCAT_VERSION=$(sed -n 's:.*<tomcat.version>\(.*\)</tomcat.version>.*:\1:p' "$ROOT/pom.xml")
export CATALINA_HOME=$ROOT/target/tomcat/apache-tomcat-$TOMCAT_VERSION
export CATALINA_PID=$ROOT/target/tomcat/tomcat.pid
export temp=${temp:-/tmp}
export PATH=$ROOT/stubs/bin:$PATH   # the dmidecode stand-in, where the firmware tables cannot be read
# The program's outside services point at the stand-ins of stubs/ on this machine.
SAT=http://localhost:8098
export AWS_ACCESS_KEY_ID=${AWS_ACCESS_KEY_ID:-local-identity} AWS_SECRET_ACCESS_KEY=${AWS_SECRET_ACCESS_KEY:-local-credential} AWS_EC2_METADATA_DISABLED=true
export CATALINA_OPTS="${CATALINA_OPTS:-} -Dc2k.sat.autenticacion.wsdl=$SAT/wsproc/Autenticacion_1.wsdl \
 -Dc2k.sat.autenticacion.url=$SAT/Autenticacion/Autenticacion.svc -Dc2k.sat.solicitud.url=$SAT/SolicitaDescargaService.svc \
 -Dc2k.sat.verificacion.url=$SAT/VerificaSolicitudDescargaService.svc -Dc2k.sat.descarga.url=$SAT/DescargaMasivaService.svc \
 -Dc2k.sat.cancelacion.url=$SAT/Cancelacion/AceptacionRechazoService.svc \
 -Dc2k.sat.consulta.url=http://localhost:8094/ConsultaCFDIService.svc -Dc2k.listanegra.url=http://localhost:8091/listanegra \
 -Dc2k.serviciosAdministrados.url=http://localhost:8092/nube/ServiciosAdministrados -Dc2k.contrato.url=http://localhost:8092/ObtenContrato \
 -Dc2k.obtenerKey.url=http://localhost:8097/ObtenerKey -Dc2k.iam.endpoint=http://localhost:9001/ -Dc2k.s3.endpoint=http://localhost:9000"

if [ "${1:-}" = stop ]; then
    [ -f "$CATALINA_PID" ] && "$CATALINA_HOME/bin/shutdown.sh" 60 -force >/dev/null 2>&1 || true
    bash "$ROOT/stubs/run.sh" stop
    exit 0
fi

bash "$ROOT/dev/firebird.sh"

mkdir -p "$RUN/null.s3-us-west-2.amazonaws.com"
cp "$ROOT"/001_jsf/src/main/sql/C2K_Aplicaciones.sql "$ROOT"/001_jsf/src/main/sql/C2K_DocumentosDigitales.sql "$RUN/"
cp -r "$ROOT"/001_jsf/src/main/run/. "$RUN/"   # report templates the program loads from its working directory
INI=$RUN/null.s3-us-west-2.amazonaws.com/ini.properties
if [ ! -s "$INI" ]; then
    printf 'AliasBaseDatosApl=C2K_APLICACIONES\nIPServidor=localhost\nPuertoServidor=3050\nMotor=firebird\npuertoSD=2000\nusarLog=yes\n' > "$INI"
fi
(cd "$RUN" && bash "$ROOT/stubs/run.sh")

mvn -B -q -f "$ROOT/pom.xml" package -DskipTests
if [ ! -d "$CATALINA_HOME" ]; then
    mvn -B -q dependency:copy -Dartifact=org.apache.tomcat:tomcat:$TOMCAT_VERSION:zip -DoutputDirectory="$ROOT/target/tomcat"
    (cd "$ROOT/target/tomcat" && unzip -q tomcat-$TOMCAT_VERSION.zip && chmod +x apache-tomcat-$TOMCAT_VERSION/bin/*.sh)
fi
rm -rf "$CATALINA_HOME/webapps/AdminWeb"
cp "$ROOT/target/AdminWeb.war" "$CATALINA_HOME/webapps/AdminWeb.war"

cd "$RUN"
if [ "${1:-}" = --background ]; then
    "$CATALINA_HOME/bin/catalina.sh" start
    for _ in $(seq 120); do
        curl -fs -o /dev/null http://localhost:8080/AdminWeb/web.xhtml && { echo "AdminWeb: http://localhost:8080/AdminWeb/web.xhtml"; exit 0; }
        sleep 1
    done
    echo "start.sh: AdminWeb did not answer; see $CATALINA_HOME/logs" >&2
    exit 1
fi
exec "$CATALINA_HOME/bin/catalina.sh" run
