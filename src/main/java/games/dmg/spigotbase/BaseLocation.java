package games.dmg.spigotbase;

import java.util.UUID;

/** The block a player's base is centred on. */
public record BaseLocation(UUID worldId, int x, int y, int z) {}
