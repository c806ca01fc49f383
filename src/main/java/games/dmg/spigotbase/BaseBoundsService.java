/*
 * Turns a player state into base bounds from settings read afresh on each call: a horizontal
 * radius picked by size level and a vertical range by flight level.
 */
package games.dmg.spigotbase;

/** A base's horizontal radius by size level and vertical range by flight level. */
final class BaseBoundsService {
  private final PluginSettingsProvider settings;

  BaseBoundsService(PluginSettingsProvider settings) {
    this.settings = settings;
  }

  int radius(PlayerState state) {
    PluginSettings current = settings.current();
    // With the defaults, size 2 gives 64, while any level outside 1 to 3, such as 0, gives
    // baseRadius, 32.
    return switch (state.sizeLevel()) {
      case 1 -> current.sizeOneRadius();
      case 2 -> current.sizeTwoRadius();
      case 3 -> current.sizeThreeRadius();
      default -> current.baseRadius();
    };
  }

  int verticalRange(PlayerState state) {
    PluginSettings current = settings.current();
    return state.flightLevel() == 2
        ? current.flightTwoVerticalRange()
        : current.flightOneVerticalRange();
  }
}
