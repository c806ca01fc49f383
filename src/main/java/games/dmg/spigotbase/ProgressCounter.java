/*
 * Counter names the baseadmin progress command accepts after upper-casing them.
 */
package games.dmg.spigotbase;

public enum ProgressCounter {
  GRASS_DIRT,
  STONE,
  DEEPSLATE,
  OBSIDIAN,
  PLACEMENTS,
  TOTAL_PLACEMENTS,
  BASE_BREAKS
}
