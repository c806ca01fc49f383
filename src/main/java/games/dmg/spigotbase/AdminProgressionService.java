/*
 * Applies administrative edits to a player's progression and returns the PlayerState built by its
 * with-methods. setLevel writes one path's level and keeps the paths consistent with each other:
 * size and flight need base level 1, warm-up and cooldown need base level 3, and lowering the base
 * clears the paths that depend on it. setProgress overwrites one counter and then raises levels to
 * what the configured thresholds grant for the new counters. resetPath clears a path's counters
 * and then calls setLevel with 0.
 */
package games.dmg.spigotbase;

import java.util.Map;

public final class AdminProgressionService {
  /**
   * Read through current() on every call, so changed thresholds apply without rebuilding this
   * service.
   */
  private final PluginSettingsProvider settings;

  public AdminProgressionService() {
    this(new PluginSettingsProvider(PluginSettings.from(Map.of())));
  }

  public AdminProgressionService(PluginSettingsProvider settings) {
    this.settings = settings;
  }

  /**
   * The level is range-checked for its path before anything changes, so an out-of-range value
   * throws IllegalArgumentException and no state is built.
   */
  public PlayerState setLevel(PlayerState player, ProgressionPath path, int level) {
    int baseLevel = player.baseLevel();
    int sizeLevel = player.sizeLevel();
    int flightLevel = player.flightLevel();
    int warmupLevel = player.warmupLevel();
    int cooldownLevel = player.cooldownLevel();
    switch (path) {
      case BASE -> {
        requireRange(level, 0, 4, "base");
        baseLevel = level;
        // Lowering the base clears the paths that depend on it. For example, base 4 with warm-up 2
        // set to base 1 gives warm-up 0 and cooldown 0, while size and flight are kept.
        if (baseLevel < 3) {
          warmupLevel = 0;
          cooldownLevel = 0;
        }
        if (baseLevel < 1) {
          sizeLevel = 0;
          flightLevel = 0;
        }
      }
      case SIZE -> {
        requireRange(level, 0, 3, "size");
        sizeLevel = level;
        if (sizeLevel > 0) {
          // Raising a path lifts the base to that path's prerequisite instead of rejecting the
          // change. For example, warm-up 2 on base 0 gives base 3. Setting a path to 0 leaves the
          // base as it is.
          baseLevel = Math.max(baseLevel, 1);
        }
      }
      case FLIGHT -> {
        requireRange(level, 0, 3, "flight");
        flightLevel = level;
        if (flightLevel > 0) {
          baseLevel = Math.max(baseLevel, 1);
        }
      }
      case WARMUP -> {
        requireRange(level, 0, 3, "warm-up");
        warmupLevel = level;
        if (warmupLevel > 0) {
          baseLevel = Math.max(baseLevel, 3);
        }
      }
      case COOLDOWN -> {
        requireRange(level, 0, 4, "cooldown");
        cooldownLevel = level;
        if (cooldownLevel > 0) {
          baseLevel = Math.max(baseLevel, 3);
        }
      }
    }
    // A toggle stays on only if the player already had it on and the new levels still allow it:
    // navigation needs base 2, visitors need base 4, and flight needs flight level 1.
    boolean navigationEnabled = baseLevel >= 2 && player.navigationEnabled();
    boolean flightEnabled = flightLevel > 0 && player.flightEnabled();
    boolean visitorsEnabled = baseLevel >= 4 && player.visitorsEnabled();
    // Setting the base path directly switches navigation and visitors on whenever the level
    // allows, even if they were off. Setting flight does the same for the flight toggle, and level
    // 0 turns it off.
    if (path == ProgressionPath.BASE) {
      navigationEnabled = baseLevel >= 2;
      visitorsEnabled = baseLevel >= 4;
    }
    if (path == ProgressionPath.FLIGHT) {
      flightEnabled = flightLevel > 0;
    }
    return player.withAdministrativeLevels(
        baseLevel,
        sizeLevel,
        flightLevel,
        warmupLevel,
        cooldownLevel,
        navigationEnabled,
        flightEnabled,
        visitorsEnabled);
  }

