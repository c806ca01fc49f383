package games.dmg.spigotbase;

/** Progression earned by what a player carries. */
final class SecondaryProgressionService {
  /** Raises flight to the elytra count, and base to at least 1 as setLevel does. */
  ProgressionUpdate observeElytraCount(PlayerState player, int count) {
    // An equal or lower count changes nothing, so flight never drops here; at flight 1, a count of
    // 2 gives flight 2.
    if (count <= player.flightLevel()) {
      return new ProgressionUpdate(player, false);
    }
    return new ProgressionUpdate(
        player.withAdministrativeLevels(Math.max(player.baseLevel(), 1), player.sizeLevel(), count,
            player.warmupLevel(), player.cooldownLevel(), player.navigationEnabled(),
            player.flightEnabled(), player.visitorsEnabled()),
        true);
  }
}
