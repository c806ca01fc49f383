// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.UUID;

public interface World {
  UUID getUID();

  int getMinHeight();

  int getMaxHeight();
}
