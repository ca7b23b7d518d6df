/*
 * Drives the sales window end to end: each test types codes, clicks buttons or sends key events to
 * the real components, then checks the cart table, the total and change boxes, the rows saved in
 * penjualan and the stock left in barang. buka seeds three TST items, builds the main frame and
 * pulls private components out of the sales window by reflection; tutup disposes every window and
 * deletes the seeded and sold rows again. Every action runs through jalankan on the event thread,
 * where a timer answers each dialog it raises and records its message, so tests compare those
 * message lists.
 */
package program.toko;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import model.koneksi;

/**
 * The jobs of the sales window, driven through its real components as menuutama joins it, against
 * the toko database, on items the test puts in and takes out itself. Needs a display; every dialog
 * is answered by a timer.
 */
public class penjualanTest {
    /**
     * A separate connection used only to seed, clean up and read back what the sales window saved.
     */
    Connection db;
    menuutama menu;
    penjualan jual;
    /**
     * Components taken from the sales window by field name in buka, then read and driven directly.
     */
    JTextField kd_barang, boxbayar, boxkembalian, boxtotal, boxtotal1;
    JTable table;
    JButton ubahquantity;
    /** The print dialog's button that the timer presses. */
    String tombolcetak = "Cancel";

    /**
     * Rows are cleared before seeding so leftovers from an interrupted run cannot break the
     * inserts or the counts. Stock is 5, 3 and 0, so TST03 is refused every time and TST02 runs
     * out after three scans. The frame is built on the event thread and waited for, so its desktop
     * already holds the sales window when the next line reads it.
     */
    @Before
    public void buka() throws Exception {
        db = koneksi.getkoneksi();
        hapusdata();
        barang("TST01", "Sabuntes", 2500, 5);
        barang("TST02", "Tehtes", 4000, 3);
        barang("TST03", "Gulates", 12000, 0);
        SwingUtilities.invokeAndWait(() -> {
            menu = new menuutama();
            menu.setVisible(true);
        });
        // Component 0 of the content pane is the desktop, and its first internal frame is the
        // sales window.
        jual = (penjualan) ((JDesktopPane) menu.getContentPane().getComponent(0)).getAllFrames()[0];
        kd_barang = ambil("kd_barang");
        boxbayar = ambil("boxbayar");
        boxkembalian = ambil("boxkembalian");
        boxtotal = ambil("boxtotal");
        boxtotal1 = ambil("boxtotal1");
        table = ambil("table");
        ubahquantity = ambil("ubahquantity");
    }

    @After
    public void tutup() throws Exception {
        // Disposing every window also removes popups and any dialog still open, so the next test
        // starts with none showing.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        hapusdata();
        db.close();
    }

    @Test
    public void mulaimembukapenjualan() {
        assertTrue(jual.isShowing());
        assertNotNull(jual.modelbarang);
        assertNotNull(jual.modelpenjualan);
    }

    @Test
    public void tambahbarangdengankode() throws Exception {
        // Scanning TST01 a second time raises its quantity instead of adding a row: 2 × 2500 =
        // 5000, plus 4000 gives 9000 in both total boxes.
        ketik("TST01");
        ketik("TST02");
        ketik("TST01");
        baris(0, "TST01", "Sabuntes", "Rp.2.500,00", "2", "Rp.5.000,00");
        baris(1, "TST02", "Tehtes", "Rp.4.000,00", "1", "Rp.4.000,00");
        assertEquals("Rp.9.000,00", boxtotal.getText());
        assertEquals("Rp.9.000,00", boxtotal1.getText());
        assertTrue(boxbayar.isEditable());
    }

    @Test
    public void kodeditolak() throws Exception {
        // An unknown code and a code with stock 0 get the same message, and neither adds a row.
        assertEquals(List.of("stok kurang data tidak ada di db"), ketik("XXX99"));
        assertEquals(List.of("stok kurang data tidak ada di db"), ketik("TST03"));
        assertEquals(0, table.getRowCount());
        ketik("TST02");
        ketik("TST02");
        ketik("TST02");
        // The fourth TST02 would need 4 against a stock of 3, so the row stays at 3 and 3 × 4000 =
        // 12000.
        assertEquals(List.of("stok kurang jika mau tambah"), ketik("TST02"));
        baris(0, "TST02", "Tehtes", "Rp.4.000,00", "3", "Rp.12.000,00");
    }

