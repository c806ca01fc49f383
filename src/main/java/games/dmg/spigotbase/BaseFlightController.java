/*
 * A Runnable that, on each run, visits every online player. For survival players it first counts
 * elytra that may unlock a flight level, then grants or revokes flight based on game mode, the
 * flight toggle, flight level, whether a base exists, the world, vertical range and horizontal
 * distance from the base centre. grantedFlight records the players whose flight this controller
 * switched on, so only those are revoked. warned makes the leaving title appear once per trip
 * outside the radius. Both sets drop offline players at the end of every run.
 */
package games.dmg.spigotbase;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

final class BaseFlightController implements Runnable {
  private final Server server;
  private final BaseStateManager stateManager;
  private final SecondaryProgressionService progressionService;
  private final BaseBoundsService boundsService;
  private final PluginSettingsProvider settings;
  /**
   * Players whose flight was already allowed are never added here, so flight they got some other
   * way is not taken away.
   */
  private final Set<UUID> grantedFlight = new HashSet<>();
  private final Set<UUID> warned = new HashSet<>();

  BaseFlightController(
      Server server,
      BaseStateManager stateManager,
      SecondaryProgressionService progressionService,
      BaseBoundsService boundsService,
      PluginSettingsProvider settings) {
    this.server = server;
    this.stateManager = stateManager;
    this.progressionService = progressionService;
    this.boundsService = boundsService;
    this.settings = settings;
  }

  @Override
  public void run() {
    for (Player player : server.getOnlinePlayers()) {
      PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
      if (player.getGameMode() == GameMode.SURVIVAL) {
        state = observeElytra(player, state);
      }
      applyFlight(player, state);
    }
    // Pruning after the loop keeps players who left the server from building up in either set.
    grantedFlight.removeIf(playerId -> server.getPlayer(playerId) == null);
    warned.removeIf(playerId -> server.getPlayer(playerId) == null);
  }

  void removeGrantedFlight(Player player) {
    UUID playerId = player.getUniqueId();
    warned.remove(playerId);
    // Creative and spectator players keep flight because their mode gives it, but they are still
    // removed from the set.
    if (grantedFlight.remove(playerId)
        && player.getGameMode() != GameMode.CREATIVE
        && player.getGameMode() != GameMode.SPECTATOR) {
      player.setFlying(false);
      player.setAllowFlight(false);
    }
  }

  void removeAllGrantedFlight() {
    // Iterates over a copy because removeGrantedFlight removes entries while the loop runs.
    // Offline players are cleared by the clear() call that follows.
    for (UUID playerId : Set.copyOf(grantedFlight)) {
      Player player = server.getPlayer(playerId);
      if (player != null) {
        removeGrantedFlight(player);
      }
    }
    grantedFlight.clear();
    warned.clear();
  }

  private PlayerState observeElytra(Player player, PlayerState state) {
    int count = countElytra(player);
    ProgressionUpdate update = progressionService.observeElytraCount(state, count);
    // The stored state changes only when a flight level unlocks; in that case it is saved at once
    // and a title is shown.
    if (!update.unlockedFlightLevel()) {
      return state;
    }
    PlayerState updated =
        stateManager.update(player.getUniqueId(), player.getName(), ignored -> update.player());
    stateManager.saveIfDirty();
    player.sendTitle(
        ChatColor.GOLD + "Base Flight " + roman(updated.flightLevel()) + " Unlocked",
        ChatColor.YELLOW + "Use /basesettings flight enable to enable flight",
        settings.current().titleFadeInTicks(),
        settings.current().titleStayTicks(),
        settings.current().titleFadeOutTicks());
    return updated;
  }

  private void applyFlight(Player player, PlayerState state) {
    if (player.getGameMode() != GameMode.SURVIVAL
        || !state.flightEnabled()
        || state.flightLevel() < 1
        || state.base().isEmpty()) {
      removeGrantedFlight(player);
      return;
    }

    // Present here, because the empty case returned above.
    BaseLocation base = state.base().orElseThrow();
    if (!player.getWorld().getUID().equals(base.worldId())
        || !withinVerticalRange(player, state, base)) {
      removeGrantedFlight(player);
      return;
    }

    // Distance is horizontal and measured from the block centre (+0.5); height is handled by
    // withinVerticalRange.
    double dx = player.getLocation().getX() - (base.x() + 0.5D);
    double dz = player.getLocation().getZ() - (base.z() + 0.5D);
    double distanceSquared = dx * dx + dz * dz;
    int radius = boundsService.radius(state);
    // Between the base radius and this buffered radius the player is only warned.
    int immediateCancelRadius = radius + settings.current().flightWarningBuffer();
    // Squared distances avoid a square root, and the cast to double comes before the multiply. For
    // example, radius 16 with buffer 4 revokes flight beyond a squared distance of 400.
    if (distanceSquared > (double) immediateCancelRadius * immediateCancelRadius) {
      removeGrantedFlight(player);
      return;
    }

    // Flight is granted only when it is not already allowed, which is what keeps flight allowed by
    // other means out of grantedFlight.
    if (!player.getAllowFlight()) {
      player.setAllowFlight(true);
      grantedFlight.add(player.getUniqueId());
    }
    // The title appears only while flying in the buffer zone, once per trip, since add returns
    // false when the player is already present. Landing or returning inside the radius clears the
    // mark.
    if (distanceSquared > (double) radius * radius && player.isFlying()) {
      if (warned.add(player.getUniqueId())) {
        player.sendTitle(
            ChatColor.RED + "Leaving Your Base",
            ChatColor.YELLOW + "Turn back before base flight ends",
            0,
            Math.min(30, settings.current().titleStayTicks()),
            settings.current().titleFadeOutTicks());
      }
    } else {
      warned.remove(player.getUniqueId());
    }
  }

  private boolean withinVerticalRange(Player player, PlayerState state, BaseLocation base) {
    int playerY = player.getLocation().getBlockY();
    // Flight level 3 allows the whole world height.
    if (state.flightLevel() == 3) {
      return playerY >= player.getWorld().getMinHeight()
          && playerY < player.getWorld().getMaxHeight();
    }
    // Widening to long before subtracting, then an inclusive comparison against the vertical
    // range.
    return Math.abs((long) playerY - base.y()) <= boundsService.verticalRange(state);
  }

  /**
   * Counts storage contents plus the worn chest slot, capped at 3. For example, 2 carried plus 1
   * worn gives 3, and 5 also gives 3.
   */
  private static int countElytra(Player player) {
    int count = 0;
    for (ItemStack item : player.getInventory().getStorageContents()) {
      if (item != null && item.getType() == Material.ELYTRA) {
        count += item.getAmount();
      }
    }
    ItemStack chestplate = player.getInventory().getChestplate();
    if (chestplate != null && chestplate.getType() == Material.ELYTRA) {
      count += chestplate.getAmount();
    }
    return Math.min(3, count);
  }

  /**
   * Levels outside 1 to 3 are shown as plain digits.
   */
  private static String roman(int level) {
    return switch (level) {
      case 1 -> "I";
      case 2 -> "II";
      case 3 -> "III";
      default -> Integer.toString(level);
    };
  }
}
