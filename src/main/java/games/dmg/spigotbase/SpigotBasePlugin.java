package games.dmg.spigotbase;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Starts the services and the flight timer, and handles the plug-in's commands. */
public final class SpigotBasePlugin extends JavaPlugin implements Listener {
  private BaseStateManager stateManager;
  private BaseFlightController flightController;

  @Override
  public void onEnable() {
    PluginSettingsProvider settings =
        new PluginSettingsProvider(PluginSettings.from(getConfig().getValues(false)));
    stateManager = new BaseStateManager(getDataFolder().toPath().resolve("players.json"));
    flightController = new BaseFlightController(getServer(), stateManager,
        new SecondaryProgressionService(), new BaseBoundsService(settings), settings);
    getServer().getScheduler().runTaskTimer(this, flightController, 10L, 10L);
    getServer().getPluginManager().registerEvents(this, this);
  }

  @Override
  public void onDisable() {
    flightController.removeAllGrantedFlight();
    stateManager.saveIfDirty();
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    flightController.removeGrantedFlight(event.getPlayer());
  }

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (!(sender instanceof Player player)) {
      sender.sendMessage("Only players have a base.");
      return true;
    }
    String setting = String.join(" ", args);
    PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
    Location at = player.getLocation();
    PlayerState changed;
    if (setting.equals("base set")) {
      changed = state.withBase(new BaseLocation(
          player.getWorld().getUID(), at.getBlockX(), at.getBlockY(), at.getBlockZ()));
    } else if (setting.equals("flight disable") || setting.equals("flight enable")) {
      boolean enable = args[1].equals("enable");
      if (enable && state.flightLevel() < 1) {
        player.sendMessage("Base flight is not unlocked yet.");
        return true;
      }
      changed = state.withAdministrativeLevels(state.baseLevel(), state.sizeLevel(),
          state.flightLevel(), state.warmupLevel(), state.cooldownLevel(),
          state.navigationEnabled(), enable, state.visitorsEnabled());
    } else {
      return false;
    }
    stateManager.update(player.getUniqueId(), player.getName(), ignored -> changed);
    player.sendMessage("Done: " + setting + ".");
    return true;
  }
}