  public PlayerState setProgress(PlayerState player, ProgressCounter counter, long value) {
    if (value < 0L) {
      throw new IllegalArgumentException("progress amount must not be negative");
    }
    long grassAndDirt = player.grassAndDirtBroken();
    long stone = player.stoneBroken();
    long deepslate = player.deepslateBroken();
    long obsidian = player.obsidianBroken();
    long placements = player.blocksPlacedInBase();
    long totalPlacements = player.totalBlocksPlaced();
    long baseBreaks = player.blocksBrokenInBase();
    switch (counter) {
      case GRASS_DIRT -> grassAndDirt = value;
      case STONE -> stone = value;
      case DEEPSLATE -> deepslate = value;
      case OBSIDIAN -> obsidian = value;
      case PLACEMENTS -> placements = value;
      case TOTAL_PLACEMENTS -> totalPlacements = value;
      case BASE_BREAKS -> baseBreaks = value;
    }
    PluginSettings current = settings.current();
    int baseLevel = player.baseLevel();
    // The navigation threshold is checked first, so reaching it gives base 2 and the base-unlock
    // threshold is never consulted. Every grant in this method goes through Math.max, so levels
    // only rise. Setting stone to 0 therefore leaves size 2 at 2.
    if (grassAndDirt >= current.navigationUnlockBlocks()) {
      baseLevel = Math.max(baseLevel, 2);
    } else if (grassAndDirt >= current.baseUnlockBlocks()) {
      baseLevel = Math.max(baseLevel, 1);
    }
    int sizeLevel = player.sizeLevel();
    // The stone, deepslate and obsidian checks are independent and grant size 1, 2 and 3
    // respectively. Math.max keeps the highest size reached.
    if (stone >= current.stoneExpansionBlocks()) {
      baseLevel = Math.max(baseLevel, 1);
      sizeLevel = Math.max(sizeLevel, 1);
    }
    if (deepslate >= current.deepslateExpansionBlocks()) {
      baseLevel = Math.max(baseLevel, 1);
      sizeLevel = Math.max(sizeLevel, 2);
    }
    if (obsidian >= current.obsidianExpansionBlocks()) {
      baseLevel = Math.max(baseLevel, 1);
      sizeLevel = Math.max(sizeLevel, 3);
    }
    int warmupLevel = player.warmupLevel();
    if (placements >= current.teleportUnlockPlacements()) {
      baseLevel = Math.max(baseLevel, 3);
    }
    // Tiers are tested from the highest down, so only the largest tier reached applies. For
    // example, placements between the third and instant thresholds give warm-up 2.
    if (placements >= current.instantWarmupPlacements()) {
      warmupLevel = Math.max(warmupLevel, 3);
    } else if (placements >= current.thirdWarmupPlacements()) {
      warmupLevel = Math.max(warmupLevel, 2);
    } else if (placements >= current.secondWarmupPlacements()) {
      warmupLevel = Math.max(warmupLevel, 1);
    }
    int cooldownLevel = player.cooldownLevel();
    // The first cooldown threshold both unlocks base 3 and, further down, grants cooldown tier 1.
    if (baseBreaks >= current.firstCooldownBreaks()) {
      baseLevel = Math.max(baseLevel, 3);
    }
    if (baseBreaks >= current.instantCooldownBreaks()) {
      cooldownLevel = Math.max(cooldownLevel, 4);
    } else if (baseBreaks >= current.thirdCooldownBreaks()) {
      cooldownLevel = Math.max(cooldownLevel, 3);
    } else if (baseBreaks >= current.secondCooldownBreaks()) {
      cooldownLevel = Math.max(cooldownLevel, 2);
    } else if (baseBreaks >= current.firstCooldownBreaks()) {
      cooldownLevel = Math.max(cooldownLevel, 1);
    }

    // The total placement count is not one of the counters taken by withProgressCounters, so it is
    // set separately.
    PlayerState updated =
        player
            .withProgressCounters(grassAndDirt, stone, deepslate, obsidian, placements, baseBreaks)
            .withTotalBlocksPlaced(totalPlacements);
    // The spawnable overlay is only switched off here, never on, once total placements fall below
    // its unlock value.
    if (totalPlacements < current.spawnableOverlayUnlockPlacements()
        && updated.spawnableOverlayEnabled()) {
      updated = updated.withSpawnableOverlayEnabled(false);
    }
    // Flight and the three toggles are carried over unchanged. Navigation and visitors are not
    // recalculated even if the base level rose.
    return updated.withAdministrativeLevels(
        baseLevel,
        sizeLevel,
        updated.flightLevel(),
        warmupLevel,
        cooldownLevel,
        updated.navigationEnabled(),
        updated.flightEnabled(),
        updated.visitorsEnabled());
  }

  /**
   * A base reset replaces the whole state with a new player that keeps only the id and latest
   * name, so every path and counter is discarded.
   */
  public PlayerState resetPath(PlayerState player, ProgressionPath path) {
    if (path == ProgressionPath.BASE) {
      return PlayerState.newPlayer(player.playerId(), player.latestName());
    }
    PlayerState reset =
        switch (path) {
          // This case cannot be reached because the base path returned above; it exists only
          // because the switch expression must cover every constant.
          case BASE -> throw new IllegalStateException("base reset already handled");
          case SIZE ->
              player.withProgressCounters(
                  player.grassAndDirtBroken(),
                  0L,
                  0L,
                  0L,
                  player.blocksPlacedInBase(),
                  player.blocksBrokenInBase());
          // No counter is cleared for flight, so only its level is reset below.
          case FLIGHT -> player;
          // Placements needed for the teleport unlock are kept while the base is at level 3 or above.
          case WARMUP ->
              player.withProgressCounters(
                  player.grassAndDirtBroken(),
                  player.stoneBroken(),
                  player.deepslateBroken(),
                  player.obsidianBroken(),
                  player.baseLevel() >= 3 ? settings.current().teleportUnlockPlacements() : 0L,
                  player.blocksBrokenInBase());
          case COOLDOWN ->
              player.withProgressCounters(
                  player.grassAndDirtBroken(),
                  player.stoneBroken(),
                  player.deepslateBroken(),
                  player.obsidianBroken(),
                  player.blocksPlacedInBase(),
                  0L);
        };
    // Passing 0 clears the path's level, and for flight it also switches the toggle off. The base
    // is never lowered, because only positive levels raise it.
    return setLevel(reset, path, 0);
  }

  /**
   * Both bounds are inclusive, and the path name is used only in the error message.
   */
  private static void requireRange(int value, int minimum, int maximum, String path) {
    if (value < minimum || value > maximum) {
      throw new IllegalArgumentException(
          path + " level must be between " + minimum + " and " + maximum);
    }
  }
}
