package com.telsaria.ampintellij.pg;

/**
 * Marker interface for classes whose members are kept during obfuscation.
 */
public interface PgKeepClassMembers {
}
