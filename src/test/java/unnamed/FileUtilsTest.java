package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Phone;

/**
 * The file helpers downloads and LoadDrama rely on, on MicroEmulator's file roots (c/ and e/).
 */
public class FileUtilsTest {

	private static File root;

	@BeforeClass
	public static void startPhone() {
		Phone.start(HashtableModelTest.Idle.class.getName());
		// MicroEmulator keeps its file roots here, under the phone's home.
		root = new File(Phone.HOME, ".microemulator/filesystem");
	}

	@Test
	public void writableDirMakesEveryMissingLevel() {
		// a drama directory ends in "/", so the download folder path has a doubled slash
		assertTrue(FileUtils.isWritableDir("c/other/speciale//globalres"));
		assertTrue(new File(root, "c/other/speciale/globalres").isDirectory());
	}

	@Test
	public void copyCreatesOrOverwritesTheTarget() throws Exception {
		new File(root, "c/other/copy").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(root, "c/other/copy/a.xml"));
		out.write("<drama/>".getBytes("UTF-8"));
		out.close();
		out = new FileOutputStream(new File(root, "c/other/copy/b.xml"));
		out.write("an older and longer file".getBytes("UTF-8"));
		out.close();

		FileUtils.copy("c/other/copy/a.xml", "c/other/copy/b.xml");
		// A target given as a file URL is accepted as well as a plain path.
		FileUtils.copy("c/other/copy/a.xml", "file:///c/other/copy/c.xml");
		// The result is 8 bytes, the length of "<drama/>". The longer b is truncated rather than
		// keeping the tail of its older content.
		assertEquals(8, new File(root, "c/other/copy/b.xml").length());
		assertEquals(8, new File(root, "c/other/copy/c.xml").length());
	}

	@Test
	public void urls() {
		assertEquals("file:///c/other/x/a.xml", FileUtils.normalizeUrl(FileUtils.toFileUrl("c/other//x///a.xml")));
		assertEquals("file:///c/a", FileUtils.toFileUrl("file:///c/a"));
		// ServiceSender collapses the slashes of a download URL this way
		assertEquals("http://media.example/speciale/img/logo.res",
				StringUtils.replace(StringUtils.replace("http://media.example/speciale//img/logo.res", "://", ":///"), "//", "/"));
		// LoadDrama names a downloaded drama by the last segment of its URL
		assertEquals("drama.xml", new ResourceName("http://media.example/speciale/drama.xml?v=2").getName());
	}
}
