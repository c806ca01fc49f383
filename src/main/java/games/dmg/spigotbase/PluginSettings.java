/*
 * Builds settings from a flat map of config values by walking the record's components in
 * declaration order and then calling the canonical constructor by reflection. A key that is absent
 * or not a number falls back to the default at the same index.
 */
package games.dmg.spigotbase;

import java.lang.reflect.RecordComponent;
import java.util.Map;

/** Thresholds, radii and title timings; config.yml keys are the accessors' names. */
public record PluginSettings(
    int baseUnlockBlocks, int navigationUnlockBlocks, int stoneExpansionBlocks,
    int deepslateExpansionBlocks, int obsidianExpansionBlocks, int teleportUnlockPlacements,
    int secondWarmupPlacements, int thirdWarmupPlacements, int instantWarmupPlacements,
    int firstCooldownBreaks, int secondCooldownBreaks, int thirdCooldownBreaks,
    int instantCooldownBreaks, int spawnableOverlayUnlockPlacements, int titleFadeInTicks,
    int titleStayTicks, int titleFadeOutTicks, int flightWarningBuffer, int baseRadius,
    int sizeOneRadius, int sizeTwoRadius, int sizeThreeRadius, int flightOneVerticalRange,
    int flightTwoVerticalRange) {

  // Defaults in the order of the components.
  private static final int[] DEFAULTS = {
    64, 256, 512, 1024, 2048, 256, 512, 1024, 2048, 256, 512, 1024, 2048, 128, 10, 70, 20, 16, 32,
    48, 64, 96, 16, 48
  };

  public static PluginSettings from(Map<String, ?> values) {
    // Declaration order is what pairs component i with DEFAULTS[i], so the two must change
    // together.
    RecordComponent[] components = PluginSettings.class.getRecordComponents();
    Object[] arguments = new Object[components.length];
    for (int i = 0; i < components.length; i++) {
      Object value = values.get(components[i].getName());
      // intValue truncates, so 5.9 gives 5; without a teleportUnlockPlacements entry, index 5
      // gives 256.
      arguments[i] = value instanceof Number number ? number.intValue() : DEFAULTS[i];
    }
    try {
      return (PluginSettings) PluginSettings.class.getConstructors()[0].newInstance(arguments);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
