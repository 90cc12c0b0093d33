// Stand-in for Minecraft's AdvancementEntry (intermediary class_8779): an advancement id with its criterion names.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public final class class_8779 {
    final class_2960 id;
    /** criterion name -> trigger id */
    final Map<String, String> criteria;

    class_8779(class_2960 id, Map<String, String> criteria) {
        this.id = id;
        this.criteria = Map.copyOf(criteria);
    }


    public Set<String> standinCriteria() {
        return criteria.keySet();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
