package games.dmg.spigotbase;

import static games.dmg.spigotbase.ProgressCounter.PLACEMENTS;
import static games.dmg.spigotbase.ProgressionPath.BASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class AdminProgressionServiceTest {
  private final AdminProgressionService service = new AdminProgressionService();
  private final PlayerState fresh = PlayerState.newPlayer(UUID.randomUUID(), "Alice");

  static List<Object> levels(PlayerState p) {
    return List.of(p.baseLevel(), p.sizeLevel(), p.flightLevel(), p.warmupLevel(),
        p.cooldownLevel(), p.navigationEnabled(), p.flightEnabled(), p.visitorsEnabled());
  }

  @Test
  void setLevelKeepsPrerequisitesAndToggles() {
    PlayerState full = service.setLevel(fresh, BASE, 4);
    assertEquals(List.of(4, 0, 0, 0, 0, true, false, true), levels(full));
    PlayerState warm = service.setLevel(
        service.setLevel(fresh, ProgressionPath.FLIGHT, 2), ProgressionPath.WARMUP, 1);
    assertEquals(List.of(3, 0, 2, 1, 0, false, true, false), levels(warm));
    PlayerState lowered = service.setLevel(warm, BASE, 2);
    assertEquals(List.of(2, 0, 2, 0, 0, true, true, false), levels(lowered));
    PlayerState cleared = service.setLevel(warm, BASE, 0);
    assertEquals(List.of(0, 0, 0, 0, 0, false, false, false), levels(cleared));
    assertThrows(IllegalArgumentException.class, () -> service.setLevel(fresh, BASE, 5));
  }

  @Test
  void setProgressGivesTheBestEarnedTierAndNeverLowers() {
    assertEquals(2, service.setProgress(fresh, ProgressCounter.GRASS_DIRT, 256).baseLevel());
    PlayerState placed = service.setProgress(fresh, PLACEMENTS, 1024);
    assertEquals(List.of(3, 2), List.of(placed.baseLevel(), placed.warmupLevel()));
    assertEquals(levels(placed), levels(service.setProgress(placed, PLACEMENTS, 0)));
    PlayerState broken = service.setProgress(fresh, ProgressCounter.BASE_BREAKS, 512);
    assertEquals(List.of(3, 2), List.of(broken.baseLevel(), broken.cooldownLevel()));
    PlayerState overlay = fresh.withSpawnableOverlayEnabled(true);
    ProgressCounter total = ProgressCounter.TOTAL_PLACEMENTS;
    assertFalse(service.setProgress(overlay, total, 127).spawnableOverlayEnabled());
    assertEquals(overlay.withTotalBlocksPlaced(128), service.setProgress(overlay, total, 128));
    assertThrows(IllegalArgumentException.class, () -> service.setProgress(fresh, PLACEMENTS, -1));
  }

  @Test
  void resetPathClearsThatPath() {
    PlayerState placed = service.setProgress(fresh, PLACEMENTS, 1024);
    PlayerState reset = service.resetPath(placed, ProgressionPath.WARMUP);
    assertEquals(List.of(3, 0, 256L), List.of(reset.baseLevel(), reset.warmupLevel(),
        reset.blocksPlacedInBase()));
    assertEquals(PlayerState.newPlayer(fresh.playerId(), "Alice"), service.resetPath(placed, BASE));
  }
}
