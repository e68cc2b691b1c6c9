/*
 * Moves both ss2 files out of the sets folder into a served site folder, starts the application,
 * and polls on the event thread up to 100 times, 100 ms apart, for the Download Sets dialog so it
 * can press Yes. It then waits up to 20 seconds for the manager's loader thread to end and checks
 * that ss2 is known and its downloaded file matches the served one byte for byte. The site process
 * is destroyed in finally, even when an assert fails.
 */
package clickmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.Test;

import com.jalnelor.hc.HeroclixManager;

/**
 * A set listed in sets.lst whose files are missing is offered for download at start; Yes fetches
 * it from the update-site stand-in while the loader thread asks.
 */
public class MissingSetTest
{
	@Test
	public void missingSetDownloadedAtStart() throws Exception
	{
		TestData.fresh();
		Path served = Files.createDirectories(Paths.get("site"));
		Files.move(Paths.get("sets/ss2.hcd"), served.resolve("ss2.hcd"));
		Files.move(Paths.get("sets/ss2.spt"), served.resolve("ss2.spt"));
		Process site = UpdaterTest.site(served);
		try
		{
			TestData.start();
			Boolean pressed = false;
			for (int i = 0; i < 100 && !pressed; i++)
			{
				Thread.sleep(100);
				pressed = TestData.onEdt(new Callable<Boolean>()
				{
					public Boolean call()
					{
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && "Download Sets".equals(((JDialog) w).getTitle()))
								return TestData.press((JDialog) w, "Yes");
						return false;
					}
				});
			}
			Thread loader = HeroclixManager.getManager().thread;
			loader.join(20000);
			assertFalse(loader.isAlive());
			assertNotNull(HeroclixManager.getSetManager().getSetByAbbr("ss2"));
			assertArrayEquals(Files.readAllBytes(served.resolve("ss2.hcd")), Files.readAllBytes(Paths.get("sets/ss2.hcd")));
		}
		finally
		{
			site.destroy();
		}
	}
}
