// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
  GOLD,
  YELLOW,
  RED;

  @Override
  public String toString() {
    return "\u00a7" + "6ec".charAt(ordinal());
  }
}
