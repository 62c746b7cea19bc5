#!/usr/bin/env bash
# Stands in for the public CAs and DNS of the real back ends: one self-signed certificate for every
# host the app calls, a trust store holding only it, and a JVM hosts file sending those hosts to
# 127.0.0.1. Usage: stubs/certs.sh <outdir>. Idempotent: does nothing when all files exist.
set -euo pipefail
out=${1:?usage: certs.sh <outdir>}
mkdir -p "$out"
files=(server.p12 truststore.p12 hosts server.crt)
all=1; for f in "${files[@]}"; do [[ -s $out/$f ]] || all=0; done
((all)) && exit 0
rm -f "${files[@]/#/$out/}"
hosts=(pt-be.hrcloud.example common-be.hrcloud.example asiaauth.hrcloud.example tube.hrcloud.example
  pt-be.hrcloud-cn.example common-be.hrcloud-cn.example asiaauth.hrcloud-cn.example
  chinaauth.hrcloud-cn.example tube.hrcloud-cn.example api-cn.faceplusplus.com facepp-proxy.example
  mock-api.example pt.service.example portal.service.example auth.service.example
  frontend.service.example pt.service-cn.example portal.service-cn.example auth.service-cn.example
  frontend.service-cn.example login.service-cn.example play.google.com)
san=$(printf 'dns:%s,' "${hosts[@]}")dns:localhost,ip:127.0.0.1
kt() { local o; o=$(keytool "$@" -storetype PKCS12 -storepass changeit -noprompt 2>&1) || { echo "$o" >&2; exit 1; }; }
kt -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -keystore "$out/server.p12" \
  -dname "CN=FacePass stub, O=FacePass dev" -ext "SAN=$san"
kt -exportcert -rfc -alias stub -keystore "$out/server.p12" -file "$out/server.crt"
kt -importcert -alias stub -file "$out/server.crt" -keystore "$out/truststore.p12"
# localhost stays resolvable: a JVM given a hosts file resolves names from that file only.
{ echo "127.0.0.1 localhost"; printf '127.0.0.1 %s\n' "${hosts[@]}"; } > "$out/hosts"
echo "certs.sh: wrote server.p12, truststore.p12, server.crt, hosts in $out"
