package games.dmg.spigotbase;

/** Progression earned by what a player carries rather than by admin edits or counters. */
final class SecondaryProgressionService {
  /**
   * Raises the flight level to the number of elytra carried, and base to at least 1 as setLevel
   * does; the flight toggle is left for the player to turn on.
   */
  ProgressionUpdate observeElytraCount(PlayerState player, int count) {
    if (count <= player.flightLevel()) {
      return new ProgressionUpdate(player, false);
    }
    return new ProgressionUpdate(
        player.withAdministrativeLevels(
            Math.max(player.baseLevel(), 1),
            player.sizeLevel(),
            count,
            player.warmupLevel(),
            player.cooldownLevel(),
            player.navigationEnabled(),
            player.flightEnabled(),
            player.visitorsEnabled()),
        true);
  }
}
