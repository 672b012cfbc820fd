package lorvaro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The console starts: jobs 1, 7, 8, 9 and 10. */
public class MainsTest {

	static String run(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void helpPrintsOptionsWithoutWindow() {
		String out = run(() -> Game.main(new String[] {"-h"}));
		assertTrue(out.lines().anyMatch(l -> l.contains("-m")), out);
		assertNull(Game.game);
	}
}
