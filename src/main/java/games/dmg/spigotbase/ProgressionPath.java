/*
 * Path names the baseadmin level and reset commands accept, upper-cased first.
 */
package games.dmg.spigotbase;

public enum ProgressionPath {
  BASE,
  SIZE,
  FLIGHT,
  WARMUP,
  COOLDOWN
}
