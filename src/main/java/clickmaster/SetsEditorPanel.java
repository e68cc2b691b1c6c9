package clickmaster;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SiteComm;
import com.jalnelor.hc.UploadFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ui.CMButton;

/**
 * Editor of the sets list: a table of every set whose edited rows are saved to their set files,
 * plus uploads of a set file and posts of a message to the storage site. Each upload or post runs
 * a SiteComm on its own thread, which reports back through syncMessage.
 */
public class SetsEditorPanel extends JPanel {

	/** rows changed since the last save */
	ArrayList<Integer> editedRows = new ArrayList<Integer>();
	/**
	 * Every edit records its row, only once even if the row is edited again; save walks these rows
	 * and then clears the list.
	 */
	SetsTableModel model = new SetsTableModel() {
		@Override
		public void setValueAt(Object val, int row, int column) {
			super.setValueAt(val, row, column);
			if (!editedRows.contains(row))
				editedRows.add(row);
		}
	};
	JTable table;
	JFileChooser fileChooser;
	UploadFile uploadFile;
	JLabel fileLabel;
	JPasswordField password;
	JTextField message;
	JComboBox messageType;
	JLabel answer;

	public SetsEditorPanel() {
		super(new BorderLayout());

		table = new JTable(model);
		// Release dates are typed as month/day/year, like the new set panel's spinner.
		table.setDefaultEditor(Date.class, new DefaultCellEditor(new JFormattedTextField(new SimpleDateFormat("MM/dd/yyyy"))) {
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				JFormattedTextField field = (JFormattedTextField) super.getTableCellEditorComponent(
						table, value, isSelected, row, column);
				// DefaultCellEditor fills the field from the value's text; setValue makes the
				// formatter show the Date as month/day/year instead.
				field.setValue(value);
				return field;
			}

			@Override
			public Object getCellEditorValue() {
				// Returns the parsed Date, not the typed text.
				return ((JFormattedTextField) getComponent()).getValue();
			}

			@Override
			public boolean stopCellEditing() {
				// Parses the typed text; an unparsable date keeps the editor open and leaves the
				// cell unchanged.
				try {
					((JFormattedTextField) getComponent()).commitEdit();
				} catch (ParseException ex) {
					return false;
				}
				return super.stopCellEditing();
			}
		});

		// Opens in the sets folder under PDCode.execPath.
		fileChooser = new JFileChooser(new File(PDCode.execPath + "sets"));

		JButton save = new CMButton();
		save.setText("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		});

		JButton choose = new CMButton();
		choose.setText("Choose File...");
		choose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chooseFile();
			}
		});
		fileLabel = new JLabel("No file chosen");

		JButton upload = new CMButton();
		upload.setText("Upload File");
		upload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				startSiteComm(SiteComm.UPFILE);
			}
		});

		message = new JTextField(30);
		messageType = new JComboBox(new String[] { PDCode.MSG, PDCode.DEVICE_MSG });
		JButton post = new CMButton();
		post.setText("Post");
		post.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// An empty message is not posted, and no notice is shown.
				if (message.getText().length() > 0)
					startSiteComm(SiteComm.UPLOADDATA);
			}
		});

		password = new JPasswordField(15);
		answer = new JLabel(" ");

		JPanel filePane = new JPanel(new FlowLayout(FlowLayout.LEADING));
		filePane.add(save);
		filePane.add(choose);
		filePane.add(fileLabel);
		filePane.add(upload);

		JPanel messagePane = new JPanel(new FlowLayout(FlowLayout.LEADING));
		messagePane.add(new JLabel("Message:"));
		messagePane.add(message);
		messagePane.add(messageType);
		messagePane.add(post);

		JPanel answerPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
		answerPane.add(new JLabel("Password:"));
		answerPane.add(password);
		answerPane.add(answer);

		JPanel controls = new JPanel();
		controls.setLayout(new BoxLayout(controls, BoxLayout.PAGE_AXIS));
		controls.add(filePane);
		controls.add(messagePane);
		controls.add(answerPane);

		add(new JScrollPane(table), BorderLayout.CENTER);
		add(controls, BorderLayout.PAGE_END);
	}

	/**
	 * Saves each edited set. A set read only up to its header is loaded first, since writing it
	 * rewrites all of its items; a set that cannot be loaded is not written.
	 */
	private void save() {
		// An open edit is committed first so its row is in editedRows; if the date does not parse,
		// the editor stays open and that value is not saved.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		for (int row : editedRows) {
			HCSet set = model.getSetAtRow(row);
			if (set.loadChecked())
				model.save(row);
		}
		// Cleared even for sets that failed to load, so a later save does not write their edits
		// unless they are edited again.
		editedRows.clear();
	}

	/**
	 * Picks the file for fileToUpload, starting in the sets folder.
	 */
	private void chooseFile() {
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Cancelling keeps the file chosen before.
			uploadFile = new UploadFile(fileChooser.getSelectedFile().getPath());
			fileLabel.setText(uploadFile.rawName);
		}
	}

	/**
	 * Starts an upload of the chosen file or a post of the message, as the account named in the
	 * collection sync window.
	 */
	private void startSiteComm(int action) {
		String pass = new String(password.getPassword());
		// The user name comes from PDCode, where the collection sync window stores it.
		if (!PDCode.verifyText(PDCode.getUserName())) {
			PDCode.message("Set the user name in the collection sync window first.", "Sets");
			return;
		}
		if (!PDCode.verifyText(pass)) {
			PDCode.message("The password may only hold letters, digits and '_'.", "Sets");
			return;
		}
		SiteComm comm = new SiteComm(action, pass, this);
		// Only a post carries the message text and its type.
		if (action == SiteComm.UPLOADDATA)
			comm.setExtraData(message.getText(), (String) messageType.getSelectedItem());
		new Thread(comm).start();
	}

	/**
	 * Shows the site's answer; SiteComm calls this from its own thread.
	 */
	public void syncMessage(final String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				answer.setText(msg);
			}
		});
	}

	/**
	 * Null until a file has been chosen.
	 */
	public UploadFile fileToUpload() {
		return uploadFile;
	}
}
