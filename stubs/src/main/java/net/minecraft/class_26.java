// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): a world's saved states, read from <folder>/<id>.dat (NBT text) when first asked, dirty ones written on save.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path folder;
    private final Map<String, Loaded<?>> states = new LinkedHashMap<>();

    private record Loaded<T extends class_18>(class_10741<T> type, T state) {
        void save(Path file) throws IOException {
            class_2487 nbt = (class_2487) type.standinCodec().standinEncode(state);
            Files.createDirectories(file.getParent());
            Files.writeString(file, nbt.standinWrite(), StandardCharsets.UTF_8);
        }
    }

    public class_26(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        Loaded<?> loaded = states.get(type.standinId());
        if (loaded == null) {
            loaded = new Loaded<>(type, read(type));
            states.put(type.standinId(), loaded);
        }
        return (T) loaded.state();
    }

    private <T extends class_18> T read(class_10741<T> type) {
        Path file = file(type.standinId());
        if (!Files.exists(file)) {
            return type.standinConstructor().get();
        }
        try {
            // This stub decodes the file as NBT text, while Minecraft's own manager reads its .dat
            // files as gzip-compressed binary NBT.
            return type.standinCodec().standinDecode(class_2487.standinRead(Files.readString(file, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every state marked dirty to its file. */
    public void standinSave() {
        for (Map.Entry<String, Loaded<?>> e : states.entrySet()) {
            class_18 state = e.getValue().state();
            if (state.standinDirty()) {
                try {
                    e.getValue().save(file(e.getKey()));
                } catch (IOException ex) {
                    throw new UncheckedIOException(ex);
                }
                state.standinSaved();
            }
        }
    }

    private Path file(String id) {
        return folder.resolve(id + ".dat");
    }
}
