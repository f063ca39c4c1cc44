package com.jalvatia.engine;

/** LOW for pre-downloads, HIGH for what the user asked for. */
enum Priority {
    /**
     * PriorityComparator uses this declaration order, so a constant's place here sets its rank.
     */
    LOW, HIGH
}
