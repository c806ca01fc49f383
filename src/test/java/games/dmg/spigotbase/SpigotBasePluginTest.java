package games.dmg.spigotbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class SpigotBasePluginTest {
  private static final String FLYING = "join Alice,give Alice elytra 1,wear Alice elytra,tick,"
      + "run Alice basesettings flight enable,run Alice basesettings base set,tick,";
  @TempDir Path folder;

  private List<String> start(String console) throws Exception {
    StandInServer server = new StandInServer(folder.toFile());
    for (String line : console.split(",")) {
      server.console(line);
    }
    return server.printed;
  }

  @Test
  void elytraUnlockFlightGrantedInBaseWarnedNearItAndTakenBeyond() throws Exception {
    assertEquals(List.of("Bob allow flight: true", "Bob: Base flight is not unlocked yet.",
        "Alice title: Base Flight II Unlocked / Use /basesettings flight enable to enable flight",
        "Alice: Done: flight enable.", "Alice: Done: base set.", "Alice allow flight: true",
        "Alice title: Leaving Your Base / Turn back before base flight ends",
        "Alice allow flight: false"),
        start("join Bob,mode Bob creative,run Bob basesettings flight enable," + FLYING
            + "fly Alice true,move Alice 40 64 0,tick,tick,move Alice 200 64 0,tick"));
    // Saved at the unlock, before any stop.
    assertTrue(Files.readString(folder.resolve("SpigotBase/players.json"))
        .contains("\"flightLevel\":2"));
  }

  @Test
  void quittingTakesGrantedFlightAndStatesLoadAtNextStart() throws Exception {
    assertEquals("Alice allow flight: false", start(FLYING + "quit Alice,stop").get(4));
    assertEquals(List.of("Alice allow flight: true"), start("join Alice,tick"));
  }
}
