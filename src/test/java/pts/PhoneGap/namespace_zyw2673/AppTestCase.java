package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Starts the backend stand-in with fresh seed data for each test; waits for worker threads' results. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BackendServer server;
	private Set<Thread> before;

	@Before
	public void startServer() throws Exception {
		// Threads alive before the test, so that only threads this test starts count as workers.
		before = Thread.getAllStackTraces().keySet();
		server = BackendServer.start(8090);
	}

	/**
	 * First lets the screens' worker threads (started up to 250 ms late) finish within this test,
	 * then checks that each one's loop ends once the 4 s it keeps for its Toasts have passed.
	 */
	@After
	public void stopServer() {
		// 600 ms covers workers that start up to 250 ms late.
		final long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
		for (int i = 0; i < 20 && loopingWorkers() > 0; i++) {
			// Moves the main looper's clock on by 4 s so the delayed Toast work runs; at most 20
			// rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			sleep(50);
		}
		assertEquals("worker threads still looping", 0, loopingWorkers());
		server.stop();
	}

	/** Threads started in this test that sit in a Looper's loop inside the app's code. */
	private long loopingWorkers() {
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey()))
				.filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop")))
				.filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("pts.PhoneGap"))).count();
	}

	/** Runs the main looper until the condition holds, for at most about 10 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// 400 rounds of 25 ms give about 10 s; each round also runs work posted to the main
		// thread.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(25);
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
