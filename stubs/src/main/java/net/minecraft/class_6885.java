// Stand-in for Minecraft's RegistryEntryList (intermediary class_6885): a list of registry entries, e.g. a tag's.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface class_6885<T> extends Iterable<class_6880<T>> {
    /** stream */
    Stream<class_6880<T>> method_40239();

    /** size */
    int method_40247();

    /** get(index) */
    class_6880<T> method_40240(int i);

    /** Named: the entries of one tag. */
    final class class_6888<T> implements class_6885<T> {
        private final class_6862<T> tag;
        private final List<class_6880<T>> entries;

        class_6888(class_6862<T> tag, List<class_6880<T>> entries) {
            this.tag = tag;
            this.entries = List.copyOf(entries);
        }

        @Override
        public Stream<class_6880<T>> method_40239() {
            return entries.stream();
        }

        @Override
        public int method_40247() {
            return entries.size();
        }

        @Override
        public class_6880<T> method_40240(int i) {
            return entries.get(i);
        }

        @Override
        public Iterator<class_6880<T>> iterator() {
            return entries.iterator();
        }
    }
}
