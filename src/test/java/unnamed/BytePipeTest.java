package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The pipe's readers block on an empty pipe until a write gives them data or a close ends it.
 */
public class BytePipeTest {

	/** Starts a reader of one byte (or of a block, when block is set) and returns its thread. */
	private static Thread reader(final BytePipe pipe, final boolean block, final int[] result) throws Exception {
		Thread t = new Thread(new Runnable() {
			public void run() {
				result[0] = block ? pipe.read(new byte[8]) : pipe.read();
			}
		});
		t.start();
		// The reader must be parked on the empty pipe before the test interrupts it or closes the
		// pipe.
		while (t.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		return t;
	}

	@Test
	public void anInterruptedReaderKeepsWaitingForTheByteWritten() throws Exception {
		BytePipe pipe = new BytePipe();
		// -2 means unset, distinct from -1 for the end of the stream and from any byte.
		int[] result = { -2 };
		Thread t = reader(pipe, false, result);
		t.interrupt();
		// The interrupt gets time to reach the reader before the write.
		Thread.sleep(100);
		pipe.write(new byte[] { 'A' });
		t.join(2000);
		assertEquals('A', result[0]);
		// The byte was taken, not left for another reader.
		assertEquals(0, pipe.available());
	}

	@Test
	public void bytesWrittenBeforeCloseAreStillRead() {
		BytePipe pipe = new BytePipe();
		pipe.write(new byte[] { 'A' });
		pipe.close();
		assertEquals('A', pipe.read());
		assertEquals(-1, pipe.read());
	}

	@Test
	public void aBlockReaderWokenByCloseGetsTheEndOfTheStream() throws Exception {
		BytePipe pipe = new BytePipe();
		int[] result = { -2 };
		Thread t = reader(pipe, true, result);
		pipe.close();
		t.join(2000);
		assertEquals(-1, result[0]);
	}
}
