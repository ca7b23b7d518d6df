package model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

/**
 * Items in table barang: stock, data and search for the sales window.
 */
public class mbarang {
    /**
     * Opened once in the constructor and kept for the object's lifetime. If the database is
     * unreachable, construction fails with SQLException.
     */
    Connection conn;

    public mbarang() throws SQLException {
        conn = koneksi.getkoneksi();
    }

    /**
     * The item's stock as text, "0" for a code that is not in the database.
     */
    public String getquantity(String kd_barang) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT stok FROM barang WHERE kd_barang=?")) {
            ps.setString(1, kd_barang);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : "0";
        }
    }

    /**
     * True only when a row with this code exists. A database error is logged and reported as
     * false, the same as an unknown code.
     */
    public boolean cekbarang(String kd_barang){
        try {
            return getdatawithid(kd_barang)[0] != null;
        } catch (SQLException ex) {
            Logger.getLogger(mbarang.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * [0] code as stored, [1] name, [2] selling price; all null for a code that is not there.
     */
    public String[] getdatawithid(String kd_barang) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT kd_barang, nama_barang, harga FROM barang WHERE kd_barang=?")) {
            ps.setString(1, kd_barang);
            ResultSet rs = ps.executeQuery();
            // Stays all null when no row matches. Only the first matching row is read.
            String data[] = new String[3];
            if(rs.next()){
                for(int i=0;i<data.length;i++){
                    data[i] = rs.getString(i+1);
                }
            }
            return data;
        }
    }

    /**
     * Items whose code or name contains text, for the search panel; column 0 is the code.
     */
    public DefaultTableModel getdatacaribarangbeli(String text) throws SQLException {
        DefaultTableModel model = new DefaultTableModel(new String[]{"kd_barang","nama_barang","harga","stok"}, 0);
        try (PreparedStatement ps = conn.prepareStatement("SELECT kd_barang, nama_barang, harga, stok FROM barang WHERE kd_barang LIKE ? OR nama_barang LIKE ?")) {
            // The text is wrapped in % on both sides, so an empty text lists every item, and % or
            // _ typed by the user act as LIKE wildcards.
            ps.setString(1, "%"+text+"%");
            ps.setString(2, "%"+text+"%");
            ResultSet rs = ps.executeQuery();
            while(rs.next()){
                model.addRow(new Object[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
            }
            return model;
        }
    }
}
