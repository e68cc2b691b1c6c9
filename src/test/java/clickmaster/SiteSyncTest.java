/*
 * Runs the storage-site server as a separate java process, learns its port from the line it prints
 * to ../site.log, and sends the program's http traffic to it by setting the proxy properties
 * before the program starts. start then opens the sync window on the event thread and creates the
 * single account. Every test relies on user tester with password secret and on the shared static
 * view and sync. The helpers fill fields and click buttons on the event thread, then poll a text
 * field or look for a showing dialog until the answer arrives.
 */
package clickmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.SetItem;

/**
 * Collection sync, file and message upload and the update check, against the storage-site
 * stand-in (stubs/StorageSite.java) on a free loopback port, reached through the JVM's http proxy
 * settings. The tests share one account and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SiteSyncTest
{
	static Process site;
	static ClickMasterView view;
	static CloudSync sync;

	@BeforeClass
	public static void start() throws Exception
	{
		TestData.fresh();
		File log = new File("../site.log");
		site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				new File(System.getProperty("basedir"), "stubs/StorageSite.java").getPath(), "0")
				.redirectErrorStream(true).redirectOutput(log).start();
		String port = null;
		// Polls up to 300 times at 100 ms, about 30 s; for a printed line ending "on port 50123"
		// the text after "port " gives 50123. If no such line appears, port stays null and
		// System.setProperty throws NullPointerException.
		for (int i = 0; i < 300 && port == null; i++)
		{
			Thread.sleep(100);
			String text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
			if (text.contains("port "))
				port = text.substring(text.indexOf("port ") + 5).trim().split("\\s")[0];
		}
		// Set before TestData.start so the program's http requests go to the local server, which
		// then gets absolute request URIs and uses only their path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		view = TestData.start();
		// Closes the dialog shown at start (the welcome message, as StartTest checks), so later
		// closeDialog calls meet only the dialogs the tests cause.
		TestData.closeDialog();
		// CloudSync is built on the event thread because it creates Swing components; the tests
		// then set and read its fields from the test thread.
		sync = TestData.onEdt(new Callable<CloudSync>()
		{
			public CloudSync call()
			{
				return new CloudSync(view.getFrame());
			}
		});
		assertEquals("User created.", sync("tester", "secret", "desk", "Create Account"));
		// The server numbers users from 1 in creation order, so the first account gets id 1.
		assertEquals(1, PDCode.getUserID());
	}

	@AfterClass
	public static void stop()
	{
		site.destroy();
	}

	@Test
	public void collectionRoundTrip() throws Exception
	{
		HCSet set = HeroclixManager.getSetManager().getSetByAbbr("ss2");
		set.loadChecked();
		SetItem owned = set.getItem((short) 0), wanted = set.getItem((short) 1);
		owned.setOwns(2);
		wanted.setWants(3);
		// Upload stores the collection under the account together with the device name desk.
		assertEquals("Collection uploaded.", sync("tester", "secret", "desk", "Upload"));

		// the second device has no collection and nothing marked
		owned.setOwns(0);
		wanted.setWants(1);
		Files.delete(PDCode.getCollectionFile().toPath());
		// Download answers with a dialog rather than in info, so the result is read through
		// closeDialog.
		sync.info.setText("");
		click(sync, "Download");
		assertEquals("Collection file has been downloaded successfully.",
				((JOptionPane) TestData.closeDialog()).getMessage());
		assertEquals(2, owned.owns());
		assertEquals(3, wanted.wants());
		assertTrue(PDCode.getCollectionFile().exists());
		// Info only reads the account, so even when asked from laptop it reports the device of the
		// last upload.
		assertTrue(sync("tester", "secret", "laptop", "Info").endsWith("Updated from: desk"));
	}

	@Test
	public void messagePostedAndReceived() throws Exception
	{
		SetsEditorPanel panel = new SetsEditorPanel();
		panel.password.setText("secret");
		assertEquals("Message uploaded.", post(panel, "Sets revised", PDCode.MSG));
		assertEquals("Message uploaded.", post(panel, "Desk notice", PDCode.DEVICE_MSG));

		checkUpdates();
		// The update check shows each message in its own dialog, and the test expects the general
		// message first.
		assertEquals("Sets revised", ((JOptionPane) TestData.closeDialog()).getMessage());
		assertEquals("Desk notice", ((JOptionPane) TestData.closeDialog()).getMessage());
	}

	@Test
	public void postedFileInstalledByUpdateCheck() throws Exception
	{
		final SetsEditorPanel panel = new SetsEditorPanel();
		panel.password.setText("secret");
		// invokeLater rather than onEdt: the button opens a modal file chooser, and a waiting
		// onEdt call would not return until the chooser closed.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				TestData.find(panel, AbstractButton.class, "Choose File...").doClick();
			}
		});
		final File file = new File("sets/ss1.hcd").getAbsoluteFile();
		// Retries up to 100 times at 100 ms until the chooser shows; a modal dialog keeps
		// dispatching events, so these event-thread calls still run while it is open.
		for (int i = 0; i < 100 && !TestData.onEdt(new Callable<Boolean>()
		{
			public Boolean call()
			{
				JFileChooser fc = (JFileChooser) showing(JFileChooser.class);
				if (fc == null)
					return false;
				fc.setSelectedFile(file);
				fc.approveSelection();
				return true;
			}
		}); i++)
			Thread.sleep(100);
		assertEquals("File uploaded.", answer(panel, "Upload File"));

		// the other device lacks the file and installs it from the update check
		byte[] bytes = Files.readAllBytes(file.toPath());
		Files.delete(file.toPath());
		HCSet old = HeroclixManager.getSetManager().getSetByAbbr("ss1");
		checkUpdates();
		// Installing replaces the set object in the set manager, so a new ss1 instance marks the
		// end of the install.
		for (int i = 0; i < 100 && HeroclixManager.getSetManager().getSetByAbbr("ss1") == old; i++)
			Thread.sleep(100);
		assertNotSame(old, HeroclixManager.getSetManager().getSetByAbbr("ss1"));
		assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(file.toPath())));
		// no message came with the file, so none (nor the last check's) is shown
		Thread.sleep(1000);
		assertNull(TestData.onEdt(new Callable<Component>()
		{
			public Component call()
			{
				return showing(JOptionPane.class);
			}
		}));
	}

	@Test
	public void wrongInputAnswered() throws Exception
	{
		sync.userName.setText("two words");
		// invokeLater because the check answers with a modal message dialog, which closeDialog
		// then reads and closes.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				TestData.find(sync, AbstractButton.class, "Info").doClick();
			}
		});
		assertEquals("The user name may only hold letters, digits and '_'.",
				((JOptionPane) TestData.closeDialog()).getMessage());
		// The account exists, so only the password fails, and the server's error line is shown as
		// it came.
		assertEquals("Error: wrong user name or password.", sync("tester", "wrong", "desk", "Info"));
	}

	/** Fills the sync window, presses the button and returns the first answer shown. */
	static String sync(String user, String pass, String device, String button) throws Exception
	{
		sync.userName.setText(user);
		sync.password.setText(pass);
		sync.device.setText(device);
		sync.info.setText("");
		click(sync, button);
		// Waits up to 10 s for any text in info; on timeout the empty text is returned and the
		// caller's assertEquals fails.
		for (int i = 0; i < 100 && sync.info.getText().isEmpty(); i++)
			Thread.sleep(100);
		return sync.info.getText();
	}

	static String post(SetsEditorPanel panel, String text, String type) throws Exception
	{
		panel.message.setText(text);
		panel.messageType.setSelectedItem(type);
		return answer(panel, "Post");
	}

	static String answer(SetsEditorPanel panel, String button) throws Exception
	{
		// A single space means no answer yet; the loop waits up to 10 s for it to change and
		// returns the space on timeout.
		panel.answer.setText(" ");
		click(panel, button);
		for (int i = 0; i < 100 && panel.answer.getText().equals(" "); i++)
			Thread.sleep(100);
		return panel.answer.getText();
	}

	static void checkUpdates() throws Exception
	{
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// Takes the second menu of the bar as the tools menu and clicks each item titled
				// Check for Updates; separators give null items and are skipped.
				JMenu tools = view.getMenuBar().getMenu(1);
				for (int i = 0; i < tools.getItemCount(); i++)
					if (tools.getItem(i) != null && "Check for Updates".equals(tools.getItem(i).getText()))
						tools.getItem(i).doClick();
				return null;
			}
		});
	}

	static void click(final Container c, final String text) throws Exception
	{
		TestData.onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// onEdt waits until doClick returns, so this suits buttons whose dialogs open
				// later; buttons that open a modal dialog at once are clicked through invokeLater
				// instead.
				TestData.find(c, AbstractButton.class, text).doClick();
				return null;
			}
		});
	}

	/** The content of a showing dialog when it is of the given class. */
	static Component showing(Class<?> type)
	{
		// Unlike TestData.closeDialog this leaves the dialog open and looks only at the first
		// component of its content pane; it is called on the event thread.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
			{
				Component first = ((JDialog) w).getContentPane().getComponent(0);
				if (type.isInstance(first))
					return first;
			}
		return null;
	}
}
