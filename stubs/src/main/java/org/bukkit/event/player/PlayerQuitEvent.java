// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent {
  private final Player player;

  /**
   * quitMessage is dropped; Bukkit's event keeps it.
   */
  public PlayerQuitEvent(Player who, String quitMessage) {
    this.player = who;
  }

  public final Player getPlayer() {
    return player;
  }
}
