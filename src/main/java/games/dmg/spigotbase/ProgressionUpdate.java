package games.dmg.spigotbase;

/** A player state after an observation, and whether it unlocked a flight level. */
record ProgressionUpdate(PlayerState player, boolean unlockedFlightLevel) {}
