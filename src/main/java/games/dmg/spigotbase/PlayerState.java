/*
 * Holds one player's levels, toggles, block counters and optional base as an immutable record that
 * BaseStateManager stores as JSON. newPlayer starts from zeros, false and no base. Each with
 * method copies every component and replaces only its own group: the levels and toggles, six
 * counters, or one of total placements, the overlay toggle and the base.
 */
package games.dmg.spigotbase;

import java.util.Optional;
import java.util.UUID;

/** One player's progression, toggles, counters and base; every change returns a new copy. */
public record PlayerState(
    UUID playerId,
    String latestName,
    int baseLevel,
    int sizeLevel,
    int flightLevel,
    int warmupLevel,
    int cooldownLevel,
    boolean navigationEnabled,
    boolean flightEnabled,
    boolean visitorsEnabled,
    boolean spawnableOverlayEnabled,
    long grassAndDirtBroken,
    long stoneBroken,
    long deepslateBroken,
    long obsidianBroken,
    long blocksPlacedInBase,
    long totalBlocksPlaced,
    long blocksBrokenInBase,
    // Nullable rather than Optional because Gson cannot store an Optional.
    BaseLocation baseLocation) {

  /**
   * Levels are 0, all four toggles off, all seven counters 0 and there is no base.
   */
  public static PlayerState newPlayer(UUID playerId, String latestName) {
    return new PlayerState(playerId, latestName, 0, 0, 0, 0, 0, false, false, false, false, 0L, 0L,
        0L, 0L, 0L, 0L, 0L, null);
  }

  /**
   * Wraps the nullable component so callers can test for a base without a null check.
   */
  public Optional<BaseLocation> base() {
    return Optional.ofNullable(baseLocation);
  }

  /**
   * Replaces the five levels and three toggles given; the name, overlay toggle, counters and base
   * carry over.
   */
  public PlayerState withAdministrativeLevels(int baseLevel, int sizeLevel, int flightLevel,
      int warmupLevel, int cooldownLevel, boolean navigationEnabled, boolean flightEnabled,
      boolean visitorsEnabled) {
    return new PlayerState(playerId, latestName, baseLevel, sizeLevel, flightLevel,
        warmupLevel, cooldownLevel, navigationEnabled, flightEnabled, visitorsEnabled,
        spawnableOverlayEnabled, grassAndDirtBroken, stoneBroken, deepslateBroken, obsidianBroken,
        blocksPlacedInBase, totalBlocksPlaced, blocksBrokenInBase, baseLocation);
  }

  /**
   * Keeps totalBlocksPlaced as it is; among the with methods only withTotalBlocksPlaced changes
   * it.
   */
  public PlayerState withProgressCounters(long grassAndDirtBroken, long stoneBroken,
      long deepslateBroken, long obsidianBroken, long blocksPlacedInBase, long blocksBrokenInBase) {
    return new PlayerState(playerId, latestName, baseLevel, sizeLevel, flightLevel,
        warmupLevel, cooldownLevel, navigationEnabled, flightEnabled, visitorsEnabled,
        spawnableOverlayEnabled, grassAndDirtBroken, stoneBroken, deepslateBroken, obsidianBroken,
        blocksPlacedInBase, totalBlocksPlaced, blocksBrokenInBase, baseLocation);
  }

  public PlayerState withTotalBlocksPlaced(long totalBlocksPlaced) {
    return with(totalBlocksPlaced, spawnableOverlayEnabled, baseLocation);
  }

  public PlayerState withSpawnableOverlayEnabled(boolean spawnableOverlayEnabled) {
    return with(totalBlocksPlaced, spawnableOverlayEnabled, baseLocation);
  }

  public PlayerState withBase(BaseLocation baseLocation) {
    return with(totalBlocksPlaced, spawnableOverlayEnabled, baseLocation);
  }

  /**
   * Backs the three single-value setters: each passes its new value plus the current values of the
   * other two, so one copy routine serves all three.
   */
  private PlayerState with(
      long totalBlocksPlaced, boolean spawnableOverlayEnabled, BaseLocation baseLocation) {
    return new PlayerState(playerId, latestName, baseLevel, sizeLevel, flightLevel,
        warmupLevel, cooldownLevel, navigationEnabled, flightEnabled, visitorsEnabled,
        spawnableOverlayEnabled, grassAndDirtBroken, stoneBroken, deepslateBroken, obsidianBroken,
        blocksPlacedInBase, totalBlocksPlaced, blocksBrokenInBase, baseLocation);
  }
}
