// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
  UUID getUniqueId();

  GameMode getGameMode();

  World getWorld();

  Location getLocation();

  PlayerInventory getInventory();

  boolean getAllowFlight();

  void setAllowFlight(boolean flight);

  boolean isFlying();

  void setFlying(boolean value);

  void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
