/*
 * Animatable float property that reads and writes a View's vertical pivot through its cached
 * ViewProxy, so each change redraws the affected region.
 */
package com.c.animation;

import android.view.View;

import com.c.property.FloatProperty;
import com.c.support.animation.ViewProxy;

final class PivotYProperty extends FloatProperty {
  PivotYProperty(String name) {
    super(name);
  }

  @Override
  public void setFloatValue(Object object, float value) {
    ViewProxy.wrap((View) object).setPivotY(value);
  }

  @Override
  public Object getValue(Object object) {
    return ViewProxy.wrap((View) object).getPivotY();
  }
}
