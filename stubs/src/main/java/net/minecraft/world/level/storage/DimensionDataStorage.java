// Stand-in for Minecraft's DimensionDataStorage: saved data made or decoded on first use, and
// encoded through its type's codec into the world's store when dirty.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Map<Identifier, Object> store;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Map<Identifier, Object> store) {
        this.store = store;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, key -> {
            Object stored = store.get(type.id());
            return stored == null ? type.constructor().get() : type.codec().decode(stored);
        });
    }

    /**
     * Dirty data goes into the in-memory store map, where Minecraft writes a file in the world's
     * data folder.
     */
    public void save() {
        loaded.forEach(this::save);
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void save(SavedDataType<T> type, SavedData data) {
        if (data.isDirty()) {
            store.put(type.id(), type.codec().encode((T) data));
            data.setDirty(false);
        }
    }
}
