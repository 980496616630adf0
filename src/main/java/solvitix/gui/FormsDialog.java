package solvitix.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;

import palio.application.util.CommonsLanguage;

import torn.util.Disposable;

/**
 * A dialog of form fields with OK and Cancel: OK is enabled while the fields are valid and closes the dialog
 * when its action succeeds.
 */
public abstract class FormsDialog extends JDialog {
    private final JButton okButton = new JButton(CommonsLanguage.getText("generics.ok"));
    private final JButton cancelButton = new JButton(CommonsLanguage.getText("generics.cancel"));
    private final List<Disposable> disposals = new ArrayList<Disposable>();
    private boolean result;

    protected FormsDialog(Window owner, String title, Dialog.ModalityType modality) {
        super(owner, title, modality);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (executeAction()) {
                    result = true;
                    dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    public abstract DefaultFormBuilder defineLayout();

    public abstract boolean validateFields();

    /** OK pressed: returns true when the dialog may close. */
    public abstract boolean executeAction();

    /** Validates the fields again whenever the text, selection or state of the component changes. */
    protected void updateOkButtonOnChange(JComponent component) {
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    updateOkButton();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateOkButton();
                }

                public void changedUpdate(DocumentEvent e) {
                    updateOkButton();
                }
            });
        } else {
            ((ItemSelectable) component).addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateOkButton();
                }
            });
        }
    }

    private void updateOkButton() {
        okButton.setEnabled(validateFields());
    }

    /** Lays the form out above OK and Cancel and shows the dialog (modal: returns when it is closed). */
    protected void initPackAndShow(Dimension size) {
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(Borders.DIALOG_BORDER);
        content.add(defineLayout().getPanel(), BorderLayout.CENTER);
        content.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        updateOkButton();
        if (size == null) {
            pack();
        } else {
            setSize(size);
        }
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** @return true when the dialog closed with its action done */
    public boolean getResult() {
        return result;
    }

    /** d is disposed when the dialog closes. */
    protected void addDisposal(Disposable d) {
        disposals.add(d);
    }

    protected JScrollPane createScrollPane(JComponent view, int preferredWidth, int preferredHeight) {
        JScrollPane pane = new JScrollPane(view);
        pane.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
        return pane;
    }

    public void dispose() {
        for (Disposable d : disposals) {
            d.dispose();
        }
        disposals.clear();
        super.dispose();
    }
}