    @Test
    public void kodehurufkecilmenambahbarisyangada() throws Exception {
        ketik("TST01");
        // The lower-case code is expected to join the existing row rather than start a new one.
        ketik("tst01");
        assertEquals(1, table.getRowCount());
        baris(0, "TST01", "Sabuntes", "Rp.2.500,00", "2", "Rp.5.000,00");
    }

    @Test
    public void caridanpilihbarang() throws Exception {
        JButton cari = ambil("jButton2"), pilih = ambil("jButton3"), batal = ambil("jButton4");
        JPanel panelcari = ambil("panelcari");
        JTextField boxcari = ambil("boxcari");
        JTable tabelcari = ambil("tabelcari");
        jalankan(null, cari::doClick);
        assertTrue(panelcari.isVisible());
        // "TST0" matches all three seeded codes, while "tehte" later matches only the name Tehtes.
        jalankan(null, () -> cariketik(boxcari, "TST0"));
        assertEquals(3, tabelcari.getRowCount());
        // Pressing pick with nothing selected only shows a message and adds nothing.
        assertEquals(List.of("pilih data terlebih dahulu"), jalankan(null, pilih::doClick));
        jalankan(null, () -> cariketik(boxcari, "tehte"));
        assertEquals(1, tabelcari.getRowCount());
        jalankan(null, () -> {
            tabelcari.setRowSelectionInterval(0, 0);
            pilih.doClick();
        });
        assertFalse(panelcari.isVisible());
        baris(0, "TST02", "Tehtes", "Rp.4.000,00", "1", "Rp.4.000,00");
        jalankan(null, cari::doClick);
        jalankan(null, batal::doClick);
        assertFalse(panelcari.isVisible());
    }

