// Stand-in for a Minecraft server: loads the plug-in as a server does; reads console commands.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, BukkitScheduler, PluginManager {
  /** What players got, as printed. */
  public final List<String> printed = new ArrayList<>();
  final World world = new StandInWorld(new UUID(0L, 1L), -64, 320);
  private final Map<String, StandInPlayer> players = new HashMap<>();
  private final List<Runnable> tasks = new ArrayList<>();
  private final List<Listener> listeners = new ArrayList<>();
  private final Map<String, Map<String, String>> commands;
  private final JavaPlugin plugin;

  private record StandInWorld(UUID getUID, int getMinHeight, int getMaxHeight) implements World {}

  @SuppressWarnings("unchecked")
  public StandInServer(File pluginsFolder) throws Exception {
    Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    commands = (Map<String, Map<String, String>>) yml.get("commands");
    plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
    File folder = new File(pluginsFolder, (String) yml.get("name"));
    File config = new File(folder, "config.yml");
    plugin.init(this, folder, new FileConfiguration(
        config.exists() ? new Yaml().load(Files.readString(config.toPath())) : null));
    plugin.onEnable();
  }

  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer(new File("plugins"));
    Scanner input = new Scanner(System.in);
    for (String line = ""; !line.equals("stop"); ) {
      line = input.hasNextLine() ? input.nextLine() : "stop";
      server.console(line);
    }
  }

  public void console(String line) throws ReflectiveOperationException {
    String[] words = line.trim().split(" ");
    StandInPlayer player = players.get(words.length > 1 ? words[1] : "");
    switch (words[0]) {
      case "join" -> players.put(words[1], new StandInPlayer(words[1]));
      case "quit" -> {
        for (Listener listener : listeners) {
          for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)
                && method.getParameterTypes()[0] == PlayerQuitEvent.class) {
              method.invoke(listener, new PlayerQuitEvent(player, null));
            }
          }
        }
        players.remove(words[1]);
      }
      case "move" -> player.location = new Location(world, Double.parseDouble(words[2]),
          Double.parseDouble(words[3]), Double.parseDouble(words[4]));
      case "mode" -> player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
      case "give" -> player.items.add(
          new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
      case "wear" -> player.chestplate = new ItemStack(Material.valueOf(words[2].toUpperCase()), 1);
      case "fly" -> player.setFlying(Boolean.parseBoolean(words[2]));
      case "tick" -> {
        for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
          tasks.forEach(Runnable::run);
        }
      }
      case "run" -> {
        String[] args = Arrays.copyOfRange(words, 3, words.length);
        if (!commands.containsKey(words[2])) {
          player.sendMessage("Unknown command: " + words[2]);
        } else if (!plugin.onCommand(player, new Command(words[2]) {}, words[2], args)) {
          player.sendMessage(commands.get(words[2]).get("usage"));
        }
      }
      case "stop" -> plugin.onDisable();
      default -> System.out.println("Unknown console command: " + line);
    }
  }

  void print(String line) {
    printed.add(line.replaceAll("\u00a7.", ""));
    System.out.println(printed.get(printed.size() - 1));
  }

  @Override
  public Collection<StandInPlayer> getOnlinePlayers() {
    return players.values();
  }

  @Override
  public Player getPlayer(UUID id) {
    return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findAny().orElse(null);
  }

  /**
   * A case-sensitive lookup, whereas Bukkit matches the exact name ignoring case.
   */
  @Override
  public Player getPlayerExact(String name) {
    return players.get(name);
  }

  @Override
  public BukkitScheduler getScheduler() {
    return this;
  }

  @Override
  public PluginManager getPluginManager() {
    return this;
  }

  /**
   * delay and period are ignored: each console tick runs every task once, whereas Bukkit waits
   * delay ticks and then repeats every period ticks.
   */
  @Override
  public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
    tasks.add(task);
    return new BukkitTask() {};
  }

  /**
   * Stores the listener and ignores the plugin; quit is the only console command that calls
   * handlers, which it finds by reflection.
   */
  @Override
  public void registerEvents(Listener listener, Plugin plugin) {
    listeners.add(listener);
  }

  /** A player and the player's inventory, keeping the game's flight rules. */
  final class StandInPlayer implements Player, PlayerInventory {
    final List<ItemStack> items = new ArrayList<>();
    ItemStack chestplate;
    Location location;
    private final String name;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;

    StandInPlayer(String name) {
      this.name = name;
      location = new Location(world, 0, 64, 0);
    }

    void setGameMode(GameMode mode) {
      gameMode = mode;
      setAllowFlight(mode != GameMode.SURVIVAL);
    }

    @Override
    public UUID getUniqueId() {
      return UUID.nameUUIDFromBytes(name.getBytes());
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public GameMode getGameMode() {
      return gameMode;
    }

    @Override
    public World getWorld() {
      return world;
    }

    @Override
    public Location getLocation() {
      return location;
    }

    @Override
    public PlayerInventory getInventory() {
      return this;
    }

    @Override
    public ItemStack[] getStorageContents() {
      return items.toArray(new ItemStack[0]);
    }

    @Override
    public ItemStack getChestplate() {
      return chestplate;
    }

    @Override
    public boolean getAllowFlight() {
      return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
      if (flight != allowFlight) {
        print(name + " allow flight: " + flight);
      }
      allowFlight = flight;
      flying &= flight;
    }

    @Override
    public boolean isFlying() {
      return flying;
    }

    /**
     * Flying without allowed flight just stays off here, whereas Bukkit throws
     * IllegalArgumentException.
     */
    @Override
    public void setFlying(boolean value) {
      flying = value && allowFlight;
    }

    @Override
    public void sendMessage(String message) {
      print(name + ": " + message);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      print(name + " title: " + title + " / " + subtitle);
    }
  }
}
