package model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sales records in table penjualan, and the stock that a sale takes from barang.
 */
public class mpenjualan {
    Connection conn;

    public mpenjualan() throws SQLException {
        conn = koneksi.getkoneksi();
    }

    /**
     * Sequence part of the next transaction number: one more than the transactions saved.
     */
    public String getnotransaksi() throws SQLException {
        try (Statement st = conn.createStatement()) {
            // Counts distinct numbers, not rows, so a sale of several items counts once. No sales
            // gives 1; two saved sales of three rows and one row give 3.
            ResultSet rs = st.executeQuery("SELECT COUNT(DISTINCT no_transaksi)+1 FROM penjualan");
            // COUNT always yields exactly one row.
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * data: no_transaksi, "" for the auto-numbered no, kd_barang, harga, quantity, total.
     */
    public void tambahdatapenjualan(String[] data){
        // From index 2 on, data[i] goes to parameter i: data[2] kd_barang to 2, up to data[5]
        // total to 5. data needs six entries.
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO penjualan (no_transaksi, kd_barang, harga, quantity, total) VALUES (?,?,?,?,?)")) {
            ps.setString(1, data[0]);
            for(int i=2;i<data.length;i++){//data[1], the auto-numbered no, is left to the database
                ps.setString(i, data[i]);
            }
            ps.executeUpdate();
        } catch (SQLException ex) {
            // A failed insert is only logged, and the method returns normally.
            Logger.getLogger(mpenjualan.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void kurangistokgudang(String quantity, String kd_barang){
        try (PreparedStatement ps = conn.prepareStatement("UPDATE barang SET stok=stok-? WHERE kd_barang=?")) {
            // quantity must be an integer string; anything else throws NumberFormatException,
            // which is not caught here.
            ps.setInt(1, Integer.parseInt(quantity));
            ps.setString(2, kd_barang);
            ps.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(mpenjualan.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
