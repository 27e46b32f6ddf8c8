package utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Test helper: copies example files from examples/ into a temporary folder and
 * captures what a program prints to standard output.
 */
public class ExampleRun
{
	public interface Job { void run() throws Exception; }

	// copies the named files of examples/ into a new temporary folder
	public static File copy(String... names) throws Exception
	{
		File dir = Files.createTempDirectory("gann").toFile();
		for (String n : names)
			Files.copy(new File("../examples", n).toPath(), new File(dir, n).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return dir;
	}

	// runs the job and returns what it printed
	public static String capture(Job job) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try { job.run(); }
		finally { System.setOut(old); }
		return out.toString();
	}
}
