package model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The one connection setting shared by mbarang and mpenjualan: database toko on the local MariaDB
 * server, user root with an empty password.
 */
public class koneksi {
    /**
     * Opens a new connection on every call, so each model object holds its own.
     */
    public static Connection getkoneksi() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://localhost:3306/toko", "root", "");
    }
}
