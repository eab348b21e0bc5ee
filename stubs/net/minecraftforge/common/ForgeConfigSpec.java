// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A config's keys, each under the sections pushed before it, with its comment, default and
 * validator. The host loads it from a TOML file, where a missing or invalid value is written back
 * as its default, with the comments, as Forge corrects a config.
 */
public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Reads the file, correcting what is missing or invalid; a corrected or new file is saved. */
    public void load(Path path) {
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        boolean corrected = !Files.exists(path);
        file.load();
        for (ConfigValue<?> v : values) {
            Object raw = file.get(v.path);
            if (!v.read(raw)) {
                file.set(v.path, v.defaultValue);
                corrected = true;
            }
            file.setComment(v.path, v.comment);
        }
        sectionComments.forEach(file::setComment);
        if (corrected) save();
    }

    public void save() {
        if (file == null) return;
        for (ConfigValue<?> v : values) file.set(v.path, v.value);
        file.save();
    }

    // ── Values ────────────────────────────────────────────────────────────────

    /** A key's value: the default until the file is loaded. */
    public static class ConfigValue<T> implements Supplier<T> {

        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
            this.value = defaultValue;
        }

        /** Takes a value read from the file; false, keeping the default, when it is invalid. */
        boolean read(Object raw) {
            boolean valid = raw != null && validator.test(raw);
            this.value = valid ? convert(raw) : defaultValue;
            return valid;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    /** A true or false key. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) {
            super(path, def, o -> o instanceof Boolean, comment);
        }
    }

    /** A whole number in a range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, def, o -> (o instanceof Integer || o instanceof Long)
                    && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max, comment);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    /** A number in a range. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max, String comment) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max, comment);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    // ── Builder ───────────────────────────────────────────────────────────────

    /** Collects the keys; a comment applies to the next key or section. */
    public static class Builder {

        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String[] comment = {};

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ForgeConfigSpec(values, sectionComments));
        }

        public Builder comment(String... lines) {
            this.comment = lines;
            return this;
        }

        public Builder push(String name) {
            sections.add(name);
            if (comment.length > 0) sectionComments.put(List.copyOf(sections), takeComment(null));
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), def, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def, takeComment(null)));
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(path(name), def, o -> def.getClass().isInstance(o), takeComment(null)));
        }

        /** Every element must pass the validator. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), def,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), takeComment(null)));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(sections);
            path.add(name);
            return path;
        }

        private String takeComment(String extra) {
            List<String> lines = new ArrayList<>(List.of(comment));
            if (extra != null) lines.add(extra);
            comment = new String[0];
            return lines.isEmpty() ? null : " " + String.join("\n ", lines);
        }
    }
}
