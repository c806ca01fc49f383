/*
 * Runs the plug-in inside StandInServer by feeding it comma-separated console lines, then compares
 * what players were shown and, in one test, the saved players.json. Each test gets a fresh
 * temporary folder.
 */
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
  /**
   * Alice gets two elytras, one carried and one worn, enables flight and sets her base at her
   * starting block 0 64 0.
   */
  private static final String FLYING = "join Alice,give Alice elytra 1,wear Alice elytra,tick,"
      + "run Alice basesettings flight enable,run Alice basesettings base set,tick,";
  @TempDir Path folder;

  /**
   * Each call builds a new server on the same folder, as a restart would.
   */
  private List<String> start(String console) throws Exception {
    StandInServer server = new StandInServer(folder.toFile());
    for (String line : console.split(",")) {
      server.console(line);
    }
    return server.printed;
  }

  @Test
  void elytraUnlockFlightGrantedInBaseWarnedNearItAndTakenBeyond() throws Exception {
    // With no size level the radius is 32, so x 40 is 8 blocks past the edge and x 200 is far
    // beyond it, matching the warning and then the loss of flight.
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
    // Entries 0 to 3 come from the FLYING setup, so entry 4 is what quitting prints.
    assertEquals("Alice allow flight: false", start(FLYING + "quit Alice,stop").get(4));
    assertEquals(List.of("Alice allow flight: true"), start("join Alice,tick"));
  }

  @Test
  void adminCommandsFollowTheProgressionRulesAndConfig() throws Exception {
    Files.createDirectories(folder.resolve("SpigotBase"));
    Files.writeString(folder.resolve("SpigotBase/config.yml"), "teleportUnlockPlacements: 5");
    String admin = ",run Alice baseadmin Alice ";
    List<String> printed = start("join Alice" + admin + "progress grass_dirt 256" + admin
        + "progress placements 5" + admin + "progress placements 1024" + admin
        + "progress placements 0" + admin + "level base 2" + admin + "level WarmUp 1" + admin
        + "reset warmup" + admin + "level base 9" + admin + "level size x");
    assertEquals(List.of("2 0 0 0 0", "3 0 0 0 0", "3 0 0 2 0", "3 0 0 2 0", "2 0 0 0 0",
        "3 0 0 1 0", "3 0 0 0 0"), printed.subList(0, 7).stream()
        .map(line -> line.replaceAll("[^0-9]+", " ").trim()).toList());
    // base 9 is rejected with the exception's message; size x fails to parse, so the usage from
    // plugin.yml is shown.
    assertEquals(List.of("Alice: base level must be between 0 and 4",
        "Alice: /baseadmin PLAYER level PATH N|progress COUNTER N|reset PATH"),
        printed.subList(7, 9));
  }
}
