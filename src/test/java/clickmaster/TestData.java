package clickmaster;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.jalnelor.hc.HeroclixManager;

/**
 * Test helper: each test class runs in its own JVM whose working folder is target/run; this lays
 * a fresh copy of the sample data folder there and starts the program as main does.
 */
public class TestData
{
	/** Replaces the working folder's contents with a copy of data/. */
	public static void fresh() throws IOException
	{
		// Deletes everything in the working folder, so tests must run with target/run as that
		// folder.
		Path cwd = new File("").getAbsoluteFile().toPath();
		try (Stream<Path> old = Files.list(cwd))
		{
			for (Path p : (Iterable<Path>) old::iterator)
				delete(p);
		}
		copy(new File(System.getProperty("basedir"), "data").toPath(), cwd);
	}

	public static void copy(Path from, Path to) throws IOException
	{
		try (Stream<Path> all = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) all::iterator)
			{
				Path target = to.resolve(from.relativize(p).toString());
				// walk lists a folder before its contents, so folders exist before their files are
				// copied.
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public static void delete(Path path) throws IOException
	{
		try (Stream<Path> all = Files.walk(path))
		{
			// Reverse order puts children before their parent, so each folder is empty when
			// deleted.
			for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(p);
		}
	}

	/** Starts the program as main does and waits for its main window and the loaded sets. */
	public static ClickMasterView start(String... args) throws Exception
	{
		ClickMasterApp.main(args);
		// Waits up to 30 s and returns even if loading or showing never finished.
		for (int i = 0; i < 300 && !(HeroclixManager.loaded && isShowing()); i++)
			Thread.sleep(100);
		return onEdt(new Callable<ClickMasterView>()
		{
			public ClickMasterView call()
			{
				return (ClickMasterView) ClickMasterApp.getApplication().getMainView();
			}
		});
	}

	private static boolean isShowing() throws Exception
	{
		return onEdt(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ClickMasterApp.getApplication().getMainFrame().isShowing();
			}
		});
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(call);
		// Blocks until the call has run. Calling this from the event thread would wait forever.
		// Exceptions arrive wrapped in ExecutionException.
		SwingUtilities.invokeLater(task);
		return task.get();
	}

	/**
	 * Returns the first component, depth first, of the class whose name, or a button's text, is
	 * the key (the first of the class for a null key), or null.
	 */
	public static <T extends Component> T find(Container c, Class<T> kind, String key)
	{
		for (Component child : c.getComponents())
		{
			// A component matches on its name or a button's text. Parents are checked before their
			// children.
			if (kind.isInstance(child) && (key == null || key.equals(child.getName())
					|| (child instanceof AbstractButton && key.equals(((AbstractButton) child).getText()))))
				return kind.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, kind, key);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks the button whose name or text is the key; false when there is none. */
	public static boolean press(Container c, String key)
	{
		AbstractButton button = find(c, AbstractButton.class, key);
		if (button != null)
			button.doClick();
		return button != null;
	}

	/** Waits for a dialog to show, closes it and returns the first component of its content. */
	public static Component closeDialog() throws Exception
	{
		// Polls every 100 ms for up to 10 s. Returns null if no dialog showed.
		for (int i = 0; i < 100; i++)
		{
			Component content = onEdt(new Callable<Component>()
			{
				public Component call()
				{
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
						{
							Component first = ((JDialog) w).getContentPane().getComponent(0);
							// Disposing a modal dialog lets its show call return, so blocked code
							// can go on.
							w.dispose();
							return first;
						}
					return null;
				}
			});
			if (content != null)
				return content;
			Thread.sleep(100);
		}
		return null;
	}
}
