#!/usr/bin/env bash
# Brings up the local MariaDB that application.conf names: database jsa, user jsa, password jsa.
set -euo pipefail
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS jsa;
CREATE USER IF NOT EXISTS 'jsa'@'localhost' IDENTIFIED BY 'jsa';
GRANT ALL PRIVILEGES ON jsa.* TO 'jsa'@'localhost';
FLUSH PRIVILEGES;"
