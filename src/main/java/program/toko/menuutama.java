/*
 * Builds the main frame around a desktop pane and opens one sales window inside it at start;
 * closing the frame ends the program.
 */
package program.toko;

/**
 * Main window: a desktop pane holding the sales window. Start of the program.
 */
public class menuutama extends javax.swing.JFrame {

    public menuutama() {
        initComponents();
        // The sales window goes into the desktop as its only internal frame, which is where
        // penjualanTest looks for it.
        penjualan jualan = new penjualan();
        desktop.add(jualan);
        jualan.setVisible(true);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        desktop = new javax.swing.JDesktopPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("toko");
        getContentPane().add(desktop, java.awt.BorderLayout.CENTER);

        setSize(new java.awt.Dimension(1400, 720));
    }

    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new menuutama().setVisible(true);
            }
        });
    }

    private javax.swing.JDesktopPane desktop;
}
