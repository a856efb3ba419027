// Stand-in for Minecraft's CompoundTag: named values, read back with a fallback when a name is missing
// or holds another type.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag {
    /**
     * Encodes to the tag object itself and decodes by casting, not through a serialized form as
     * Minecraft's codec does.
     */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public CompoundTag decode(Object input) {
            return (CompoundTag) input;
        }

        @Override
        public Object encode(CompoundTag value) {
            return value;
        }
    };

    private final Map<String, Object> values = new HashMap<>();

    public int getIntOr(String key, int fallback) {
        return this.values.get(key) instanceof Integer value ? value : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return this.values.get(key) instanceof Long value ? value : fallback;
    }

    public Optional<long[]> getLongArray(String key) {
        return this.values.get(key) instanceof long[] value ? Optional.of(value.clone()) : Optional.empty();
    }

    public void putInt(String key, int value) {
        this.values.put(key, value);
    }

    public void putLong(String key, long value) {
        this.values.put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        this.values.put(key, value.clone());
    }
}
