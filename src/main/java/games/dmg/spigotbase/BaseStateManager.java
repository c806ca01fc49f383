/*
 * Holds every player's state in a map filled once from the JSON file at construction. update
 * replaces an entry and marks the map dirty, and saveIfDirty rewrites the whole file only when the
 * map is dirty. An unknown player gets a fresh state that only an update stores.
 */
package games.dmg.spigotbase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;

/** Keeps every player's state in memory and in a JSON file, written only after a change. */
final class BaseStateManager {
  private static final Gson GSON = new Gson();
  private static final Type PLAYERS = new TypeToken<Map<UUID, PlayerState>>() {}.getType();
  private final Path file;
  private final Map<UUID, PlayerState> players = new HashMap<>();
  private boolean dirty;

  BaseStateManager(Path file) {
    this.file = file;
    try {
      if (Files.exists(file)) {
        players.putAll(GSON.fromJson(Files.readString(file), PLAYERS));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  PlayerState player(UUID playerId, String name) {
    // The fresh state is not put in the map, so reads alone never make a save necessary.
    return players.getOrDefault(playerId, PlayerState.newPlayer(playerId, name));
  }

  PlayerState update(UUID playerId, String name, UnaryOperator<PlayerState> change) {
    PlayerState updated = change.apply(player(playerId, name));
    players.put(playerId, updated);
    dirty = true;
    return updated;
  }

  void saveIfDirty() {
    if (!dirty) {
      return;
    }
    try {
      Files.createDirectories(file.getParent());
      Files.writeString(file, GSON.toJson(players, PLAYERS));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Cleared only after the write succeeds, so a failed write leaves the changes pending for the
    // next call.
    dirty = false;
  }
}
