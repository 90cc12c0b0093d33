// Stand-in for Brigadier's Suggestion: one proposed text replacing input from a position.
package com.mojang.brigadier.suggestion;

public record Suggestion(int getStart, String getText) {
}