    @Test
    public void ubahquantitydantabel() throws Exception {
        ketik("TST01");
        // Without a selected row the quantity button refuses before asking; with row 0 selected,
        // the answer 3 gives 3 × 2500 = 7500.
        assertEquals(List.of("pilih barang terlebih dahulu"), jalankan("3", ubahquantity::doClick));
        jalankan("3", () -> {
            table.setRowSelectionInterval(0, 0);
            ubahquantity.doClick();
        });
        baris(0, "TST01", "Sabuntes", "Rp.2.500,00", "3", "Rp.7.500,00");
        assertEquals("Rp.7.500,00", boxtotal.getText());
        // Editing the quantity cell and releasing Enter in the table recalculates the row and the
        // total: 2 × 2500 = 5000.
        jalankan(null, () -> {
            table.setValueAt("2", 0, 3);
            tekan(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
        });
        baris(0, "TST01", "Sabuntes", "Rp.2.500,00", "2", "Rp.5.000,00");
        assertEquals("Rp.5.000,00", boxtotal1.getText());
    }

    @Test
    public void quantitymelebihistokditolak() throws Exception {
        ketik("TST01");
        table.setRowSelectionInterval(0, 0);
        // Both the button and the U key on the sales window ask for the amount; 9 exceeds the
        // stock of 5, so the table and tabelsimpan keep quantity 1. Non-numeric text is refused
        // with a message of its own.
        assertEquals(List.of("masukan banyak barang", "stok kurang"), jalankan("9", ubahquantity::doClick));
        baris(0, "TST01", "Sabuntes", "Rp.2.500,00", "1", "Rp.2.500,00");
        assertEquals("1", "" + jual.tabelsimpan.getValueAt(0, 3));
        assertEquals(List.of("masukan banyak barang", "stok kurang"),
                jalankan("9", () -> tekan(jual, KeyEvent.KEY_PRESSED, KeyEvent.VK_U)));
        assertEquals("1", "" + jual.tabelsimpan.getValueAt(0, 3));
        assertEquals(List.of("masukan banyak barang", "quantity harus angka"), jalankan("abc", ubahquantity::doClick));
        baris(0, "TST01", "Sabuntes", "Rp.2.500,00", "1", "Rp.2.500,00");
        assertEquals("Rp.2.500,00", boxtotal.getText());
    }

    @Test
    public void totalmenghitungbarisyangditolak() throws Exception {
        ketik("TST01");
        ketik("TST02");
        // Asking for 9 of TST01 is refused, so the total stays 2500 + 4000 = 6500 and paying 5000
        // is still too little.
        jalankan("9", () -> {
            table.setRowSelectionInterval(0, 0);
            ubahquantity.doClick();
        });
        assertEquals("Rp.6.500,00", boxtotal.getText());
        assertEquals(List.of("uangkurang"), bayar("5000", true));
    }

    @Test
    public void hapusbarang() throws Exception {
        JButton hapus = ambil("jButton1");
        ketik("TST01");
        ketik("TST02");
        // YES_OPTION is passed both times; without a selection only the message appears, with one
        // the confirm removes row 0 and the total drops to TST02's 4000.
        assertEquals(List.of("pilih data yang akan di hapus"), jalankan(JOptionPane.YES_OPTION, hapus::doClick));
        assertEquals(List.of("Yakin Mau Hapus?"), jalankan(JOptionPane.YES_OPTION, () -> {
            table.setRowSelectionInterval(0, 0);
            hapus.doClick();
        }));
        assertEquals(1, table.getRowCount());
        assertEquals("Rp.4.000,00", boxtotal.getText());
        // A re-added TST01 is appended after the remaining row, so it lands at index 1.
        ketik("TST01");
        baris(1, "TST01", "Sabuntes", "Rp.2.500,00", "1", "Rp.2.500,00");
    }

    @Test
    public void databarumengosongkan() throws Exception {
        ketik("TST01");
        // The payment is typed but not confirmed, so the reset is checked on a filled form.
        bayar("1000", false);
        jalankan(null, ((JButton) ambil("databaru"))::doClick);
        assertEquals(0, table.getRowCount());
        for (JTextField box : List.of(boxtotal, boxtotal1, boxbayar, boxkembalian)) {
            assertEquals("", box.getText());
        }
        assertFalse(boxbayar.isEditable());
    }

    @Test
    public void bayarkurangatauhuruf() throws Exception {
        ketik("TST01");
        // Typing alone updates the change box: 2000 is below 2500 and shows red, 3000 leaves 500
        // in green. Letters clear the box after a message, and Enter with too little money saves
        // nothing.
        bayar("2000", false);
        assertEquals("uang kurang", boxkembalian.getText());
        assertEquals(java.awt.Color.red, boxkembalian.getBackground());
        bayar("3000", false);
        assertEquals("Rp.500,00", boxkembalian.getText());
        assertEquals(java.awt.Color.green, boxkembalian.getBackground());
        assertEquals(List.of("periksa kembali inputan anda"), bayar("30a", false));
        assertEquals("", boxbayar.getText());
        assertEquals(List.of("uangkurang"), bayar("2000", true));
        assertEquals(0, penjualantersimpan().size());
    }

    @Test
    public void bayarcukupmenyimpanpenjualan() throws Exception {
        ketik("TST01");
        ketik("TST01");
        ketik("TST02");
        // 2 × 2500 + 4000 = 9000 against 10000 leaves 1000 in the popup. Both rows share one
        // number, today's yyMMdd followed by six digits, and stock drops to 5 − 2 = 3 and 3 − 1 =
        // 2.
        assertEquals(List.of(), bayar("10000", true));
        assertEquals("Rp.1.000,00", tekspopup());
        List<String[]> simpan = penjualantersimpan();
        assertEquals(2, simpan.size());
        String nomor = simpan.get(0)[0];
        assertTrue(nomor, nomor.matches(new SimpleDateFormat("yyMMdd").format(new Date()) + "\\d{6}"));
        assertArrayEquals(new String[]{nomor, "TST01", "2500", "2", "5000"}, simpan.get(0));
        assertArrayEquals(new String[]{nomor, "TST02", "4000", "1", "4000"}, simpan.get(1));
        assertEquals("3", jual.modelbarang.getquantity("TST01"));
        assertEquals("2", jual.modelbarang.getquantity("TST02"));
        assertEquals(0, table.getRowCount());
        assertFalse(boxbayar.isEditable());
        // A second sale must get a number other than the first one.
        ketik("TST02");
        bayar("4000", true);
        assertNotEquals(nomor, penjualantersimpan().get(2)[0]);
    }

    @Test
    public void cetakstruk() throws Exception {
        // Only this test lets the print dialog go ahead; the rest press Cancel.
        tombolcetak = "Print";
        File folder = new File(System.getProperty("user.home"), "PDF");
        // Rounded down to a whole second so a file time kept in seconds still counts as new:
        // 1234567 ms becomes 1234000.
        long mulai = System.currentTimeMillis() / 1000 * 1000;
        ketik("TST01");
        ketik("TST02");
        bayar("10000", true);
        String teks = "";
        // Polls the PDF folder in the user's home every 500 ms for up to 60 rounds, about 30
        // seconds, until a new file's text holds the closing line; that file is then deleted.
        for (int i = 0; i < 60 && !teks.contains("Terima Kasih"); i++) {
            Thread.sleep(500);
            for (File f : folder.exists() ? folder.listFiles() : new File[0]) {
                if (f.lastModified() >= mulai) {
                    Process p = new ProcessBuilder("pdftotext", "-layout", f.getPath(), "-").start();
                    // pdftotext writes the layout text to standard output; collapsing every run of
                    // whitespace to one space lets the checks match across columns and line
                    // breaks.
                    teks = new String(p.getInputStream().readAllBytes()).replaceAll("\\s+", " ");
                    if (teks.contains("Terima Kasih")) {
                        f.delete();
                    }
                }
            }
        }
        assertTrue(teks, teks.contains("PT apa itu"));
        assertTrue(teks, teks.contains(new SimpleDateFormat("yyMMdd").format(new Date())));
        assertTrue(teks, teks.contains("Sabuntes 1 Rp.2.500,00 Rp.2.500,00"));
        assertTrue(teks, teks.contains("Tehtes 1 Rp.4.000,00 Rp.4.000,00"));
        // 6500 paid with 10000 leaves 3500, while the amount paid appears as typed.
        assertTrue(teks, teks.contains("Total bayar Rp.6.500,00 Bayar 10000 Kembalian Rp.3.500,00"));
    }

    /**
     * Values go in the table's column order: code, name, price, stock.
     */
    void barang(String kd, String nama, int harga, int stok) throws SQLException {
        PreparedStatement ps = db.prepareStatement("INSERT INTO barang VALUES (?,?,?,?)");
        ps.setString(1, kd);
        ps.setString(2, nama);
        ps.setInt(3, harga);
        ps.setInt(4, stok);
        ps.executeUpdate();
    }

    /**
     * Only codes starting with TST are touched, sales rows before items, so other rows stay and no
     * sale row is left naming a removed item.
     */
    void hapusdata() throws SQLException {
        for (String tabel : List.of("penjualan", "barang")) {
            PreparedStatement ps = db.prepareStatement("DELETE FROM " + tabel + " WHERE kd_barang LIKE ?");
            ps.setString(1, "TST%");
            ps.executeUpdate();
        }
    }

    /** no_transaksi, kd_barang, harga, quantity, total of the test's saved records, in order. */
    List<String[]> penjualantersimpan() throws SQLException {
        // Price and total are cast to INT so they read as whole numbers such as 2500; ORDER BY no
        // gives the order in which they were saved.
        PreparedStatement ps = db.prepareStatement("SELECT no_transaksi, kd_barang, CAST(harga AS INT), quantity, CAST(total AS INT) FROM penjualan WHERE kd_barang LIKE ? ORDER BY no");
        ps.setString(1, "TST%");
        ResultSet rs = ps.executeQuery();
        List<String[]> hasil = new ArrayList<>();
        while (rs.next()) {
            hasil.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)});
        }
        return hasil;
    }

    @SuppressWarnings("unchecked")
    <T> T ambil(String nama) throws Exception {
        Field f = penjualan.class.getDeclaredField(nama);
        f.setAccessible(true);
        return (T) f.get(jual);
    }

    /**
     * Compares each cell as text from column 0 onward; passing fewer values checks fewer columns.
     */
    void baris(int i, String... nilai) {
        for (int k = 0; k < nilai.length; k++) {
            assertEquals(nilai[k], "" + table.getValueAt(i, k));
        }
    }

    /**
     * dispatchEvent hands the key event straight to the component's listeners on the calling
     * thread, with no key character.
     */
    static void tekan(Component c, int id, int kode) {
        c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, kode, KeyEvent.CHAR_UNDEFINED));
    }

    static void cariketik(JTextField boxcari, String teks) {
        boxcari.setText(teks);
        // The search reacts to a key release, so any key code serves once the text is set.
        tekan(boxcari, KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
    }

    List<String> ketik(String kode) throws Exception {
        return jalankan(null, () -> {
            kd_barang.setText(kode);
            // Enter pressed on the code field adds the item.
            tekan(kd_barang, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
        });
    }

    /** Types uang into "bayar", then presses Enter if enter is set. */
    List<String> bayar(String uang, boolean enter) throws Exception {
        return jalankan(null, () -> {
            boxbayar.setText(uang);
            // A key release on the pay box recomputes the change; Enter pressed and then released
            // submits the payment.
            tekan(boxbayar, KeyEvent.KEY_RELEASED, KeyEvent.VK_0);
            if (enter) {
                tekan(boxbayar, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
                tekan(boxbayar, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
            }
        });
    }

    /**
     * Runs aksi on the event thread. Each option pane it shows is answered with jawab (the typed
     * text, or a confirm option) and its message kept; the print dialog gets tombolcetak pressed.
     */
    List<String> jalankan(Object jawab, Runnable aksi) throws Exception {
        List<String> pesan = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The timer fires on the event thread, and a modal dialog opened by aksi keeps pumping
            // events, so the dialog is answered while aksi waits on it. Input panes get jawab
            // typed in; the pane's value becomes jawab when it is an Integer such as YES_OPTION,
            // otherwise OK_OPTION. Any other showing dialog is taken as the print dialog.
            Timer t = new Timer(50, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        Component isi = ((JDialog) w).getContentPane().getComponent(0);
                        if (isi instanceof JOptionPane) {
                            JOptionPane pane = (JOptionPane) isi;
                            pesan.add("" + pane.getMessage());
                            if (pane.getWantsInput()) {
                                pane.setInputValue(jawab);
                            }
                            pane.setValue(jawab instanceof Integer ? jawab : JOptionPane.OK_OPTION);
                        } else {
                            tombol(w, tombolcetak).doClick();
                        }
                    }
                }
            });
            t.start();
            // The timer is stopped only after aksi returns, once the dialogs it opened have been
            // answered.
            aksi.run();
            t.stop();
        });
        return pesan;
    }

    /**
     * Depth-first search for the first button whose text is exactly teks; null when none is found.
     */
    static AbstractButton tombol(Container c, String teks) {
        for (Component k : c.getComponents()) {
            AbstractButton b = k instanceof AbstractButton && teks.equals(((AbstractButton) k).getText())
                    ? (AbstractButton) k : k instanceof Container ? tombol((Container) k, teks) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Of the popup's two labels only the amount starts with Rp., the heading reading kembalian;
     * null when no popup is showing.
     */
    static String tekspopup() {
        for (Window w : Window.getWindows()) {
            if (w instanceof popup && w.isShowing()) {
                for (Component k : ((popup) w).getContentPane().getComponents()) {
                    if (((JLabel) k).getText().startsWith("Rp.")) {
                        return ((JLabel) k).getText();
                    }
                }
            }
        }
        return null;
    }
}
