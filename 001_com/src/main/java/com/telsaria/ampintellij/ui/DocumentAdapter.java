/*
 * Reduces DocumentListener to a single method, so one lambda can handle insert, remove and
 * attribute-change events alike.
 */
package com.telsaria.ampintellij.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;

/**
 * Simplify implementation of {@link DocumentListener} - use java8 lambda with DocumentEvent
 */
@FunctionalInterface
public interface DocumentAdapter extends DocumentListener {

  /**
   * This is the only abstract method. All three listener callbacks forward their event here
   * unchanged.
   */
  void textChanged(@NotNull DocumentEvent e);

  @Override
  default void insertUpdate(@NotNull DocumentEvent e) {
    textChanged(e);
  }

  @Override
  default void removeUpdate(@NotNull DocumentEvent e) {
    textChanged(e);
  }

  @Override
  default void changedUpdate(@NotNull DocumentEvent e) {
    textChanged(e);
  }
}
