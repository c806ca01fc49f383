/*
 * Wires the plug-in on enable: settings come from the top-level config values, player states from
 * players.json in the data folder, and the scheduler runs a flight controller repeatedly. Player
 * commands set the base or toggle flight, and baseadmin edits an online player's levels or
 * counters through AdminProgressionService. Each change goes through the state manager's update,
 * and onDisable writes the states if any changed.
 */
package games.dmg.spigotbase;

import java.util.Locale;
import java.util.function.UnaryOperator;
import org.bukkit.ChatColor;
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
  private AdminProgressionService adminService;

  @Override
  public void onEnable() {
    // getValues(false) yields only top-level keys, which matches the flat names PluginSettings
    // looks up.
    PluginSettingsProvider settings =
        new PluginSettingsProvider(PluginSettings.from(getConfig().getValues(false)));
    stateManager = new BaseStateManager(getDataFolder().toPath().resolve("players.json"));
    adminService = new AdminProgressionService(settings);
    flightController = new BaseFlightController(getServer(), stateManager,
        new SecondaryProgressionService(), new BaseBoundsService(settings), settings);
    // The first run comes after 10 ticks and then every 10, which is twice a second at the normal
    // 20 ticks per second.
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
    if (command.getName().equals("baseadmin")) {
      // baseadmin needs a player, an action and a name; with fewer, returning false makes the
      // server show the usage.
      return args.length > 2 && baseAdmin(sender, args);
    }
    if (!(sender instanceof Player player)) {
      sender.sendMessage("Only players have a base.");
      return true;
    }
    // The arguments are rejoined so each player command matches as one exact phrase; anything else
    // reaches the final else and gives the usage.
    String setting = String.join(" ", args);
    PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
    PlayerState changed;
    if (setting.equals("base set")) {
      // Coordinates are floored to the block the player is in, so x -0.5 gives block -1.
      Location at = player.getLocation();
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
    // The change was built from the state read above, so the lambda ignores the state that update
    // passes to it.
    stateManager.update(player.getUniqueId(), player.getName(), ignored -> changed);
    player.sendMessage("Done: " + setting + ".");
    return true;
  }

  private boolean baseAdmin(CommandSender sender, String[] args) {
    // An offline target is reported only after the arguments parse, so a malformed command gets
    // the usage first.
    Player target = getServer().getPlayerExact(args[0]);
    String name = args[2].toUpperCase(Locale.ROOT);
    UnaryOperator<PlayerState> edit;
    try {
      if (args.length == 3 && args[1].equals("reset")) {
        ProgressionPath path = ProgressionPath.valueOf(name);
        edit = state -> adminService.resetPath(state, path);
      } else if (args.length == 4 && args[1].equals("level")) {
        ProgressionPath path = ProgressionPath.valueOf(name);
        int level = Integer.parseInt(args[3]);
        edit = state -> adminService.setLevel(state, path, level);
      } else if (args.length == 4 && args[1].equals("progress")) {
        ProgressCounter counter = ProgressCounter.valueOf(name);
        long amount = Long.parseLong(args[3]);
        edit = state -> adminService.setProgress(state, counter, amount);
      } else {
        return false;
      }
    } catch (IllegalArgumentException e) {
      return false; // an unknown path or counter, or a number that does not parse
    }
    if (target == null) {
      sender.sendMessage(args[0] + " is not online.");
      return true;
    }
    // An IllegalArgumentException from the edit escapes update before the new state is stored, so
    // the sender sees its message in red and nothing changes.
    try {
      PlayerState state = stateManager.update(target.getUniqueId(), target.getName(), edit);
      sender.sendMessage(String.format("%s: base %d, size %d, flight %d, warm-up %d, cooldown %d",
          target.getName(), state.baseLevel(), state.sizeLevel(), state.flightLevel(),
          state.warmupLevel(), state.cooldownLevel()));
    } catch (IllegalArgumentException e) {
      sender.sendMessage(ChatColor.RED + e.getMessage());
    }
    return true;
  }
}
