package scratch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import org.junit.Test;

public class ProbeTest {
    @Test
    public void probe() throws Exception {
        String ids = System.getProperty("probe.ids", "505");
        for (String s : ids.split(",")) {
            int id = Integer.parseInt(s);
            HeadlessDesktopGame running = HeadlessDesktopGame.start();
            try {
                running.run(() -> Game.changeView(id));
                for (int i = 0; i < 5; i++) running.run(() -> {});
                running.run(() -> System.out.println("PROBE " + id + " OK " + GameManager.currentView));
            } catch (Throwable t) {
                System.out.println("PROBE " + id + " FAIL " + t);
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                StackTraceElement[] st = c.getStackTrace();
                System.out.println("  cause " + c);
                for (int i = 0; i < Math.min(12, st.length); i++) System.out.println("    at " + st[i]);
            } finally {
                running.stop();
            }
        }
    }
}
