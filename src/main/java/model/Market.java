/*
 * Component contract whose data accessor is declared never to return null.
 */
package model;

import core.Component;
import core.ComponentData;

import org.jetbrains.annotations.NotNull;

public interface Market extends Component, common.Contract {
  @NotNull
  ComponentData getData();
}
