// Stand-in for Minecraft's Scoreboard (intermediary class_269): teams by name and which team each score holder is in.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamsByHolder = new HashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    /** addTeam: fails when the name is taken. */
    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        class_268 team = new class_268(this, name);
        teams.put(name, team);
        return team;
    }

    /** addScoreHolderToTeam: leaves any other team first. */
    public boolean method_1172(String holder, class_268 team) {
        class_268 current = teamsByHolder.get(holder);
        if (current == team) return true;
        if (current != null) method_1157(holder, current);
        teamsByHolder.put(holder, team);
        team.method_1204().add(holder);
        return true;
    }

    /** removeScoreHolderFromTeam: the holder must be in that team. */
    public void method_1157(String holder, class_268 team) {
        if (teamsByHolder.get(holder) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.method_1197() + "'.");
        }
        teamsByHolder.remove(holder);
        team.method_1204().remove(holder);
    }

    public class_268 method_1164(String holder) {
        return teamsByHolder.get(holder);
    }
}
