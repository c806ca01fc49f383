package games.dmg.spigotbase;

/** Hands the plug-in's settings to the services that read them. */
public record PluginSettingsProvider(PluginSettings current) {}
