package lorvaro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import lorvaro.game.Army;
import lorvaro.game.GameState;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.game.Unit;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums;

/** Test helper: sets up a game on the small map the way Game.randomGame does, without a window. */
public class Games {
	/** The first n test houses, the first of them the player. */
	public static GameState small(int n) throws IOException {
		Constants.initHouses();
		Game.state = new GameState("small", GameState.buildPlayers(Constants.TEST_HOUSES[0], Constants.TEST_HOUSES, n));
		Game.state.init();
		Game.state.assignRegions(false);
		Game.state.initGarrisons();
		Game.state.start();
		return Game.state;
	}

	public static Region region(int i) {
		return Game.state.campaignMap.regions.get(i);
	}

	/** Hands r to h with the given level and no garrison. */
	public static Region give(House h, Region r, Enums.DevelopmentLevel level) {
		if (r.owner != null) r.owner.loseHolding(r);
		h.addHolding(r);
		r.level = level;
		r.garrison = null;
		r.occupiers.clear();
		return r;
	}

	/** An army of h with n medium infantry standing at r's army point, among r's occupiers. */
	public static Army army(House h, Region r, int n) {
		Army a = new Army(h);
		for (int i = 0; i < n; i++) a.addUnit(new Unit(Enums.UnitType.INFANTRY, Enums.UnitWeight.MEDIUM));
		a.x_coord = r.getArmyPoint().x;
		a.y_coord = r.getArmyPoint().y;
		r.occupiers.add(a);
		return a;
	}

	public interface Body {
		void run() throws Exception;
	}

	/** What body prints to System.out. */
	public static String out(Body body) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			body.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
