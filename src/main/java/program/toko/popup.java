/*
 * Shows a given change amount in large type in a window of its own, centred on the screen; the
 * constructor makes it visible, so creating one is enough to show it.
 */
package program.toko;

/**
 * Change window: shows the change of an accepted payment, large, until the cashier closes it.
 */
public class popup extends javax.swing.JFrame {

    public popup(String kembalian) {
        initComponents();
        // The text is shown exactly as passed; the caller formats it.
        jLabel2.setText(kembalian);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();

        // Closing disposes only this window and leaves the program running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("kembalian");
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 102, 0));
        jLabel1.setText("kembalian");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, -1));

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 48)); // NOI18N
        // The amount gets a fixed 500 by 70 area below the heading label.
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 500, 70));

        pack();
    }

    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
}
