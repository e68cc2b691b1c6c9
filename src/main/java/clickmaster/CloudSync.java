package clickmaster;

import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SiteComm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ui.CMButton;

/**
 * Window that syncs the collection with the storage site: creates the account, uploads or
 * downloads the collection file and shows the account's last upload. Each request runs a SiteComm
 * on its own thread, which reports back through setInfo.
 */
public class CloudSync extends JDialog implements ActionListener {

	JTextField userName;
	JPasswordField password;
	JTextField device;
	JTextArea info;

	public CloudSync(JFrame frame) {
		// Non-modal, so the main window stays usable while a request runs.
		super(frame, "Collection Sync", false);

		// Name and device start from the values PDCode holds; the password field starts empty each
		// time.
		userName = new JTextField(PDCode.getUserName(), 15);
		password = new JPasswordField(15);
		device = new JTextField(PDCode.getDeviceName(), 15);

		JPanel fieldPane = new JPanel(new GridLayout(3, 2, 5, 5));
		fieldPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fieldPane.add(new JLabel("User Name:"));
		fieldPane.add(userName);
		fieldPane.add(new JLabel("Password:"));
		fieldPane.add(password);
		fieldPane.add(new JLabel("Device:"));
		fieldPane.add(device);

		info = new JTextArea(8, 30);
		info.setEditable(false);
		info.setLineWrap(true);
		info.setWrapStyleWord(true);
		JScrollPane scroll = new JScrollPane(info);
		scroll.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		addButton(buttonPane, "Create Account", "NewUser");
		addButton(buttonPane, "Upload", "Upload");
		addButton(buttonPane, "Download", "Download");
		addButton(buttonPane, "Info", "Info");
		// Glue pushes Close to the far end of the row.
		buttonPane.add(Box.createHorizontalGlue());
		addButton(buttonPane, "Close", "Close");

		Container contentPane = getContentPane();
		contentPane.add(fieldPane, BorderLayout.PAGE_START);
		contentPane.add(scroll, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.PAGE_END);

		pack();
		setLocationRelativeTo(frame);
	}

	private void addButton(JPanel pane, String text, String command) {
		JButton button = new CMButton();
		button.setText(text);
		button.setActionCommand(command);
		button.addActionListener(this);
		// A 5-pixel gap goes before every button but the first.
		if (pane.getComponentCount() > 0)
			pane.add(Box.createRigidArea(new Dimension(5, 0)));
		pane.add(button);
	}

	/**
	 * Shows the text in the info area; SiteComm calls this from its own thread.
	 */
	public void setInfo(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				info.setText(text);
			}
		});
	}

	/**
	 * Close hides the window; every other button stores the user name and device, then starts
	 * its SiteComm request. The password is only handed to the request, never stored.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("Close".equals(command)) {
			dispose();
			return;
		}

		// Name and device are trimmed; the password is used exactly as typed.
		String user = userName.getText().trim();
		String pass = new String(password.getPassword());
		String dev = device.getText().trim();
		// The first failing field shows its message and stops the action, and nothing is stored.
		if (!checkText(user, "user name") || !checkText(pass, "password")
				|| !checkText(dev, "device name"))
			return;
		// Stored once all three pass and before the request runs, so they are kept even if the
		// request fails.
		PDCode.setUserName(user);
		PDCode.setDeviceName(dev);

		// Info, and any command not matched below, sends an INFO request.
		int action = SiteComm.INFO;
		if ("NewUser".equals(command))
			action = SiteComm.NEW_USER;
		else if ("Upload".equals(command))
			action = SiteComm.UPLOAD;
		else if ("Download".equals(command))
			action = SiteComm.DOWNLOAD;
		// Runs off the event thread; results come back through setInfo.
		new Thread(new SiteComm(action, pass, this)).start();
	}

	private boolean checkText(String text, String field) {
		if (PDCode.verifyText(text))
			return true;
		PDCode.message("The " + field + " may only hold letters, digits and '_'.", "Collection Sync");
		return false;
	}
}
