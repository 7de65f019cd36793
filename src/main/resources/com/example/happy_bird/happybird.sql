-- The database that MariaDB.java connects to, as root over TCP with the password it names.
-- CHANGE_ME is a placeholder: change it here and in MariaDB.java together.
-- Root keeps its socket login, so `mysql` as the system's root still gets in.
CREATE DATABASE IF NOT EXISTS happybird;
ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('CHANGE_ME');
