/*
 * A point-of-sale window: items are added to a sale by typed code or by picking from a search
 * panel, shown in a visible table with rupiah-formatted prices, and mirrored in a hidden table
 * that keeps the raw numbers. Each entry point ends in refrestable, which checks quantities
 * against warehouse stock through mbarang and recomputes the row totals and totalharga. Typing the
 * payment shows the change live. Enter on a sufficient payment runs simpan, which writes each row
 * through mpenjualan under one generated transaction number and lowers stock, then cetak prints an
 * HTML receipt, then clearpenjualan resets the sale.
 */
package program.toko;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Sides;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import model.mbarang;
import model.mpenjualan;

/**
 * The two tables stay index-aligned: row i of table and row i of tabelsimpan describe the same
 * item, because every add, remove and quantity change touches both at the same index.
 */
public class penjualan extends javax.swing.JInternalFrame {
    /**
     * Both model objects are created in the constructor; if that throws SQLException they stay
     * null and the first lookup fails.
     */
    mbarang modelbarang;
    mpenjualan modelpenjualan;
    /**
     * Codes already in the sale, used by prosesbarang to choose between adding a new row and
     * raising the quantity of an existing one.
     */
    ArrayList<String> daftarkode = new ArrayList<String>();
    /**
     * Sum of the raw row totals, assigned only by refrestable and read by the payment handlers to
     * decide whether the payment covers the sale.
     */
    double totalharga=0;
    String colomname[] = {"kd_barang_","nama","harga","quantity","total"};
    /**
     * Never shown on screen; holds code, name, raw double price, quantity and raw double total, so
     * simpan and refrestable never have to parse the formatted strings in the display table.
     */
    JTable tabelsimpan = new JTable(0,5);
    /**
     * Both formats are empty and are passed to JEditorPane.getPrintable in cetak as the page
     * header and footer.
     */
    static MessageFormat head  = new MessageFormat("");//Head of page
    static MessageFormat foot  = new MessageFormat("");//Foot of page
    /**
     * Stock level from the most recent mbarang.getquantity call; the handlers and refrestable
     * overwrite it, and prosesbarang shadows it with a local variable.
     */
    int getstokgudang;
    public penjualan() {
        try {
            initComponents();
            // The search panel starts hidden; jButton2 shows it, and jButton3 or jButton4 hide it
            // again.
            panelcari.setVisible(false);
            modelbarang = new mbarang();
            modelpenjualan = new mpenjualan();
        } catch (SQLException ex) {
            Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        kd_barang = new javax.swing.JTextField();
        panelcari = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        tabelcari = new javax.swing.JTable();
        boxcari = new javax.swing.JTextField();
        jButton4 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        boxtotal1 = new javax.swing.JTextField();
        boxtotal = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        databaru = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        boxbayar = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        boxkembalian = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        ubahquantity = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // With AbsoluteLayout every component gets a fixed x, y, width and height, so the window
        // does not reflow when resized.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        kd_barang.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        kd_barang.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                kd_barangKeyPressed(evt);
            }
        });
        getContentPane().add(kd_barang, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 195, 42));

        panelcari.setBackground(new java.awt.Color(255, 102, 0));
        panelcari.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButton3.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/image/pilih.png"))); // NOI18N
        jButton3.setBorderPainted(false);
        jButton3.setContentAreaFilled(false);
        jButton3.setFocusPainted(false);
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        panelcari.add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 10, 200, 60));

        // Placeholder model; boxcariKeyReleased replaces it with query results on each key
        // release.
        tabelcari.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(tabelcari);

        panelcari.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 770, 440));

        boxcari.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        boxcari.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                boxcariKeyReleased(evt);
            }
        });
        panelcari.add(boxcari, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 350, 60));

        jButton4.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jButton4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/image/batal1.png"))); // NOI18N
        jButton4.setBorderPainted(false);
        jButton4.setContentAreaFilled(false);
        jButton4.setFocusPainted(false);
        jButton4.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/image/batal2.png"))); // NOI18N
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        panelcari.add(jButton4, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 10, 180, 60));

        // Added before the main table's scroll pane, so it ranks higher in Swing's z-order and
        // covers the table when it is made visible.
        getContentPane().add(panelcari, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 40, 790, 530));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 102, 0));
        jLabel1.setText("kode barang");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, -1, 24));

        // Starts with no rows; prosesbarang adds them and clearpenjualan empties the table.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "kd_barang", "nama", "harga", "quantity", "total"
            }
        ));
        table.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tableKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 1050, 420));

        boxtotal1.setEditable(false);
        boxtotal1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        boxtotal1.setForeground(new java.awt.Color(255, 0, 0));
        getContentPane().add(boxtotal1, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 250, 250, 50));

        // Read-only; refrestable and the add handlers write the formatted grand total here and
        // into boxtotal1.
        boxtotal.setEditable(false);
        boxtotal.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        boxtotal.setForeground(new java.awt.Color(255, 0, 0));
        getContentPane().add(boxtotal, new org.netbeans.lib.awtextra.AbsoluteConstraints(939, 10, 410, 60));

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(255, 102, 0));
        jLabel2.setText("total harga");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(820, 30, -1, -1));

        databaru.setIcon(new javax.swing.ImageIcon(getClass().getResource("/image/db1.png"))); // NOI18N
        databaru.setMnemonic('d');
        databaru.setBorderPainted(false);
        databaru.setContentAreaFilled(false);
        databaru.setFocusPainted(false);
        databaru.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/image/db2.png"))); // NOI18N
        databaru.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                databaruActionPerformed(evt);
            }
        });
        getContentPane().add(databaru, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 510, 160, 80));

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(255, 102, 0));
        jLabel3.setText("total biaya");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 220, -1, -1));

        // Payment entry stays locked until the first item is added and is locked again by
        // clearpenjualan.
        boxbayar.setEditable(false);
        boxbayar.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        boxbayar.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        boxbayar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                boxbayarKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                boxbayarKeyReleased(evt);
            }
        });
        getContentPane().add(boxbayar, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 340, 250, 50));

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(255, 255, 255));
        jLabel4.setText("bayar");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 310, -1, -1));

        boxkembalian.setEditable(false);
        boxkembalian.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        boxkembalian.setToolTipText("");
        getContentPane().add(boxkembalian, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 440, 250, 50));

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(255, 102, 0));
        jLabel5.setText("kembalian");
        getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 400, -1, -1));

        ubahquantity.setIcon(new javax.swing.ImageIcon(getClass().getResource("/image/qty1.png"))); // NOI18N
        ubahquantity.setMnemonic('u');
        ubahquantity.setBorderPainted(false);
        ubahquantity.setContentAreaFilled(false);
        ubahquantity.setFocusPainted(false);
        ubahquantity.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/image/qty2.png"))); // NOI18N
        ubahquantity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ubahquantityActionPerformed(evt);
            }
        });
        getContentPane().add(ubahquantity, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 10, 160, 70));

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/image/del1.png"))); // NOI18N
        jButton1.setMnemonic('h');
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setFocusPainted(false);
        jButton1.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/image/del2.png"))); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 90, 160, 70));

        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/image/cari1.png"))); // NOI18N
        jButton2.setBorderPainted(false);
        jButton2.setContentAreaFilled(false);
        jButton2.setFocusPainted(false);
        jButton2.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/image/cari2.png"))); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 10, 140, 70));

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/image/back1.png"))); // NOI18N
        // The full-window image is added last, so it sits lowest in Swing's z-order and is painted
        // behind every other component.
        getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 1370, 650));

        pack();
    }

    /**
     * Enter in the code field adds the typed item. Items with zero stock are rejected before
     * prosesbarang runs.
     */
    private void kd_barangKeyPressed(java.awt.event.KeyEvent evt){
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            try {
                // getquantity returns text, so a non-numeric value would throw
                // NumberFormatException here rather than SQLException.
                getstokgudang = Integer.parseInt(modelbarang.getquantity(kd_barang.getText()));
                if(getstokgudang==0){
                    JOptionPane.showMessageDialog(this, "stok kurang data tidak ada di db");
                    kd_barang.setText("");
                }else{
                    prosesbarang(kd_barang.getText());
                    kd_barang.setText("");
                    //status yang ibawah ini unutk menghitung total harga
                    boxtotal.setText(rubahuangkerupiah(totalharga));
                    boxtotal1.setText(rubahuangkerupiah(totalharga));
                    boxbayar.setEditable(true);
                }
            } catch (SQLException ex) {
                Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Sits outside the Enter check, so it runs on every key press in the code field, and each
        // run queries stock once per row.
        refrestable();//update tabel terus bila ada penambahna baris
    }


    /**
     * Adds item id to the sale or raises its quantity by one. Unknown codes only produce a
     * message.
     */
    public void prosesbarang(String id){
        DefaultTableModel modeltampil = (DefaultTableModel) table.getModel();
        DefaultTableModel modelsimpan = (DefaultTableModel) tabelsimpan.getModel();
        // This existence check comes after the caller has already parsed a stock value for the
        // same id.
        if(modelbarang.cekbarang(id)){//cek barang apakah ada di database
            // Matching ignores case, so typing "ab1" for a listed "AB1" bumps the existing row
            // instead of adding a duplicate.
            if(daftarkode.stream().noneMatch(id::equalsIgnoreCase)){//cek apakah sudah ditambahkan ke jtable
                try {
                    String data[] = modelbarang.getdatawithid(id);
                    String data1 = data[0];
                    String data2 = data[1]; // tampil string nama
                    String data3 = rubahuangkerupiah(Double.parseDouble(data[2])); //tampil harga
                    double harga = Double.parseDouble(data[2]);//simpan harga
                    String data4 = "1"; // tampil quantity
                    // A new row always starts at quantity 1, so the total equals the price: a
                    // price of 2500 gives 2500.0 saved and "Rp.2.500,00" shown.
                    double hitung = harga*Double.parseDouble(data4);
                    String data5 = rubahuangkerupiah(hitung); //tampil total
                    Object rowtampil[] = {data1,data2,data3,data4,data5};//array tampil
                    // Same row as the display one, but price and total are kept as doubles for
                    // later arithmetic and saving.
                    Object rowsimpan[] = {data1,data2,harga,data4,hitung};//array simpan
                    modeltampil.addRow(rowtampil);//tambah ke jtable tampil
                    modelsimpan.addRow(rowsimpan);//tambah ke jtable simpan
                    // Stores the code as the database returned it, which is the same string
                    // jButton1 later reads from column 0 to remove it.
                    daftarkode.add(data1);
                } catch (SQLException ex) {
                    Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
                }
            }else{//bila sudah ada di jtable
                try {
                    // Fresh stock for this id; it shadows the field of the same name.
                    int getstokgudang = Integer.parseInt(modelbarang.getquantity(id));
                    for(int i=0;i<table.getRowCount();i++){//perulangan sebanyak length table jsix
                        // Codes are compared ignoring case, as daftarkode is checked above.
                        if((""+table.getValueAt(i, 0)).equalsIgnoreCase(id)){
                            // The cell may hold the initial String "1" or an Integer written
                            // earlier; concatenating with "" lets parseInt read either.
                            int quantity = Integer.parseInt(""+table.getValueAt(i, 3))+1;
                            // The increment is refused once it would pass stock: with stock 3 and
                            // a current quantity of 3, 4 > 3 shows the message and leaves the row
                            // unchanged.
                            if(quantity<=getstokgudang){
                                table.setValueAt(quantity, i, 3);
                                tabelsimpan.setValueAt(quantity, i, 3);
                            }else{
                                message("stok kurang jika mau tambah");
                            }
                        }
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }else{//bila data tidak ada di database
            message("data tidak di temukan");
        }
    }

    /**
     * Starts a new sale by discarding all rows without saving them.
     */
    private void databaruActionPerformed(java.awt.event.ActionEvent evt) {
        clearpenjualan();
    }

    /**
     * Enter with a payment that covers totalharga finishes the sale. The order matters: simpan
     * reads tabelsimpan and cetak reads the table and the boxes, so clearpenjualan must run last.
     */
    private void boxbayarKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            if(!boxbayar.getText().equals("")){
                // Only an empty field is skipped; other non-numeric text throws
                // NumberFormatException here, which this handler does not catch.
                double uangbayar = Double.parseDouble(boxbayar.getText());
                if(uangbayar<totalharga){
                    message("uangkurang");
                }else{
                    // Receives the change text that boxbayarKeyReleased already put in
                    // boxkembalian.
                    new popup(boxkembalian.getText());
                    simpan();
                    cetak();
                    clearpenjualan();
                }
                                
            }
        }
    }

    /**
     * Updates the change field on every key release, before Enter is pressed.
     */
    private void boxbayarKeyReleased(java.awt.event.KeyEvent evt) {
        try{
            if(!boxbayar.getText().equals("")){
                double uangbayar = Double.parseDouble(boxbayar.getText());
                // A short payment turns the field red and shows a message in place of an amount.
                if(uangbayar<totalharga){
                    boxkembalian.setBackground(Color.red);
                    boxkembalian.setText("uang kurang");
                }else{
                    boxkembalian.setBackground(Color.green);
                    // Paying 20000 against a total of 17500 gives 2500, shown as "Rp.2.500,00" on
                    // green.
                    double kembalian = uangbayar-totalharga;
                    boxkembalian.setText(rubahuangkerupiah(kembalian));
                }
            }
        }catch(Exception e){
            message("periksa kembali inputan anda");
            boxbayar.setText("");
        }
    }

    /**
     * Enter after editing a cell directly revalidates quantities and totals.
     */
    private void tableKeyReleased(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            refrestable();
        }
    }

    /**
     * The typed text goes into the display table as is. refrestable then checks that it is a whole
     * number within stock; only an accepted quantity reaches tabelsimpan.
     */
    private void ubahquantityActionPerformed(java.awt.event.ActionEvent evt) {
        if(table.getSelectedRow()==-1){
            message("pilih barang terlebih dahulu");
        }else{
            // A null result means the dialog was cancelled, and the quantity stays as it was.
            String quantity = JOptionPane.showInputDialog("masukan banyak barang");
            if(quantity==null){//dialog dibatalkan
                return;
            }
            table.setValueAt(quantity, table.getSelectedRow(), 3);
            refrestable();
        }
    }

    /**
     * Removes the selected row from both models at the same index, and its code from daftarkode,
     * so the item can be scanned in fresh later.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultTableModel modeltampil = (DefaultTableModel) table.getModel();
        DefaultTableModel modelsimpan = (DefaultTableModel) tabelsimpan.getModel();
        // Read before the selection check; it is only used on the branch where a row is selected.
        int row = table.getSelectedRow();
        if(table.getSelectedRow()==-1){
            message("pilih data yang akan di hapus");
        }else{
           int ok = JOptionPane.showConfirmDialog(null, "Yakin Mau Hapus?", "Konfirmasi", JOptionPane.YES_NO_OPTION);
		   if(ok==JOptionPane.YES_OPTION){
            String getkodebarang = ""+table.getValueAt(row, 0);
            // Removes by exact string match using the code stored in column 0, the same value
            // prosesbarang added.
            daftarkode.remove(getkodebarang);
            modeltampil.removeRow(row);//menghapus gabisa klo tampil datanya ada getkodenya
            modelsimpan.removeRow(row);//menghapus gabisa klo tampil datanya ada getkodenya
           }
        }
        refrestable();
    }

    /**
     * Pressing U while the frame has focus does the same as the change-quantity button.
     */
    private void formKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_U){
            if(table.getSelectedRow()==-1){
                message("pilih barang terlebih dahulu");
            }else{
                String quantity = JOptionPane.showInputDialog("masukan banyak barang");
                if(quantity==null){//dialog dibatalkan
                    return;
                }
                table.setValueAt(quantity, table.getSelectedRow(), 3);
                refrestable();
            }
        }
    }

    private void boxcariKeyReleased(java.awt.event.KeyEvent evt) {
        try {
            // Each keystroke runs a new query and replaces the whole search model with its result.
            tabelcari.setModel(modelbarang.getdatacaribarangbeli(boxcari.getText()));
        } catch (SQLException ex) {
            Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds the item picked in the search panel, following the same steps as pressing Enter in the
     * code field.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        if(tabelcari.getSelectedRow()==-1){
            message("pilih data terlebih dahulu");
        }else{
            try {
                // Column 0 of the search result is taken as the item code passed to getquantity
                // and prosesbarang.
                String getcari = tabelcari.getValueAt(tabelcari.getSelectedRow(), 0).toString();
                getstokgudang = Integer.parseInt(modelbarang.getquantity(getcari));
                if(getstokgudang==0){
                    JOptionPane.showMessageDialog(this, "stok kurang data tidak ada di db");
                    kd_barang.setText("");
                }else{
                    prosesbarang(getcari);
                    kd_barang.setText("");
                    //status yang ibawah ini unutk menghitung total harga
                    boxtotal.setText(rubahuangkerupiah(totalharga));
                    boxtotal1.setText(rubahuangkerupiah(totalharga));
                    boxbayar.setEditable(true);
                }
                // The panel closes after a pick whether the item was added or rejected for zero
                // stock, but stays open if the lookup throws.
                panelcari.setVisible(false);
            } catch (SQLException ex) {
                Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        refrestable();//update tabel terus bila ada penambahna baris
    }

    /**
     * Shows the search panel over the sale table.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        panelcari.setVisible(true);
    }

    /**
     * Hides the search panel without adding anything.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
        panelcari.setVisible(false);
    }

    /**
     * Resets the window for a new sale. Both tables are cleared so their row indexes stay aligned.
     */
    public void clearpenjualan(){
        DefaultTableModel cleartabeltampil = (DefaultTableModel) table.getModel();
        cleartabeltampil.setRowCount(0);
        DefaultTableModel cleartabelsimpan = (DefaultTableModel) tabelsimpan.getModel();
        cleartabelsimpan.setRowCount(0);
        // Emptying the code list lets any item be added fresh again.
        daftarkode.clear();
        kd_barang.setText("");
        boxtotal.setText("");
        boxtotal1.setText("");
        boxbayar.setText("");
        boxkembalian.setText("");
        // totalharga keeps its value until the next refrestable call recomputes it from the now
        // empty tables.
        boxbayar.setEditable(false);
        boxkembalian.setBackground(Color.white);
    }

    /**
     * Recomputes every row total and the grand total. The display quantity is the one checked. If
     * it is not a whole number, or exceeds stock, the display reverts to the saved quantity, and
     * the row counts with that.
     * On success the display quantity is copied into the saved table.
     */
    public void refrestable(){
        DefaultTableModel modelsimpan = (DefaultTableModel) tabelsimpan.getModel();
        DefaultTableModel modeltampil = (DefaultTableModel) table.getModel();
        double bayar=0;
        for(int i=0;i<modelsimpan.getRowCount();i++){
            try {
                // Stock is looked up per row using the code in the display table, so a full pass
                // makes one query per item.
                getstokgudang = Integer.parseInt(modelbarang.getquantity(modeltampil.getValueAt(i, 0).toString()));
                // Up to nine digits, so the later parseInt fits in an int: 999999999 is below
                // Integer.MAX_VALUE.
                if(!modeltampil.getValueAt(i, 3).toString().matches("[0-9]{1,9}")){
                    JOptionPane.showMessageDialog(this, "quantity harus angka");
                    table.setValueAt(modelsimpan.getValueAt(i, 3), i, 3);
                }
                // After a revert above, this parses the restored saved quantity rather than the
                // rejected text.
                int getquantity = Integer.parseInt(modeltampil.getValueAt(i, 3).toString());
                int getquantitysimpan = Integer.parseInt(modelsimpan.getValueAt(i, 3).toString());
                // With stock 5, a typed 8 and a saved 2, the display goes back to 2 and the row is
                // totalled with 2.
                if(getquantity>getstokgudang){
                    JOptionPane.showMessageDialog(this, "stok kurang");
                    table.setValueAt(getquantitysimpan, i, 3);
                    getquantity = getquantitysimpan;
                }
                // The raw double price from tabelsimpan is used, never the formatted display
                // string.
                double getharga = Double.parseDouble(modelsimpan.getValueAt(i, 2).toString());//harga
                double getuang = getharga*getquantity;//quantity
                tabelsimpan.setValueAt(getuang, i, 4);//total simpan
                // Writing the checked quantity back keeps the saved table equal to what is on
                // screen.
                tabelsimpan.setValueAt(getquantity, i, 3);//quantity simpan
                table.setValueAt(rubahuangkerupiah(getuang), i, 4);//total tampil
                bayar+=getuang;//simpan sementara totalna lengkap
            } catch (SQLException ex) {
                Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The only place totalharga is assigned; the payment handlers compare against this value.
        totalharga = bayar;//total harga
        boxtotal.setText(rubahuangkerupiah(bayar));
        boxtotal1.setText(rubahuangkerupiah(bayar));

    }

    /***********************************cetak****************************************************************/
    public void cetak(){
        // Builds the receipt as HTML and prints it through the standard Java print dialog.
        PrinterJob pj = PrinterJob.getPrinterJob();
        String cetak="";
        String get = "";
        DefaultTableModel modeltampil = (DefaultTableModel) table.getModel();
        for(int i=0;i<modeltampil.getRowCount();i++){
            // Uses the display table's formatted strings in the order name, quantity, price,
            // total, which differs from the table's column order.
            get = "<tr> <td>"+modeltampil.getValueAt(i, 1)+"</td>\n"
                    + " <td>"+modeltampil.getValueAt(i, 3)+"</td>\n"
                    + " <td>"+modeltampil.getValueAt(i, 2)+"</td>\n"
                    + " <td>"+modeltampil.getValueAt(i, 4)+"</tr>";
            cetak = cetak.concat(get);
        }
        // The receipt header shows time, yyMMdd date and weekday, then the item rows, then the
        // total, payment and change copied as text from their boxes.
        String hasilcetak = "<p style=\"text-align:left;\">PT apa itu (0000-000000)<BR>\n" +
"Jl yang pernah ada<BR>\n" +
"Jember Selatan<BR>\n" +
"NPWP : 0000000000000\n" +
"</p>\n" +
"<div style=\"border-bottom:2px dashed black;\">\n" +
"</div>\n" +
getjam()+" "+gettanggal()+" "+Gethari()+" | 051115/Kasir\n" +
"<div style=\"border-bottom:2px dashed black;\"></div>\n" +
"<table width=\"40%\">\n" +
"<tr>\n" +
"\t<td>Nama</td>\n" +
"\t<td>Jumlah</td>\n" +
"\t<td>Harga</td>\n" +
"\t<td>Total</td>\n" +
"</tr>\n" +
cetak +
"</table>\n" +
"<table width=\"40%\">\n" +
"<tr>\n" +
"\t<td>Total bayar</td>\n" +
"\t<td>"+boxtotal.getText()+"</td>\n" +
"</tr>\n" +
"<tr>\n" +
"\t<td>Bayar</td>\n" +
"\t<td>"+boxbayar.getText()+"</td>\n" +
"</tr>\n" +
"<tr>\n" +
"\t<td>Kembalian</td>\n" +
"\t<td>"+boxkembalian.getText()+"</td>\n" +
"</tr>\n" +
"</table>\n" +
"<hr>\n" +
"<p>Terima Kasih Atas Kunjungan Anda <br>\n" +
"Periksa barang sebelum dibeli<br>\n" +
"Barang yang sudah dibeli tidak bisa dikembalikan</p>";

        
        PageFormat pf = pj.defaultPage();
        Paper paper = new Paper();
        double margin = 20;
        // The imageable area is set on a new Paper of default size, not on the printer's default
        // page.
        paper.setImageableArea(margin, margin-15, paper.getWidth() - margin * 2, paper.getHeight() - margin * 2);

        pf.setPaper(paper);
        // If the user cancels the print dialog, nothing is printed and the sale is still cleared
        // by the caller.
        if (pj.printDialog()){
             try {
                // JEditorPane renders the HTML string so that its Printable can lay out the
                // receipt.
                JEditorPane text = new JEditorPane("text/html", hasilcetak);
                text.repaint();
                // The empty head and foot formats give pages with no header or footer text.
                pj.setPrintable(text.getPrintable(head, foot), pf);
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                aset.add(new javax.print.attribute.standard.Copies(1));
                // Requests one copy printed double-sided.
                aset.add(Sides.DUPLEX);
                pj.print(aset);
            } catch (PrinterException ex) {
                Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Formats a rupiah amount with dots as thousand separators and a fixed ",00" suffix.
     */
    public String rubahuangkerupiah(double uang){
        // %.0f rounds to whole units. With a locale that groups by commas, 1234567.0 becomes
        // "Rp.1,234,567", then "Rp.1.234.567", and finally "Rp.1.234.567,00".
        String mataUang = String.format("Rp.%,.0f", uang).replaceAll(",",".")+",00";
        return mataUang;
    }
    /**
     * Saves every row of tabelsimpan as a sale line and lowers warehouse stock by each row's
     * quantity.
     */
    private void simpan(){
        int jumlah_baris=table.getRowCount();
        if(jumlah_baris==0){
            message("table masih kosong!");
        }else{
            String data[] = new String[6];
            // One transaction number is generated before the loop, so every line of this sale
            // shares it.
            data[0] = generatenotransaksi();
            for (int i=0;i<jumlah_baris;i++)
            {
                //kolom 1 adalah no (otomatis)
                data[1]="";
                data[2]= ""+tabelsimpan.getValueAt(i, 0); //kolom 2 adalah kd_barang
                data[3]= ""+tabelsimpan.getValueAt(i, 2); //kolom 3 adalah harga
                data[4]= ""+tabelsimpan.getValueAt(i, 3); //kolom 4 adalah quantity
                data[5]= ""+tabelsimpan.getValueAt(i, 4); //kolom 5 adalah total

                // Each row is saved before its stock is reduced, and a failure on one row does not
                // undo the earlier rows.
                modelpenjualan.tambahdatapenjualan(data);
                // Passes the quantity and the item code from this row.
                modelpenjualan.kurangistokgudang(data[4],data[2]);
            }
        }
    }
    /**
     * Builds a twelve-character number: the yyMMdd date followed by six zeros, with
     * getnotransaksi's text written over the zeros from the right.
     */
    public String generatenotransaksi(){
        String hasil=null;
        try {
            // Six date digits plus six zeros give twelve characters; a getnotransaksi result of
            // "42" makes the number end in 000042.
            String asli = gettanggal()+"000000";
            StringBuilder rubah = new StringBuilder(asli);
            String get = modelpenjualan.getnotransaksi();
            char getarray[] = get.toCharArray();
            int count=0;
            int countarray = getarray.length-1;
            // Copies the result's characters from its last one backwards into the right end of the
            // template, stopping once all of them are placed.
            for(int i=asli.length()-1;count<getarray.length;i--){
               rubah.setCharAt(i, getarray[countarray]);
               countarray--;
               count++;
           }
            hasil= rubah+"";
        } catch (SQLException ex) {
            Logger.getLogger(penjualan.class.getName()).log(Level.SEVERE, null, ex);
        }
        return hasil;
    }
    /**
     * Shows a modal message centred on this frame.
     */
    public void message(String message){
        JOptionPane.showMessageDialog(this, message);
    }

    /**********************************************get tanggal***************************************************************/
    public  String gettanggal(){
        // Two-digit year, month and day; the same string starts the transaction number and appears
        // on the receipt.
        DateFormat dateformat = new SimpleDateFormat("yyMMdd");
        java.util.Date date = new java.util.Date();
        return dateformat.format(date);
    }
    public String getjam(){
        // 24-hour time for the receipt header.
        String timeStamp = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        return timeStamp;
    }
    public String Gethari(){
        Date now = new Date();
        // Full weekday name in the default locale, for the receipt header.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        String hari = simpleDateformat.format(now);  
        return hari;
    }

    private javax.swing.JTextField boxbayar;
    private javax.swing.JTextField boxcari;
    private javax.swing.JTextField boxkembalian;
    private javax.swing.JTextField boxtotal;
    private javax.swing.JTextField boxtotal1;
    private javax.swing.JButton databaru;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextField kd_barang;
    private javax.swing.JPanel panelcari;
    private javax.swing.JTable tabelcari;
    private javax.swing.JTable table;
    private javax.swing.JButton ubahquantity;

}
