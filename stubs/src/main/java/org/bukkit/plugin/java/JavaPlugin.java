// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
  private Server server;
  private File dataFolder;
  private FileConfiguration config;

  /** Called by the stand-in server. */
  public final void init(Server server, File dataFolder, FileConfiguration config) {
    this.server = server;
    this.dataFolder = dataFolder;
    this.config = config;
  }

  public void onEnable() {}

  public void onDisable() {}

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  public final Server getServer() {
    return server;
  }

  public final File getDataFolder() {
    return dataFolder;
  }

  /**
   * Returns what init was given; Bukkit's JavaPlugin loads config.yml from the data folder itself.
   */
  public FileConfiguration getConfig() {
    return config;
  }
}
