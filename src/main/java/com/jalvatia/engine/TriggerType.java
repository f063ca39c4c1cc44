/*
 * Declares a single enum constant, TYPE_USERCLICK, the only value of this type.
 */
package com.jalvatia.engine;

enum TriggerType {
    TYPE_USERCLICK
}
