#!/usr/bin/env bash
# Firebird 3 server for AdminWeb (run as root; safe to run again).
#  - installs Debian's firebird3.0-server when it is absent, without questions;
#  - starts it the way the package does on a machine without systemd: its init script runs
#    "fbguard -daemon -forever" as the user firebird (fbguard starts and watches the server);
#  - gives SYSDBA the password below and keeps /etc/firebird/3.0/SYSDBA.password in step (the
#    data-server stand-in reads ISC_PASSWORD there);
#  - creates the admin database, alias C2K_APLICACIONES, from 001_jsf/src/main/sql/C2K_Aplicaciones.sql
#    when it is absent (company databases DD_<RFC> are made later by the data server, in the same
#    data directory and alias file);
#  - makes sure the account C2KUSR has the password the code uses (jsf.vw.DDConstantes.DB_PASS),
#    every right on the objects of the admin database and the right to create databases.
set -euo pipefail

ROOT=$(cd "$(dirname "$0")/.." && pwd)
SCHEMA="$ROOT/001_jsf/src/main/sql/C2K_Aplicaciones.sql"
CONSTANTES="$ROOT/001_jsf/src/main/java/jsf/vw/DDConstantes.java"

SYSDBA_PASS=masterkey
C2KUSR=C2KUSR
C2KUSR_PASS=$(sed -n 's/^[[:space:]]*DB_PASS[[:space:]]*=[[:space:]]*"\([^"]*\)".*/\1/p' "$CONSTANTES")
[ -n "$C2KUSR_PASS" ] || { echo "firebird.sh: DB_PASS not found in $CONSTANTES" >&2; exit 1; }

ETC=/etc/firebird/3.0
ALIASES=$ETC/databases.conf
PWFILE=$ETC/SYSDBA.password
DATA=/var/lib/firebird/3.0/data
SEC_DB=/var/lib/firebird/3.0/system/security3.fdb
RUN=/run/firebird3.0
ALIAS=C2K_APLICACIONES
ADMIN_DB=$DATA/$ALIAS.fdb

[ "$(id -u)" = 0 ] || { echo "firebird.sh: run as root" >&2; exit 1; }

# 1. package
if ! dpkg-query -W -f='${Status}' firebird3.0-server 2>/dev/null | grep -q 'install ok installed'; then
    apt-get update -q
    echo "firebird3.0-server shared/firebird/sysdba_password/first_install password $SYSDBA_PASS" | debconf-set-selections
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q firebird3.0-server
fi

# 2. server: the files it needs belong to firebird (a server once started as root leaves root's
#    lock files in $RUN, and then fbguard cannot start)
permisos() {
    install -d -o firebird -g firebird -m 0770 "$RUN"
    chown -R firebird:firebird "$RUN" /var/lib/firebird/3.0 /var/log/firebird
}
arrancar() {
    permisos
    pidof fbguard >/dev/null || /etc/init.d/firebird3.0 start
    for _ in $(seq 60); do
        (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null && return 0
        sleep 0.5
    done
    echo "firebird.sh: the server does not listen on 3050 (see /var/log/firebird/firebird3.0.log)" >&2
    exit 1
}
# Debian's "RemoteBindAddress = localhost" listens only on [::1] where the machine has IPv6, while
# Java connects "localhost" to 127.0.0.1: listen on the IPv4 loopback
if ! grep -qx 'RemoteBindAddress = 127.0.0.1' "$ETC/firebird.conf"; then
    sed -i '/^[[:space:]]*RemoteBindAddress[[:space:]]*=/d' "$ETC/firebird.conf"
    echo 'RemoteBindAddress = 127.0.0.1' >> "$ETC/firebird.conf"
    if pidof fbguard >/dev/null; then /etc/init.d/firebird3.0 stop; fi
fi
arrancar

# 3. SYSDBA: when the password does not work (the package drew a random one, or it was changed),
#    set it in the security database with the server stopped, as the package itself does
if ! fbsvcmgr localhost:service_mgr user SYSDBA password "$SYSDBA_PASS" info_server_version >/dev/null 2>&1; then
    /etc/init.d/firebird3.0 stop
    echo "create or alter user SYSDBA password '$SYSDBA_PASS';" | isql-fb -q -bail -user SYSDBA "$SEC_DB"
    arrancar
fi
if ! grep -qx "ISC_PASSWORD=\"$SYSDBA_PASS\"" "$PWFILE" 2>/dev/null; then
    (umask 077; printf '# Password for firebird SYSDBA user (set by dev/firebird.sh)\nISC_USER=sysdba\nISC_PASSWORD="%s"\n' "$SYSDBA_PASS" > "$PWFILE")
fi

sysdba() { isql-fb -q -bail -user SYSDBA -password "$SYSDBA_PASS" "$@"; }

# 4. admin database and its alias (the comment line above the alias is how the data-server
#    stand-in lists the application databases)
if [ ! -e "$ADMIN_DB" ]; then
    echo "CREATE DATABASE 'localhost:$ADMIN_DB' USER 'SYSDBA' PASSWORD '$SYSDBA_PASS' PAGE_SIZE 16384 DEFAULT CHARACTER SET UTF8;" | isql-fb -q -bail
    if ! sysdba -i "$SCHEMA" "localhost:$ADMIN_DB"; then
        echo "DROP DATABASE;" | sysdba "localhost:$ADMIN_DB" || true
        echo "firebird.sh: $SCHEMA failed" >&2
        exit 1
    fi
fi
if ! grep -qiE "^[[:space:]]*$ALIAS[[:space:]]*=" "$ALIASES"; then
    printf '# SD2000 apl|ADW|Administrador de documentos web\n%s = %s\n' "$ALIAS" "$ADMIN_DB" >> "$ALIASES"
fi

# 5. C2KUSR with the code's password, every right on the tables, views and generators of the
#    admin database, and the right to create databases (a company database made by hand)
sysdba "localhost:$ALIAS" <<EOF
CREATE OR ALTER USER $C2KUSR PASSWORD '$C2KUSR_PASS';
GRANT CREATE DATABASE TO USER $C2KUSR;
COMMIT;
SET TERM ^ ;
EXECUTE BLOCK AS
  DECLARE n VARCHAR(63);
BEGIN
  FOR SELECT TRIM(RDB\$RELATION_NAME) FROM RDB\$RELATIONS WHERE COALESCE(RDB\$SYSTEM_FLAG, 0) = 0 INTO :n DO
    EXECUTE STATEMENT 'GRANT ALL ON "' || n || '" TO USER $C2KUSR';
  FOR SELECT TRIM(RDB\$GENERATOR_NAME) FROM RDB\$GENERATORS WHERE COALESCE(RDB\$SYSTEM_FLAG, 0) = 0 INTO :n DO
    EXECUTE STATEMENT 'GRANT USAGE ON SEQUENCE "' || n || '" TO USER $C2KUSR';
END^
SET TERM ; ^
COMMIT;
EOF

echo "SELECT 'firebird.sh: ' || COUNT(*) || ' user(s) in $ALIAS' FROM TUSUARIOS;" \
    | isql-fb -q -bail -user "$C2KUSR" -password "$C2KUSR_PASS" "localhost:$ALIAS" | grep -o 'firebird.sh: .*[^ ]'
