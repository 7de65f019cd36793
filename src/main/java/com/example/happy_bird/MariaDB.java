/*
 * Opens a JDBC connection to a local MariaDB database named happybird when constructed and keeps a
 * Statement for queries. If the connection fails, it prints an error and leaves con and st null.
 */
package com.example.happy_bird;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class MariaDB{
    Connection con;
    Statement st;
    public String username;
    public String pw;
    public String url;
    public String driver;

    public MariaDB() {
        try {
            con = DriverManager.getConnection(
                    "jdbc:mariadb://localhost:3306/happybird?user=root&password=CHANGE_ME");
            st = con.createStatement();

            driver = "org.mariadb.jdbc.Driver";

            System.out.println("Connection is successful");
        } catch (Exception e) {
            System.out.println("Fehler in der Verbindung");
            e.printStackTrace();
        }
    }
}
