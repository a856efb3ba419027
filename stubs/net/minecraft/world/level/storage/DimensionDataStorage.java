// Stand-in for Minecraft's DimensionDataStorage: keeps one instance of each saved data type, loaded
// through the type's codec from the world save or made empty, and writes the dirty ones back.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Map<Identifier, Object> worldSave;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Map<Identifier, Object> worldSave) {
        this.worldSave = worldSave;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) this.loaded.computeIfAbsent(type, ignored -> {
            Object saved = this.worldSave.get(type.id());
            return saved != null ? type.codec().decode(saved) : type.constructor().get();
        });
    }

    public void save() {
        this.loaded.forEach(this::write);
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        if (data.isDirty()) {
            this.worldSave.put(type.id(), type.codec().encode((T) data));
            data.setDirty(false);
        }
    }
}
