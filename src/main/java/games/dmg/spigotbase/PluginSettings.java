package games.dmg.spigotbase;

import java.util.Map;

/** Thresholds, radii and title timings; each key of config.yml is the accessor's name. */
public record PluginSettings(
    int baseUnlockBlocks,
    int navigationUnlockBlocks,
    int stoneExpansionBlocks,
    int deepslateExpansionBlocks,
    int obsidianExpansionBlocks,
    int teleportUnlockPlacements,
    int secondWarmupPlacements,
    int thirdWarmupPlacements,
    int instantWarmupPlacements,
    int firstCooldownBreaks,
    int secondCooldownBreaks,
    int thirdCooldownBreaks,
    int instantCooldownBreaks,
    int spawnableOverlayUnlockPlacements,
    int titleFadeInTicks,
    int titleStayTicks,
    int titleFadeOutTicks,
    int flightWarningBuffer,
    int baseRadius,
    int sizeOneRadius,
    int sizeTwoRadius,
    int sizeThreeRadius,
    int flightOneVerticalRange,
    int flightTwoVerticalRange) {

  /** Missing keys take their defaults, so {@code from(Map.of())} gives the default settings. */
  public static PluginSettings from(Map<String, ?> values) {
    return new PluginSettings(
        value(values, "baseUnlockBlocks", 64),
        value(values, "navigationUnlockBlocks", 256),
        value(values, "stoneExpansionBlocks", 512),
        value(values, "deepslateExpansionBlocks", 1024),
        value(values, "obsidianExpansionBlocks", 2048),
        value(values, "teleportUnlockPlacements", 256),
        value(values, "secondWarmupPlacements", 512),
        value(values, "thirdWarmupPlacements", 1024),
        value(values, "instantWarmupPlacements", 2048),
        value(values, "firstCooldownBreaks", 256),
        value(values, "secondCooldownBreaks", 512),
        value(values, "thirdCooldownBreaks", 1024),
        value(values, "instantCooldownBreaks", 2048),
        value(values, "spawnableOverlayUnlockPlacements", 128),
        value(values, "titleFadeInTicks", 10),
        value(values, "titleStayTicks", 70),
        value(values, "titleFadeOutTicks", 20),
        value(values, "flightWarningBuffer", 16),
        value(values, "baseRadius", 32),
        value(values, "sizeOneRadius", 48),
        value(values, "sizeTwoRadius", 64),
        value(values, "sizeThreeRadius", 96),
        value(values, "flightOneVerticalRange", 16),
        value(values, "flightTwoVerticalRange", 48));
  }

  private static int value(Map<String, ?> values, String key, int defaultValue) {
    return values.get(key) instanceof Number number ? number.intValue() : defaultValue;
  }
}
