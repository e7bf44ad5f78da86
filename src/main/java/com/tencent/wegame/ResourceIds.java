package com.tencent.wegame;

import com.guide.tricks.booster.SurvivalBattle.R;

/**
 * Holds the ids of views that screens look up, one public static final int per name, equal to the
 * layouts' R ids.
 */
public final class ResourceIds {
  public static final int input = R.id.input;

  public static final int go = R.id.go;
}
